/*
 * Stand-in for Facebook's AppEventsLogger. Facebook's SDK is served, but it builds no logger
 * until it is initialised with a registered Facebook application id, which this project doesn't
 * have, so this stand-in returns a logger that records nothing.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }
}
