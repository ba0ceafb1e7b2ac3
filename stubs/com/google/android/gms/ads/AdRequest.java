/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves. No ad server can be
 * reached here, so a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error every load reports here, since no ad server answers. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * An ad request's answer comes back over the network, never before the screen that asked is
     * laid out; the stand-in answers after this pause.
     */
    static final long ROUND_TRIP_MS = 300;

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
