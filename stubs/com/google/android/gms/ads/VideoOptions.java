/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves. No ad server can be
 * reached here and no video plays, so the options are not kept.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
