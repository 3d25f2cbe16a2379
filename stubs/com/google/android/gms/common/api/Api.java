// Stand-in for com.google.android.gms.common.api.Api of Google Play services (play-services-base's client needs
// the Play services app on a device; the Cast and app indexing services that use it are not served): names an
// API that a client is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
