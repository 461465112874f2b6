/*
 * Turns each ad analytics call into one log line under a shared tag. The Context arguments are
 * accepted but not used.
 */
package com.jaltanix.customadstimer;

import android.content.Context;
import android.os.Bundle;

import logging.Logger;

/**
 * Ad analytics. Analytics is a service this app has no connection to, so events are logged only.
 */
public class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";

    public static void trackToken(String token) {
        Logger.log(TAG, "token " + token);
    }

    public static void logNamedEvent(Context context, String event) {
        Logger.log(TAG, event);
    }

    public static void logEventBundle(Context context, String event, Bundle params) {
        // The Bundle appears as its own toString text.
        Logger.log(TAG, event + " " + params);
    }

    public static void logEventWithValue(Context context, String event, String value) {
        Logger.log(TAG, event + " " + value);
    }

    public static void logEventParams(Context context, String event, String key, String value) {
        Logger.log(TAG, event + " " + key + "=" + value);
    }

    public static void logImpression(Context context, String event, String format) {
        Logger.log(TAG, event + " " + format);
    }
}
