/*
 * Stand-in for AdMob's AdRequest (com.google.android.gms.ads), which the registry does not serve.
 * A request carries nothing, since no ad is served.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        /**
         * Drops the id, which AdMob's Builder keeps.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
