/*
 * Callback that launches a fragment for an int destination code.
 */
package com.selvotra.apps.phone.interfaces;

public interface TurnerLaunchFragmentInterface
{
    void launchFragmentCallback(int destination);

}
