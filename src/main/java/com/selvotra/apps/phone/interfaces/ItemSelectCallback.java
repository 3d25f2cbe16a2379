/*
 * Callback with a single no-argument onClick hook for item selection.
 */
package com.selvotra.apps.phone.interfaces;

public interface ItemSelectCallback
{
    void onClick();
}
