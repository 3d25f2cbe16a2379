// Stand-in for the Conviva SDK (com.conviva, not served): the customer key and the gateway that reports go to.
package com.conviva.api;

public class ClientSettings {
    public final String customerKey;
    public String gatewayUrl;

    public ClientSettings(String customerKey) {
        this.customerKey = customerKey;
    }
}
