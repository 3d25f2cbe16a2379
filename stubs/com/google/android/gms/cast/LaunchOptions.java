// Stand-in for com.google.android.gms.cast.LaunchOptions of the Google Cast SDK (not served).
package com.google.android.gms.cast;

/**
 * Keeps one flag; the Cast SDK's builder also sets relaunch and locale.
 */
public class LaunchOptions {
    private final boolean androidReceiverCompatible;

    private LaunchOptions(boolean androidReceiverCompatible) {
        this.androidReceiverCompatible = androidReceiverCompatible;
    }

    public static class Builder {
        private boolean androidReceiverCompatible;

        public Builder setAndroidReceiverCompatible(boolean compatible) {
            androidReceiverCompatible = compatible;
            return this;
        }

        public LaunchOptions build() {
            return new LaunchOptions(androidReceiverCompatible);
        }
    }
}
