package adconfig;

import logging.Logger;

/**
 * The one switch for ads and rewards; the ad-data loader may turn it off.
 */
public class AdConfig {

    public static boolean adsEnabled = true;

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static void logError(String tag, Exception e, String msg) {
        Logger.log(tag, msg + " " + e);
    }
}
