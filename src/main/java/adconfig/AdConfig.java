package adconfig;

import logging.Logger;

/**
 * The one switch for ads and rewards; nothing in the app turns them off.
 */
public class AdConfig {

    public static boolean isAdsEnabled() {
        return true;
    }

    public static void logError(String tag, Exception e, String msg) {
        Logger.log(tag, msg + " " + e);
    }
}
