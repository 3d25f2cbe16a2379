// Stand-in for the Mux Data SDK's network interface (see MuxStats.java): the host app sends the SDK's beacons.
package com.mux.stats.sdk.muxstats;

import java.util.Map;

public interface INetworkRequest {
    void postWithCompletion(String url, String body, Map<String, String> headers, IMuxNetworkRequestsCompletion completion);

    interface IMuxNetworkRequestsCompletion {
        void onComplete(boolean result);
    }
}
