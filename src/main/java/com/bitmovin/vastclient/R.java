package com.bitmovin.vastclient;

/**
 * A class used to statically store reference to the resources defined within the aar module
 */
public final class R {

    private R() {

    }
}
