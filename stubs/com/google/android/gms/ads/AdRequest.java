/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves. No ad server can be
 * reached here, so a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error every load reports here, since no ad server answers. */
    public static final int ERROR_CODE_NO_FILL = 3;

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
