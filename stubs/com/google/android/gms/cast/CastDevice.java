// Stand-in for com.google.android.gms.cast.CastDevice of the Google Cast SDK (play-services-cast,
// not served): the receiver that a cast media route stands for, read from the route's extras.
package com.google.android.gms.cast;

import android.os.Bundle;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CastDevice {

    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final Bundle fields;

    private CastDevice(Bundle fields) {
        this.fields = fields;
    }

    /** The receiver that a route's extras describe, or null when they describe none. */
    public static CastDevice getFromBundle(Bundle extras) {
        // Reads a nested Bundle of fields here, where the Cast SDK reads a parcelled CastDevice
        // under this key.
        Bundle fields = extras != null ? extras.getBundle(EXTRA_CAST_DEVICE) : null;
        return fields != null ? new CastDevice(fields) : null;
    }

    public String getDeviceId() {
        return fields.getString("deviceId");
    }

    public InetAddress getInetAddress() {
        try {
            return InetAddress.getByName(fields.getString("host", "0.0.0.0"));
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public boolean isOnLocalNetwork() {
        InetAddress address = getInetAddress();
        return address != null && (address.isSiteLocalAddress() || address.isLoopbackAddress());
    }

    public boolean hasIPv4Address() {
        return getInetAddress() instanceof java.net.Inet4Address;
    }

    public boolean hasIPv6Address() {
        return getInetAddress() instanceof java.net.Inet6Address;
    }

    public String getDeviceVersion() {
        return fields.getString("deviceVersion", "");
    }

    public String getFriendlyName() {
        return fields.getString("friendlyName", "");
    }

    public String getModelName() {
        return fields.getString("modelName", "");
    }

    public int getServicePort() {
        return fields.getInt("servicePort", 8009);
    }

    @Override
    public String toString() {
        return "\"" + getFriendlyName() + "\" (" + getDeviceId() + ")";
    }
}
