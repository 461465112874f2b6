/*
 * Loads the ad configuration into AdManager's static ids. initAdData fills PrefUtils from
 * AdConfigServer when a refresh is asked for or nothing is stored yet. loadAdData then copies the
 * fifteen placement ids into AdManager and runs the caller's callback. Both methods read
 * PrefUtils, so PrefUtils.init must run first. The nested interfaces are the callback shapes ad
 * loaders report through.
 */
package com.jaltanix.customadstimer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Map;

import com.jaltanix.customadstimer.remote.AdConfigServer;

/**
 * Entry points of the custom-ads library: loading the stored ad config, the placement switches
 * and the callback types of CustomAds and CustomAdsHelper.
 */
public class AppDataUtils {

    public enum BannerSize { BANNER, LARGE_BANNER, MEDIUM_RECTANGLE, INLINE, COLLAPSIBLE }

    public interface NativeCallback extends CustomAdsHelper.AdLoadListener {
    }

    public interface BannerCallback extends CustomAdsHelper.AdLoadListener {
    }

    public interface InterstitialCallback {
        void onAdDismissed();

        void onAdNotAvailable();

        void onAdClose();
    }

    public interface InterstitialListener {
        void onAdClose();
    }

    public interface AppOpenCallback {
        void onAdClose();

        void onAdNotAvailable();

        void onAdFailed();
    }

    public interface AdEventListener {
        void onAdClose();

        void onAdShow();
    }

    public interface RewardCallback {
        void onAdLoaded();

        void onReady();

        void onFailed(boolean error);

        /**
         * Maps a plain failure to onFailed(true), so implementers need only write onFailed.
         */
        default void onAdFailed() {
            onFailed(true);
        }

        /**
         * Empty by default, so implementers may ignore the close.
         */
        default void onAdClosed(boolean rewarded) {
        }
    }

    public static void initAdData(Context context, String structureId, boolean refresh, Runnable onLoaded) {
        // An empty reward_id_first is treated as "nothing stored yet". With refresh false and that
        // id present, no fetch happens and only stored values are loaded.
        if (refresh || PrefUtils.getString("reward_id_first", "").isEmpty()) {
            for (Map.Entry<String, Object> entry : AdConfigServer.fetch(structureId).entrySet()) {
                // Boolean values are stored as booleans. Every other value is cast to String, and
                // a value of any other type makes the cast throw ClassCastException.
                if (entry.getValue() instanceof Boolean) {
                    PrefUtils.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                } else {
                    PrefUtils.putString(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        // Runs on both paths, so the callback fires whether or not a fetch happened.
        loadAdData(context, onLoaded);
    }

    public static void loadAdData(Context context, Runnable onLoaded) {
        AdManager.appOpenIdFirst = PrefUtils.getString("app_open_id_first", "");
        AdManager.appOpenIdSecond = PrefUtils.getString("app_open_id_second", "");
        AdManager.appOpenIdThird = PrefUtils.getString("app_open_id_third", "");
        AdManager.nativeIdFirst = PrefUtils.getString("native_id_first", "");
        AdManager.nativeIdSecond = PrefUtils.getString("native_id_second", "");
        AdManager.nativeIdThird = PrefUtils.getString("native_id_third", "");
        AdManager.bannerIdFirst = PrefUtils.getString("banner_id_first", "");
        AdManager.bannerIdSecond = PrefUtils.getString("banner_id_second", "");
        AdManager.bannerIdThird = PrefUtils.getString("banner_id_third", "");
        AdManager.interstitialIdFirst = PrefUtils.getString("interstitial_id_first", "");
        AdManager.interstitialIdSecond = PrefUtils.getString("interstitial_id_second", "");
        AdManager.interstitialIdThird = PrefUtils.getString("interstitial_id_third", "");
        AdManager.rewardIdFirst = PrefUtils.getString("reward_id_first", "");
        AdManager.rewardIdSecond = PrefUtils.getString("reward_id_second", "");
        AdManager.rewardIdThird = PrefUtils.getString("reward_id_third", "");
        // The callback may be null.
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    public static boolean shouldShowNativeAd(String key) {
        // The key names a stored boolean switch; an absent key reads as false.
        return PrefUtils.getBoolean(key, false);
    }

    public static boolean isAdFree() {
        return AdManager.isPremiumUser();
    }

    public static int getAdaptiveAdWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width in dp is pixels divided by density, truncated; for example, 1080 px at density
        // 2.75 gives 392.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static void applyLanguage(Context context, String code) {
        // The code is treated entirely as a language code; no region is split out of it.
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        // Updates both the given context's resources and the application's, so strings loaded
        // through either one use the new locale.
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
