// Stand-in for the Conviva SDK (com.conviva, not served): the platform services of a client (here, its context).
package com.conviva.api.system;

import android.content.Context;

public class SystemInterface {
    private final Context context;

    public SystemInterface(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
