package com.bitmovin.vastclient.loader;

/**
 * A class for creating an implementation of the [SuspendLoader] interface.
 */
public interface LoaderFactory {

    /**
     * This method gets called by the implementation to create a new loader to handle an import request.
     *
     * @param path Path to import
     * @return An implementation of [SuspendLoader]
     */
    public SuspendLoader createLoader(String path);
}
