// Stand-in for the Conviva SDK (com.conviva, not served): the Android platform services.
package com.conviva.api;

import android.content.Context;

import com.conviva.api.system.SystemInterface;

public class AndroidSystemInterfaceFactory {
    public static SystemInterface build(Context context) {
        return new SystemInterface(context.getApplicationContext());
    }
}
