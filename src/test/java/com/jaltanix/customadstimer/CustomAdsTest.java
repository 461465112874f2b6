/*
 * Runs CustomAds' native, list-row, banner, rewarded, interstitial and app-open loaders under
 * Robolectric, and turns each callback into a fixed word in the shared events list, so a test can
 * assert the exact order and count of callbacks. CustomAds and AdManager hold their retry states,
 * cached ads, load flags and pending banner refresh in static fields, so setUp puts every one of
 * them back to a known start before each test and tearDown clears premium. A test calls a load or
 * show method, drains the main looper with idle() or idleFor so posted and delayed work runs, and
 * then checks events, container children and the static states.
 */
package com.jaltanix.customadstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.thinkup.banner.api.TUBannerView;
import com.thinkup.nativead.api.TUNativeAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import premium.PremiumManager;

/** The network-ad formats of CustomAds through the ad-SDK stand-ins, and the rules they share. */
@RunWith(RobolectricTestRunner.class)
public class CustomAdsTest {
    /**
     * Every callback factory below appends here, and assertions compare the whole list, so a
     * missing or extra callback fails a test; tests clear it between phases.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Kept so a test can drive the activity's lifecycle, as the auto-refresh test does with
     * pause().
     */
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * The ad container the loaders fill; tests check its children and visibility.
     */
    private FrameLayout container;
    /**
     * The progress view a loader may hide; the banner test shows that only the ThinkUp loaders
     * hide it.
     */
    private View loader;

    @Before
    public void setUp() {
        // The chained assignment gives every retry state the same FIRST value, so each test starts
        // on the first ad id whatever an earlier test left behind.
        CustomAds.nativeState = CustomAds.rewardState = CustomAds.interstitialState = CustomAds.appOpenState = CustomAds.AdRetryState.FIRST;
        CustomAds.thinkupBannerState = CustomAds.adMobBannerState = CustomAds.recyclerNativeState = CustomAds.AdRetryState.FIRST;
        CustomAds.interstitialLoadAllowed = CustomAds.appOpenLoadAllowed = true;
        CustomAds.interstitialAd = null;
        CustomAds.appOpenAd = null;
        CustomAds.rewardVideoAd = null;
        CustomAds.rewardGranted = false;
        // Drops any banner refresh still posted by an earlier test; otherwise it could fire during
        // a later test's idleFor and add stray events.
        CustomAds.cancelBannerRefresh();
        // Starts with the interstitial cap already over, so the first show is not held back; the
        // interstitial test expects this to turn false after a show.
        AdManager.interstitialTimerFinished = true;
        // setup() drives the activity through create, start and resume, so it is resumed and a
        // later pause() is a real transition.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        container = new FrameLayout(activity);
        loader = new View(activity);
    }

    @After
    public void tearDown() {
        // Premium is static, so it is reset here in case a test fails before switching it off
        // itself.
        PremiumManager.setPremium(false);
    }

