package helpers;

import android.app.Activity;

/** Hands files to other apps. (Skeleton of area 05's class: the member the PDF picker calls.) */
public class FileIntentHelper {

    /** The helper keeps no state, so there is nothing to reset. */
    public static void reset(Activity activity) {
    }
}
