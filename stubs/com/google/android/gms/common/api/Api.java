// Stand-in for Google Play services' API key type (play-services-base's GoogleApiClient needs the Play services
// app on a device; the app indexing service that uses it is not served): names an API a client connects to.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