    /**
     * Runs only the tasks already due; delayed tasks need idleFor, which also moves the clock.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppDataUtils.NativeCallback nativeCallback() {
        return new AppDataUtils.NativeCallback() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed() { events.add("failed"); }
        };
    }

    private AppDataUtils.BannerCallback bannerCallback() {
        return new AppDataUtils.BannerCallback() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed() { events.add("failed"); }
        };
    }

    private AppDataUtils.InterstitialCallback interstitialCallback() {
        return new AppDataUtils.InterstitialCallback() {
            @Override public void onAdDismissed() { events.add("dismissed"); }
            @Override public void onAdNotAvailable() { events.add("not available"); }
            @Override public void onAdClose() { events.add("close"); }
        };
    }

    @Test
    public void nativeAdTriesTheNextIdAndThreeEmptyIdsFailOnce() {
        // With all three ids empty there is nothing to try, so the test expects one "failed" with
        // no looper drain and the state left on FIRST.
        CustomAds.loadNativeAd(activity, container, "", "", "", com.talmelia.pdfcompressor.R.layout.native_ad_medium, nativeCallback());
        assertEquals(Arrays.asList("failed"), events);
        assertEquals(CustomAds.AdRetryState.FIRST, CustomAds.nativeState);

        events.clear();
        // The container starts hidden and holds a stale child, so the later checks prove that a
        // load makes it visible and replaces what was there.
        container.setVisibility(View.GONE);
        container.addView(new View(activity));
        // Only the second id is set, so the empty first id is skipped and the state reads SECOND
        // even before the load finishes.
        CustomAds.loadNativeAd(activity, container, "", "native-2", "", com.talmelia.pdfcompressor.R.layout.native_ad_medium, nativeCallback());
        assertEquals(CustomAds.AdRetryState.SECOND, CustomAds.nativeState);
        idle();
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof TUNativeAdView);
        // the state goes back to the first id on the impression
        assertEquals(CustomAds.AdRetryState.FIRST, CustomAds.nativeState);
    }

    @Test
    public void listRowSlotIsFilledOnceAndAFailedSlotBecomesNull() {
        // Row 0 is a file entry and rows 1 and 2 are placeholder slots; the index argument tells
        // the loader which slot to fill.
        List<Object> rows = new ArrayList<>(Arrays.asList("file.pdf", new Object(), new Object()));
        CustomAds.loadRecyclerNativeAd(activity, container, loader, "row-1", "", "", 0, rows, 1, nativeCallback());
        idle();
        assertTrue(rows.get(1) instanceof TUNativeAdView);
        // a filled slot is left alone, with no callback
        CustomAds.loadRecyclerNativeAd(activity, container, loader, "row-1", "", "", 0, rows, 1, nativeCallback());
        // All ids are empty and the container is new, so slot 2 fails; the list keeps its size of
        // 3 with null in that slot.
        CustomAds.loadRecyclerNativeAd(activity, new FrameLayout(activity), loader, "", "", "", 0, rows, 2, nativeCallback());
        idle();
        assertNull(rows.get(2));
        assertEquals(3, rows.size());
        // a failed slot only hides the row's loader on rebind
        CustomAds.loadRecyclerNativeAd(activity, container, loader, "row-1", "", "", 0, rows, 2, nativeCallback());
        // The rebind of a failed slot touches only the loader, and neither it nor the rebind of
        // the filled slot adds a callback.
        assertEquals(View.GONE, loader.getVisibility());
        // Four calls, two events: one load for slot 1 and one failure for slot 2.
        assertEquals(Arrays.asList("loaded", "failed"), events);
    }

    @Test
    public void loadsFailAtOnceOfflineOrForAPremiumUser() {
        // Premium is on only for the native call and switched off again, so the banner's failure
        // comes from the lack of a network alone.
        PremiumManager.setPremium(true);
        CustomAds.loadNativeAd(activity, container, "native-1", "", "", 0, nativeCallback());
        PremiumManager.setPremium(false);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        CustomAds.loadThinkupBanner(activity, container, loader, "banner-1", "", "", AppDataUtils.BannerSize.BANNER, bannerCallback());
        idle();
        assertEquals(Arrays.asList("failed", "failed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardedAdShowsOnLoadAndGrantsTheRewardOnce() {
        // The state starts on THIRD while only the first id is set, and the load still succeeds,
        // so loadRewardAdFromStart goes back to the first id.
        CustomAds.rewardState = CustomAds.AdRetryState.THIRD;
        CustomAds.loadRewardAdFromStart(activity, "reward-1", "", "", new AppDataUtils.RewardCallback() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onReady() { events.add("ready"); }
            @Override public void onFailed(boolean error) { events.add("failed"); }
            @Override public void onAdClosed(boolean rewarded) { events.add("closed " + rewarded); }
        });
        idle();
        // The ad is shown as soon as it loads and closes with the reward granted, onReady is never
        // called, and the static flag is false again once the reward has been reported.
        assertEquals(Arrays.asList("loaded", "closed true"), events);
        assertEquals(false, CustomAds.rewardGranted);
        // the 30 s timeout was removed when the ad loaded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(2, events.size());
    }

    @Test
    public void interstitialShowsBehindItsDialogAndThenWaitsForTheCap() {
        // Nothing is loaded yet, so the caller is told at once that no ad is available.
        CustomAds.showInterstitialAd(activity, true, com.talmelia.pdfcompressor.R.layout.b, 1000, interstitialCallback());
        assertEquals(Arrays.asList("not available"), events);

        events.clear();
        // Sets a 30 s cap between interstitials, which the last two phases of the test rely on.
        PrefUtils.putInt("interstitial_timer_in_second", 30);
        CustomAds.loadInterstitialAd(activity, "inter-1", "", "");
        idle();
        CustomAds.showInterstitialAd(activity, true, com.talmelia.pdfcompressor.R.layout.b, 1000, interstitialCallback());
        // The 1000 ms delay goes before the show, and 1600 ms covers it; afterwards the cap is
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(Arrays.asList("dismissed", "close"), events);
        assertEquals(false, AdManager.interstitialTimerFinished);

        events.clear();
        CustomAds.loadInterstitialAd(activity, "inter-1", "", "");
        idle();
        // Within the cap a show still reports "dismissed" then "close", so the caller moves on,
        // but the ad is not displayed and stays ready for later.
        CustomAds.showInterstitialAd(activity, false, 0, 0, interstitialCallback());
        idle();
        assertEquals(Arrays.asList("dismissed", "close"), events);
        assertEquals(false, CustomAds.interstitialShowing);
        assertTrue(CustomAds.interstitialAd.isAdReady());

        events.clear();
        // After the 30 s cap has passed, the same call shows the ad and uses it up, so it is no
        // longer ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        CustomAds.showInterstitialAd(activity, false, 0, 0, interstitialCallback());
        idle();
        assertEquals(Arrays.asList("dismissed", "close"), events);
        assertEquals(false, CustomAds.interstitialAd.isAdReady());
    }

    @Test
    public void appOpenAdShowsWhenReadyElseReportsNotAvailable() {
        AppDataUtils.AppOpenCallback callback = new AppDataUtils.AppOpenCallback() {
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onAdNotAvailable() { events.add("not available"); }
            @Override public void onAdFailed() { events.add("failed"); }
        };
        // Before any load this show must report "not available".
        CustomAds.showAppOpenAd(activity, com.talmelia.pdfcompressor.R.layout.b, callback);
        // The load is given only empty ids and is expected to succeed through
        // AdManager.appOpenIdSecond, which is cleared again afterwards so no later test sees it.
        AdManager.appOpenIdSecond = "open-2";
        CustomAds.loadAppOpenAd(activity, "", "", "");
        idle();
        AdManager.appOpenIdSecond = "";
        CustomAds.showAppOpenAd(activity, com.talmelia.pdfcompressor.R.layout.b, callback);
        idle();
        // Two events: the early "not available" and one "close"; no "failed" from the load.
        assertEquals(Arrays.asList("not available", "close"), events);
    }

    @Test
    public void bannersReplaceTheContainerAndOnlyThinkUpHidesTheLoader() {
        // Only the third id is set; the ThinkUp banner still loads and hides the loader.
        CustomAds.loadThinkupBanner(activity, container, loader, "", "", "banner-3", AppDataUtils.BannerSize.LARGE_BANNER, bannerCallback());
        idle();
        assertTrue(container.getChildAt(0) instanceof TUBannerView);
        assertEquals(View.GONE, loader.getVisibility());

        // The loader is made visible again, so the AdMob checks show that these loaders leave it
        // alone.
        loader.setVisibility(View.VISIBLE);
        CustomAds.loadAdMobBanner(activity, container, loader, "admob-1", "", "", AppDataUtils.BannerSize.INLINE, bannerCallback());
        idle();
        // A second banner replaces the first, so the container holds one child.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, loader.getVisibility());
        CustomAds.loadAdMobAutoRefreshBanner(activity, container, loader, "", "admob-2", "", AppDataUtils.BannerSize.BANNER, 5, bannerCallback());
        idle();
        // One "loaded" per banner load: ThinkUp, AdMob and the auto-refresh AdMob banner.
        assertEquals(Arrays.asList("loaded", "loaded", "loaded"), events);
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void autoRefreshBannerRetriesAfterAFailureUntilTheScreenPauses() {
        // All ids are empty, so the first failure is reported at once and a retry is posted 5 s
        // later.
        CustomAds.loadThinkupBannerWithRetry(activity, container, loader, "", "", "", AppDataUtils.BannerSize.BANNER, 5, bannerCallback());
        assertEquals(Arrays.asList("failed"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("failed", "failed"), events);

        // the Application registers the tracker: pausing the screen drops the pending retry
        controller.pause();
        // Pausing clears the pending retry, and the next 10 s add no further failure.
        assertNull(CustomAds.bannerRefreshRunnable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, events.size());
    }
}
