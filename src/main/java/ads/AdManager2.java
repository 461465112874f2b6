package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jaltanix.customadstimer.AdManager;
import com.jaltanix.customadstimer.AppDataUtils;
import com.jaltanix.customadstimer.CustomAds;
import com.jaltanix.customadstimer.CustomAdsHelper;
import com.talmelia.pdfcompressor.R;

import premium.PremiumManager;

/**
 * The app's ad facade: premium state, interstitial-then-continue, native and banner slots and
 * rewarded ads, all through the custom-ads library.
 */
public class AdManager2 {

    /** The reward the dialog asked for; run when the shown ad reports the reward granted. */
    public static Runnable pendingReward;

    public static boolean isPremium() {
        return PremiumManager.isPremium();
    }

    /**
     * Shows an interstitial if one is ready (else the house ad), then runs next exactly once.
     */
    public static void showInterstitialAndRun(Activity activity, String key, Runnable next) {
        boolean[] done = new boolean[1];
        Runnable runOnce = () -> {
            if (!done[0]) {
                done[0] = true;
                next.run();
            }
        };
        if (activity == null || isPremium()) {
            runOnce.run();
            return;
        }
        CustomAds.showInterstitialAd(activity, false, 0, 0, new AppDataUtils.InterstitialCallback() {
            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdNotAvailable() {
                CustomAdsHelper.showInterstitialAd(activity, false, 0, 0, runOnce::run);
                loadInterstitial(activity);
            }

            @Override
            public void onAdClose() {
                runOnce.run();
                loadInterstitial(activity);
            }
        });
    }

    private static void loadInterstitial(Activity activity) {
        CustomAds.loadInterstitialAd(activity, AdManager.interstitialIdFirst, AdManager.interstitialIdSecond, AdManager.interstitialIdThird);
    }

    public static void loadNativeAd(Activity activity, String key, ShimmerFrameLayout shimmer, ViewGroup container, int layoutRes, AppDataUtils.NativeCallback callback) {
        if (isPremium() || !AppDataUtils.shouldShowNativeAd(key)) {
            settle(shimmer, container, View.GONE);
            return;
        }
        startShimmer(shimmer);
        CustomAds.loadNativeAd(activity, container, AdManager.nativeIdFirst, AdManager.nativeIdSecond, AdManager.nativeIdThird, layoutRes, new AppDataUtils.NativeCallback() {
            @Override
            public void onAdLoaded() {
                settle(shimmer, container, View.VISIBLE);
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onAdFailed() {
                CustomAdsHelper.showNativeAd(activity, layoutRes, container, houseAdListener(shimmer, container, callback));
            }
        });
    }

    /** Fills the native-ad row (item_list_ad) of a file list. */
    public static void loadListAd(Activity activity, String key, View row) {
        loadNativeAd(activity, key, row.findViewById(R.id.shimmer_layout), row.findViewById(R.id.native_ad_container), R.layout.native_lyt_btn_bottom, null);
    }

    public static void loadBanner(Activity activity, String key, ShimmerFrameLayout shimmer, ViewGroup container, AppDataUtils.BannerSize size, AppDataUtils.BannerCallback callback) {
        if (isPremium() || !AppDataUtils.shouldShowNativeAd(key)) {
            settle(shimmer, container, View.GONE);
            return;
        }
        startShimmer(shimmer);
        CustomAds.loadThinkupBanner(activity, container, shimmer, AdManager.bannerIdFirst, AdManager.bannerIdSecond, AdManager.bannerIdThird, size, new AppDataUtils.BannerCallback() {
            @Override
            public void onAdLoaded() {
                settle(shimmer, container, View.VISIBLE);
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onAdFailed() {
                CustomAdsHelper.showBannerAd(activity, container, size, houseAdListener(shimmer, container, callback));
            }
        });
    }

    /**
     * Loads a rewarded ad, which the library shows as soon as it loads. The dialog's callback
     * hears the load (then asks for the reward through showRewardedAd) or the failure; the
     * reward runs only when the closed ad reports it granted.
     */
    public static void loadRewardedAd(Activity activity, String key, AppDataUtils.RewardCallback dialogCallback) {
        pendingReward = null;
        CustomAds.loadRewardAdFromStart(activity, AdManager.rewardIdFirst, AdManager.rewardIdSecond, AdManager.rewardIdThird, new AppDataUtils.RewardCallback() {
            @Override
            public void onAdLoaded() {
                dialogCallback.onAdLoaded();
                dialogCallback.onReady();
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onFailed(boolean error) {
                dialogCallback.onFailed(error);
            }

            @Override
            public void onAdClosed(boolean rewarded) {
                Runnable reward = pendingReward;
                pendingReward = null;
                if (rewarded && reward != null) {
                    reward.run();
                }
            }
        });
    }

    public static void showRewardedAd(Activity activity, String key, Runnable onReward) {
        pendingReward = onReward;
    }

    /**
     * The app-open ad over the screen in front when the app comes back to the foreground (else the
     * house one), then the next one is loaded. Skipped, and the flags cleared, after the app's own
     * trip out (a scan, the settings, a house ad's link), for premium users and while another
     * full-screen ad shows.
     */
    public static void showAppOpenAd(Activity activity) {
        boolean skip = AdManager.skipAppOpenAd || AdManager.openedInBrowser;
        AdManager.skipAppOpenAd = false;
        AdManager.openedInBrowser = false;
        if (skip || isPremium() || CustomAds.interstitialShowing || CustomAds.rewardShowing || CustomAds.appOpenShowing
                || CustomAdsHelper.interstitialShowing || CustomAdsHelper.appOpenShowing) {
            return;
        }
        CustomAds.showAppOpenAd(activity, R.layout.ad_loading, new AppDataUtils.AppOpenCallback() {
            @Override
            public void onAdClose() {
                loadAppOpenAd(activity);
            }

            @Override
            public void onAdNotAvailable() {
                CustomAdsHelper.showAppOpenAd(activity, this);
                loadAppOpenAd(activity);
            }

            @Override
            public void onAdFailed() {
            }
        });
    }

    public static void loadAppOpenAd(Activity activity) {
        CustomAds.loadAppOpenAd(activity, "", "", "");
    }

    private static CustomAdsHelper.AdLoadListener houseAdListener(ShimmerFrameLayout shimmer, ViewGroup container, CustomAdsHelper.AdLoadListener callback) {
        return new CustomAdsHelper.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                settle(shimmer, container, View.VISIBLE);
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onAdFailed() {
                settle(shimmer, container, View.GONE);
                if (callback != null) callback.onAdFailed();
            }
        };
    }

    private static void startShimmer(ShimmerFrameLayout shimmer) {
        if (shimmer != null) {
            shimmer.setVisibility(View.VISIBLE);
            shimmer.startShimmer();
        }
    }

    /** Stops the shimmer and shows the slot (an ad loaded) or hides it. */
    private static void settle(ShimmerFrameLayout shimmer, ViewGroup container, int visibility) {
        if (shimmer != null) {
            shimmer.stopShimmer();
            shimmer.setVisibility(View.GONE);
        }
        if (container != null) container.setVisibility(visibility);
    }
}
