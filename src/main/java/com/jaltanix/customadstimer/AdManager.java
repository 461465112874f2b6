/*
 * Static state shared by the custom-ads code, plus thin readers over PrefUtils keys. The placement
 * ids stay empty until AppDataUtils.loadAdData copies them in from preferences.
 * startInterstitialTimer clears interstitialTimerFinished and sets it back after the stored delay.
 * Every reader needs PrefUtils.init to have run.
 */
package com.jaltanix.customadstimer;

import android.os.Handler;
import android.os.Looper;

import logging.Logger;

/**
 * The custom-ads library's state: placement ids and house-ad settings loaded from the stored
 * config (AppDataUtils.loadAdData), the interstitial cap and the flags set before the user leaves
 * the app.
 */
public class AdManager {
    /**
     * Three ids per ad format, first to third; an empty string means none was stored.
     */
    public static String appOpenIdFirst = "", appOpenIdSecond = "", appOpenIdThird = "";
    public static String nativeIdFirst = "", nativeIdSecond = "", nativeIdThird = "";
    public static String bannerIdFirst = "", bannerIdSecond = "", bannerIdThird = "";
    public static String interstitialIdFirst = "", interstitialIdSecond = "", interstitialIdThird = "";
    public static String rewardIdFirst = "", rewardIdSecond = "", rewardIdThird = "";
    /**
     * Starts true and is only set false by startInterstitialTimer, until its delay runs out.
     */
    public static boolean interstitialTimerFinished = true;
    public static boolean skipAppOpenAd;
    public static boolean openedInBrowser;

    public static boolean isPremiumUser() {
        return ads.AdManager2.isPremium();
    }

    public static void startInterstitialTimer() {
        interstitialTimerFinished = false;
        // The reset runs on the main looper. The delay is the stored seconds times 1000 as a long,
        // so 30 gives 30000 ms, and a missing value gives 0, which resets on the next loop turn.
        new Handler(Looper.getMainLooper()).postDelayed(() -> interstitialTimerFinished = true,
                PrefUtils.getInt("interstitial_timer_in_second", 0) * 1000L);
    }

    public static String getCustomAdsData() {
        return PrefUtils.getString("custom_ads_data", "");
    }

    public static boolean isWebViewEnabled() {
        return PrefUtils.getBoolean("webview_enabled", false);
    }

    public static int getWebViewAdLimit() {
        return PrefUtils.getInt("webview_ad_limit", 0);
    }

    public static String getHttpAuthUsername() {
        return PrefUtils.getString("http_auth_username", "");
    }

    public static String getHttpAuthPassword() {
        return PrefUtils.getString("http_auth_password", "");
    }

    /**
     * Only logs; nothing is applied.
     */
    public static void applyServer() {
        Logger.log("AdManager", "applyServer");
    }

    public static void onWebViewClosed() {
        Logger.log("AdManager", "onWebViewClosed");
    }
}
