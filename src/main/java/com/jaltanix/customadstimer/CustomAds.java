/*
 * Loads and shows ads of several formats through ThinkUp SDK classes and a Google AdView: native
 * (single and list-row), rewarded video, app open (splash), interstitial and two kinds of banner.
 * It also logs each lifecycle step to AdLogger and AnalyticsLogger. Each load method picks one of
 * three placement ids by a static AdRetryState. On a load failure or an empty id it advances that
 * state and calls itself again, and only after the third id does it report failure or reset to
 * FIRST. Interstitial and app open ads are preloaded, then shown by showInterstitialAd and
 * showAppOpenAd, which report through callbacks kept in static fields. All state is static and
 * shared across activities: ad instances, showing flags, load gates, the reward timeout and one
 * banner refresh handler/runnable pair.
 */
package com.jaltanix.customadstimer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.enB.xIvq.qNjgB;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.pNZs.qEFXnVHKwkrd;
import com.thinkup.banner.api.TUBannerExListener;
import com.thinkup.banner.api.TUBannerView;
import com.thinkup.core.api.AdError;
import com.thinkup.core.api.TUAdInfo;
import com.thinkup.core.api.TUNetworkConfirmInfo;
import com.thinkup.interstitial.api.TUInterstitial;
import com.thinkup.interstitial.api.TUInterstitialExListener;
import com.thinkup.nativead.api.NativeAd;
import com.thinkup.nativead.api.TUNative;
import com.thinkup.nativead.api.TUNativeAdView;
import com.thinkup.nativead.api.TUNativeDislikeListener;
import com.thinkup.nativead.api.TUNativeEventListener;
import com.thinkup.nativead.api.TUNativeImageView;
import com.thinkup.nativead.api.TUNativeMaterial;
import com.thinkup.nativead.api.TUNativeNetworkListener;
import com.thinkup.nativead.api.TUNativePrepareExInfo;
import com.thinkup.nativead.api.TUNativePrepareInfo;
import com.thinkup.rewardvideo.api.TURewardVideoAd;
import com.thinkup.rewardvideo.api.TURewardVideoExListener;
import com.thinkup.splashad.api.TUSplashAd;
import com.thinkup.splashad.api.TUSplashAdExtraInfo;
import com.thinkup.splashad.api.TUSplashAdListener;
import com.thinkup.splashad.api.TUSplashExListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m3.Xk.KXlY;

import utils.AdLogger;
import utils.NetworkUtils;

/**
 * Abstract with only static members, so it is used through the class name and cannot be
 * instantiated directly. Every field below is process-wide and shared by every Activity that calls
 * into it, so two screens loading the same ad kind at once share one retry position and one stored
 * ad.
 */
public abstract class CustomAds {

    /**
     * Main-looper handler holding the one pending delayed banner reload. The retrying banner
     * loaders set it together with bannerRefreshRunnable after all three ids fail, and
     * cancelBannerRefresh clears both. Each scheduling cancels the previous pair first, so at most
     * one reload is pending at a time.
     */
    public static Handler bannerRefreshHandler;
    public static Runnable bannerRefreshRunnable;
    /**
     * A new handler and runnable are made for each reward attempt, with a 30 second delay. The
     * load and failure listeners remove the runnable. If neither listener runs in time,
     * onRewardTimeout runs.
     */
    public static Handler rewardTimeoutHandler;
    public static Runnable rewardTimeoutRunnable;
    /**
     * The interstitial, reward and app open flags go true in their show callbacks and false in
     * their close callbacks. They say whether a full-screen ad of that kind is on screen, not
     * whether one is loaded.
     */
    public static boolean interstitialShowing = false, rewardShowing = false, bannerShowing = false, appOpenShowing = false;
    /**
     * Last splash ad created by loadAppOpenAd. showAppOpenAd uses it only when isAdReady() reports
     * true, and replaces its listener at show time.
     */
    public static TUSplashAd appOpenAd;
    /**
     * Gate against overlapping app open loads. It goes false when a request starts and stays false
     * after a load, so a loaded but unshown ad blocks new loads. It goes true again on failure, on
     * an empty id and when an ad is shown.
     */
    public static boolean appOpenLoadAllowed = true;
    /**
     * Written by each showAppOpenAd call and read by notifyAppOpenClosed, so a close is reported
     * to the callback passed by the most recent show call.
     */
    public static AppDataUtils.AppOpenCallback appOpenCallback;
    /**
     * Latest list-row native request. Every loadRecyclerNativeAd call overwrites it, so with
     * several rows loading at once it refers only to the last row's request.
     */
    public static TUNative recyclerNativeAd;
    public static TUNative backupNativeAd;
    public static TUInterstitial backupInterstitialAd;
    /**
     * Current rewarded request. onRewardTimeout also sets it to null, and the failure listener
     * checks for that null to stop retrying after a timeout.
     */
    public static TURewardVideoAd rewardVideoAd;
    /**
     * Interstitial loaded by loadInterstitialAd and shown later by showInterstitialAd. A new load
     * replaces both the instance and the listener it carries.
     */
    public static TUInterstitial interstitialAd;
    /**
     * Latest request from loadNativeAd. makeAdRequest is invoked through this static right after
     * it is assigned.
     */
    public static TUNative nativeAd;

    /**
     * Gate for loadInterstitialAd. It is cleared as a request begins and stays false once an ad
     * has loaded. It is set again on failure, on an empty id, or when the ad is shown, so at most
     * one interstitial is pending or held at a time.
     */
    public static boolean interstitialLoadAllowed = true;
    /**
     * Set by every showInterstitialAd call before anything else and used by all the interstitial
     * notify helpers. The close listener installed at load time also reports through it, so events
     * go to the latest caller.
     */
    public static AppDataUtils.InterstitialCallback interstitialCallback;
    /**
     * True from just before rewardVideoAd.load() until load success with a ready ad, a failure, or
     * the timeout.
     */
    public static boolean rewardLoading;
    /**
     * Set by onReward while the video plays and read in onRewardedVideoAdClosed, which passes it
     * to onAdClosed and resets it. Because it is static, a grant not consumed by a close would
     * carry into the next video.
     */
    public static boolean rewardGranted;
    public static boolean nativeEnabled = true;
    public static boolean adLoading = false;

    // Which of the three placement ids is tried next
    public enum AdRetryState {
        /**
         * Declaration order is the retry order. Every loader steps FIRST to SECOND to THIRD on
         * failure and goes back to FIRST after THIRD fails.
         */
        FIRST, SECOND, THIRD;
        /**
         * values() returns a new array on each call, so a caller may change the returned array
         * without affecting the enum.
         */
        public static AdRetryState[] allStates(){
            return values();
        }
    }

    /**
     * One retry position per ad kind, each independent of the others. A position persists across
     * calls, so a later request starts at the id where the earlier chain stopped unless a success,
     * impression or final failure reset it. For example, a native ad that loaded on SECOND but was
     * never impressed leaves nativeState at SECOND.
     */
    public static AdRetryState splashState = AdRetryState.FIRST;
    public static AdRetryState nativeState = AdRetryState.FIRST;
    public static AdRetryState appOpenState = AdRetryState.FIRST;
    public static AdRetryState rewardState = AdRetryState.FIRST;
    public static AdRetryState interstitialState = AdRetryState.FIRST;
    public static AdRetryState placeholderState = AdRetryState.FIRST;
    public static AdRetryState fullscreenState = AdRetryState.FIRST;
    public static AdRetryState adMobBannerState = AdRetryState.FIRST;
    public static AdRetryState thinkupBannerState = AdRetryState.FIRST;
    public static AdRetryState recyclerNativeState = AdRetryState.FIRST;
    public static AdRetryState dialogState = AdRetryState.FIRST;


    /**
     * When registered with an Application, it logs each activity lifecycle step with the
     * activity's local class name. Only onActivityPaused does more than log: it cancels the
     * pending banner refresh.
     */
    public static class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            AdLogger.log("ActivityLifecycle", activity.getLocalClassName() + " - onActivityCreated");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            AdLogger.log("ActivityLifecycle", activity.getLocalClassName() + " - onActivityDestroyed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // A pause caused by Google's AdActivity, the screen a full-screen Google ad runs in,
            // leaves the banner refresh scheduled. Pausing any other activity cancels it, so a
            // timed reload does not run against a container of a screen that has gone to the
            // background.
            if (activity instanceof AdActivity) {
                AdLogger.log("ActivityLifecycle", "AdActivity");
            } else {
                cancelBannerRefresh();
            }

            AdLogger.log("ActivityLifecycle", activity.getLocalClassName() + " - onActivityPaused");

        }

        @Override
        public void onActivityResumed(Activity activity) {
            AdLogger.log("ActivityLifecycle", activity.getLocalClassName() + " - onActivityResumed");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            AdLogger.log("ActivityLifecycle", activity.getLocalClassName() + " - onActivitySaveInstanceState");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            AdLogger.log("ActivityLifecycle", activity.getLocalClassName() + " - onActivityStarted");
        }

