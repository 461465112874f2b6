package app.common;

import android.content.Context;

import logging.Logger;

/**
 * Records a user event. There is no analytics service here, so the event goes to the log.
 */
public class EventLogger {

    public static void logEvent(Context context, String event, String key, String value) {
        Logger.log("EventLogger", event + " " + key + "=" + value);
    }
}
