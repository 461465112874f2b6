/*
 * Stand-in for the remote ad-configuration service that the custom-ads library reads its
 * placement ids from (the service is not rebuilt here). It answers one placement id per ad
 * format, named after the app's structure id, so that the ad-SDK stand-ins have a placement to
 * load; second and third ids, house ads and placement flags stay unset.
 */
package com.jaltanix.customadstimer.remote;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdConfigServer {
    private static final String[] FORMATS = {"app_open", "native", "banner", "interstitial", "reward"};

    private AdConfigServer() {
    }

    public static Map<String, String> fetch(String structureId) {
        Map<String, String> config = new LinkedHashMap<>();
        for (String format : FORMATS) {
            config.put(format + "_id_first", structureId + "/" + format);
        }
        return config;
    }
}
