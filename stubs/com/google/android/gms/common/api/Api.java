// Stand-in for com.google.android.gms.common.api.Api of Google Play services (not served): names
// an API that a client is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
