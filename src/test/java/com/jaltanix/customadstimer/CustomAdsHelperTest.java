/*
 * Checks the house-ad helper against ad data stored as JSON in the customadstimer shared
 * preferences: which entry each ad format picks by adType, what views or dialogs it builds, and
 * how its links are routed. store writes the JSON together with the web-view switch, the web-view
 * quota and a zeroed usage count. Each test then calls one CustomAdsHelper entry point and reads
 * the outcome from the events list, the container, the latest dialog or the next started intent.
 * setUp clears the static showing flags and marks the interstitial timer as finished, so every
 * test starts free to show an ad.
 */
package com.jaltanix.customadstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltanix.customadstimer.models.CustomAdModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** House ads read from the stored JSON: parsing, type choice, each format and the link route. */
@RunWith(RobolectricTestRunner.class)
public class CustomAdsHelperTest {
    /**
     * Holds callback names in arrival order, so tests check both which callbacks fired and how
     * many times.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // Static flags outlive a test; resetting them stops an ad from an earlier test still
        // counting as open or capped.
        AdManager.interstitialTimerFinished = true;
        CustomAdsHelper.interstitialShowing = CustomAdsHelper.appOpenShowing = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    private static void store(String json, boolean webView, int webViewLimit) {
        // commit writes synchronously, so the helper reads the new JSON and quota on the very next
        // call; local_webview_count is zeroed each time so the quota starts fresh.
        RuntimeEnvironment.getApplication().getSharedPreferences("customadstimer", Context.MODE_PRIVATE).edit().putString("custom_ads_data", json).putBoolean("webview_enabled", webView)
                .putInt("webview_ad_limit", webViewLimit).putInt("local_webview_count", 0).commit();
    }

    private CustomAdsHelper.AdLoadListener listener() {
        return new CustomAdsHelper.AdLoadListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed() { events.add("failed"); }
        };
    }

    /** What the dialog's web view client answers a page of this host that asks for HTTP authentication. */
    private static String authAnswer(WebView webView, String host) {
        // A one-slot array lets the anonymous handler record its answer; none stays in place if
        // the client neither proceeds nor cancels.
        String[] answer = {"none"};
        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
            @Override public void proceed(String username, String password) { answer[0] = "proceed"; }
            @Override public void cancel() { answer[0] = "cancel"; }
        }, host, "realm");
        return answer[0];
    }

    private static CustomAdModel model(String json) {
        // Builds a model with Gson from one JSON object, for the link tests that need a single
        // entry rather than stored data.
        return new com.google.gson.Gson().fromJson(json, CustomAdModel.class);
    }

    @Test
    public void bannerIsBuiltFromTheBannerEntryOfTheJson() {
        // Only the adType 2 entry suits a banner; the adType 1 entry is passed over.
        store("[{\"adType\":1,\"mediaURL\":\"file:///n.png\"},{\"adType\":2,\"mediaURL\":\"file:///b.png\",\"redirectLink\":\"https://a.test/b\"}]", false, 0);
        CustomAdsHelper.showBannerAd(activity, container, AppDataUtils.BannerSize.LARGE_BANNER, listener());
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(1, container.getChildCount());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // A large banner's height is the screen width divided by 3.2 and cut to an int; for
        // example, a width of 1080 px gives 337.
        assertEquals((int) (width / 3.2f), container.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void noEntryOfTheTypeOrNoDataFails() {
        // Data holding only an adType 3 entry yields neither a banner nor a native ad, so both
        // calls fail.
        store("[{\"adType\":3,\"redirectLink\":\"https://a.test/i\"}]", false, 0);
        CustomAdsHelper.showBannerAd(activity, container, AppDataUtils.BannerSize.BANNER, listener());
        CustomAdsHelper.showNativeAd(activity, com.talmelia.pdfcompressor.R.layout.native_ad_medium, container, listener());
        // An empty string and text that is not JSON also end in onAdFailed rather than an
        // exception, which makes four failures and no child views.
        store("", false, 0);
        CustomAdsHelper.showBannerAd(activity, container, AppDataUtils.BannerSize.BANNER, listener());
        store("not json", false, 0);
        CustomAdsHelper.showBannerAd(activity, container, AppDataUtils.BannerSize.BANNER, listener());
        assertEquals(Arrays.asList("failed", "failed", "failed", "failed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAdFillsTheCallersLayout() {
        // An empty mediaURL still loads, so the native ad needs no image to fill the layout.
        store("[{\"adType\":1,\"adTitle\":\"House title\",\"adDescription\":\"About it\",\"buttonText\":\"Open\",\"mediaURL\":\"\"}]", false, 0);
        CustomAdsHelper.showNativeAd(activity, com.talmelia.pdfcompressor.R.layout.native_ad_medium, container, listener());
        assertEquals(Arrays.asList("loaded"), events);
        // The caller's layout is inflated once into the container, and its text views take the
        // entry's adTitle and buttonText.
        assertEquals(1, container.getChildCount());
        assertEquals("House title", ((TextView) container.findViewById(R.id.r)).getText().toString());
        assertEquals("Open", ((TextView) container.findViewById(R.id.p)).getText().toString());
    }

    @Test
    public void appOpenDialogClosesAfterItsTimer() {
        store("[{\"adType\":1,\"adTitle\":\"House app\",\"mediaURL\":\"\",\"redirectLink\":\"https://a.test/o\"}]", false, 0);
        CustomAdsHelper.showAppOpenAd(activity, new AppDataUtils.AppOpenCallback() {
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onAdNotAvailable() { events.add("not available"); }
            @Override public void onAdFailed() { events.add("failed"); }
        });
        // The app-open ad is a dialog built from the adType 1 entry, and it is already showing
        // when the call returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("House app", ((TextView) dialog.findViewById(R.id.B)).getText().toString());
        View close = dialog.findViewById(R.id.d);
        // The close control starts hidden, and a tap before the timer ends fires no callback and
        // leaves the dialog up.
        assertEquals(View.GONE, close.getVisibility());
        dialog.findViewById(R.id.b).performClick();
        assertTrue(events.isEmpty());

        // Six seconds of looper time let the timer end; the close control then shows, and the same
        // tap dismisses the dialog with one onAdClose.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, close.getVisibility());
        dialog.findViewById(R.id.b).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("close"), events);
    }

    @Test
    public void interstitialOpensTheWebDialogWithinTheQuotaThenACustomTab() {
        // With the web view on and a quota of one, the first interstitial may use the in-app web
        // view and the second may not.
        store("[{\"adType\":3,\"redirectLink\":\"https://a.test/inter\"}]", true, 1);
        CustomAdsHelper.showInterstitialAd(activity, false, 0, 0, () -> events.add("close"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = dialog.findViewById(R.id.C);
        assertEquals("https://a.test/inter", shadowOf(webView).getLastLoadedUrl());
        // Showing in the web view counts against the quota and starts the interstitial cap by
        // clearing interstitialTimerFinished.
        assertEquals(1, PrefUtils.getInt("local_webview_count", 0));
        assertFalse(AdManager.interstitialTimerFinished);
        View firstLoadText = dialog.findViewById(R.id.A);
        // The loading text stays visible until the page first becomes visible, then hides.
        assertEquals(View.VISIBLE, firstLoadText.getVisibility());
        shadowOf(webView).getWebViewClient().onPageCommitVisible(webView, "https://a.test/inter");
        assertEquals(View.GONE, firstLoadText.getVisibility());
        // the stored credentials go to the ad link's host only
        assertEquals("proceed", authAnswer(webView, "a.test"));
        assertEquals("cancel", authAnswer(webView, "other.test"));
        // Seven seconds let the dialog's timer run out before the close tap, which then fires the
        // close callback once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        dialog.findViewById(R.id.f).performClick();
        assertEquals(Arrays.asList("close"), events);

        // the quota is used up: the next one goes to a Custom Tab
        AdManager.interstitialTimerFinished = true;
        CustomAdsHelper.showInterstitialAd(activity, false, 0, 0, () -> events.add("close"));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://a.test/inter", tab.getDataString());
        // A link sent out as an intent sets openedInBrowser, and the callback fires at once
        // because no dialog waits on the user.
        assertTrue(AdManager.openedInBrowser);
        assertEquals(Arrays.asList("close", "close"), events);

        // the cap is running: no ad, the caller goes on
        CustomAdsHelper.showInterstitialAd(activity, false, 0, 0, () -> events.add("close"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // interstitialTimerFinished stays false after the second show, so nothing starts, yet the
        // callback still runs, for three events in all.
        assertEquals(3, events.size());
    }

    @Test
    public void playStoreLinksAlwaysOpenInACustomTab() {
        // The data is empty, the web view is on and five views are left, so only the link's host
        // decides the route.
        store("[]", true, 5);
        CustomAdsHelper.openBannerLink(activity, model("{\"redirectLink\":\"https://play.google.com/store/apps/details?id=x\"}"));
        assertEquals("https://play.google.com/store/apps/details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
        // The store link goes out as an intent and uses none of the quota.
        assertEquals(0, PrefUtils.getInt("local_webview_count", 0));

        // Any other host opens in the dialog's web view, with the same host-bound answer to HTTP
        // authentication, and uses one view of the quota.
        CustomAdsHelper.openAppOpenLink(activity, model("{\"redirectLink\":\"https://a.test/app\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("https://a.test/app", shadowOf((WebView) dialog.findViewById(R.id.C)).getLastLoadedUrl());
        assertEquals("proceed", authAnswer(dialog.findViewById(R.id.C), "a.test"));
        assertEquals("cancel", authAnswer(dialog.findViewById(R.id.C), "other.test"));
        assertEquals(1, PrefUtils.getInt("local_webview_count", 0));
    }
}