        @Override
        public void onActivityStopped(Activity activity) {

            AdLogger.log("ActivityLifecycle", activity.getLocalClassName() + " - onActivityStopped");
        }
    }


    /**
     * Runs when the delayed refresh, scheduled after the third ThinkUp placement id was empty,
     * fires. It logs the event and restarts loadThinkupBannerWithRetry with the same arguments.
     * adId appears only in the log line; the restarted chain picks its own id from
     * thinkupBannerState, which the THIRD case reset to FIRST.
     */
    public static void retryBannerAutoRefresh(String adId, Activity activity, ViewGroup adContainer, View loader, String firstId, String secondId, String thirdId, AppDataUtils.BannerSize bannerSize, int refreshRate, AppDataUtils.BannerCallback bannerCallback) {
        AdLogger.log("CustomBannerAd", "BannerAd is auto refresh. Ad id - " + adId);
        logEvent(activity, "banner_auto_refresh_custom_when_ad_fail");
        loadThinkupBannerWithRetry(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
    }

    /**
     * Nothing is removed unless both fields are set, so the handler and runnable must be assigned
     * together, as every scheduling site does. Clearing them afterwards also makes the later
     * checks in the load listeners skip removal.
     */
    public static void cancelBannerRefresh() {
        if (bannerRefreshHandler != null && bannerRefreshRunnable != null) {
            bannerRefreshHandler.removeCallbacks(bannerRefreshRunnable);
            bannerRefreshHandler = null;
            bannerRefreshRunnable = null;
        }
    }

    /**
     * Requests a native ad for the id chosen by nativeState. On load it puts a fresh
     * TUNativeAdView in adContainer and renders either an express ad or the layoutResId layout
     * filled by bindNativeViews. Failures and empty ids advance nativeState and recurse. With ids
     * (a, "", c): a is requested and fails, the empty second id is skipped without a request, then
     * c is requested. callback.onAdFailed comes only after the third position or from a failed
     * precondition, which leaves nativeState unchanged.
     */
    public static void loadNativeAd(Activity context, ViewGroup adContainer, String firstId, String secondId, String thirdId, int layoutResId, AppDataUtils.NativeCallback callback) {
        if (context == null || AdManager.isPremiumUser() || !NetworkUtils.isNetworkAvailable(context) || adContainer == null) {
            AdLogger.log("CustomNativeAd", "NativeAd not requested. Either Premium User or no internet connection or activity is null or adContainer is null or showKey is null/empty/notGoogle");
            notifyNativeFailed(callback);
            return;
        }
        // nativeState is static, so another native load running at the same time changes which id
        // this and later attempts use.
        String adId = "";
        switch (nativeState) {
            case FIRST:
                adId = firstId;
                break;
            case SECOND:
                adId = secondId;
                break;
            case THIRD:
                adId = thirdId;
                break;
        }

        // A null or empty id counts as a failed position without any network call; the else branch
        // at the end steps the state as a load failure would.
        if (adId != null && !adId.isEmpty()) {
            String finalAdId = adId;
            try {

                // One-slot array so the anonymous listener can reach the TUNative built in this
                // same expression. A plain local variable cannot be referenced inside its own
                // initializer.
                final TUNative[] ownRequest = new TUNative[1];
                nativeAd = ownRequest[0] = new TUNative(context, adId, new TUNativeNetworkListener() {
                    @Override
                    public void onNativeAdLoaded() {
                        // Reads through the instance that made this request, not the static
                        // nativeAd, which a newer loadNativeAd replaces.
                        NativeAd ad = ownRequest[0].getNativeAd();
                        // A load callback without an ad is treated as final: the position resets
                        // to FIRST and the remaining ids are not tried.
                        if (ad != null) {
                            AdLogger.log("CustomNativeAd", "NativeAd is loaded.  Ad id - " + finalAdId + " Ad number - " + nativeState.name());
                            logEvent(context, "native_load");
                            TUNativeAdView adContainerView = new TUNativeAdView(context);
                            // Empties the container of any earlier ad or placeholder before
                            // attaching the new view, and makes it visible in case the caller had
                            // hidden it.
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.VISIBLE);
                            adContainer.addView(adContainerView);
                            // The caller hears onAdLoaded before rendering and prepare run below,
                            // so the container holds the ad view but it may still be empty at that
                            // moment.
                            if (callback != null)
                                callback.onAdLoaded();

                            ad.setNativeEventListener(new TUNativeEventListener() {
                                @Override
                                public void onAdImpressed(TUNativeAdView adView, TUAdInfo unitGroupInfo) {
                                    AdLogger.log("CustomNativeAd", "NativeAd is show.  Ad id - " + finalAdId + " Ad number - " + nativeState.name());
                                    // The retry position resets on impression, not on load, so the
                                    // next loadNativeAd starts from the first id only once an ad
                                    // has actually been displayed.
                                    nativeState = AdRetryState.FIRST;
                                    logAdImpression(context, unitGroupInfo);
                                    logAdEvent(context, "native_show", unitGroupInfo);
                                }

                                @Override
                                public void onAdVideoStart(TUNativeAdView adView) {

                                }

                                @Override
                                public void onAdVideoEnd(TUNativeAdView adView) {

                                }

                                @Override
                                public void onAdVideoProgress(TUNativeAdView adView, int progress) {

                                }

                                @Override
                                public void onAdClicked(TUNativeAdView adView, TUAdInfo unitGroupInfo) {
                                    logAdClick(context);
                                    logEvent(context, "native_click");
                                }
                            });

                            ad.setDislikeCallbackListener(new TUNativeDislikeListener() {
                                        @Override
                                        public void onAdCloseButtonClick(TUNativeAdView view, TUAdInfo bidInfo) {
                                            // Closing the ad detaches the TUNativeAdView from its
                                            // parent; the container keeps its visibility and is
                                            // left empty.
                                            if (view.getParent() != null) {
                                                ((ViewGroup) view.getParent()).removeView(view);
                                            }
                                        }
                                    }
                            );

                            // Stays null on the express path, so prepare below receives null info
                            // for express ads.
                            TUNativePrepareInfo info = null;

                            if (ad.isNativeExpress()) {
                                // Express ads render their own view
                                ad.renderAdContainer(adContainerView, null);
                            } else {
                                // Self-rendered ads: bind the material to our layout
                                info = new TUNativePrepareInfo();
                                // Inflated with no parent, so the root element's layout_
                                // attributes are not turned into layout params at this point.
                                View mediaView = LayoutInflater.from(context).inflate(layoutResId, null);
                                bindNativeViews(context, ad.getAdMaterial(), mediaView, info);
                                ad.renderAdContainer(adContainerView, mediaView);
                            }

                            // prepare runs last, after the view hierarchy is in place and, for
                            // self-rendered ads, after info holds the bound views and click list.
                            ad.prepare(adContainerView, info);

                        } else {
                            AdLogger.log("CustomNativeAd", "NativeAd is null");
                            nativeState = AdRetryState.FIRST;
                            notifyNativeFailed(callback);
                        }
                    }

                    @Override
                    public void onNativeAdLoadFail(AdError adError) {
                        // Each failure steps the position and calls loadNativeAd again with the
                        // same arguments. The precondition checks run again on every recursive
                        // call. If the network dropped or the user became premium, the chain ends
                        // with onAdFailed while nativeState keeps its advanced value.
                        AdLogger.log("CustomNativeAd", "NativeAd is failed to load. Error - " + adError.getFullErrorInfo() + " Ad id - " + finalAdId + " Ad number - " + nativeState.name());
                        logEvent(context, "native_fail");
                        switch (nativeState) {
                            case FIRST:
                                nativeState = AdRetryState.SECOND;
                                loadNativeAd(context, adContainer, firstId, secondId, thirdId, layoutResId, callback);
                                return;
                            case SECOND:
                                nativeState = AdRetryState.THIRD;
                                loadNativeAd(context, adContainer, firstId, secondId, thirdId, layoutResId, callback);
                                return;
                            case THIRD:
                                nativeState = AdRetryState.FIRST;
                                notifyNativeFailed(callback);
                                return;
                            default:
                                return;
                        }
                    }
                });

                // Goes through the static, which still refers to the instance built just above
                // because the assignment and this call run back to back on the same thread.
                nativeAd.makeAdRequest();
                AdLogger.log("CustomNativeAd", "NativeAd requested.");
                logEvent(context, "native_request");
            } catch (Exception e) {
                AdLogger.log("CustomNativeAd", "NativeAd In catch block");
                notifyNativeFailed(callback);
            }
        } else {
            // Empty-id path: no request is made, and the switch below steps the position the same
            // way a load failure would.
            AdLogger.log("CustomNativeAd", "NativeAd not requested. Placement id is null or Empty. Ad number - " + nativeState.name());
            switch (nativeState) {
                case FIRST:
                    nativeState = AdRetryState.SECOND;
                    loadNativeAd(context, adContainer, firstId, secondId, thirdId, layoutResId, callback);
                    return;
                case SECOND:
                    nativeState = AdRetryState.THIRD;
                    loadNativeAd(context, adContainer, firstId, secondId, thirdId, layoutResId, callback);
                    return;
                case THIRD:
                    nativeState = AdRetryState.FIRST;
                    notifyNativeFailed(callback);
                    return;
                default:
                    return;
            }
        }
    }


    /**
     * Shared failure path for both native loaders; a null callback is ignored, so callers may pass
     * null.
     */
    public static void notifyNativeFailed(AppDataUtils.NativeCallback callback) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    /**
     * Fires from the delayed refresh scheduled after the third AdMob id was empty. It restarts
     * loadAdMobAutoRefreshBanner with the same size, rate and callback.
     */
    public static void retryAdMobBannerRefresh(Activity activity, ViewGroup adContainer, View loader, String firstId, String secondId, String thirdId, AppDataUtils.BannerSize bannerSize, int refreshRate, AppDataUtils.BannerCallback bannerCallback) {
        AdLogger.log("CustomBannerAd", "BannerAd(Google Auto Refresh) is auto refresh.");
        logEvent(activity, "banner_auto_refresh_custom_when_ad_fail");

        loadAdMobAutoRefreshBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
    }


    /**
     * Fills one list row. listAdView holds one entry per row: null means that row's ad failed, a
     * TUNativeAdView means it already loaded, and only any other entry triggers a request. On load
     * the entry at position is replaced by the new ad view, so a later call for that row makes no
     * request. On final failure it becomes null. Retries follow recyclerNativeState as in
     * loadNativeAd.
     */
    public static void loadRecyclerNativeAd(Activity context, ViewGroup adContainer, View loader, String firstId, String secondId, String thirdId, int layoutResId, List listAdView, int position, AppDataUtils.NativeCallback nativeCallback) {
        if (context == null || AdManager.isPremiumUser() || !NetworkUtils.isNetworkAvailable(context) ||  adContainer == null) {
            AdLogger.log("CustomNativeAd(Recyclerview)", "NativeAd(RecyclerView) not requested. Either Premium User or no internet connection or activity is null  or adContainer is null or showAd flag is false");
            notifyNativeFailed(nativeCallback);
            return;
        }
        // When the list is null, empty, or no longer than position, nothing happens and no
        // callback is made. For example, size 3 with position 3 is skipped.
        if (listAdView != null && !listAdView.isEmpty() && listAdView.size() > position) {

            // A null entry marks a row whose ad already failed, so only the loader is hidden and
            // no new request is made.
            if (listAdView.get(position) == null) {
                if (loader != null) {
                    loader.setVisibility(View.GONE);
                }
            } else {
                // The row already holds a loaded ad view; the call returns with no request and no
                // callback.
                if (listAdView.get(position) instanceof TUNativeAdView) {
                    AdLogger.log("", "");
                } else {

                    if (loader != null) {
                        loader.setVisibility(View.VISIBLE);
                    }

                    // The container is emptied before the request, so a reused row container does
                    // not keep showing earlier content while this request is pending.
                    adContainer.removeAllViews();
                    String adId = "";

                    switch (recyclerNativeState) {
                        case FIRST:
                            adId = firstId;
                            break;
                        case SECOND:
                            adId = secondId;
                            break;
                        case THIRD:
                            adId = thirdId;
                            break;
                    }

                    if (adId != null && !adId.isEmpty()) {
                        String finalAdId = adId;

                        try {
                            final TUNative[] ownRequest = new TUNative[1];
                            TUNativeNetworkListener networkListener = new TUNativeNetworkListener() {
                                @Override
                                public void onNativeAdLoaded() {
                                    // The list may have shrunk while the request was in flight;
                                    // this size check keeps the remove and add below within
                                    // bounds.
                                    if (!listAdView.isEmpty() && listAdView.size() > position) {
                                        // Reads through this row's own request, not the static
                                        // recyclerNativeAd, which a newer row's request replaces.
                                        NativeAd ad = ownRequest[0].getNativeAd();
                                        if (ad != null) {
                                            AdLogger.log("CustomNativeAd(Recyclerview)", "NativeAd(Recyclerview) is loaded. Ad id - " + finalAdId + " Ad number - " + recyclerNativeState.name());
                                            logEvent(context, "native_load");
                                            TUNativeAdView adContainerView = new TUNativeAdView(context);

                                            // Replaces the placeholder with the ad view at the
                                            // same index, so the list size is unchanged. For
                                            // example, [item, placeholder, item] at position 1
                                            // becomes [item, adView, item].
                                            listAdView.remove(position);
                                            listAdView.add(position, adContainerView);

                                            adContainer.setVisibility(View.VISIBLE);
                                            adContainer.removeAllViews();
                                            adContainer.addView(adContainerView);

                                            if (nativeCallback != null)
                                                nativeCallback.onAdLoaded();


                                            ad.setNativeEventListener(new TUNativeEventListener() {
                                                @Override
                                                public void onAdImpressed(TUNativeAdView adView, TUAdInfo unitGroupInfo) {
                                                    // As with loadNativeAd, the recycler position resets
                                                    // on impression rather than on load.
                                                    AdLogger.log("CustomNativeAd", "NativeAd(Recyclerview) is show.  Ad id - " + finalAdId + " Ad number - " + recyclerNativeState.name());
                                                    recyclerNativeState = AdRetryState.FIRST;
                                                    logAdImpression(context, unitGroupInfo);
                                                    logAdEvent(context, "native_show", unitGroupInfo);
                                                }

                                                @Override
                                                public void onAdVideoStart(TUNativeAdView adView) {

                                                }

                                                @Override
                                                public void onAdVideoEnd(TUNativeAdView adView) {

                                                }

                                                @Override
                                                public void onAdVideoProgress(TUNativeAdView adView, int progress) {

                                                }

                                                @Override
                                                public void onAdClicked(TUNativeAdView adView, TUAdInfo unitGroupInfo) {
                                                    logAdClick(context);
                                                    logEvent(context, "native_click");
                                                }
                                            });

                                            ad.setDislikeCallbackListener(new TUNativeDislikeListener() {
                                                        @Override
                                                        public void onAdCloseButtonClick(TUNativeAdView view, TUAdInfo bidInfo) {
                                                            if (view.getParent() != null) {
                                                                ((ViewGroup) view.getParent()).removeView(view);
                                                            }
                                                        }
                                                    }
                                            );

                                            TUNativePrepareInfo info = null;

                                            if (ad.isNativeExpress()) {
                                                // Express ads render their own view
                                                ad.renderAdContainer(adContainerView, null);
                                            } else {
                                                // Self-rendered ads: bind the material to our layout
                                                info = new TUNativePrepareInfo();
                                                View mediaView = LayoutInflater.from(context).inflate(layoutResId, null);
                                                bindNativeViews(context, ad.getAdMaterial(), mediaView, info);
                                                ad.renderAdContainer(adContainerView, mediaView);
                                            }

                                            ad.prepare(adContainerView, info);
                                        } else {
                                            // Marks the row as failed with null so later calls for
                                            // this position only hide the loader, then ends the
                                            // chain at FIRST.
                                            if (!listAdView.isEmpty() && listAdView.size() > position) {
                                                listAdView.remove(position);
                                                listAdView.add(position, null);
                                            }
                                            AdLogger.log("CustomNativeAd(Recyclerview)", "NativeAd(Recyclerview) is null");
                                            recyclerNativeState = AdRetryState.FIRST;
                                            notifyNativeFailed(nativeCallback);
                                        }

                                    } else {
                                        // When the index no longer exists, the loader slides up by
                                        // its own height while fading over 1000 ms, then is set
                                        // GONE. No callback is made.
                                        if (loader != null) {
                                            loader.animate()
                                                    .translationY(-loader.getHeight())
                                                    .alpha(0f)
                                                    .setDuration(1000)
                                                    .setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            super.onAnimationEnd(animation);
                                                            loader.setVisibility(View.GONE);
                                                        }
                                                    });
                                        }
                                    }
                                }

                                @Override
                                public void onNativeAdLoadFail(AdError adError) {
                                    // Each recursive call rechecks listAdView.get(position), which
                                    // still holds the placeholder, so the next id is requested for
                                    // the same row and the container is emptied again.
                                    AdLogger.log("CustomNativeAd(Recyclerview)", "NativeAd(Recyclerview) is failed to load. Error - " + adError + " Ad id - " + finalAdId + "Ad number - " + recyclerNativeState.name());
                                    logEvent(context, "native_fail");
                                    switch (recyclerNativeState) {
                                        case FIRST:
                                            recyclerNativeState = AdRetryState.SECOND;
                                            loadRecyclerNativeAd(context, adContainer, loader, firstId, secondId, thirdId, layoutResId, listAdView, position, nativeCallback);
                                            return;
                                        case SECOND: {
                                            recyclerNativeState = AdRetryState.THIRD;
                                            loadRecyclerNativeAd(context, adContainer, loader, firstId, secondId, thirdId, layoutResId, listAdView, position, nativeCallback);
                                            return;
                                        }
                                        case THIRD:
                                            recyclerNativeState = AdRetryState.FIRST;
                                            // The final failure writes null at the row's index, so
                                            // later calls for this row go straight to hiding the
                                            // loader instead of requesting again.
                                            if (!listAdView.isEmpty() && listAdView.size() > position) {
                                                listAdView.remove(position);
                                                listAdView.add(position, null);
                                            }
                                            notifyNativeFailed(nativeCallback);
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            };

                            // Sets the static and the one-slot array in one step before the
                            // request, so the listener reads this row's instance even if a newer
                            // row replaces the static.
                            recyclerNativeAd = ownRequest[0] = new TUNative(context, adId, networkListener);
                            recyclerNativeAd.makeAdRequest();
                            AdLogger.log("CustomNativeAd(Recyclerview)", "NativeAd(RecyclerView) requested.");
                            logEvent(context, "native_request");
                        } catch (Exception e) {
                            AdLogger.log("CustomNativeAd(Recyclerview)", "NativeAd(Recyclerview) In catch block");
                            notifyNativeFailed(nativeCallback);
                        }
                    } else {
                        // Empty-id path for the row: no request is made, and the switch steps the
                        // position. After THIRD the row's entry is set to null, as on a load
                        // failure.
                        AdLogger.log("CustomNativeAd(Recyclerview)", "NativeAd(Recyclerview) not requested, Placement id is null or Empty. Ad number - " + recyclerNativeState.name());
                        switch (recyclerNativeState) {
                            case FIRST:
                                recyclerNativeState = AdRetryState.SECOND;
                                loadRecyclerNativeAd(context, adContainer, loader, firstId, secondId, thirdId, layoutResId, listAdView, position, nativeCallback);
                                return;
                            case SECOND: {
                                recyclerNativeState = AdRetryState.THIRD;
                                loadRecyclerNativeAd(context, adContainer, loader, firstId, secondId, thirdId, layoutResId, listAdView, position, nativeCallback);
                                return;
                            }
                            case THIRD:
                                recyclerNativeState = AdRetryState.FIRST;
                                if (!listAdView.isEmpty() && listAdView.size() > position) {
                                    listAdView.remove(position);
                                    listAdView.add(position, null);
                                }
                                notifyNativeFailed(nativeCallback);
                                return;
                            default:
                                return;
                        }
                    }
                }
            }
        }
    }


    /**
     * Resets rewardState first, so this chain starts at firstId however an earlier chain ended.
     */
    public static void loadRewardAdFromStart(Activity context, String firstId, String secondId, String thirdId, AppDataUtils.RewardCallback callback) {
        rewardState = AdRetryState.FIRST;
        loadRewardAd(context, firstId, secondId, thirdId, callback);
    }

    /**
     * Sends onAdDismissed to whichever callback the latest showInterstitialAd stored; nothing
     * happens while none is stored.
     */
    public static void notifyInterstitialDismissed() {

        if (interstitialCallback != null) {
            interstitialCallback.onAdDismissed();
        }
    }

    /**
     * Loads a rewarded video and shows it on the same activity as soon as it loads; no separate
     * show call is needed. The caller sees onAdLoaded followed by onAdClosed(granted). It sees
     * onAdFailed instead after all three ids fail, when a precondition fails, or on the 30-second
     * timeout. Unlike the other loaders, this one has no load gate, so a second call starts
     * another request that replaces rewardVideoAd and the timeout fields.
     */
    public static void loadRewardAd(Activity context, String firstId, String secondId, String thirdId, AppDataUtils.RewardCallback callback) {
        if (context == null || AdManager.isPremiumUser() || !NetworkUtils.isNetworkAvailable(context)) {
            AdLogger.log("CustomRewardAd", "RewardAd not requested. Either Premium User or no internet connection or activity is null or showAd flag is false");
            if (callback != null)
                callback.onAdFailed();
            return;
        }
        String adId = "";

        switch (rewardState) {
            case FIRST:
                adId = firstId;
                break;
            case SECOND:
                adId = secondId;
                break;
            case THIRD:
                adId = thirdId;
                break;
        }


        if (adId != null && !adId.isEmpty()) {
            // Each attempt makes a new handler and runnable and overwrites the static references.
            // A retry after failure therefore gets its own 30-second window for the next id.
            rewardTimeoutHandler = new Handler(Looper.getMainLooper());
            rewardTimeoutRunnable = () -> {
                onRewardTimeout(callback);
            };
            // 30000 ms. If neither load callback arrives first, onRewardTimeout reports failure
            // and nulls rewardVideoAd.
            rewardTimeoutHandler.postDelayed(rewardTimeoutRunnable, 30000);

            String finalAdId = adId;

            rewardVideoAd = new TURewardVideoAd(context, adId);
            rewardVideoAd.setAdListener(new TURewardVideoExListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // Cancelling the timeout on load keeps it from reporting failure after the
                    // caller has already received onAdLoaded.
                    if (rewardTimeoutHandler != null && rewardTimeoutRunnable != null) {
                        rewardTimeoutHandler.removeCallbacks(rewardTimeoutRunnable);
                    }

                    AdLogger.log("CustomRewardAd", "RewardAd is loaded. Ad id - " + finalAdId + " Ad number - " + rewardState.name());
                    logEvent(context, "reward_load");
                    if (callback != null)
                        callback.onAdLoaded();

                    // Shows on the activity that requested the load. If a timeout already nulled
                    // rewardVideoAd, or the ad is not ready, nothing is shown even though
                    // onAdLoaded was sent just above.
                    if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
                        rewardLoading = false;
                        rewardVideoAd.show(context);
                    }

                    // Resets on load rather than on impression, so the next request starts at the
                    // first id again.
                    rewardState = AdRetryState.FIRST;

                }

                @Override
                public void onRewardedVideoAdFailed(AdError error) {
                    // After a timeout rewardVideoAd is null and the caller was told already: no retry
                    if (rewardVideoAd == null) return;
                    // The timeout is removed before the retry, so the old window cannot fire while
                    // the next id is loading; the recursive call then posts a new one.
                    if (rewardTimeoutHandler != null && rewardTimeoutRunnable != null) {
                        rewardTimeoutHandler.removeCallbacks(rewardTimeoutRunnable);
                    }

                    rewardLoading = false;
                    AdLogger.log("CustomRewardAd", "RewardAd is failed to load. Error - " + error + " Ad id - " + finalAdId + " Ad number - " + rewardState.name());
                    logEvent(context, "reward_fail");
                    // Same three-step chain as the other loaders. The recursion creates a new
                    // TURewardVideoAd, so this listener's instance is dropped once the next
                    // attempt starts.
                    switch (rewardState) {
                        case FIRST:
                            rewardState = AdRetryState.SECOND;
                            loadRewardAd(context, firstId, secondId, thirdId, callback);
                            return;
                        case SECOND:
                            rewardState = AdRetryState.THIRD;
                            loadRewardAd(context, firstId, secondId, thirdId, callback);
                            return;
                        case THIRD:
                            rewardState = AdRetryState.FIRST;
                            if (callback != null)
                                callback.onAdFailed();
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onRewardedVideoAdPlayStart(TUAdInfo entity) {
                    // Marks a rewarded ad as on screen and logs the impression with the network
                    // details from entity.
                    rewardShowing = true;
                    AdLogger.log("CustomRewardAd", "RewardAd is show. Ad id - " + finalAdId + " Ad number - " + rewardState.name());
                    logAdImpression(context, entity);
                    logAdEvent(context, "reward_show", entity);
                }

                @Override
                public void onRewardedVideoAdPlayEnd(TUAdInfo entity) {

                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError error, TUAdInfo entity) {

                }

                @Override
                public void onRewardedVideoAdClosed(TUAdInfo entity) {
                    AdLogger.log("CustomRewardAd", "RewardAd is close");
                    logEvent(context, "reward_close");
                    rewardShowing = false;

                    // The grant is reported once and then cleared, so a later video closed without
                    // a reward reports false.
                    if (rewardGranted) {
                        if (callback != null)
                            callback.onAdClosed(true);
                        rewardGranted = false;
                    } else {
                        if (callback != null)
                            callback.onAdClosed(false);

                    }
                }

                @Override
                public void onRewardedVideoAdAgainPlayStart(TUAdInfo entity) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayEnd(TUAdInfo entity) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayFailed(AdError error, TUAdInfo entity) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayClicked(TUAdInfo entity) {

                }

                @Override
                public void onRewardedVideoAdPlayClicked(TUAdInfo entity) {
                    logAdClick(context);
                    logEvent(context, "reward_click");
                }

                @Override
                public void onReward(TUAdInfo entity) {
                    // Only records the grant; the caller learns of it in onRewardedVideoAdClosed.
                    rewardGranted = true;

                }

                @Override
                public void onAgainReward(TUAdInfo entity) {

                }

                @Override
                public void onAgainRewardFailed(TUAdInfo entity) {

                }

                @Override
                public void onDownloadConfirm(Context context, TUAdInfo entity, TUNetworkConfirmInfo networkConfirmInfo) {

                }

                @Override
                public void onDeeplinkCallback(TUAdInfo entity, boolean isSuccess) {

                }

                @Override
                public void onRewardFailed(TUAdInfo entity) {

                }
            });

            // Set just before load(). The load listener clears it only when the ad is ready to
            // show, while failure and timeout always clear it.
            rewardLoading = true;
            rewardVideoAd.load();
            AdLogger.log("CustomRewardAd", "RewardAd is requested");
            logEvent(context, "reward_request");
        } else {
            // Empty-id path: no timeout is posted and no request is made before the position
            // steps. After THIRD the caller gets onAdFailed.
            AdLogger.log("CustomRewardAd", "RewardAd not requested, Placement id is null or Empty. Ad number - " + rewardState.name());
            switch (rewardState) {
                case FIRST:
                    rewardState = AdRetryState.SECOND;
                    loadRewardAd(context, firstId, secondId, thirdId, callback);
                    return;
                case SECOND:
                    rewardState = AdRetryState.THIRD;
                    loadRewardAd(context, firstId, secondId, thirdId, callback);
                    return;
                case THIRD:
                    rewardState = AdRetryState.FIRST;
                    if (callback != null)
                        callback.onAdFailed();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Reports failure and drops rewardVideoAd. The failure listener then returns without retrying.
     * A late load callback still sends onAdLoaded, but the null check skips showing.
     */
    public static void onRewardTimeout(AppDataUtils.RewardCallback callback) {
        rewardLoading = false;
        if (callback != null) {
            callback.onAdFailed();
        }
        rewardVideoAd = null;
        AdLogger.log("CustomRewardAd", "Time Out");
    }

    /**
     * Preloads a splash ad for showAppOpenAd to display later. The id parameters are only passed
     * along to the recursive retries. No callback is reported from this method, so the caller
     * learns of a missing ad only when showAppOpenAd finds none ready.
     */
    public static void loadAppOpenAd(Activity context, String firstId, String secondId, String thirdId) {
        if (context == null || AdManager.isPremiumUser() || !NetworkUtils.isNetworkAvailable(context)) {
            AdLogger.log("CustomInterstitialAd", "AppOpen not requested. Either Premium User or no internet connection or activity is null");
            return;
        }
        // A pending or loaded but unshown app open ad keeps the gate shut, so repeated calls do
        // not start overlapping requests.
        if (!appOpenLoadAllowed) {
            AdLogger.log("CustomAppOpenAd", "AppOpenAd is not load again. It load after loaded ad is show.");
            return;
        }
        String adId = "";

        // App open placement ids come from AdManager, not from the arguments
        switch (appOpenState) {
            case FIRST:
                adId = AdManager.appOpenIdFirst;
                break;
            case SECOND:
                adId = AdManager.appOpenIdSecond;
                break;
            case THIRD:
                adId = AdManager.appOpenIdThird;
                break;
        }


        if (adId != null && !adId.isEmpty()) {
            String finalAdId = adId;
            TUSplashExListener splashExListener = new TUSplashExListener() {
                @Override
                public void onAdLoaded(boolean isTimeout) {
                    AdLogger.log("CustomAppOpenAd", "AppOpenAd is loaded. Ad id - " + finalAdId + " Ad number - " + appOpenState.name());
                    logEvent(context, "app_open_load");
                    // Stays false after a load so the ready ad is kept until it is shown; the show
                    // callback reopens the gate.
                    appOpenLoadAllowed = false;
                }

                @Override
                public void onNoAdError(AdError error) {
                    AdLogger.log("CustomAppOpenAd", "AppOpenAd is failed to load. Error - " + error + " Ad id - " + finalAdId + " Ad number - " + appOpenState.name());
                    logEvent(context, "app_open_fail");
                    // The gate must reopen before recursing, because the request start below shut
                    // it and the recursive call would otherwise return at the gate check.
                    appOpenLoadAllowed = true;
                    switch (appOpenState) {
                        case FIRST:
                            appOpenState = AdRetryState.SECOND;
                            loadAppOpenAd(context, firstId, secondId, thirdId);
                            return;
                        case SECOND:
                            appOpenState = AdRetryState.THIRD;
                            loadAppOpenAd(context, firstId, secondId, thirdId);
                            return;
                        case THIRD:
                            // The final failure only resets the position; there is no callback to
                            // notify.
                            appOpenState = AdRetryState.FIRST;
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onAdShow(TUAdInfo entity) {
                    AdLogger.log("CustomAppOpenAd", KXlY.PUaBkLONKECuRT + finalAdId + " Ad number - " + appOpenState.name());
                    appOpenShowing = true;
                    logAdEvent(context, "app_open_show", entity);
                    logAdImpression(context, entity);
                    // Showing resets the position and reopens the gate, allowing the next preload.
                    // The listener set in showAppOpenAd repeats these steps, because it replaces
                    // this one before the ad is shown.
                    appOpenState = AdRetryState.FIRST;
                    appOpenLoadAllowed = true;
                }

                @Override
                public void onAdClick(TUAdInfo entity) {
                    logAdClick(context);
                    logEvent(context, "app_open_click");
                }

                @Override
                public void onAdDismiss(TUAdInfo entity, TUSplashAdExtraInfo splashAdExtraInfo) {
                    AdLogger.log("CustomAppOpenAd", "AppOpenAd Close.");
                    logEvent(context, "app_open_close");
                    appOpenShowing = false;
                    // Forwards the close to appOpenCallback through notifyAppOpenClosed.
                    onAppOpenClosed();
                }

                @Override
                public void onAdLoadTimeout() {

                }

                @Override
                public void onDownloadConfirm(Context context, TUAdInfo entity, TUNetworkConfirmInfo networkConfirmInfo) {

                }

                @Override
                public void onDeeplinkCallback(TUAdInfo entity, boolean isSuccess) {

                }
            };

            // Shuts the gate before the request, so a second call made while this one is pending
            // returns at the gate check.
            appOpenLoadAllowed = false;
            appOpenAd = new TUSplashAd(context, adId, splashExListener);
            appOpenAd.loadAd();
            AdLogger.log("CustomAppOpenAd", "AppOpenAd requested.");
            logEvent(context, "app_open_request");
        } else {
            AdLogger.log("CustomAppOpenAd", "AppOpenAd not requested, Placement id is null or Empty. Ad number - " + appOpenState.name());
            // Empty-id path reopens the gate before recursing, for the same reason as in the
            // failure listener.
            appOpenLoadAllowed = true;
            switch (appOpenState) {
                case FIRST:
                    appOpenState = AdRetryState.SECOND;
                    loadAppOpenAd(context, firstId, secondId, thirdId);
                    return;
                case SECOND:
                    appOpenState = AdRetryState.THIRD;
                    loadAppOpenAd(context, firstId, secondId, thirdId);
                    return;
                case THIRD:
                    appOpenState = AdRetryState.FIRST;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Preloads an interstitial for showInterstitialAd. The chain and the gate work as in
     * loadAppOpenAd: the gate closes on request and stays closed once loaded, and reopens on
     * failure, on an empty id or when shown. Nothing is reported to a caller from here.
     */
    public static void loadInterstitialAd(Activity context, String firstId, String secondId, String thirdId) {
        if (context == null || AdManager.isPremiumUser() || !NetworkUtils.isNetworkAvailable(context)) {
            AdLogger.log("CustomInterstitialAd", "InterstitialAd not requested. Either Premium User or no internet connection or activity is null");
            return;
        }
        if (!interstitialLoadAllowed) {
            AdLogger.log("CustomInterstitialAd", "InterstitialAd is not load again. It load after loaded ad is show.");
            return;
        }
        // Closing the gate before the id is chosen means even the empty-id path must reopen it
        // before recursing.
        interstitialLoadAllowed = false;
        String adId = "";

        switch (interstitialState) {
            case FIRST:
                adId = firstId;
                break;
            case SECOND:
                adId = secondId;
                break;
            case THIRD:
                adId = thirdId;
                break;
        }

        if (adId != null && !adId.isEmpty()) {
            String finalAdId = adId;
            interstitialAd = new TUInterstitial(context, adId);
            interstitialAd.setAdListener(new TUInterstitialExListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    AdLogger.log("CustomInterstitialAd", "InterstitialAd is loaded. Ad id - " + finalAdId + " Ad number - " + interstitialState.name());
                    logEvent(context, "interstitial_load");
                    // Kept false after load so the ready ad is not replaced by a new request
                    // before it is shown.
                    interstitialLoadAllowed = false;
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    AdLogger.log("CustomInterstitialAd", "InterstitialAd is failed to load. Error - " + adError + " Ad id - " + finalAdId + " Ad number - " + interstitialState.name());
                    logEvent(context, "interstitial_fail");
                    // Reopened before recursing; the recursive call would otherwise return at the
                    // gate check.
                    interstitialLoadAllowed = true;

                    switch (interstitialState) {
                        case FIRST:
                            interstitialState = AdRetryState.SECOND;
                            loadInterstitialAd(context, firstId, secondId, thirdId);
                            return;
                        case SECOND:
                            interstitialState = AdRetryState.THIRD;
                            loadInterstitialAd(context, firstId, secondId, thirdId);
                            return;
                        case THIRD:
                            interstitialState = AdRetryState.FIRST;
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onInterstitialAdClicked(TUAdInfo entity) {
                    logAdClick(context);
                    logEvent(context, "interstitial_click");
                }

                @Override
                public void onInterstitialAdShow(TUAdInfo entity) {
                    AdLogger.log("CustomInterstitialAd", "InterstitialAd is show. Ad id - " + finalAdId + " Ad number - " + interstitialState.name());
                    logAdEvent(context, "interstitial_show", entity);
                    logAdImpression(context, entity);
                    // Showing reopens the gate and resets the position, so the next
                    // loadInterstitialAd can preload a new ad starting at the first id.
                    interstitialLoadAllowed = true;
                    interstitialState = AdRetryState.FIRST;
                    interstitialShowing = true;
                }

                @Override
                public void onInterstitialAdClose(TUAdInfo entity) {
                    logEvent(context, "interstitial_close");
                    AdLogger.log("CustomInterstitialAd", "InterstitialAd is Close.");
                    interstitialShowing = false;
                    // This listener reports only onAdClose. The no-dialog path of
                    // showInterstitialAd replaces it with one that reports onAdDismissed and then
                    // onAdClose. The dialog path keeps this one.
                    onInterstitialClosed();
                }

                @Override
                public void onInterstitialAdVideoStart(TUAdInfo entity) {

                }

                @Override
                public void onInterstitialAdVideoEnd(TUAdInfo entity) {

                }

                @Override
                public void onInterstitialAdVideoError(AdError error) {

                }

                @Override
                public void onDownloadConfirm(Context context, TUAdInfo entity, TUNetworkConfirmInfo networkConfirmInfo) {

                }

                @Override
                public void onDeeplinkCallback(TUAdInfo entity, boolean isSuccess) {

                }
            });

            // The listener was set before load(), so it is in place for every result of this
            // request.
            interstitialAd.load();
            AdLogger.log("CustomInterstitialAd", "InterstitialAd requested.");
            logEvent(context, "interstitial_request");
        } else {
            AdLogger.log("CustomInterstitialAd", "InterstitialAd not requested, Placement id is null or Empty. Ad number - " + interstitialState.name());
            // Empty-id path: the gate reopens so the recursive call for the next position can
            // proceed.
            interstitialLoadAllowed = true;
            switch (interstitialState) {
                case FIRST:
                    interstitialState = AdRetryState.SECOND;
                    loadInterstitialAd(context, firstId, secondId, thirdId);
                    return;
                case SECOND:
                    interstitialState = AdRetryState.THIRD;
                    loadInterstitialAd(context, firstId, secondId, thirdId);
                    return;
                case THIRD:
                    interstitialState = AdRetryState.FIRST;
                    return;
                default:
            }
        }
    }

    /**
     * Sent when showInterstitialAd finds no ready ad, so the caller can carry on without one.
     */
    public static void notifyInterstitialUnavailable() {
        if (interstitialCallback != null) {
            interstitialCallback.onAdNotAvailable();
        }
    }

    public static void notifyAppOpenClosed() {
        if (appOpenCallback != null) {
            appOpenCallback.onAdClose();
        }
    }

    public static void notifyInterstitialClosed() {
        if (interstitialCallback != null) {
            interstitialCallback.onAdClose();
        }
    }

    /**
     * Records a click two ways: a fixed token passed to AnalyticsLogger.trackToken, and the named
     * event AdClick.
     */
    public static void logAdClick(Context context) {
        AnalyticsLogger.trackToken("hhzqy6");
        AnalyticsLogger.logNamedEvent(context, "AdClick");
    }

    /**
     * Records an impression token and the AdImpression event. If info is present and its firm id
     * is not 2, which networkName maps to Admob, it also logs ad_impression with the buildAdBundle
     * fields. network_ad_impression carries the ad format, or an empty string when info is null,
     * as it is for the Google banners.
     */
    public static void logAdImpression(Context context, TUAdInfo bidInfo) {
        AnalyticsLogger.trackToken("lx1hhn");
        AnalyticsLogger.logNamedEvent(context, "AdImpression");

        if (bidInfo != null && bidInfo.getNetworkFirmId() != 2) {
            AnalyticsLogger.logEventBundle(context, "ad_impression", buildAdBundle(bidInfo));
        }

        if (bidInfo != null) {
            AnalyticsLogger.logEventWithValue(context, "network_ad_impression", bidInfo.getFormat());
        } else {
            AnalyticsLogger.logEventWithValue(context, "network_ad_impression", "");
        }
    }

    /**
     * With info, the event carries the buildAdBundle fields; without it, the event is sent with
     * empty parameters.
     */
    public static void logAdEvent(Context context, String event, TUAdInfo bidInfo) {
        if (bidInfo != null) {
            AnalyticsLogger.logEventBundle(context, event, buildAdBundle(bidInfo));
        } else {
            AnalyticsLogger.logEventParams(context, event, "", "");
        }
    }

    /**
     * Plain event with empty parameters, used for request, load, fail, click and close steps
     * throughout.
     */
    public static void logEvent(Context context, String event) {
        AnalyticsLogger.logEventParams(context, event, "", "");

    }

    /**
     * Shows the preloaded splash ad over a full-screen, non-cancelable dialog built from layoutId,
     * which the dismiss callback closes. callback is stored first, so notifyAppOpenClosed reaches
     * it. If no ready ad exists, callback.onAdNotAvailable is called. A null activity gets only a
     * log line, and a finishing activity or a thrown exception gets nothing.
     */
    public static void showAppOpenAd(Activity adActivity, int layoutId, AppDataUtils.AppOpenCallback callback) {
        appOpenCallback = callback;
        if (adActivity != null) {
            if (appOpenAd != null && appOpenAd.isAdReady()) {
                try {
                    if (!adActivity.isFinishing()) {
                        // Theme_Black_NoTitleBar makes a black window with no title.
                        // setCancelable(false) stops the back key from closing it while the ad is
                        // up.
                        final Dialog dialog = new Dialog(adActivity, android.R.style.Theme_Black_NoTitleBar);

                        dialog.setContentView(layoutId);

                        dialog.setCancelable(false);
                        // The dialog is shown only while the activity is alive, because showing a
                        // dialog for a finishing or destroyed activity fails.
                        if (!adActivity.isFinishing() && !adActivity.isDestroyed()) {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }

                        // Replacing the listener here means the load-time listener no longer
                        // receives show and dismiss. This one resets the position, reopens the
                        // gate and closes the dialog.
                        appOpenAd.setAdListener(new TUSplashAdListener() {
                            @Override
                            public void onAdShow(TUAdInfo entity) {
                                AdLogger.log("CustomAppOpenAd", "AppOpenAd is show. Ad number - " + appOpenState.name());
                                appOpenShowing = true;
                                logAdEvent(adActivity, "app_open_show", entity);
                                logAdImpression(adActivity, entity);
                                appOpenState = AdRetryState.FIRST;
                                appOpenLoadAllowed = true;
                            }

                            @Override
                            public void onAdClick(TUAdInfo entity) {
                                logAdClick(adActivity);
                                logEvent(adActivity, "app_open_click");
                            }

                            @Override
                            public void onAdDismiss(TUAdInfo entity, TUSplashAdExtraInfo splashAdExtraInfo) {
                                AdLogger.log("CustomAppOpenAd", "AppOpenAd Close.");
                                logEvent(adActivity, "app_open_close");
                                appOpenShowing = false;
                                onAppOpenClosed();

                                // Dismisses only while the activity is alive; dismissing a dialog
                                // whose window is gone can throw, and the catch also covers that
                                // case.
                                if (!adActivity.isFinishing() && !adActivity.isDestroyed()) {
                                    if (dialog.isShowing()) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            AdLogger.log("", "");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAdLoadTimeout() {

                            }

                            @Override
                            public void onAdLoaded(boolean isTimeout) {

                            }

                            @Override
                            public void onNoAdError(AdError error) {

                            }
                        });
                        // The splash is shown with a new LinearLayout that this method does not
                        // add to any view hierarchy; the dialog above is what covers the screen
                        // behind the ad.
                        appOpenAd.show(adActivity, new LinearLayout(adActivity));
                    }
                } catch (Exception e) {
                    AdLogger.log("", "");
                }
            } else {
                AdLogger.log("CustomAppOpenAd", "AppOpenAd is not show (Not Ready). Showing Custom AppOpenAd...");
                if (callback != null) {
                    callback.onAdNotAvailable();
                }

            }
        } else {
            AdLogger.log("CustomAppOpenAd", "AppOpenAd is not show. Activity is null");
        }
    }

    /**
     * Shows the loaded interstitial, optionally after displaying layoutId in a full-screen dialog
     * for dialogDuration ms. With no activity, a shut timer gate, or an exception, the caller gets
     * onAdDismissed then onAdClose. With no ready ad it gets onAdNotAvailable.
     */
    public static void showInterstitialAd(Activity context, boolean showDialog, int layoutId, int dialogDuration, AppDataUtils.InterstitialCallback callback) {
        interstitialCallback = callback;
        if (context == null) {
            AdLogger.log("CustomInterstitialAd", "InterstitialAd is not show. Activity is null");
            notifyInterstitialDismissed();
            notifyInterstitialClosed();
            return;
        }
        // This check runs before the timer gate, so a missing ad is reported as not available even
        // while the timer is running.
        if (interstitialAd == null || !interstitialAd.isAdReady()) {
            AdLogger.log("CustomInterstitialAd", "InterstitialAd is not show (Not Ready). Showing Custom InterstitialAd...");
            notifyInterstitialUnavailable();
            return;
        }

        // interstitialTimerFinished is a gate held by AdManager between shows. startInterstitialTimer is
        // called right after every show(), on both paths. When the gate is shut, the caller gets
        // dismissed then close with no ad shown.
        if (AdManager.interstitialTimerFinished) {
            try {
                if (showDialog) {
                    final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
                    dialog.setContentView(layoutId);
                    if (dialog.getWindow() != null) {
                        // On Android 9 (API 28) and later, the window may extend into the display
                        // cutout on the short edges, so the dialog also covers the notch area.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        }
                        // Matching the parent in both directions makes the dialog fill the screen
                        // rather than wrap its content.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Hides the status and navigation bars in sticky immersive mode; the
                        // LAYOUT_ flags lay the content out as if the bars were absent, so it does
                        // not jump when they hide.
                        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }

                    dialog.setCancelable(false);

                    if (!context.isFinishing() && !context.isDestroyed()) {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    // After dialogDuration ms the ad is shown and the dialog closes 500 ms later.
                    // Handler() with no argument binds to the calling thread's looper, so this
                    // must be called on a thread that has one, such as the main thread.
                    new Handler().postDelayed(() -> {
                        showInterstitialThenDismiss(context, dialog);
                    }, dialogDuration);
                } else {
                    // Replaces the load-time listener for the rest of this ad's life. Its load
                    // callbacks are empty, and its close reports dismissal and then close.
                    interstitialAd.setAdListener(new TUInterstitialExListener() {
                        @Override
                        public void onInterstitialAdShow(TUAdInfo entity) {
                            AdLogger.log("CustomInterstitialAd", "InterstitialAd is show. Ad number - " + interstitialState.name());
                            logAdEvent(context, "interstitial_show", entity);
                            logAdImpression(context, entity);
                            // Same resets as the load-time show callback: the gate reopens and the
                            // position returns to FIRST, so a new preload can start.
                            interstitialLoadAllowed = true;
                            interstitialState = AdRetryState.FIRST;
                            interstitialShowing = true;

                        }

                        @Override
                        public void onInterstitialAdLoadFail(AdError adError) {

                        }

                        @Override
                        public void onInterstitialAdClicked(TUAdInfo entity) {
                            logAdClick(context);
                            logEvent(context, "interstitial_click");
                        }

                        @Override
                        public void onInterstitialAdClose(TUAdInfo entity) {
                            AdLogger.log("CustomInterstitialAd", "InterstitialAd is close.");
                            logEvent(context, "interstitial_close");
                            interstitialShowing = false;
                            onInterstitialDismissed();
                            onInterstitialClosed();
                        }

                        @Override
                        public void onInterstitialAdVideoStart(TUAdInfo entity) {

                        }

                        @Override
                        public void onInterstitialAdVideoEnd(TUAdInfo entity) {

                        }

                        @Override
                        public void onInterstitialAdVideoError(AdError error) {

                        }

                        @Override
                        public void onDownloadConfirm(Context context, TUAdInfo entity, TUNetworkConfirmInfo networkConfirmInfo) {

                        }

                        @Override
                        public void onDeeplinkCallback(TUAdInfo entity, boolean isSuccess) {

                        }

                        @Override
                        public void onInterstitialAdLoaded() {

                        }
                    });

                    interstitialAd.show(context);
                    AdManager.startInterstitialTimer();
                }
            } catch (Exception e) {
                notifyInterstitialDismissed();
                notifyInterstitialClosed();
            }
        } else {
            AdLogger.log("CustomInterstitialAd", "InterstitialAd is not show. Timer is running");
            notifyInterstitialDismissed();
            notifyInterstitialClosed();
        }
    }

    /**
     * Dialog path of showInterstitialAd. onAdDismissed is sent before show() is called, then the
     * AdManager timer starts and the dialog is closed 500 ms later. No listener is set here, so
     * the close of this ad is reported by the load-time listener, which sends only onAdClose.
     */
    public static void showInterstitialThenDismiss(Activity context, Dialog dialog) {
        notifyInterstitialDismissed();
        interstitialAd.show(context);
        AdManager.startInterstitialTimer();
        new Handler().postDelayed(() -> {
            dismissDialogSafely(context, dialog);
        }, 500);
    }

    /**
     * Indirection used by the close listeners; it forwards to notifyInterstitialClosed and adds no
     * checks of its own.
     */
    public static void onInterstitialClosed() {
        notifyInterstitialClosed();
    }


    /**
     * Forwards to notifyInterstitialDismissed; used by the no-dialog close listener before
     * onInterstitialClosed.
     */
    public static void onInterstitialDismissed() {
        notifyInterstitialDismissed();
    }

    /**
     * Forwards to notifyAppOpenClosed; used by both app open dismiss listeners.
     */
    public static void onAppOpenClosed() {
        notifyAppOpenClosed();
    }

    /**
     * Dismisses only while the activity is alive and the dialog is still showing. An exception
     * from dismiss is swallowed, because a window can be detached between the check and the call.
     */
    public static void dismissDialogSafely(Activity context, Dialog dialog) {
        if (!context.isFinishing() && !context.isDestroyed()) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    AdLogger.log("", "");
                }

            }
        }
    }

    /**
     * Loads a Google AdView for the id chosen by adMobBannerState, sized by bannerSize, and
     * attaches it when it loads. Failures walk the three ids as the other loaders do and end in
     * onAdFailed. Unlike loadAdMobAutoRefreshBanner, there is no timed retry, and the loader view
     * is passed on but not changed.
     */
    public static void loadAdMobBanner(Activity activity, ViewGroup adContainer, View loader, String firstId, String secondId, String thirdId, AppDataUtils.BannerSize bannerSize, AppDataUtils.BannerCallback bannerCallback) {
        if (activity == null || AdManager.isPremiumUser() || !NetworkUtils.isNetworkAvailable(activity) ||  adContainer == null) {
            AdLogger.log("CustomBannerAd", "BannerAd(Google) not requested. Either Premium User or no internet connection or activity is null or adContainer is null or showAd flag is false");
            notifyAdMobBannerUnavailable(bannerCallback);
            return;
        }

        String adId = "";
        switch (adMobBannerState) {
            case FIRST:
                adId = firstId;
                break;
            case SECOND:
                adId = secondId;
                break;
            case THIRD:
                adId = thirdId;
                break;
        }

        if (adId != null && !adId.isEmpty()) {

            AdSize adaptiveSize = null;
            AdRequest adRequest = null;
            // LARGE_BANNER and MEDIUM_RECTANGLE use fixed sizes. INLINE uses an inline adaptive
            // size, and COLLAPSIBLE and any other value use an anchored adaptive size, all at the
            // width from AppDataUtils.getAdaptiveAdWidth. COLLAPSIBLE also adds a network extras
            // bundle holding the value bottom.
            switch (bannerSize) {
                case LARGE_BANNER:
                    adaptiveSize = AdSize.LARGE_BANNER;
                    adRequest = new AdRequest.Builder().build();
                    break;
                case MEDIUM_RECTANGLE:
                    adaptiveSize = AdSize.MEDIUM_RECTANGLE;
                    adRequest = new AdRequest.Builder().build();
                    break;
                case INLINE:
                    adaptiveSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(activity, AppDataUtils.getAdaptiveAdWidth(activity));
                    adRequest = new AdRequest.Builder().build();
                    break;
                case COLLAPSIBLE:
                    adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, AppDataUtils.getAdaptiveAdWidth(activity));
                    Bundle extras = new Bundle();
                    extras.putString(qNjgB.DlLGzfrsz, "bottom");
                    adRequest =
                            new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                    break;
                default:
                    adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, AppDataUtils.getAdaptiveAdWidth(activity));
                    adRequest = new AdRequest.Builder().build();
                    break;
            }


            // A new AdView is made for every attempt. A failed one is never attached, and the next
            // retry builds its own.
            final AdView adView = new AdView(activity);
            adView.setAdSize(adaptiveSize);

            adView.setAdUnitId(adId);
            adView.loadAd(adRequest);

            String finalAdId = adId;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AdLogger.log("CustomBannerAd", "BannerAd(Google) is loaded. Ad id - " + finalAdId+" Ad number - " + adMobBannerState.name());
                    logEvent(activity, "banner_load");
                    super.onAdLoaded();

                    // The view is attached only after it loads, so the container keeps its earlier
                    // content until then.
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(adView);

                    if (bannerCallback != null) {
                        bannerCallback.onAdLoaded();
                    }

                    // Resets on load, so the next banner request starts from the first id.
                    adMobBannerState = AdRetryState.FIRST;

                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    AdLogger.log("CustomBannerAd", "BannerAd(Google) is failed to load. Error - " + error + " Ad id - " + finalAdId + " Ad number - " + adMobBannerState.name());
                    logEvent(activity, "banner_fail");
                    // Each failure steps adMobBannerState and recurses with the same arguments.
                    // The position is shared with loadAdMobAutoRefreshBanner, so the two loaders
                    // affect each other's starting id.
                    switch (adMobBannerState) {
                        case FIRST:
                            adMobBannerState = AdRetryState.SECOND;
                            loadAdMobBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, bannerCallback);
                            return;
                        case SECOND:
                            adMobBannerState = AdRetryState.THIRD;
                            loadAdMobBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, bannerCallback);
                            return;
                        case THIRD:
                            adMobBannerState = AdRetryState.FIRST;
                            notifyAdMobBannerUnavailable(bannerCallback);
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    logAdClick(activity);
                    logEvent(activity, "banner_click");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdLogger.log("CustomBannerAd", "BannerAd(Google) is show. Ad id - " + finalAdId);
                    // Google banners pass null info, so logAdImpression skips ad_impression and
                    // sends an empty format, and banner_show goes out with empty parameters.
                    logAdImpression(activity, null);
                    logAdEvent(activity, "banner_show", null);
                }

                @Override
                public void onAdSwipeGestureClicked() {
                    super.onAdSwipeGestureClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

            });
            AdLogger.log("CustomBannerAd", "BannerAd(Google) Requested.");
            logEvent(activity, "banner_request");
        } else {
            AdLogger.log("CustomBannerAd", "BannerAd(Google) not requested, Placement id is null or Empty. Ad number - " + adMobBannerState.name());
            switch (adMobBannerState) {
                case FIRST:
                    adMobBannerState = AdRetryState.SECOND;
                    loadAdMobBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, bannerCallback);
                    return;
                case SECOND:
                    adMobBannerState = AdRetryState.THIRD;
                    loadAdMobBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, bannerCallback);
                    return;
                case THIRD:
                    adMobBannerState = AdRetryState.FIRST;
                    notifyAdMobBannerUnavailable(bannerCallback);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Failure path for the ThinkUp banners; a null callback is ignored.
     */
    public static void notifyBannerUnavailable(AppDataUtils.BannerCallback bannerCallback) {
        if (bannerCallback != null) {
            bannerCallback.onAdFailed();
        }
    }

    /**
     * Failure path for the Google banners; it behaves the same as notifyBannerUnavailable.
     */
    public static void notifyAdMobBannerUnavailable(AppDataUtils.BannerCallback bannerCallback) {
        if (bannerCallback != null) {
            bannerCallback.onAdFailed();
        }
    }

    /**
     * ThinkUp banner with no timed retry. It sizes a TUBannerView from the screen width, walks the
     * ids through thinkupBannerState, and attaches the view once it loads. The loader view is
     * hidden only when the banner reports it was shown, not on load or failure.
     */
    public static void loadThinkupBanner(Activity context, ViewGroup adContainer, View loader, String firstId, String secondId, String thirdId, AppDataUtils.BannerSize bannerSize, AppDataUtils.BannerCallback bannerCallback) {
        if (context == null || AdManager.isPremiumUser() || !NetworkUtils.isNetworkAvailable(context) || adContainer == null) {
            AdLogger.log("CustomBannerAd", "BannerAd not requested. Either Premium User or no internet connection or activity is null or adContainer is null or showAd flag is false");
            notifyBannerUnavailable(bannerCallback);
            return;
        }
        String adId = "";
        switch (thinkupBannerState) {
            case FIRST:
                adId = firstId;
                break;
            case SECOND:
                adId = secondId;
                break;
            case THIRD:
                adId = thirdId;
                break;
        }

        if (adId != null && !adId.isEmpty()) {
            // A new TUBannerView is made for every attempt, so a failed view is dropped and the
            // next id starts fresh.
            TUBannerView bannerAdView = new TUBannerView(context);
            bannerAdView.setPlacementId(adId);
            String finalAdId = adId;
            bannerAdView.setBannerAdListener(new TUBannerExListener() {
                @Override
                public void onBannerAutoRefreshed(TUAdInfo bidInfo) {
                    // Refreshes done by the SDK itself are only logged; the container already
                    // holds this view, so nothing else changes.
                    logEvent(context, "banner_auto_refresh_from_ad_side");
                }

                @Override
                public void onBannerAutoRefreshFail(AdError error) {
                    logEvent(context, "banner_auto_refresh_fail_from_ad_side");
                }

                @Override
                public void onBannerLoaded() {
                    AdLogger.log("CustomBannerAd", "BannerAd is loaded. Ad id - " + finalAdId+" Ad number - " + thinkupBannerState.name());
                    logEvent(context, "banner_load");

                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(bannerAdView);

                    if (bannerCallback != null) {
                        bannerCallback.onAdLoaded();
                    }
                    // Resets on load, so the next request starts from the first id; the retrying
                    // loader shares this position.
                    thinkupBannerState = AdRetryState.FIRST;
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    AdLogger.log("CustomBannerAd", "BannerAd is failed to load. Error - " + adError + " Ad id - " + finalAdId + " Ad number - " + thinkupBannerState.name());
                    logEvent(context, "banner_fail");
                    // Same three-step chain as the other loaders. After THIRD the caller gets
                    // onAdFailed and nothing is scheduled.
                    switch (thinkupBannerState) {
                        case FIRST:
                            thinkupBannerState = AdRetryState.SECOND;
                            loadThinkupBanner(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, bannerCallback);
                            return;
                        case SECOND:
                            thinkupBannerState = AdRetryState.THIRD;
                            loadThinkupBanner(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, bannerCallback);
                            return;
                        case THIRD:
                            thinkupBannerState = AdRetryState.FIRST;
                            notifyBannerUnavailable(bannerCallback);
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onBannerClicked(TUAdInfo bidInfo) {
                    logAdClick(context);
                    logEvent(context, "banner_click");
                }

                @Override
                public void onBannerShow(TUAdInfo bidInfo) {
                    AdLogger.log("CustomBannerAd", "BannerAd is show. Ad id - " + finalAdId);
                    logAdImpression(context, bidInfo);
                    logAdEvent(context, "banner_show", bidInfo);

                    // Hiding the loader waits for the show callback rather than the load, so it
                    // stays visible until the banner is actually displayed.
                    if (loader != null) {
                        loader.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onBannerClose(TUAdInfo bidInfo) {

                }

                @Override
                public void onDownloadConfirm(Context context, TUAdInfo adInfo, TUNetworkConfirmInfo networkConfirmInfo) {

                }

                @Override
                public void onDeeplinkCallback(boolean isSuccess, TUAdInfo bidInfo, boolean isRefresh) {

                }
            });

            // Sizes are pixels derived from the full screen width. For example, 1080 px wide gives
            // heights of 337 for LARGE_BANNER (1080/3.2), 900 for MEDIUM_RECTANGLE (1080/1.2) and
            // 168 for the default (1080/6.4). The same numbers go to the SDK extras and to the
            // view's FrameLayout params.
            Map<String, Object> localMap = new HashMap<>();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int customWidthPx = screenWidth; // Match parent width
            switch (bannerSize) {
                case LARGE_BANNER:
                    int customHeightLargePx = (int) (customWidthPx / 3.2f); // Aspect ratio 320:100
                    localMap.put("key_width", customWidthPx);
                    localMap.put("key_height", customHeightLargePx);
                    localMap.put("adaptive_type", 0);
                    bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(customWidthPx, customHeightLargePx));
                    break;
                case MEDIUM_RECTANGLE:
                    int customHeightMediumRectanglePx = (int) (customWidthPx / 1.2f); // Aspect ratio 300:250
                    localMap.put("key_width", customWidthPx);
                    localMap.put("key_height", customHeightMediumRectanglePx);
                    localMap.put("adaptive_type", 0);
                    bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(customWidthPx, customHeightMediumRectanglePx));
                    break;
                // INLINE sets only adaptive_type 1, with no width, height or layout params,
                // leaving the size to the adaptive entries below.
                case INLINE:
                    localMap.put("adaptive_type", 1);
                    break;
                default:
                    int customHeightBannerPx = (int) (customWidthPx / 6.4f); // Aspect ratio 320:50
                    localMap.put("key_width", customWidthPx);
                    localMap.put("key_height", customHeightBannerPx);
                    localMap.put("adaptive_type", 0);
                    bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(customWidthPx, customHeightBannerPx));
                    break;
            }

            // Set for every size: orientation 0 and the full screen width as the adaptive width.
            localMap.put("adaptive_orientation", 0);
            localMap.put("adaptive_width", screenWidth);

            // Extras are set before loadAd so the request uses them.
            bannerAdView.setLocalExtra(localMap);
            bannerAdView.loadAd();
            AdLogger.log("CustomBannerAd", "BannerAd requested.");
            logEvent(context, "banner_request");
        } else {
            AdLogger.log("CustomBannerAd", "BannerAd not requested, Placement id is null or Empty. Ad number - " + thinkupBannerState.name());
            switch (thinkupBannerState) {
                case FIRST:
                    thinkupBannerState = AdRetryState.SECOND;
                    loadThinkupBanner(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, bannerCallback);
                    return;
                case SECOND:
                    thinkupBannerState = AdRetryState.THIRD;
                    loadThinkupBanner(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, bannerCallback);
                    return;
                case THIRD:
                    thinkupBannerState = AdRetryState.FIRST;
                    notifyBannerUnavailable(bannerCallback);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Like loadThinkupBanner, but after all three ids fail it schedules another full chain
     * refreshRate seconds later through refreshBanner. This repeats until a load succeeds,
     * cancelBannerRefresh runs, or a precondition fails, which returns without scheduling. Success
     * removes a pending refresh. The refresh fields are shared with loadAdMobAutoRefreshBanner, so
     * one chain's scheduling cancels the other's.
     */
    public static void loadThinkupBannerWithRetry(Activity context, ViewGroup adContainer, View loader, String firstId, String secondId, String thirdId, AppDataUtils.BannerSize bannerSize, int refreshRate, AppDataUtils.BannerCallback bannerCallback) {
        if (context == null || AdManager.isPremiumUser() || !NetworkUtils.isNetworkAvailable(context) || adContainer == null) {
            AdLogger.log("CustomBannerAd", "BannerAd not requested. Either Premium User or no internet connection or activity is null or adContainer is null or showAd flag is false");
            notifyBannerUnavailable(bannerCallback);
            return;
        }
        String adId = "";
        switch (thinkupBannerState) {
            case FIRST:
                adId = firstId;
                break;
            case SECOND:
                adId = secondId;
                break;
            case THIRD:
                adId = thirdId;
                break;
        }

        if (adId != null && !adId.isEmpty()) {
            TUBannerView bannerAdView = new TUBannerView(context);
            bannerAdView.setPlacementId(adId);
            String finalAdId = adId;
            bannerAdView.setBannerAdListener(new TUBannerExListener() {
                @Override
                public void onBannerAutoRefreshed(TUAdInfo bidInfo) {
                    logEvent(context, "banner_auto_refresh_from_ad_side");
                }

                @Override
                public void onBannerAutoRefreshFail(AdError error) {
                    logEvent(context, "banner_auto_refresh_fail_from_ad_side");
                }

                @Override
                public void onBannerLoaded() {
                    // Removes a refresh left pending by an earlier failed chain, so a loaded
                    // banner is not replaced by a timed reload. The fields themselves stay set.
                    if (bannerRefreshHandler != null && bannerRefreshRunnable != null) {
                        bannerRefreshHandler.removeCallbacks(bannerRefreshRunnable);
                    }

                    AdLogger.log("CustomBannerAd", "BannerAd is loaded. Ad id - " + finalAdId+" Ad number - " + thinkupBannerState.name());
                    logEvent(context, "banner_load");

                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(bannerAdView);

                    if (bannerCallback != null)
                        bannerCallback.onAdLoaded();

                    thinkupBannerState = AdRetryState.FIRST;
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    AdLogger.log("CustomBannerAd", "BannerAd is failed to load. Error - " + adError + " Ad id - " + finalAdId + " Ad number - " + thinkupBannerState.name());
                    logEvent(context, "banner_fail");
                    switch (thinkupBannerState) {
                        case FIRST:
                            thinkupBannerState = AdRetryState.SECOND;
                            loadThinkupBannerWithRetry(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
                            return;
                        case SECOND:
                            thinkupBannerState = AdRetryState.THIRD;
                            loadThinkupBannerWithRetry(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
                            return;
                        case THIRD:
                            thinkupBannerState = AdRetryState.FIRST;
                            notifyBannerUnavailable(bannerCallback);
                            // Cancelled first so at most one refresh is pending. For example,
                            // refreshRate 30 posts the reload 30000 ms later. The 1000L factor
                            // makes the product a long, so large rates do not overflow int.
                            cancelBannerRefresh();
                            bannerRefreshHandler = new Handler(Looper.getMainLooper());
                            bannerRefreshRunnable = () -> {
                                refreshBanner(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
                            };
                            bannerRefreshHandler.postDelayed(bannerRefreshRunnable, refreshRate * 1000L);
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onBannerClicked(TUAdInfo bidInfo) {
                    logAdClick(context);
                    logEvent(context, "banner_click");
                }

                @Override
                public void onBannerShow(TUAdInfo bidInfo) {
                    AdLogger.log("CustomBannerAd", "BannerAd is show. Ad id - " + finalAdId);
                    logAdImpression(context, bidInfo);
                    logAdEvent(context, "banner_show", bidInfo);
                    if (loader != null) {
                        loader.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onBannerClose(TUAdInfo bidInfo) {

                }

                @Override
                public void onDownloadConfirm(Context context, TUAdInfo adInfo, TUNetworkConfirmInfo networkConfirmInfo) {

                }

                @Override
                public void onDeeplinkCallback(boolean isSuccess, TUAdInfo bidInfo, boolean isRefresh) {

                }
            });

            Map<String, Object> localMap = new HashMap<>();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int customWidthPx = screenWidth; // Match parent width
            switch (bannerSize) {
                case LARGE_BANNER:
                    int customHeightLargePx = (int) (customWidthPx / 3.2f); // Aspect ratio 320:100
                    localMap.put("key_width", customWidthPx);
                    localMap.put("key_height", customHeightLargePx);
                    localMap.put("adaptive_type", 0);
                    bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(customWidthPx, customHeightLargePx));
                    break;
                case MEDIUM_RECTANGLE:
                    int customHeightMediumRectanglePx = (int) (customWidthPx / 1.2f); // Aspect ratio 300:250
                    localMap.put("key_width", customWidthPx);
                    localMap.put("key_height", customHeightMediumRectanglePx);
                    localMap.put("adaptive_type", 0);
                    bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(customWidthPx, customHeightMediumRectanglePx));
                    break;
                case INLINE:
                    localMap.put("adaptive_type", 1);
                    break;
                default:
                    int customHeightBannerPx = (int) (customWidthPx / 6.4f); // Aspect ratio 320:50
                    localMap.put("key_width", customWidthPx);
                    localMap.put("key_height", customHeightBannerPx);
                    localMap.put("adaptive_type", 0);
                    bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(customWidthPx, customHeightBannerPx));
                    break;
            }

            localMap.put("adaptive_orientation", 0);
            localMap.put("adaptive_width", screenWidth);

            bannerAdView.setLocalExtra(localMap);
            bannerAdView.loadAd();
            AdLogger.log("CustomBannerAd", "BannerAd requested.");
            logEvent(context, "banner_request");
        } else {
            AdLogger.log("CustomBannerAd", "BannerAd not requested, Placement id is null or Empty. Ad number - " + thinkupBannerState.name());
            switch (thinkupBannerState) {
                case FIRST:
                    thinkupBannerState = AdRetryState.SECOND;
                    loadThinkupBannerWithRetry(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
                    return;
                case SECOND:
                    thinkupBannerState = AdRetryState.THIRD;
                    loadThinkupBannerWithRetry(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
                    return;
                case THIRD:
                    thinkupBannerState = AdRetryState.FIRST;
                    notifyBannerUnavailable(bannerCallback);
                    cancelBannerRefresh();
                    bannerRefreshHandler = new Handler(Looper.getMainLooper());
                    // The captured id is the null or empty third id; retryBannerAutoRefresh uses
                    // it only in its log line.
                    String refreshAdId = adId;
                    bannerRefreshRunnable = () -> {
                        retryBannerAutoRefresh(refreshAdId, context, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
                    };
                    // Same timing as the failure above: refreshRate seconds, computed as a long.
                    bannerRefreshHandler.postDelayed(bannerRefreshRunnable, refreshRate * 1000L);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Fills the self-rendered layout from the ad material and records each filled view in info. A
     * field present in the material gets its text or image and, except for ad-from and the logo,
     * is added to the click list. A field missing from the material has its view hidden, and a
     * view missing from the layout is skipped. The CTA alone also goes to the creative click list
     * when info is the extended prepare type.
     */
    public static void bindNativeViews(Context context, TUNativeMaterial nativeAd, View adView, TUNativePrepareInfo info) {
        // Views are looked up in the inflated layout; an id missing from that layout yields null,
        // and each block below checks for it.
        TextView titleView = adView.findViewById(R.id.r);
        TextView descView = adView.findViewById(R.id.m);
        TextView ctaView = adView.findViewById(R.id.p);
        TextView adFromView = adView.findViewById(R.id.n);
        FrameLayout iconContainer = adView.findViewById(R.id.o);
        FrameLayout mainImageContainer = adView.findViewById(R.id.l);
        TUNativeImageView adLogoView = adView.findViewById(R.id.q);

        List<View> clickViews = new ArrayList<>();

        String title = nativeAd.getTitle();
        String desc = nativeAd.getDescriptionText();
        String cta = nativeAd.getCallToActionText();
        String adFrom = nativeAd.getAdFrom();
        View adIconView = nativeAd.getAdIconView();
        String iconUrl = nativeAd.getIconImageUrl();
        View mainView = nativeAd.getAdMediaView(mainImageContainer);
        String mainVideoUrl = nativeAd.getVideoUrl();
        String mainImageUrl = nativeAd.getMainImageUrl();
        nativeAd.getAdLogoView();
        String adLogoUrl = nativeAd.getAdChoiceIconUrl();

        // Title
        if (titleView != null) {
            // Views whose content is filled go to info and to clickViews, so only visible, filled
            // views respond to clicks.
            if (title != null && !title.isEmpty()) {
                titleView.setText(title);
                info.setTitleView(titleView);
                clickViews.add(titleView);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // Description
        if (descView != null) {
            if (desc != null && !desc.isEmpty()) {
                descView.setText(desc);
                info.setDescView(descView);
                clickViews.add(descView);
            } else {
                descView.setVisibility(View.GONE);
            }
        }

        // CTA
        if (ctaView != null) {
            if (cta != null && !cta.isEmpty()) {
                ctaView.setText(cta);
                info.setCtaView(ctaView);
                clickViews.add(ctaView);
            } else {
                ctaView.setVisibility(View.GONE);
            }
        }

        // Icon
        if (iconContainer != null) {
            // Icon priority: the SDK's own icon view, then an image loaded from iconUrl, else the
            // container is hidden. Any exception while adding also hides it.
            try {
                iconContainer.removeAllViews();
                if (adIconView != null) {
                    iconContainer.addView(adIconView);
                    info.setIconView(adIconView);
                    clickViews.add(adIconView);
                } else if (iconUrl != null && !iconUrl.isEmpty()) {
                    TUNativeImageView iconImageView = new TUNativeImageView(context);
                    iconContainer.addView(iconImageView);
                    iconImageView.setImage(iconUrl);
                    info.setIconView(iconImageView);
                    clickViews.add(iconImageView);
                } else {
                    iconContainer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                AdLogger.log("", "");
                iconContainer.setVisibility(View.GONE);
            }
        }

        // Main Image / Media
        if (mainImageContainer != null) {
            // Media priority: the SDK's media view, then a VideoView playing mainVideoUrl, then an
            // image from mainImageUrl, else the container is hidden. Only the image path registers
            // a main image view with info.
            if (mainView != null) {
                // A view can have only one parent, and addView throws if it already has one, so
                // the media view is detached from any earlier parent first.
                if (mainView.getParent() != null) {
                    ((ViewGroup) mainView.getParent()).removeView(mainView);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;

                mainView.setLayoutParams(params);
                mainImageContainer.addView(mainView, params);
                clickViews.add(mainView);
            } else if (mainVideoUrl != null && !mainVideoUrl.isEmpty()) {
                View videoView = createVideoView(context, nativeAd.getVideoUrl());

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;

                videoView.setLayoutParams(params);
                mainImageContainer.addView(videoView, params);
                clickViews.add(videoView);
            } else if (mainImageUrl != null && !mainImageUrl.isEmpty()) {
                TUNativeImageView mainImageView = new TUNativeImageView(context);
                mainImageView.setImage(nativeAd.getMainImageUrl());

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                mainImageView.setLayoutParams(params);
                mainImageContainer.addView(mainImageView, params);
                info.setMainImageView(mainImageView);
                clickViews.add(mainImageView);
            } else {
                mainImageContainer.setVisibility(View.GONE);
            }
        }

        // Ad From
        if (adFromView != null) {
            // TextUtils.isEmpty treats null and "" alike, so either one hides the ad-from view.
            if (!TextUtils.isEmpty(adFrom)) {
                adFromView.setText(adFrom);
                info.setAdFromView(adFromView);
            } else {
                adFromView.setVisibility(View.GONE);
            }
        }

        // Ad Logo
        if (adLogoView != null) {
            if (!TextUtils.isEmpty(adLogoUrl)) {
                adLogoView.setImage(adLogoUrl);
                info.setAdLogoView(adLogoView);
            } else {
                adLogoView.setVisibility(View.GONE);
            }
        }

        // The ad choice view is placed at the bottom end, 40 by 10 dp. At density 2.75 that is 110
        // by 28 px: 40 × 2.75 + 0.5 = 110.5, truncated to 110, and 10 × 2.75 + 0.5 = 28.
        FrameLayout.LayoutParams choiceParams = new FrameLayout.LayoutParams(
                dpToPx(context, 40),
                dpToPx(context, 10)
        );
        choiceParams.gravity = Gravity.BOTTOM | Gravity.END;

        info.setChoiceViewLayoutParams(choiceParams);


        // The click list holds only the views filled above, in the order title, description, CTA,
        // icon, media.
        info.setClickViewList(clickViews);
        // The creative click list holds only the CTA view, whether or not the CTA was filled.
        if (info instanceof TUNativePrepareExInfo) {
            List<View> creativeClickViews = new ArrayList<>();
            creativeClickViews.add(ctaView);
            ((TUNativePrepareExInfo) info).setCreativeClickViewList(creativeClickViews);
        }
    }

    // Helper
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Maps a ThinkUp network firm id to the name used in analytics bundles. Ids not listed, and
     * several listed ones, give an empty string. The id 2 ("Admob") is also the one
     * logAdImpression excludes from ad_impression.
     */
    public static String networkName(int firmId) {
        switch (firmId) {
            case 1:
                return "Facebook(Meta)";
            case 2:
                return "Admob";
            case 3:
                return "Inmobi";
            case 4:
                return "Flurry";
            case 5:
                return "Applovin";
            case 6:
                return "Mintegral";
            case 7:
                return "Mopub";
            case 8:
                return "Tencent Ads\uff08GDT";
            case 9:
                return "Chartboost";
            case 10:
                return qEFXnVHKwkrd.ZakouWKAtDscBZ;
            case 11:
                return "Ironsource";
            case 12:
                return "UnityAds";
            case 13:
                return "Vungle";
            case 14:
                return "Adcolony";
            case 15:
                return "Pangle\uff08CSJ";
            case 16:
                return "\u805a\u91cf\u4f20\u5a92";
            case 17:
                return "Oneway";
            case 18:
                return "";
            case 19:
                return "\u91d1\u5c71\u4e91";
            case 20:
                return "";
            case 21:
                return "Appnext";
            case 22:
                return "Baidu";
            case 23:
                return "Nend";
            case 24:
                return "Maio";
            case 25:
                return "Start.io";
            case 26:
                return "SuperAwesome";
            case 27:
                return "";
            case 28:
                return "Kuaishou Ads";
            case 29:
                return "Sigmob";
            case 30:
                return "";
            case 31:
                return "";
            case 32:
                return "myTarget";
            case 33:
                return "Google Ad Manager";
            case 34:
                return "Yandex";
            case 35:
                return "\u4ea4\u53c9\u63a8\u5e7f(MyOffer)";
            case 36:
                return "Ogury";
            case 37:
                return "Fyber";
            case 38:
                return "";
            case 39:
                return "Huawei";
            case 40:
                return "Helium";
            case 41:
                return "";
            case 42:
                return "";
            case 43:
                return "";
            case 44:
                return "";
            case 45:
                return "Kidoz";
            case 46:
                return "";
            case 47:
                return "";
            case 48:
                return "";
            case 49:
                return "\u7c73\u76df";
            case 50:
                return "Pangle";
            case 51:
                return "\u6e38\u53ef\u8d62(Klevin)";
            case 52:
                return "";
            case 53:
                return "";
            case 54:
                return "";
            case 55:
                return "";
            case 56:
                return "";
            case 57:
                return "";
            case 58:
                return "PubNative";
            case 59:
                return "Bigo";
            case 60:
                return "";
            case 61:
                return "";
            case 62:
                return "";
            case 63:
                return "";
            case 64:
                return "";
            case 65:
                return "";
            case 66:
                return "TopOn Adx";
        }
        return "";
    }

    /**
     * Builds the analytics bundle: platform name from networkName, ad format, the network's
     * placement id, publisher revenue as a double under value, and currency. adInfo must be
     * non-null, and both callers check before calling.
     */
    public static Bundle buildAdBundle(TUAdInfo adInfo) {
        Bundle params = new Bundle();
        params.putString("ad_platform", networkName(adInfo.getNetworkFirmId()));
        params.putString("ad_format", adInfo.getFormat());
        params.putString("ad_unit_name", adInfo.getNetworkPlacementId());
        params.putDouble("value", adInfo.getPublisherRevenue());
        params.putString("currency", adInfo.getCurrency());
        return params;
    }

    /**
     * Creates a VideoView for the URL and calls start() at once. VideoView holds the request and
     * begins playback once the media is prepared, and the prepared listener passes the MediaPlayer
     * to onVideoPrepared.
     */
    public static View createVideoView(Context context, String videoUrl) {
        VideoView videoView = new VideoView(context);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnPreparedListener(mp -> {
            onVideoPrepared(mp);
        });
        videoView.start();

        return videoView;
    }

    public static void onVideoPrepared(MediaPlayer mediaPlayer) {
    }

    /**
     * Target of the timed refresh after three ThinkUp load failures. It starts a fresh
     * loadThinkupBannerWithRetry chain from the position reset to FIRST.
     */
    public static void refreshBanner(Activity context, ViewGroup adContainer, View loader, String firstId, String secondId, String thirdId, AppDataUtils.BannerSize bannerSize, int refreshRate, AppDataUtils.BannerCallback bannerCallback) {
        AdLogger.log("CustomBannerAd", "BannerAd is auto refresh");
        logEvent(context, "banner_auto_refresh_custom_when_ad_fail");
        loadThinkupBannerWithRetry(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
    }

    /**
     * Target of the timed refresh after three Google load failures. It starts a fresh
     * loadAdMobAutoRefreshBanner chain with the same rate.
     */
    public static void refreshAdMobBanner(Activity context, ViewGroup adContainer, View loader, String firstId, String secondId, String thirdId, AppDataUtils.BannerSize bannerSize, int refreshRate, AppDataUtils.BannerCallback bannerCallback) {
        AdLogger.log("CustomBannerAd", "BannerAd(Google Auto Refresh) is auto refresh.");
        logEvent(context, "banner_auto_refresh_custom_when_ad_fail");
        loadAdMobAutoRefreshBanner(context, adContainer, loader, firstId, secondId, thirdId, bannerSize, refreshRate, bannerCallback);
    }

    /**
     * Google banner with a timed retry. It works like loadAdMobBanner, but after all three ids
     * fail it posts a new chain autoRefreshSecond seconds later and repeats. A successful load
     * removes the pending attempt. It shares adMobBannerState with loadAdMobBanner and the refresh
     * fields with the ThinkUp retry loader, so chains running together move each other's position
     * and cancel each other's refresh.
     */
    public static void loadAdMobAutoRefreshBanner(Activity activity, ViewGroup adContainer, View loader, String firstId, String secondId, String thirdId, AppDataUtils.BannerSize bannerSize, int autoRefreshSecond, AppDataUtils.BannerCallback bannerCallback) {
        if (activity == null || AdManager.isPremiumUser() || !NetworkUtils.isNetworkAvailable(activity) || adContainer == null) {
            AdLogger.log("CustomBannerAd", "BannerAd(Google Auto Refresh) not requested. Either Premium User or no internet connection or activity is null or adContainer is null or showAd flag is false");
            notifyAdMobBannerUnavailable(bannerCallback);
            return;
        }

        String adId = "";
        switch (adMobBannerState) {
            case FIRST:
                adId = firstId;
                break;
            case SECOND:
                adId = secondId;
                break;
            case THIRD:
                adId = thirdId;
                break;
        }

        if (adId != null && !adId.isEmpty()) {
            AdSize adaptiveSize = null;
            AdRequest adRequest = null;
            switch (bannerSize) {
                case LARGE_BANNER:
                    adaptiveSize = AdSize.LARGE_BANNER;
                    adRequest = new AdRequest.Builder().build();
                    break;
                case MEDIUM_RECTANGLE:
                    adaptiveSize = AdSize.MEDIUM_RECTANGLE;
                    adRequest = new AdRequest.Builder().build();
                    break;
                case INLINE:
                    adaptiveSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(activity, AppDataUtils.getAdaptiveAdWidth(activity));
                    adRequest = new AdRequest.Builder().build();
                    break;
                case COLLAPSIBLE:
                    adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, AppDataUtils.getAdaptiveAdWidth(activity));
                    Bundle extras = new Bundle();
                    // The collapsible extra with value bottom, sent through AdMobAdapter extras,
                    // asks for a banner that collapses toward the bottom edge.
                    extras.putString("collapsible", "bottom");
                    adRequest =
                            new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                    break;
                default:
                    adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, AppDataUtils.getAdaptiveAdWidth(activity));
                    adRequest = new AdRequest.Builder().build();
                    break;
            }

            final AdView adView = new AdView(activity);
            adView.setAdSize(adaptiveSize);

            adView.setAdUnitId(adId);
            adView.loadAd(adRequest);

            String finalAdId = adId;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Removes the refresh left pending by an earlier failed chain, so the banner
                    // that just loaded stays in place.
                    if (bannerRefreshHandler != null && bannerRefreshRunnable != null) {
                        bannerRefreshHandler.removeCallbacks(bannerRefreshRunnable);
                    }

                    AdLogger.log("CustomBannerAd", "BannerAd(Google Auto Refresh) is loaded. Ad id - " + finalAdId+" Ad number - " + adMobBannerState.name());
                    logEvent(activity, "banner_load");
                    super.onAdLoaded();

                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(adView);

                    if (bannerCallback != null) {
                        bannerCallback.onAdLoaded();
                    }

                    // Resets on load, which also resets the position for loadAdMobBanner, since
                    // the two share it.
                    adMobBannerState = AdRetryState.FIRST;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    AdLogger.log("CustomBannerAd", "BannerAd(Google Auto Refresh) is failed to load. Error - " + error + " Ad id - " + finalAdId + " Ad number - " + adMobBannerState.name());
                    logEvent(activity, "banner_fail");
                    switch (adMobBannerState) {
                        case FIRST:
                            adMobBannerState = AdRetryState.SECOND;
                            loadAdMobAutoRefreshBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, autoRefreshSecond, bannerCallback);
                            return;
                        case SECOND:
                            adMobBannerState = AdRetryState.THIRD;
                            loadAdMobAutoRefreshBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, autoRefreshSecond, bannerCallback);
                            return;
                        case THIRD:
                            adMobBannerState = AdRetryState.FIRST;
                            notifyAdMobBannerUnavailable(bannerCallback);
                            // Cancels any pending refresh, including one scheduled by the ThinkUp
                            // retry loader, then posts this one. For example, autoRefreshSecond 60
                            // gives a delay of 60000 ms, computed as a long.
                            cancelBannerRefresh();
                            bannerRefreshHandler = new Handler(Looper.getMainLooper());
                            bannerRefreshRunnable = () -> {
                                refreshAdMobBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, autoRefreshSecond, bannerCallback);
                            };
                            bannerRefreshHandler.postDelayed(bannerRefreshRunnable, autoRefreshSecond * 1000L);
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    logAdClick(activity);
                    logEvent(activity, "banner_click");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdLogger.log("CustomBannerAd", "BannerAd(Google Auto Refresh) is show. Ad id - " + finalAdId);
                    logAdImpression(activity, null);
                    logAdEvent(activity, "banner_show", null);
                }

                @Override
                public void onAdSwipeGestureClicked() {
                    super.onAdSwipeGestureClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

            });
            AdLogger.log("CustomBannerAd", "BannerAd(Google Auto Refresh) Requested.");
            logEvent(activity, "banner_request");
        } else {
            AdLogger.log("CustomBannerAd", "BannerAd(Google Auto Refresh) not requested, Placement id is null or Empty. Ad number - " + adMobBannerState.name());
            switch (adMobBannerState) {
                case FIRST:
                    adMobBannerState = AdRetryState.SECOND;
                    loadAdMobAutoRefreshBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, autoRefreshSecond, bannerCallback);
                    return;
                case SECOND:
                    adMobBannerState = AdRetryState.THIRD;
                    loadAdMobAutoRefreshBanner(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, autoRefreshSecond, bannerCallback);
                    return;
                case THIRD:
                    adMobBannerState = AdRetryState.FIRST;
                    notifyAdMobBannerUnavailable(bannerCallback);
                    // Empty-id path: same scheduling as the failure case, but the runnable goes
                    // through retryAdMobBannerRefresh, which leads to the same loader.
                    cancelBannerRefresh();
                    bannerRefreshHandler = new Handler(Looper.getMainLooper());
                    bannerRefreshRunnable = () -> {
                        retryAdMobBannerRefresh(activity, adContainer, loader, firstId, secondId, thirdId, bannerSize, autoRefreshSecond, bannerCallback);
                    };
                    bannerRefreshHandler.postDelayed(bannerRefreshRunnable, autoRefreshSecond * 1000L);
                    return;
                default:
                    return;
            }
        }
    }


}
