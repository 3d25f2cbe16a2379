/*
 * Single-method check that reports whether a requirement is currently met.
 */
package com.bitmovin.player.core.requirements;

public interface RequirementsCheck {
    boolean isSatisfied();
}
