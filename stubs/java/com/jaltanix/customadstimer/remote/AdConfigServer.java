/*
 * Stand-in for the remote ad-configuration service that the custom-ads library reads its
 * placement ids from (the service is not rebuilt here). It answers one placement id per ad
 * format, named after the app's structure id, so that the ad-SDK stand-ins have a placement to
 * load, and turns on each banner and native placement switch, as the service does for a free
 * user; second and third ids and house ads stay unset.
 */
package com.jaltanix.customadstimer.remote;

import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdConfigServer {
    private static final String[] FORMATS = {"app_open", "native", "banner", "interstitial", "reward"};
    private static final String[] SWITCHES_ON = {AdsKeyData.SHOW_BANNER_FILTER_IMAGE,
            AdsKeyData.SHOW_BANNER_MAIN_ACTIVITY, AdsKeyData.SHOW_BANNER_REARRANGE_IMAGE,
            AdsKeyData.SHOW_BANNER_REARRANGE_PDF, AdsKeyData.SHOW_NATIVE_FAVORITE_LIST,
            AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST, AdsKeyData.SHOW_NATIVE_IMAGE_CROP,
            AdsKeyData.SHOW_NATIVE_IMAGE_SELECTION, AdsKeyData.SHOW_NATIVE_LANGUAGE_ACTIVITY,
            AdsKeyData.SHOW_NATIVE_MY_CREATION_LIST, AdsKeyData.SHOW_NATIVE_PDF_FILE_PICKER_LIST,
            AdsKeyData.SHOW_NATIVE_SHARE_TOP, AdsKeyData.SHOW_NATIVE_TOOLS_TOP};

    private AdConfigServer() {
    }

    /** Placement ids as strings, placement switches as booleans. */
    public static Map<String, Object> fetch(String structureId) {
        Map<String, Object> config = new LinkedHashMap<>();
        for (String format : FORMATS) {
            config.put(format + "_id_first", structureId + "/" + format);
        }
        for (String key : SWITCHES_ON) {
            config.put(key, true);
        }
        return config;
    }
}
