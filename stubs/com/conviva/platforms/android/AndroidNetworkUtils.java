// Stand-in for the Conviva SDK (com.conviva, not served): the network measures it takes on Android. The signal
// strength is not measured here: -1, unknown.
package com.conviva.platforms.android;

public class AndroidNetworkUtils {
    public static double getSignalStrength() {
        return -1;
    }
}
