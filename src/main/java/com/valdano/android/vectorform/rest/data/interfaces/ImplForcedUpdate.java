/*
 * Abstract version data: current and minimum version numbers with descriptions and a store URL;
 * every getter declares NullPointerException.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

public abstract class ImplForcedUpdate
{
    public abstract int getCurrentVersion() throws NullPointerException;
    public abstract String getCurrentVersionDescription() throws NullPointerException;
    public abstract int getMinimumVersion() throws NullPointerException;
    public abstract String getMinimumVersionDescription() throws NullPointerException;
    public abstract String getStoreUrl() throws NullPointerException;
}
