/*
 * Writes a message to Android's log at debug level under the given tag.
 */
package logging;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
