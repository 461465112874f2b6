/*
 * Shows in-house ads built from the JSON array that AdManager.getCustomAdsData() returns. Each
 * show method parses that array with Gson, keeps the entries of one adType (1 for the app-open
 * dialog and inline native views, 2 for banners, 3 for interstitial links), picks one at random,
 * builds its views, logs an impression and reports the result to the caller's listener. Taps reach
 * a GestureDetector and then an open*Link method. That method opens an in-app WebView dialog while
 * the stored "local_webview_count" is below AdManager's limit, and a Custom Tab otherwise. The
 * static fields videoPlaying, muted and mediaPlayer are shared by whichever video was prepared
 * last. An interstitial can be shown only while AdManager.interstitialTimerFinished is true, and
 * onAdShow restarts that timer.
 */
package com.jaltanix.customadstimer;

import androidx.core.graphics.Insets;

import com.google.gson.Gson;

import androidx.core.content.ContextCompat;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.browser.customtabs.CustomTabsIntent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.internal.stats.aJH.kytBkXekatNo;
import com.jaltanix.customadstimer.models.CustomAdModel;

import java.util.ArrayList;
import java.util.Random;

import logging.Logger;
import utils.NetworkUtils;

/**
 * Every member is static and the class is abstract, so it cannot be instantiated directly and is
 * used only through static calls.
 */
public abstract class CustomAdsHelper {
    /**
     * Builds and shows a full-screen app-open dialog from one random adType 1 entry. Each failure
     * path (null activity, empty data, parse error, no native entries) ends in appOpenFailed,
     * which fires onAdFailed. The success path fires onAdClose only after the countdown ends and
     * the user taps the close area.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showAppOpenAd(final Activity activity, final AppDataUtils.AppOpenCallback appOpenCallback) {
        if (activity != null) {
            // A null or empty result skips parsing and goes to the last else branch, which also
            // asks AppDataUtils to load ad data.
            String adData = AdManager.getCustomAdsData();
            if (adData != null && !adData.isEmpty()) {
                try {
                    // Malformed JSON throws inside this try and is reported through the catch
                    // below. A JSON literal null parses to a null array and takes the
                    // "customAdsList is null" branch.
                    CustomAdModel[] customAdsList = new Gson().fromJson(adData, CustomAdModel[].class);
                    ArrayList<CustomAdModel> customAdsNativeList = new ArrayList<>();

                    if (customAdsList != null) {
                        for (CustomAdModel model : customAdsList) {
                            // Only entries whose adType is 1 are kept. A null element in the JSON
                            // array throws a NullPointerException here, and the catch turns it
                            // into appOpenFailed.
                            if (model.getAdType() == 1) { // NATIVE = 1
                                customAdsNativeList.add(model);
                            }
                        }

                        if (!customAdsNativeList.isEmpty()) {
                            // Get random NATIVE ad
                            final CustomAdModel nativeModel = customAdsNativeList.get(new Random().nextInt(customAdsNativeList.size()));
                            // Random.nextInt(size) gives a uniform index from 0 to size-1. With
                            // three native entries, each has a one-in-three chance of being
                            // chosen.
                            if (nativeModel != null) {
                                // Create full screen dialog
                                Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
                                // The dialog uses the full-screen no-title theme. The views looked
                                // up below must exist in this layout, or a later call on a null
                                // view throws and the catch reports the failure.
                                dialog.setContentView(R.layout.a);

                                // Apply window insets as padding
                                applyWindowInsets(dialog.findViewById(R.id.i));

                                // getWindow() is checked because both calls below dereference it.
                                if (dialog.getWindow() != null) {
                                    // Set full screen
                                    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                    // A transparent window background lets the layout draw
                                    // everything on screen itself.
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                }

                                // Prevent dialog from being cancelled
                                dialog.setCancelable(false);

                                // Check activity before show dialog
                                if (!activity.isFinishing() && !activity.isDestroyed() && !dialog.isShowing()) {
                                    // Showing a dialog on a finishing or destroyed activity
                                    // throws, so the show is skipped in that case. The rest of the
                                    // setup still runs on the unshown dialog.
                                    dialog.show();
                                    Logger.log("CustomAppOpenAd", "AppOpenAd(Custom) is show");
                                    AnalyticsLogger.logImpression(activity, "store_ad_impression", "AppOpen");
                                    trackEvent(activity, "custom_app_open_show");
                                    // This flag is set only when the dialog really appeared. The
                                    // close handler in onFinish clears it.
                                    appOpenShowing = true;
                                }

                                // Initialize view from dialog
                                ImageView btnImageClose = dialog.findViewById(R.id.d);
                                ImageView ivIcon = dialog.findViewById(R.id.c);
                                ImageView ivIconClick = dialog.findViewById(R.id.g);
                                FrameLayout flMedia = dialog.findViewById(R.id.k);
                                TextView tvAppName = dialog.findViewById(R.id.v);
                                TextView tvTitle = dialog.findViewById(R.id.B);
                                TextView tvDescription = dialog.findViewById(R.id.x);
                                TextView tvButtonText = dialog.findViewById(R.id.z);

                                // llTimer holds the countdown, and llClose is the area that gets
                                // the dismiss listener once the countdown ends.
                                LinearLayout llTimer = dialog.findViewById(R.id.j);
                                LinearLayout llClose = dialog.findViewById(R.id.b);
                                TextView tvTimer = dialog.findViewById(R.id.y);
                                // Start CountDown timer
                                CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // On every interval
                                        long counter = millisUntilFinished / 1000;
                                        // Integer division truncates, so a tick reporting 4990 ms
                                        // shows 4. A final tick under 1000 ms gives 0, which is
                                        // skipped, so the label never shows 0.
                                        if (counter > 0)
                                            tvTimer.setText(String.valueOf(counter));
                                    }

                                    // The close listener is attached to llClose only here, so
                                    // tapping the close area does nothing until the five seconds
                                    // have passed. Because the handler checks dialog.isShowing(),
                                    // a second tap after dismissal does nothing and does not fire
                                    // onAdClose again.
                                    @Override
                                    public void onFinish() {
                                        // When timer finished
                                        llTimer.setVisibility(View.GONE);
                                        btnImageClose.setVisibility(View.VISIBLE);
                                        llClose.setOnClickListener(v -> {
                                            if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
                                                dialog.dismiss();
                                                appOpenShowing = false;
                                                // Dismiss callback
                                                if (appOpenCallback != null) appOpenCallback.onAdClose();
                                            }
                                        });
                                    }
                                };
                                // The timer starts whether or not the dialog was shown above.
                                countDownTimer.start();

                                // Set AppIcon
                                ivIcon.setImageDrawable(activity.getPackageManager().getApplicationIcon(activity.getApplicationInfo()));
                                // Set AppName
                                tvAppName.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());

                                // Set advertise details
                                if (nativeModel.getAdTitle() != null && !nativeModel.getAdTitle().isEmpty()) {
                                    // Null or empty model fields leave whatever text the layout
                                    // already holds in the title, description and button views.
                                    tvTitle.setText(nativeModel.getAdTitle());
                                }
                                if (nativeModel.getAdDescription() != null && !nativeModel.getAdDescription().isEmpty()) {
                                    tvDescription.setText(nativeModel.getAdDescription());
                                }
                                if (nativeModel.getButtonText() != null && !nativeModel.getButtonText().isEmpty()) {
                                    tvButtonText.setText(nativeModel.getButtonText());
                                }
                                // Glide is given the application context, so the image load
                                // follows the application's lifecycle rather than this activity's.
                                if (nativeModel.getIconURL() != null && !nativeModel.getIconURL().isEmpty()) {
                                    com.bumptech.glide.Glide.with(activity.getApplicationContext()).load(nativeModel.getIconURL()).into(ivIconClick);
                                }

                                // The icon, title, description and button all lead to
                                // openAppOpenLink, so each counts as a click and may open the
                                // redirect link.
                                ivIconClick.setOnClickListener(v -> onAppOpenIconClick(activity, nativeModel, v));
                                tvTitle.setOnClickListener(v -> onAppOpenTitleClick(activity, nativeModel, v));
                                tvDescription.setOnClickListener(v -> onAppOpenDescriptionClick(activity, nativeModel, v));
                                tvButtonText.setOnClickListener(v -> onAppOpenButtonClick(activity, nativeModel, v));

                                // Set advertise media Video/Image
                                if (nativeModel.getMediaURL() != null && !nativeModel.getMediaURL().isEmpty()) {
                                    // Check if video or image from URL
                                    String mediaUrl = nativeModel.getMediaURL();
                                    // The extension is everything after the last dot: "clip.mp4"
                                    // gives "mp4". With no dot, lastIndexOf returns -1 and the
                                    // whole URL is used. A URL ending in "...mp4?t=1" gives
                                    // "mp4?t=1".
                                    String extension = mediaUrl.substring(mediaUrl.lastIndexOf('.') + 1);

                                    // The comparison is exact and case-sensitive, so "MP4" or an
                                    // extension with a query suffix takes the image branch below.
                                    if (extension.equals("mp4")) {
                                        // Video
                                        final VideoView videoView = new VideoView(activity);
                                        // The video spans the width of flMedia and keeps its own
                                        // height, centred vertically.
                                        FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        videoViewLayoutParams.gravity = Gravity.CENTER;
                                        // The URI is parsed as given, and the player streams it
                                        // from there.
                                        videoView.setVideoURI(Uri.parse(mediaUrl));

                                        // Calling start() before preparation is accepted by
                                        // VideoView, which begins playback once the player becomes
                                        // prepared.
                                        videoView.start(); // start play as soon as ready

                                        // Progress bar
                                        final ProgressBar progressBar = new ProgressBar(activity);
                                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                                        // FrameLayout.LayoutParams sizes are raw pixels, so the
                                        // spinner is 70×70 px on every screen density.
                                        FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(70, 70);
                                        progressBarLayoutParams.gravity = Gravity.CENTER;
                                        progressBar.setVisibility(View.VISIBLE);

                                        // Play button
                                        final ImageView ivPlay = new ImageView(activity);
                                        FrameLayout.LayoutParams ivPlayLayoutParams = new FrameLayout.LayoutParams(150, 150);
                                        ivPlayLayoutParams.gravity = Gravity.CENTER;
                                        ivPlay.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.d));
                                        // The play button stays hidden until the video completes
                                        // or a tap pauses it.
                                        ivPlay.setVisibility(View.GONE);

                                        // Thumbnail Image when play button clicked
                                        final ImageView ivThumbnail = new ImageView(activity);
                                        ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        ivThumbnail.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                                        // The same media URL is given to Glide for the thumbnail
                                        // view. The thumbnail is shown only after completion or a
                                        // tap.
                                        com.bumptech.glide.Glide.with(activity.getApplicationContext()).load(mediaUrl).into(ivThumbnail);

                                        ivThumbnail.setVisibility(View.GONE);

                                        // Video controls layout
                                        final LinearLayout llControls = new LinearLayout(activity);
                                        llControls.setGravity(Gravity.CENTER);
                                        llControls.setBackgroundColor(Color.parseColor("#50000000"));
                                        // The 150×70 px control bar is pinned to the bottom-start
                                        // corner of flMedia.
                                        FrameLayout.LayoutParams llControlsLayoutParams = new FrameLayout.LayoutParams(150, 70);
                                        llControlsLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                                        llControls.setOrientation(LinearLayout.HORIZONTAL);
                                        // Controls stay hidden until prepareVideoView runs,
                                        // because mute needs the prepared MediaPlayer.
                                        llControls.setVisibility(View.GONE);
                                        // Pause/Resume button
                                        final ImageView ivPauseResume = new ImageView(activity);
                                        ivPauseResume.setPadding(10, 10, 10, 10);
                                        ivPauseResume.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.b));
                                        LinearLayout.LayoutParams ivPauseResumeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        // Both buttons are MATCH_PARENT with weight 1 in a 150 px
                                        // bar. The leftover space is 150 − 2×150 = −150, shared as
                                        // −75 each, so each button ends up 75 px wide.
                                        ivPauseResumeLayoutParams.weight = 1;
                                        // Mute/UnMute button
                                        final ImageView ivMuteUnmute = new ImageView(activity);
                                        ivMuteUnmute.setPadding(10, 10, 10, 10);
                                        ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.e));
                                        LinearLayout.LayoutParams ivMuteUnmuteLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        ivMuteUnmuteLayoutParams.weight = 1;

                                        // Preparation hides the spinner, shows the controls and
                                        // stores mp in the static mediaPlayer that toggleMute
                                        // later uses.
                                        videoView.setOnPreparedListener(mp -> prepareVideoView(progressBar, llControls, ivPauseResume, activity, ivMuteUnmute, mp));
                                        // Play button restarts the video
                                        ivPlay.setOnClickListener(v -> onPlayClick(ivPlay, ivThumbnail, videoView, progressBar, v));
                                        // On video end, show play button
                                        videoView.setOnCompletionListener(mp -> onVideoCompleted(ivThumbnail, ivPlay, videoView, llControls, mp));

                                        // The no-op listener only marks the video view as
                                        // clickable.
                                        videoView.setOnClickListener(view -> onVideoClick(view));
                                        // Pause/resume button
                                        ivPauseResume.setOnClickListener(view -> toggleVideoPlayback(videoView, ivPauseResume, activity, view));
                                        // Mute/unmute button
                                        ivMuteUnmute.setOnClickListener(view -> toggleMute(ivMuteUnmute, activity, view));

                                        llControls.addView(ivPauseResume, ivPauseResumeLayoutParams);
                                        llControls.addView(ivMuteUnmute, ivMuteUnmuteLayoutParams);

                                        // Add video/progress bar to media layout
                                        flMedia.addView(videoView, videoViewLayoutParams);
                                        // Children added later draw on top. The order gives video,
                                        // then thumbnail, then play button, then spinner, with the
                                        // controls added last and drawn above all.
                                        flMedia.addView(ivThumbnail);
                                        flMedia.addView(ivPlay, ivPlayLayoutParams);
                                        flMedia.addView(progressBar, progressBarLayoutParams);

                                        // Add play/pause button and mute/unmute button at the bottom start of video
                                        flMedia.addView(llControls, llControlsLayoutParams);

                                        // The empty click listener makes flMedia clickable, so it
                                        // claims the gesture on ACTION_DOWN even though the
                                        // detector returns false there. The later ACTION_UP still
                                        // reaches the touch listener and the detector.
                                        flMedia.setOnClickListener(view -> onAppOpenLayoutClick(view));
                                        // Tap on media opens the advertise link
                                        final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                                            // Scrolls are passed to the default listener, which
                                            // reports them as unhandled.
                                            @Override
                                            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                                return super.onScroll(e1, e2, distanceX, distanceY);
                                            }

                                            // Before opening the link, a tap leaves the player in
                                            // the same state as a finished video: paused,
                                            // thumbnail and play button visible, video and
                                            // controls hidden. The shared videoPlaying flag is
                                            // cleared so the pause/resume toggle stays in step.
                                            @Override
                                            public boolean onSingleTapUp(MotionEvent e) {
                                                // Pause the video
                                                videoPlaying = false;
                                                // Pausing here stops playback behind the page that
                                                // onAppOpenClick opens next.
                                                videoView.pause();

                                                // The pause/resume button shows drawable c while
                                                // paused. toggleVideoPlayback and onVideoPrepared
                                                // set drawable b while playing.
                                                ivPauseResume.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.c));
                                                ivThumbnail.setVisibility(View.VISIBLE);
                                                ivPlay.setVisibility(View.VISIBLE);
                                                videoView.setVisibility(View.GONE);
                                                llControls.setVisibility(View.GONE);

                                                // Open link
                                                onAppOpenClick(activity, nativeModel);

                                                // The default implementation returns false, and the
                                                // touch listener passes that value back.
                                                return super.onSingleTapUp(e);
                                            }
                                        });
                                        // Route media touches to the gesture detector
                                        flMedia.setOnTouchListener((view, event) -> handleAppOpenTouch(gestureDetector, view, event));
                                    } else {
                                        // Any media URL that is not "mp4" is treated as an image
                                        // and loaded with Glide.
                                        final ImageView imageView = new ImageView(activity);
                                        // FIT_CENTER scales the whole image to fit inside flMedia
                                        // without cropping.
                                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        imageView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                                        com.bumptech.glide.Glide.with(activity.getApplicationContext()).load(mediaUrl).into(imageView);
                                        flMedia.addView(imageView);

                                        // The no-op click listener is needed so flMedia receives
                                        // the full touch sequence; see the note on the video
                                        // branch.
                                        flMedia.setOnClickListener(view -> onImageClick(view));
                                        // Tap on media opens the advertise link
                                        final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                                            @Override
                                            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                                return super.onScroll(e1, e2, distanceX, distanceY);
                                            }

                                            @Override
                                            public boolean onSingleTapUp(MotionEvent e) {
                                                // A single tap anywhere on the image area opens the
                                                // redirect link.
                                                onAppOpenClick(activity, nativeModel);

                                                return super.onSingleTapUp(e);
                                            }
                                        });
                                        // Route media touches to the gesture detector
                                        flMedia.setOnTouchListener((view, event) -> handleImageTouch(gestureDetector, view, event));
                                    }
                                }
                            } else {
                                // Failed callback
                                appOpenFailed(appOpenCallback, "AppOpen(Custom) not show. nativeModel is null");
                            }
                        } else {
                            // Failed callback
                            appOpenFailed(appOpenCallback, "AppOpen(Custom) not show. Native ad list is empty");
                        }
                    } else {
                        // Failed callback
                        appOpenFailed(appOpenCallback, "AppOpen(Custom) not show. customAdsList is null");
                    }
                } catch (Exception e) {
                    // Failed callback
                    appOpenFailed(appOpenCallback, "AppOpen(Custom) not show. Exception " + e);
                }
            } else {
                // Failed callback
                appOpenFailed(appOpenCallback, "AppOpen(Custom) not show. adData is empty/null");
                // The data request comes after the failure callback, with a null listener, so this
                // call still fails and only a later call can use the loaded data.
                AppDataUtils.loadAdData(activity, null);
            }
        } else {
            // Failed callback
            appOpenFailed(appOpenCallback, "AppOpen(Custom) not show. Activity is null");
        }
    }

    /**
     * Puts one random adType 2 banner into adContainer, sized from the screen width. onAdLoaded
     * fires as soon as a model is picked, before any view is built. Any exception inside the try,
     * including one from a null bannerSize in the switch, is reported through bannerFailed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showBannerAd(final Activity activity, ViewGroup adContainer, final AppDataUtils.BannerSize bannerSize, AdLoadListener adLoadListener) {
        if (activity != null) {
            if (adContainer != null) {
                String adData = AdManager.getCustomAdsData();
                if (adData != null && !adData.isEmpty()) {
                    try {
                        CustomAdModel[] customAdsList = new Gson().fromJson(adData, CustomAdModel[].class);
                        ArrayList<CustomAdModel> customBannerAdsList = new ArrayList<>();

                        if (customAdsList != null) {
                            for (CustomAdModel model : customAdsList) {
                                // Only entries whose adType is 2 are kept. A null element throws
                                // here and is caught below.
                                if (model.getAdType() == 2) { // BANNER = 2
                                    customBannerAdsList.add(model);
                                }
                            }

                            if (!customBannerAdsList.isEmpty()) {
                                // Get random BANNER ad
                                final CustomAdModel bannerModel = customBannerAdsList.get(new Random().nextInt(customBannerAdsList.size()));
                                if (bannerModel != null) {
                                    // Success is reported before the media URL is checked. When
                                    // the model has no media URL, adContainer is left as it was.
                                    if (adLoadListener != null) adLoadListener.onAdLoaded();
                                    Logger.log("CustomBannerAd", "BannerAd(Custom) is show");
                                    AnalyticsLogger.logImpression(activity, "store_ad_impression", "Banner");
                                    trackEvent(activity, "custom_banner_show");

                                    FrameLayout bannerContainer = new FrameLayout(activity);
                                    // The banner always takes the full screen width in pixels,
                                    // whatever the width of adContainer.
                                    int width = activity.getResources().getDisplayMetrics().widthPixels;
                                    // The height comes from fixed width ratios. For a 1080 px wide
                                    // screen, BANNER gives 1080/6.4 = 168.75 → 168, LARGE_BANNER
                                    // gives 1080/3.2 = 337.5 → 337, and MEDIUM_RECTANGLE gives
                                    // 1080/1.2 = 900.
                                    switch (bannerSize) {
                                        case LARGE_BANNER:
                                            bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width / 3.2f)));
                                            break;
                                        case MEDIUM_RECTANGLE:
                                            bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width / 1.2f)));
                                            break;
                                        default: // BANNER
                                            // Any size other than the two named above, including
                                            // BANNER itself, gets the 6.4 ratio.
                                            bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width / 6.4f)));
                                            break;
                                    }

                                    // Set advertise details
                                    if (bannerModel.getMediaURL() != null && !bannerModel.getMediaURL().isEmpty()) {
                                        // CENTER_CROP fills the banner box and trims whatever part
                                        // of the image falls outside the ratio.
                                        final ImageView ivMedia = new ImageView(activity);
                                        ivMedia.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        ivMedia.setBackgroundColor(Color.parseColor("#50FFFFFF"));
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        layoutParams.gravity = Gravity.CENTER;
                                        // The image loads asynchronously, so the banner may appear
                                        // empty at first.
                                        com.bumptech.glide.Glide.with(activity.getApplicationContext()).load(bannerModel.getMediaURL()).into(ivMedia);
                                        bannerContainer.addView(ivMedia, layoutParams);

                                        activity.getWindow().getDecorView().getSystemUiVisibility();

                                        // Like the other ad views, ivMedia gets a no-op click
                                        // listener so that it is clickable and its touch listener
                                        // sees the whole tap.
                                        ivMedia.setOnClickListener(view -> onBannerImageClick(view));
                                        // Tap on banner opens the advertise link
                                        final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                                            @Override
                                            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                                return super.onScroll(e1, e2, distanceX, distanceY);
                                            }

                                            @Override
                                            public boolean onSingleTapUp(MotionEvent e) {
                                                // Open link
                                                openBannerClick(activity, bannerModel);

                                                // Returns the default result after the link has been
                                                // opened.
                                                return super.onSingleTapUp(e);
                                            }
                                        });
                                        // Route banner touches to the gesture detector
                                        ivMedia.setOnTouchListener((view, event) -> handleBannerTouch(gestureDetector, view, event));

                                        // Show banner ad
                                        adContainer.setVisibility(View.VISIBLE);
                                        // Existing children are removed first, so each call
                                        // replaces the previous banner instead of stacking
                                        // banners.
                                        adContainer.removeAllViews();
                                        // The container is made visible just above, so a container
                                        // that an earlier failure hid shows this banner.
                                        adContainer.addView(bannerContainer);
                                    }
                                } else {
                                    // Failed callback
                                    bannerFailed(adLoadListener, "BannerAd(Custom) not show. BannerAd model is null");
                                }
                            } else {
                                // Failed callback
                                bannerFailed(adLoadListener, "BannerAd(Custom) not show. BannerAd list is empty");
                            }
                        } else {
                            // Failed callback
                            bannerFailed(adLoadListener, "BannerAd(Custom) not show. customAdsList is null");
                        }
                    } catch (Exception e) {
                        // Failed callback
                        bannerFailed(adLoadListener, "BannerAd(Custom) not show. Exception " + e);
                    }
                } else {
                    // Failed callback
                    AppDataUtils.loadAdData(activity, null);
                    // The ad data is requested before the failure is reported. The reverse order
                    // applies in showAppOpenAd.
                    bannerFailed(adLoadListener, "BannerAd(Custom) not show. adData is empty/null");
                }
            } else {
                // Failed callback
                bannerFailed(adLoadListener, "BannerAd(Custom) not show. AdContainer is null");
            }
        } else {
            // Failed callback
            bannerFailed(adLoadListener, "BannerAd(Custom) not show. Activity is null");
        }
    }

    /**
     * Forwards to interstitialFailedWithListener, which logs a non-empty message and then fires
     * onAdClose on the caller's listener.
     */
    public static void forwardInterstitialClose(final AppDataUtils.InterstitialListener adLoadListener, String message) {
        interstitialFailedWithListener(adLoadListener, message);
    }

    /**
     * Sets the shared flag that the pause/resume toggles read, and returns the value it was given.
     */
    public static boolean setVideoPlaying(boolean playing) {
        videoPlaying = playing;
        return playing;
    }

    /**
     * Opens an interstitial URL in a Custom Tab after checking the context, the network and the
     * URL. Each failed check logs a message and fires onAdClose through interstitialFailed. An
     * exception thrown while launching is caught and reported the same way.
     */
    public static void showInterstitialInChrome(Context context, String url, AppDataUtils.AdEventListener adLoadListener) {
        if (context != null) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (!url.isEmpty()) {
                    try {
                        interstitialFailed(adLoadListener, "InterstitialAd(Custom) is show (in Chrome)");
                        AnalyticsLogger.logImpression(context, "store_ad_impression", "Interstitial");
                        trackEvent(context, "custom_interstitial_show");
                        trackEvent(context, "custom_interstitial_show_in_chrome");
                        // The flag is set before the launch, so it is already true even when
                        // launchUrl then throws into the catch.
                        AdManager.openedInBrowser = true;

                        // Callback
                        if (adLoadListener != null) adLoadListener.onAdShow();

                        // Open link
                        new CustomTabsIntent.Builder().setStartAnimations(context, 0, 0).setExitAnimations(context, 0, 0).build().launchUrl(context, Uri.parse(url));
                    } catch (Exception e) {
                        // Failed callback
                        interstitialFailed(adLoadListener, "InterstitialAd(Custom) not show. Exception");
                    }
                } else {
                    // Failed callback
                    interstitialFailed(adLoadListener, "InterstitialAd(Custom) not show URL is empty");
                }
            } else {
                // Error network not found
                // Failed callback
                interstitialFailed(adLoadListener, "InterstitialAd(Custom) not show. No internet connection");
            }
        } else {
            // Failed callback
            interstitialFailed(adLoadListener, "InterstitialAd(Custom) not show. Context is null");
        }
    }

    /**
     * Sets up the WebView used by both web dialogs: JavaScript, DOM storage and the database are
     * enabled, and overview mode with a wide viewport fits the page to the screen width. Zoom,
     * geolocation and pop-up windows opened by scripts are allowed, and the user agent is set to
     * the system default for the context.
     */
    public static void configureWebView(Context context, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and uses the
        // network only on a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(context));
        webView.getSettings().setSupportZoom(true);
        // COMPATIBILITY_MODE lets an HTTPS page load some HTTP sub-resources, as a typical browser
        // does.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * The fields below are shared by every ad this class builds: one play state, one mute state
     * and the player from the most recently prepared video.
     */
    public static boolean videoPlaying = true;  // store Pause/Play state
    public static boolean muted = false;  // store Mute/Unmute state
    /**
     * This stays null until a video is prepared. Until then, toggleMute and toggleNativeMute fail
     * inside their try and the failure is swallowed.
     */
    public static MediaPlayer mediaPlayer = null;

    /**
     * Set to true when the web interstitial dialog is built, and back to false when its close
     * button is tapped.
     */
    public static boolean interstitialShowing;
    /**
     * Set to true when the app-open dialog is shown, and back to false when its close area is
     * tapped.
     */
    public static boolean appOpenShowing;

    /**
     * Chooses how to show an interstitial URL. Both paths wrap the caller's listener: onAdShow
     * starts AdManager's interstitial timer, and onAdClose is forwarded to the caller with an
     * empty message, so nothing is logged.
     */
    public static void showInterstitial(final Activity activity, String url, final AppDataUtils.InterstitialListener adLoadListener) {
        final int adCountInWebView = AdManager.getWebViewAdLimit();
        // With a limit of 3, stored counts 0, 1 and 2 go to the WebView and a count of 3 or more
        // goes to the Custom Tab. A disabled WebView goes to the Custom Tab at any count.
        if (AdManager.isWebViewEnabled() && (PrefUtils.getInt("local_webview_count", 0) < adCountInWebView)) {
            // The count is increased before showWebViewInterstitial checks the network and the
            // URL, so an attempt that fails there is still counted.
            PrefUtils.putInt("local_webview_count", PrefUtils.getInt("local_webview_count", 0) + 1);
            showWebViewInterstitial(activity, url, new AppDataUtils.AdEventListener() {
                @Override
                public void onAdClose() {
                    forwardInterstitialClose(adLoadListener, "");
                }

                @Override
                public void onAdShow() {
                    // Starting the timer here is what later makes showInterstitialAd refuse with
                    // "Timer is running".
                    AdManager.startInterstitialTimer();
                }
            });
        } else {
            // Show interstitial in Chrome
            showInterstitialInChrome(activity, url, new AppDataUtils.AdEventListener() {
                @Override
                public void onAdClose() {
                    forwardInterstitialClose(adLoadListener, "");
                }

                @Override
                public void onAdShow() {
                    AdManager.startInterstitialTimer();
                }
            });
        }
    }

    /**
     * Runs the null-activity, network and empty-URL checks before building the web interstitial
     * dialog. Each failure fires onAdClose through interstitialFailed.
     */
    public static void showWebViewInterstitial(Activity activity, String url, AppDataUtils.AdEventListener adLoadListener) {
        if (activity != null) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                if (!url.isEmpty()) {
                    Logger.log("", "");

                    // Show web dialog
                    showInterstitialWebDialog(activity, url, adLoadListener);
                } else {
                    // Failed callback
                    interstitialFailed(adLoadListener, "InterstitialAd(Custom) not show URL is empty");
                }
            } else {
                // Error network not found
                // Failed callback
                interstitialFailed(adLoadListener, "InterstitialAd(Custom) not show. No internet connection");
            }
        } else {
            // Failed callback
            interstitialFailed(adLoadListener, "InterstitialAd(Custom) not show. Activity is null");
        }
    }

    /**
     * Entry point for interstitials. It needs a live activity, a non-empty link from
     * getInterstitialLink and a finished interstitial timer. When enableDialog is set, a
     * full-screen dialog built from dialogMessageLayout is shown for dialogDelayTime ms before the
     * ad. Each refusal fires onAdClose on the caller's listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showInterstitialAd(final Activity activity, final boolean enableDialog, final int dialogDelayTime, final int dialogMessageLayout, final AppDataUtils.InterstitialListener adLoadListener) {
        if (activity != null) {
            // getInterstitialLink returns "" rather than null on any problem, so the isEmpty check
            // below is enough.
            String url = getInterstitialLink(activity);

            if (!url.isEmpty()) {
                // A running timer means an interstitial was shown recently; the call is refused
                // and reported as closed.
                if (AdManager.interstitialTimerFinished) {
                    if (enableDialog) {
                        // Show full screen dialog with provided message for the provided delay
                        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
                        // dialogMessageLayout is a layout resource id supplied by the caller.
                        dialog.setContentView(dialogMessageLayout);

                        if (dialog.getWindow() != null) {
                            // From API 28, the short-edges cutout mode lets the dialog draw into a
                            // display-cutout area.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            }
                            // Set full width
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // Set full screen
                            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }

                        // Prevent dialog from being cancelled
                        dialog.setCancelable(false);

                        // Check activity before show dialog
                        if (!activity.isFinishing() && !activity.isDestroyed() && !dialog.isShowing()) {
                            // The delayed call below is posted even if the dialog was not shown.
                            // dismissDialog later skips dialogs that are not showing.
                            dialog.show();
                        }

                        // Delay provided time
                        new Handler().postDelayed(() -> showInterstitialThenDismiss(activity, url, adLoadListener, dialog), dialogDelayTime);
                    } else {
                        // Without the dialog, the ad is shown at once.
                        showInterstitial(activity, url, adLoadListener);
                    }
                } else {
                    // Failed callback
                    interstitialFailedWithListener(adLoadListener, "InterstitialAd(Custom) not show. Timer is running");
                }
            } else {
                // Failed callback
                interstitialFailedWithListener(adLoadListener, "InterstitialAd(Custom) not show. URL is empty");
            }
        } else {
            // Failed callback
            interstitialFailedWithListener(adLoadListener, "InterstitialAd(Custom) not show. Activity is null");
        }
    }

    /**
     * Returns the redirect link of one random adType 3 entry, or "" when there is no data, the
     * parse fails, there are no entries of that type or the chosen link is null or empty. It never
     * returns null. With empty data, it also asks AppDataUtils to load ad data.
     */
    public static String getInterstitialLink(Context context) {
        String adData = AdManager.getCustomAdsData();
        String link = "";
        if (adData != null && !adData.isEmpty()) {
            try {
                CustomAdModel[] customAdsList = new Gson().fromJson(adData, CustomAdModel[].class);
                ArrayList<CustomAdModel> customAdsInterstitialList = new ArrayList<>();

                if (customAdsList != null) {
                    for (CustomAdModel model : customAdsList) {
                        // Only entries whose adType is 3 are kept. A null element throws here, and
                        // the catch below returns "".
                        if (model.getAdType() == 3) { // INTERSTITIAL = 3
                            customAdsInterstitialList.add(model);
                        }
                    }

                    if (!customAdsInterstitialList.isEmpty()) {
                        // Get random INTERSTITIAL ad
                        final CustomAdModel interstitialModel = customAdsInterstitialList.get(new Random().nextInt(customAdsInterstitialList.size()));
                        if (interstitialModel != null) {
                            String url = interstitialModel.getRedirectLink();
                            // A chosen entry with a null or empty link leaves the result as "". A
                            // different entry is not tried.
                            if (url != null && !url.isEmpty()) {
                                link = url;
                            }
                        }
                    } else {
                        // Failed callback
                        Logger.log("CustomInterstitialAd", "InterstitialAd(Custom) not show. Interstitial Ad list is empty");
                    }
                } else {
                    // Failed callback
                    Logger.log("CustomInterstitialAd", "InterstitialAd(Custom) not show. customAdsList is null");
                }
            } catch (Exception ignored) {
                Logger.log("", "");
            }
        } else {
            // Failed callback
            Logger.log("CustomInterstitialAd", "InterstitialAd(Custom) not show. adData is empty/null");
            // The load request is fired with a null listener, and "" is returned at once.
            AppDataUtils.loadAdData(context, null);
        }
        return link;
    }

    /**
     * Inflates nativeAdLayout, fills it from one random adType 1 entry and puts it into
     * adContainer. The layout must contain the five views looked up below. A missing one throws
     * when it is used, and the catch reports nativeFailed. onAdLoaded fires before the view is
     * built.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showNativeAd(final Context context, int nativeAdLayout, ViewGroup adContainer, AdLoadListener adLoadListener) {
        if (context != null) {
            if (adContainer != null) {
                String adData = AdManager.getCustomAdsData();
                if (adData != null && !adData.isEmpty()) {
                    try {
                        CustomAdModel[] customAdsList = new Gson().fromJson(adData, CustomAdModel[].class);
                        ArrayList<CustomAdModel> customAdsNativeList = new ArrayList<>();

                        if (customAdsList != null) {
                            for (CustomAdModel model : customAdsList) {
                                if (model.getAdType() == 1) { // NATIVE = 1
                                    customAdsNativeList.add(model);
                                }
                            }

                            if (!customAdsNativeList.isEmpty()) {
                                // Get random NATIVE ad
                                final CustomAdModel nativeModel = customAdsNativeList.get(new Random().nextInt(customAdsNativeList.size()));
                                if (nativeModel != null) {
                                    Logger.log("CustomNativeAd", "NativeAd(Custom) is show");
                                    if (adLoadListener != null) adLoadListener.onAdLoaded();
                                    AnalyticsLogger.logImpression(context, "store_ad_impression", "Native");
                                    trackEvent(context, "custom_native_show");

                                    // Inflating with a null root drops the root's layout_*
                                    // attributes, so adContainer applies its default layout
                                    // parameters when the view is added.
                                    View nativeAdView = LayoutInflater.from(context).inflate(nativeAdLayout, null);

                                    // Initialize view from ad layout
                                    TextView tvAdTitle = nativeAdView.findViewById(R.id.r);
                                    TextView tvAdDescription = nativeAdView.findViewById(R.id.m);
                                    TextView tvAdButtonText = nativeAdView.findViewById(R.id.p);
                                    FrameLayout flMediaIcon = nativeAdView.findViewById(R.id.o);
                                    FrameLayout flMedia = nativeAdView.findViewById(R.id.l);

                                    // Set advertise details
                                    if (nativeModel.getAdTitle() != null && !nativeModel.getAdTitle().isEmpty()) {
                                        tvAdTitle.setText(nativeModel.getAdTitle());
                                    }
                                    if (nativeModel.getAdDescription() != null && !nativeModel.getAdDescription().isEmpty()) {
                                        tvAdDescription.setText(nativeModel.getAdDescription());
                                    }
                                    if (nativeModel.getButtonText() != null && !nativeModel.getButtonText().isEmpty()) {
                                        tvAdButtonText.setText(nativeModel.getButtonText());
                                    }

                                    // This value goes to Color.parseColor for the thumbnail, image
                                    // and icon backgrounds. Any value that cannot be parsed
                                    // throws, and the catch reports nativeFailed.
                                    String mediaBackgroundColor = kytBkXekatNo.SmbTTK;

                                    // Set advertise media Video/Image
                                    if (nativeModel.getMediaURL() != null && !nativeModel.getMediaURL().isEmpty()) {
                                        // Check if video or image from URL
                                        String mediaUrl = nativeModel.getMediaURL();
                                        String extension = mediaUrl.substring(mediaUrl.lastIndexOf('.') + 1);

                                        // The same exact, case-sensitive "mp4" test as the
                                        // app-open dialog chooses between video and image.
                                        if (extension.equals("mp4")) {
                                            // Video
                                            final VideoView videoView = new VideoView(context);
                                            FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            videoViewLayoutParams.gravity = Gravity.CENTER;
                                            videoView.setVideoURI(Uri.parse(mediaUrl));

                                            // As in the app-open path, VideoView defers this start
                                            // until the player is prepared.
                                            videoView.start(); // start play as soon as ready

                                            // Progress bar
                                            final ProgressBar progressBar = new ProgressBar(context);
                                            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                                            FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(70, 70);
                                            progressBarLayoutParams.gravity = Gravity.CENTER;
                                            progressBar.setVisibility(View.VISIBLE);

                                            // Play button
                                            final ImageView ivPlay = new ImageView(context);
                                            FrameLayout.LayoutParams ivPlayLayoutParams = new FrameLayout.LayoutParams(150, 150);
                                            ivPlayLayoutParams.gravity = Gravity.CENTER;
                                            ivPlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.d));
                                            ivPlay.setVisibility(View.GONE);

                                            // Thumbnail Image when play button clicked
                                            final ImageView ivThumbnail = new ImageView(context);
                                            ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            ivThumbnail.setBackgroundColor(Color.parseColor(mediaBackgroundColor));
                                            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(mediaUrl).into(ivThumbnail);

                                            ivThumbnail.setVisibility(View.GONE);

                                            // Video controls layout
                                            final LinearLayout llControls = new LinearLayout(context);
                                            llControls.setGravity(Gravity.CENTER);
                                            llControls.setBackgroundColor(Color.parseColor("#50000000"));
                                            FrameLayout.LayoutParams llControlsLayoutParams = new FrameLayout.LayoutParams(150, 70);
                                            llControlsLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                                            llControls.setOrientation(LinearLayout.HORIZONTAL);
                                            llControls.setVisibility(View.GONE);
                                            // Pause/Resume button
                                            final ImageView ivPauseResume = new ImageView(context);
                                            ivPauseResume.setPadding(10, 10, 10, 10);
                                            ivPauseResume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.b));
                                            LinearLayout.LayoutParams ivPauseResumeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            ivPauseResumeLayoutParams.weight = 1;
                                            // Mute/UnMute button
                                            final ImageView ivMuteUnmute = new ImageView(context);
                                            ivMuteUnmute.setPadding(10, 10, 10, 10);
                                            ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.e));
                                            LinearLayout.LayoutParams ivMuteUnmuteLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            ivMuteUnmuteLayoutParams.weight = 1;

                                            // onNativeVideoPrepared matches onVideoPrepared but
                                            // takes a Context, and it also overwrites the shared
                                            // mediaPlayer, so mute follows the video prepared
                                            // last.
                                            videoView.setOnPreparedListener(mp -> onNativeVideoPrepared(progressBar, llControls, ivPauseResume, context, ivMuteUnmute, mp));
                                            // Play button restarts the video
                                            ivPlay.setOnClickListener(v -> onNativePlayClick(ivPlay, ivThumbnail, videoView, progressBar, v));
                                            // On video end, show play button
                                            videoView.setOnCompletionListener(mp -> onNativeVideoCompleted(ivThumbnail, ivPlay, videoView, llControls, mp));

                                            videoView.setOnClickListener(view -> onNativeVideoClick(view));
                                            // Pause/resume button
                                            ivPauseResume.setOnClickListener(view -> toggleNativeVideo(videoView, ivPauseResume, context, view));
                                            // Mute/unmute button
                                            ivMuteUnmute.setOnClickListener(view -> toggleNativeMute(ivMuteUnmute, context, view));

                                            llControls.addView(ivPauseResume, ivPauseResumeLayoutParams);
                                            llControls.addView(ivMuteUnmute, ivMuteUnmuteLayoutParams);

                                            // Add video/progress bar to media layout
                                            flMedia.addView(videoView, videoViewLayoutParams);
                                            flMedia.addView(ivThumbnail);
                                            flMedia.addView(ivPlay, ivPlayLayoutParams);
                                            flMedia.addView(progressBar, progressBarLayoutParams);

                                            // Add play/pause button and mute/unmute button at the bottom start of video
                                            flMedia.addView(llControls, llControlsLayoutParams);

                                            // Here the no-op click listener and the gesture
                                            // detector sit on the whole inflated ad view, not only
                                            // on the media frame, so a tap on the ad view opens
                                            // the link.
                                            nativeAdView.setOnClickListener(view -> onNativeBodyClick(view));
                                            // Tap on the ad opens the advertise link
                                            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                                                @Override
                                                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                                    return super.onScroll(e1, e2, distanceX, distanceY);
                                                }

                                                // A tap pauses and resets the video in the same way
                                                // as the app-open tap handler, then opens the link
                                                // through onNativeClick.
                                                @Override
                                                public boolean onSingleTapUp(MotionEvent e) {
                                                    // Pause the video
                                                    videoPlaying = false;
                                                    videoView.pause();

                                                    ivPauseResume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.c));
                                                    ivThumbnail.setVisibility(View.VISIBLE);
                                                    ivPlay.setVisibility(View.VISIBLE);
                                                    videoView.setVisibility(View.GONE);
                                                    llControls.setVisibility(View.GONE);

                                                    // Open link
                                                    onNativeClick(context, nativeModel);

                                                    return super.onSingleTapUp(e);
                                                }
                                            });
                                            // Route ad touches to the gesture detector
                                            nativeAdView.setOnTouchListener((view, event) -> handleNativeVideoTouch(gestureDetector, view, event));
                                        } else {
                                            // Image branch: FIT_CENTER keeps the whole picture
                                            // visible inside flMedia.
                                            final ImageView imageView = new ImageView(context);
                                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                            imageView.setBackgroundColor(Color.parseColor(mediaBackgroundColor));
                                            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(mediaUrl).into(imageView);
                                            flMedia.addView(imageView);

                                            nativeAdView.setOnClickListener(view -> onNativeImageClick(view));
                                            // Tap on the ad opens the advertise link
                                            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                                                @Override
                                                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                                    return super.onScroll(e1, e2, distanceX, distanceY);
                                                }

                                                @Override
                                                public boolean onSingleTapUp(MotionEvent e) {
                                                    onNativeClick(context, nativeModel);

                                                    return super.onSingleTapUp(e);
                                                }
                                            });
                                            // Route ad touches to the gesture detector
                                            nativeAdView.setOnTouchListener((view, event) -> handleNativeImageTouch(gestureDetector, view, event));
                                        }
                                    }

                                    // Set advertise icon
                                    if (nativeModel.getIconURL() != null && !nativeModel.getIconURL().isEmpty()) {
                                        // The icon, when present, is added to flMediaIcon as a
                                        // CENTER_CROP image with the same background value as the
                                        // media.
                                        final ImageView iv = new ImageView(context);
                                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        iv.setBackgroundColor(Color.parseColor(mediaBackgroundColor));
                                        com.bumptech.glide.Glide.with(context.getApplicationContext()).load(nativeModel.getIconURL()).into(iv);
                                        flMediaIcon.addView(iv);
                                    }

                                    // Show Native ad
                                    adContainer.setVisibility(View.VISIBLE);
                                    // Clearing first makes each call replace the previous native
                                    // ad in the container.
                                    adContainer.removeAllViews();
                                    adContainer.addView(nativeAdView);
                                } else {
                                    // Failed callback
                                    nativeFailed(adLoadListener, "NativeAd(Custom) not show. nativeModel is null");
                                }
                            } else {
                                // Failed callback
                                nativeFailed(adLoadListener, "NativeAd(Custom) not show. Native ad list is empty");
                            }
                        } else {
                            // Failed callback
                            nativeFailed(adLoadListener, "NativeAd(Custom) not show. customAdsList is null");
                        }
                    } catch (Exception e) {
                        // Failed callback
                        nativeFailed(adLoadListener, "NativeAd(Custom) not show. Exception " + e);
                    }
                } else {
                    // Failed callback
                    AppDataUtils.loadAdData(context, null);
                    // As in the banner path, the data request is fired before the failure is
                    // reported.
                    nativeFailed(adLoadListener, "NativeAd(Custom) not show. adData is empty/null");
                }
            } else {
                // Failed callback
                nativeFailed(adLoadListener, "NativeAd(Custom) not show. adContainer is null");
            }
        } else {
            // Failed callback
            nativeFailed(adLoadListener, "NativeAd(Custom) not show." + "Activity is null");
        }
    }

    /**
     * Records a click event, then opens the model's redirect link. It uses the in-app WebView
     * dialog while the WebView is enabled, the stored count is below AdManager's limit and the
     * link does not contain "play.google.com". Otherwise it uses a Custom Tab. A null activity, an
     * empty URL or no network only produces a log entry.
     */
    public static void openAppOpenLink(Activity activity, CustomAdModel nativeModel) {
        // Track ad click event
        trackEvent(activity, "custom_app_open_click");

        String url = nativeModel.getRedirectLink();

        if (activity != null) {
            if (url != null && !url.isEmpty()) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    final int adCountInWebView = AdManager.getWebViewAdLimit();
                    // Store links go to a Custom Tab at any count, and do not increase the count.
                    if (AdManager.isWebViewEnabled() && (PrefUtils.getInt("local_webview_count", 0) < adCountInWebView) && !url.contains("play.google.com")) {
                        // Only links that do open in the WebView increase the stored count.
                        PrefUtils.putInt("local_webview_count", PrefUtils.getInt("local_webview_count", 0) + 1);
                        openInWebView(activity, url,
                                "CustomAppOpenAd", "AppOpenAd(Custom) open (in Webview)",
                                "custom_app_open_open_in_webview");
                    } else {
                        openInChrome(activity, url,
                                "CustomAppOpenAd", "AppOpenAd(Custom) open (in Chrome)",
                                "custom_app_open_open_in_chrome");
                    }
                } else {
                    // Error network not found
                    Logger.log("CustomAppOpenAd", "AppOpenAd(Custom) not open. No internet connection");
                }
            } else {
                Logger.log("CustomAppOpenAd", "AppOpenAd(Custom) not open. URL is empty");
            }
        } else {
            Logger.log("CustomAppOpenAd", "AppOpenAd(Custom) not open. Activity is null");
        }
    }

    /**
     * Every click and show event is logged with an empty parameter name and an empty value.
     */
    public static void trackEvent(Context context, String eventName) {
        AnalyticsLogger.logEventParams(context, eventName, "", "");
    }

    /**
     * WebViewClient for the interstitial dialog. It drives a progress bar, shows a description
     * view only during the first page load and answers HTTP authentication only for the ad link's
     * own host.
     */
    public static class ProgressWebViewClient extends WebViewClient {
        /**
         * True until the first onPageStarted, so only the first navigation shows the description
         * view.
         */
        public boolean firstPageStart = true;
        public ProgressBar progressBar;
        public TextView tvFirstLoadDescription;
        /**
         * Host of the ad URL taken from Uri.getHost(). It is null when the URL has no host.
         */
        public String authHost;

        public ProgressWebViewClient(ProgressBar progressBar, TextView tvFirstLoadDescription, String authHost) {
            this.progressBar = progressBar;
            this.tvFirstLoadDescription = tvFirstLoadDescription;
            this.authHost = authHost;
        }

        /**
         * Progress and the description are hidden once the new page's content is committed for
         * display, rather than on onPageFinished.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Hide progress once the page content becomes visible
            progressBar.setVisibility(View.GONE);
            if (tvFirstLoadDescription != null)
                tvFirstLoadDescription.setVisibility(View.GONE);
        }

        /**
         * Each navigation shows the progress bar again. The description appears on the first start
         * and is hidden on every later start, including redirects.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            if (firstPageStart) {
                // show only on first page start
                firstPageStart = false;
                if (tvFirstLoadDescription != null)
                    tvFirstLoadDescription.setVisibility(View.VISIBLE);
            } else {
                if (tvFirstLoadDescription != null)
                    tvFirstLoadDescription.setVisibility(View.GONE);
            }
        }

        /**
         * Credentials from AdManager are given only when the challenge host equals authHost,
         * ignoring case. Any other host, or a null authHost, is cancelled, so a redirect to a
         * different host gets no credentials.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Username Password, only for the host of the ad's own link
            if (host != null && host.equalsIgnoreCase(authHost)) handler.proceed(AdManager.getHttpAuthUsername(), AdManager.getHttpAuthPassword());
            else handler.cancel();
        }

        /**
         * Returning false lets the WebView load http and https links itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Let the WebView load http(s) links itself
                return false;
            }
            // Any other scheme, such as mailto: or intent:, is reported as handled and nothing is
            // opened, so the page stays where it is.
            return true;
        }
    }

    /**
     * Same progress and authentication handling as ProgressWebViewClient, without the first-load
     * description. Used by showWebDialog.
     */
    public static class SimpleProgressWebViewClient extends WebViewClient {
        public ProgressBar progressBar;
        public String authHost;

        public SimpleProgressWebViewClient(ProgressBar progressBar, String authHost) {
            this.progressBar = progressBar;
            this.authHost = authHost;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Credentials are given only to the ad link's own host, ignoring case. Every other
         * challenge is cancelled.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Username Password, only for the host of the ad's own link
            if (host != null && host.equalsIgnoreCase(authHost)) handler.proceed(AdManager.getHttpAuthUsername(), AdManager.getHttpAuthPassword());
            else handler.cancel();
        }

        /**
         * Only http and https are loaded in the WebView. Other schemes are swallowed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Let the WebView load http(s) links itself
                return false;
            }
            return true;
        }
    }

    /**
     * Logs the message and the event, sets AdManager.openedInBrowser and launches url in a Custom
     * Tab with no start or exit animation. Any exception during the launch is logged and
     * swallowed, and no callback fires.
     */
    public static void openInChrome(Context context, String url, String tag, String message, String eventName) {
        try {
            Logger.log(tag, message);
            trackEvent(context, eventName);
            AdManager.openedInBrowser = true;
            // Animation resource 0 means no transition is played when the tab opens or closes.
            new CustomTabsIntent.Builder().setStartAnimations(context, 0, 0).setExitAnimations(context, 0, 0).build().launchUrl(context, Uri.parse(url));
        } catch (Exception e) {
            // Failed callback
            Logger.log("CustomAds", "Exception");
        }
    }

    /**
     * Logs the message and the event, then opens url in the closeable web dialog. No show or close
     * callback is passed.
     */
    public static void openInWebView(Context context, String url, String tag, String message, String eventName) {
        Logger.log(tag, message);
        trackEvent(context, eventName);
        showWebDialog(context, url);
    }

    /**
     * Opens a full-screen, non-cancelable dialog with a WebView for an ad click. The close button
     * is visible from the start, with no countdown. Any exception while building or showing the
     * dialog is caught, and the click then opens nothing. A null context does nothing.
     */
    public static void showWebDialog(Context context, String url) {
        if (context != null) {
            try {
                // Show full screen dialog with web page loading
                final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
                // Uses the same layout as showInterstitialWebDialog. The countdown views that the
                // interstitial uses are hidden below.
                dialog.setContentView(R.layout.b);

                // Apply window insets as padding
                applyWindowInsets(dialog.findViewById(R.id.t));

                if (dialog.getWindow() != null) {
                    // Set full screen
                    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }

                // Prevent dialog from being cancelled
                dialog.setCancelable(false);
                // Initialize view from dialog
                WebView wv = dialog.findViewById(R.id.C);
                ProgressBar progressBar = dialog.findViewById(R.id.s);
                TextView tvFirstLoadDescription = dialog.findViewById(R.id.A);
                ImageView btnImageClose = dialog.findViewById(R.id.f);
                // Handle back button
                ImageView btnBack = dialog.findViewById(R.id.e);
                TextView tvTimer = dialog.findViewById(R.id.u);
                TextView tvTimerCount = dialog.findViewById(R.id.w);
                TextView tvTitle = dialog.findViewById(R.id.B);

                // The view with id w is the one the interstitial counts down in. Here there is no
                // countdown, so it is hidden together with the timer label.
                tvTimerCount.setVisibility(View.GONE);  // hide timer count text
                tvTimer.setVisibility(View.GONE); // hide timer text
                // Hide first time description view
                tvFirstLoadDescription.setVisibility(View.GONE);

                // Set title
                tvTitle.setText(PrefUtils.getString("custom_webview_title", ""));

                // The header back button steps back through the WebView history and does nothing
                // when there is none.
                btnBack.setOnClickListener(v -> goBackOnClick(wv, v));
                // Show close button
                btnImageClose.setVisibility(View.VISIBLE);
                // closeWebDialog notifies AdManager and then dismisses the dialog.
                btnImageClose.setOnClickListener(v -> closeWebDialog(dialog, v));

                // Set background color to white to prevent black screen load time
                wv.setBackgroundColor(Color.parseColor("#ffffff"));
                //WebSettings
                configureWebView(context, wv);

                //WebViewClient
                wv.setWebViewClient(new SimpleProgressWebViewClient(progressBar, Uri.parse(url).getHost()));
                // On the first web dialog ever, the flag is only stored and
                // AdManager.applyServer() is not called. On every later dialog, it is called
                // before the page loads.
                if (!PrefUtils.getBoolean("set_server", false)) {
                    PrefUtils.putBoolean("set_server", true);
                } else {
                    AdManager.applyServer();
                }
                // The URL is loaded after the client is set, so the first page start already
                // reaches the progress handling.
                wv.loadUrl(url);
                // Back presses are always consumed by onWebDialogBackKey. They navigate the page
                // history and never close the dialog.
                dialog.setOnKeyListener((v, keyCode, event) -> onWebDialogBackKey(wv, v, keyCode, event));

                // Show dialog on activity
                dialog.show();
            } catch (Exception ignored) {
                Logger.log("", "");
            }
        }
    }

    /**
     * Same routing as openAppOpenLink, with native tags and event names. It takes a Context, so it
     * can be called from views that have no Activity reference.
     */
    public static void openNativeLink(Context context, CustomAdModel nativeModel) {
        // Track ad click event
        trackEvent(context, "custom_native_click");

        String url = nativeModel.getRedirectLink();

        if (context != null) {
            if (url != null && !url.isEmpty()) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    final int adCountInWebView = AdManager.getWebViewAdLimit();
                    // The WebView is used only while it is enabled, the stored count is below
                    // AdManager's limit and the link is not a Play Store link.
                    if (AdManager.isWebViewEnabled() && (PrefUtils.getInt("local_webview_count", 0) < adCountInWebView) && !url.contains("play.google.com")) {
                        PrefUtils.putInt("local_webview_count", PrefUtils.getInt("local_webview_count", 0) + 1);
                        openInWebView(context, url,
                                "CustomNativeAd", "NativeAd(Custom) open (in Webview)",
                                "custom_native_open_in_webview");
                    } else {
                        openInChrome(context, url,
                                "CustomNativeAd", "NativeAd(Custom) open (in Chrome)",
                                "custom_native_open_in_chrome");
                    }
                } else {
                    // Error network not found
                    Logger.log("CustomNativeAd", "NativeAd(Custom) not open. No internet connection");
                }
            } else {
                Logger.log("CustomNativeAd", "NativeAd(Custom) not open. URL is empty");
            }
        } else {
            Logger.log("CustomNativeAd", "NativeAd(Custom) not open. Context is null");
        }
    }

    /**
     * Same routing as openAppOpenLink for banner clicks, with banner tags and event names.
     */
    public static void openBannerLink(Activity activity, CustomAdModel customAdModel) {
        // Track ad click event
        trackEvent(activity, "custom_banner_click");

        String url = customAdModel.getRedirectLink();

        if (activity != null) {
            if (url != null && !url.isEmpty()) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    final int adCountInWebView = AdManager.getWebViewAdLimit();
                    // With a limit of 2, the first two eligible banner clicks open in the WebView
                    // and later ones open in a Custom Tab.
                    if (AdManager.isWebViewEnabled() && (PrefUtils.getInt("local_webview_count", 0) < adCountInWebView) && !url.contains("play.google.com")) {
                        PrefUtils.putInt("local_webview_count", PrefUtils.getInt("local_webview_count", 0) + 1);
                        openInWebView(activity, url,
                                "CustomBannerAd", "BannerAd(Custom) open (in Webview)",
                                "custom_banner_open_in_webview");
                    } else {
                        openInChrome(activity, url,
                                "CustomBannerAd", "BannerAd(Custom) open (in Chrome)",
                                "custom_banner_open_in_chrome");
                    }
                } else {
                    // Error network not found
                    Logger.log("CustomBannerAd", "BannerAd(Custom) not open. No internet connection");
                }
            } else {
                Logger.log("CustomBannerAd", "BannerAd(Custom) not open. URL is empty");
            }
        } else {
            Logger.log("CustomBannerAd", "BannerAd(Custom) not open. Activity is null");
        }
    }

    /**
     * Builds the web interstitial: the dialog cannot be cancelled, onAdShow fires before the page
     * loads, and the close button appears only after a countdown read from preferences (6 s by
     * default). Tapping it notifies AdManager, clears interstitialShowing and fires onAdClose. The
     * activity must not be null. When it is finishing, nothing happens and no callback fires.
     */
    public static void showInterstitialWebDialog(Activity activity, String url, AppDataUtils.AdEventListener adLoadListener) {
        if (!activity.isFinishing()) {
            // Show full screen dialog with web
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
            dialog.setContentView(R.layout.b);

            // Apply window insets as padding
            applyWindowInsets(dialog.findViewById(R.id.t));

            if (dialog.getWindow() != null) {
                // Set full screen
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            // Prevent dialog from being cancelled
            dialog.setCancelable(false);

            // The flag is set before the dialog is shown, and it is cleared only by the close
            // button.
            interstitialShowing = true;

            // Track ad impression event
            AnalyticsLogger.logImpression(activity, "store_ad_impression", "Interstitial");
            trackEvent(activity, "custom_interstitial_show");
            trackEvent(activity, "custom_interstitial_show_in_webview");
            Logger.log("CustomInterstitialAd", "InterstitialAd(Custom) is show (in Webview)");
            // Callback
            if (adLoadListener != null) adLoadListener.onAdShow();

            // Initialize view from dialog
            WebView wv = dialog.findViewById(R.id.C);
            ProgressBar progressBar = dialog.findViewById(R.id.s);
            TextView tvFirstLoadDescription = dialog.findViewById(R.id.A);
            ImageView btnImageClose = dialog.findViewById(R.id.f);
            // Handle back button
            ImageView btnBack = dialog.findViewById(R.id.e);
            RelativeLayout llHeader = dialog.findViewById(R.id.h);
            TextView tvTitle = dialog.findViewById(R.id.B);
            TextView tvTimer = dialog.findViewById(R.id.w);

            // Set title
            tvTitle.setText(PrefUtils.getString("custom_webview_title", ""));

            btnBack.setOnClickListener(v -> onWebBackClick(wv, v));
            // Start CountDown timer
            int delaySeconds = PrefUtils.getInt("close_button_show_delay_of_inter_ad_in_second", 6);
            // The multiplication uses a long. With the default of 6, a first tick reporting 5990
            // ms shows 5. A delay of 0 or less finishes at once, so the close button appears
            // immediately.
            CountDownTimer countDownTimer = new CountDownTimer(delaySeconds * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int counter = (int) (millisUntilFinished / 1000);
                    // A tick under 1000 ms would show 0, so it is skipped and the last number left
                    // on screen is 1.
                    if (counter > 0) {
                        tvTimer.setText(String.valueOf(counter));
                    }
                }

                @Override
                public void onFinish() {
                    tvTimer.setVisibility(View.GONE);
                    btnImageClose.setVisibility(View.VISIBLE);
                    // The close listener is attached only after the countdown, so the button
                    // cannot dismiss the dialog early.
                    btnImageClose.setOnClickListener(v -> {
                        dialog.dismiss();
                        // Callback
                        AdManager.onWebViewClosed();
                        interstitialShowing = false;
                        if (adLoadListener != null) adLoadListener.onAdClose();
                    });
                }
            };
            countDownTimer.start();

            // Set background color to white to prevent black screen load time
            wv.setBackgroundColor(Color.parseColor("#ffffff"));
            // The same WebSettings are applied as in the click dialog.
            configureWebView(activity, wv);

            //WebViewClient
            wv.setWebViewClient(new ProgressWebViewClient(progressBar, tvFirstLoadDescription, Uri.parse(url).getHost()));
            // Shares the "set_server" flag with showWebDialog, so the first web dialog of either
            // kind skips AdManager.applyServer() and every later one calls it.
            if (!PrefUtils.getBoolean("set_server", false)) {
                PrefUtils.putBoolean("set_server", true);
            } else {
                AdManager.applyServer();
            }
            wv.loadUrl(url);
            // Back is always consumed by onWebDialogKey. Only the countdown's close button can end
            // the interstitial.
            dialog.setOnKeyListener((v, keyCode, event) -> onWebDialogKey(wv, v, keyCode, event));

            // Show dialog on activity
            dialog.show();
        }
    }

    /**
     * Entry used by the banner tap handler, which forwards to openBannerLink.
     */
    public static void openBannerClick(Activity activity, CustomAdModel customAdModel) {
        openBannerLink(activity, customAdModel);
    }

    /**
     * Entry used by the app-open media tap handlers, which forwards to openAppOpenLink.
     */
    public static void onAppOpenClick(Activity activity, CustomAdModel nativeModel) {
        openAppOpenLink(activity, nativeModel);
    }

    /**
     * An intentionally empty click handler. Registering it is what makes the video view clickable.
     */
    public static void onVideoClick(View view) {
        // Do nothing
    }

    /**
     * Flips the shared videoPlaying flag. It pauses and shows drawable c when the flag was set,
     * and resumes and shows drawable b when it was not. Because the flag is static, a tap on one
     * ad's button reads a state that another ad's video may have set.
     */
    public static void toggleVideoPlayback(VideoView videoView, ImageView ivPauseResume, Activity activity, View view) {
        if (videoPlaying) {
            // Pause the video
            videoPlaying = false;
            videoView.pause();

            ivPauseResume.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.c));
        } else {
            // Play the video
            videoPlaying = true;
            videoView.start();

            ivPauseResume.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.b));
        }
    }

    /**
     * Flips the shared muted flag and sets the stored player's volume to 0 or 1 on both channels,
     * with drawables a and e marking the two states. Any exception, such as from a player not yet
     * prepared, is logged and swallowed.
     */
    public static void toggleMute(ImageView ivMuteUnmute, Activity activity, View view) {
        try {
            if (muted) {
                // Unmute the video
                muted = false;
                mediaPlayer.setVolume(1, 1);

                ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.e));
            } else {
                // Mute the video
                muted = true;
                mediaPlayer.setVolume(0, 0);

                ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.a));
            }
        } catch (Exception ignored) {
            Logger.log("", "");
        }
    }

    /**
     * An intentionally empty click handler that makes the app-open media frame clickable.
     */
    public static void onAppOpenLayoutClick(View view) {
        // Do nothing
    }

    // Forwards touch events to the gesture detector
    public static boolean handleAppOpenTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        // Returns the detector's result. For the default listener methods, including the
        // overridden onSingleTapUp, that result is false.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * An intentionally empty click handler for the image branch of the app-open dialog.
     */
    public static void onImageClick(View view) {
        // Do nothing
    }

    // Forwards touch events to the gesture detector
    public static boolean handleImageTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        // Forwards each touch of the app-open image frame to its gesture detector.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * An intentionally empty click handler that makes the banner image clickable.
     */
    public static void onBannerImageClick(View view) {
        // Do nothing
    }

    // Forwards touch events to the gesture detector
    public static boolean handleBannerTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        // Forwards each banner touch to its gesture detector, whose single tap opens the banner
        // link.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Dismisses only while the activity is alive and the dialog is still showing, so a dialog that
     * was never shown, or was already dismissed, is left alone. Exceptions from dismiss are
     * swallowed.
     */
    public static void dismissDialog(Activity activity, Dialog dialog) {
        // Check activity before dismissing dialog
        if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
            try {
                dialog.dismiss(); // dismiss dialog
            } catch (Exception ignored) {
                Logger.log("", "");
            }
        }
    }

    /**
     * Starts the interstitial first and removes the loading dialog 500 ms later, so the
     * interstitial is already on screen before the dialog under it goes away. The Handler binds to
     * the calling thread's Looper.
     */
    public static void showInterstitialThenDismiss(Activity activity, String url, AppDataUtils.InterstitialListener adLoadListener, Dialog dialog) {
        showInterstitial(activity, url, adLoadListener);
        // Dismiss the loading dialog after half a second
        new Handler().postDelayed(() -> dismissDialog(activity, dialog), 500);
    }

    /**
     * Entry used by the native ad's tap handlers, which forwards to openNativeLink.
     */
    public static void onNativeClick(Context context, CustomAdModel nativeModel) {
        openNativeLink(context, nativeModel);
    }

    /**
     * An intentionally empty click handler that makes the whole native ad view clickable for its
     * gesture detector.
     */
    public static void onNativeBodyClick(View view) {
        // Do nothing
    }

    // Forwards touch events to the gesture detector
    public static boolean handleNativeVideoTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        // Forwards each touch of the native video ad to its gesture detector.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * An intentionally empty click handler for native ads that carry an image.
     */
    public static void onNativeImageClick(View view) {
        // Do nothing
    }

    // Forwards touch events to the gesture detector
    public static boolean handleNativeImageTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        // Forwards each touch of the native image ad to its gesture detector.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Logs the reason under the app-open tag, then fires onAdFailed if a callback was given.
     */
    public static void appOpenFailed(AppDataUtils.AppOpenCallback appOpenCallback, String failedMessage) {
        // Failed callback
        Logger.log("CustomAppOpenAd", failedMessage);
        if (appOpenCallback != null) appOpenCallback.onAdFailed();
    }

    /**
     * Logs the reason under the banner tag, then fires onAdFailed if a listener was given.
     */
    public static void bannerFailed(AdLoadListener adLoadListener, String failedMessage) {
        // Failed callback
        Logger.log("CustomBannerAd", failedMessage);
        if (adLoadListener != null) adLoadListener.onAdFailed();
    }

    /**
     * Logs the reason under the native tag, then fires onAdFailed if a listener was given.
     */
    public static void nativeFailed(AdLoadListener adLoadListener, String failedMessage) {
        // Failed callback
        Logger.log("CustomNativeAd", failedMessage);
        if (adLoadListener != null) adLoadListener.onAdFailed();
    }

    /**
     * Replays the app-open video after completion or a tap: it hides the play button and
     * thumbnail, shows the video and spinner, sets videoPlaying and restarts playback.
     */
    public static void onPlayClick(final ImageView ivPlay, final ImageView ivThumbnail, final VideoView videoView, final ProgressBar progressBar, View view) {
        // Hide play button
        ivPlay.setVisibility(View.GONE);
        // Hide thumbnail
        ivThumbnail.setVisibility(View.GONE);
        // Show video
        videoView.setVisibility(View.VISIBLE);
        // Show progress bar
        progressBar.setVisibility(View.VISIBLE);
        // Play video
        videoPlaying = true;
        videoView.start();
    }

    /**
     * Runs each time the app-open player becomes prepared. It stores mp as the shared mediaPlayer,
     * reveals the controls and applies the current muted state to the new player, so a mute chosen
     * on an earlier ad still holds.
     */
    public static void onVideoPrepared(ProgressBar progressBar, LinearLayout llControls, ImageView ivPauseResume, Activity activity, ImageView ivMuteUnmute, MediaPlayer mp) {
        // Hide progress bar on first play
        progressBar.setVisibility(View.GONE);
        // For video mute/unmute
        mediaPlayer = mp;
        // Show video controls
        llControls.setVisibility(View.VISIBLE);
        // Set Resume icon
        ivPauseResume.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.b));
        // For video mute/unmute
        if (muted) {
            // Mute video
            mediaPlayer.setVolume(0, 0);
            ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.a));
        } else {
            // Unmute video
            mediaPlayer.setVolume(1, 1);
            ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.e));
        }
    }

    /**
     * Native twin of onVideoPrepared. It also replaces the shared mediaPlayer and reapplies the
     * shared muted state.
     */
    public static void onNativeVideoPrepared(ProgressBar progressBar, LinearLayout llControls, ImageView ivPauseResume, Context context, ImageView ivMuteUnmute, MediaPlayer mp) {
        // Hide progress bar on first play
        progressBar.setVisibility(View.GONE);
        // For video mute/unmute
        mediaPlayer = mp;
        // Show video controls
        llControls.setVisibility(View.VISIBLE);
        // Set Resume icon
        ivPauseResume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.b));
        // For video mute/unmute
        if (muted) {
            // Mute video
            mediaPlayer.setVolume(0, 0);
            ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.a));
        } else {
            // Unmute video
            mediaPlayer.setVolume(1, 1);
            ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.e));
        }
    }

    /**
     * Native twin of onPlayClick. It swaps the thumbnail and play button for the video and spinner
     * and restarts playback.
     */
    public static void onNativePlayClick(final ImageView ivPlay, final ImageView ivThumbnail, final VideoView videoView, final ProgressBar progressBar, View view) {
        // Hide play button
        ivPlay.setVisibility(View.GONE);
        // Hide thumbnail
        ivThumbnail.setVisibility(View.GONE);
        // Show video
        videoView.setVisibility(View.VISIBLE);
        // Show progress bar
        progressBar.setVisibility(View.VISIBLE);
        // Play video
        videoPlaying = true;
        videoView.start();
    }

    /**
     * A pass-through used as the app-open OnPreparedListener, which forwards to onVideoPrepared.
     */
    public static void prepareVideoView(ProgressBar progressBar, LinearLayout llControls, ImageView ivPauseResume, Activity activity, ImageView ivMuteUnmute, MediaPlayer mp) {
        onVideoPrepared(progressBar, llControls, ivPauseResume, activity, ivMuteUnmute, mp);
    }

    /**
     * On completion, the thumbnail and play button replace the video, and the controls are hidden
     * until the next preparation.
     */
    public static void onVideoCompleted(ImageView ivThumbnail, ImageView ivPlay, VideoView videoView, LinearLayout llControls, MediaPlayer mp) {
        // Show thumbnail
        ivThumbnail.setVisibility(View.VISIBLE);
        // Show play button
        ivPlay.setVisibility(View.VISIBLE);
        // Hide video
        videoView.setVisibility(View.GONE);
        // Hide video controls
        llControls.setVisibility(View.GONE);
    }

    /**
     * Native twin of onVideoCompleted, with the same visibility changes.
     */
    public static void onNativeVideoCompleted(ImageView ivThumbnail, ImageView ivPlay, VideoView videoView, LinearLayout llControls, MediaPlayer mp) {
        // Show thumbnail
        ivThumbnail.setVisibility(View.VISIBLE);
        // Show play button
        ivPlay.setVisibility(View.VISIBLE);
        // Hide video
        videoView.setVisibility(View.GONE);
        // Hide video controls
        llControls.setVisibility(View.GONE);
    }

    /**
     * An intentionally empty click handler that makes the native video view clickable.
     */
    public static void onNativeVideoClick(View view) {
        // Do nothing
    }

    /**
     * Native twin of toggleVideoPlayback. It shares the static videoPlaying flag with the app-open
     * dialog.
     */
    public static void toggleNativeVideo(VideoView videoView, ImageView ivPauseResume, Context context, View view) {
        if (videoPlaying) {
            // Pause the video
            videoPlaying = false;
            videoView.pause();

            ivPauseResume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.c));
        } else {
            // Play the video
            videoPlaying = true;
            videoView.start();

            ivPauseResume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.b));
        }
    }

    /**
     * Native twin of toggleMute. It acts on the same shared mediaPlayer and muted flag.
     */
    public static void toggleNativeMute(ImageView ivMuteUnmute, Context context, View view) {
        try {
            if (muted) {
                // Unmute the video
                muted = false;
                mediaPlayer.setVolume(1, 1);

                ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.e));
            } else {
                // Mute the video
                muted = true;
                mediaPlayer.setVolume(0, 0);

                ivMuteUnmute.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.a));
            }
        } catch (Exception ignored) {
            Logger.log("", "");
        }
    }

    /**
     * Notifies AdManager before dismissing. No ad listener is involved here.
     */
    public static void closeWebDialog(Dialog dialog, View view) {
        // Callback
        AdManager.onWebViewClosed();
        dialog.dismiss();
    }

    /**
     * The header back button steps back in the click dialog's WebView history.
     */
    public static void goBackOnClick(WebView wv, View view) {
        if (wv.canGoBack())
            wv.goBack();
    }

    /**
     * Tapping the ad icon opens the app-open link.
     */
    public static void onAppOpenIconClick(Activity activity, CustomAdModel nativeModel, View view) {
        openAppOpenLink(activity, nativeModel);
    }

    /**
     * Tapping the title opens the app-open link.
     */
    public static void onAppOpenTitleClick(Activity activity, CustomAdModel nativeModel, View view) {
        openAppOpenLink(activity, nativeModel);
    }

    /**
     * Tapping the description opens the app-open link.
     */
    public static void onAppOpenDescriptionClick(Activity activity, CustomAdModel nativeModel, View view) {
        openAppOpenLink(activity, nativeModel);
    }

    /**
     * Tapping the call-to-action button opens the app-open link.
     */
    public static void onAppOpenButtonClick(Activity activity, CustomAdModel nativeModel, View view) {
        openAppOpenLink(activity, nativeModel);
    }

    /**
     * Logs only a non-null, non-empty message, then fires onAdClose, so to the caller a failed
     * interstitial and a closed one look the same.
     */
    public static void interstitialFailed(AppDataUtils.AdEventListener adEventListener, String failedMessage) {
        if (failedMessage != null)
            if (!failedMessage.isEmpty()) {
                Logger.log("CustomInterstitialAd", failedMessage);
            }
        // Notify close so the caller can continue
        if (adEventListener != null) adEventListener.onAdClose();
    }

    /**
     * The same as interstitialFailed, for InterstitialListener callers.
     */
    public static void interstitialFailedWithListener(AppDataUtils.InterstitialListener adLoadListener, String failedMessage) {
        if (failedMessage != null)
            if (!failedMessage.isEmpty()) {
                Logger.log("CustomInterstitialAd", failedMessage);
            }
        // Notify close so the caller can continue
        if (adLoadListener != null) adLoadListener.onAdClose();
    }

    /**
     * Consumes every BACK key event and steps back in the WebView history when it can. Other keys
     * return false so the dialog handles them normally.
     */
    public static boolean onWebDialogKey(WebView wv, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();
            }

            return true;
        }
        return false;
    }

    /**
     * Back-key handler for the click dialog. Because BACK is always consumed, the dialog never
     * closes on Back.
     */
    public static boolean onWebDialogBackKey(WebView wv, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();
            }

            return true;
        }
        return false;
    }

    /**
     * The interstitial's header back button only navigates the page history, and never closes the
     * dialog.
     */
    public static void onWebBackClick(WebView wv, View view) {
        if (wv.canGoBack())
            wv.goBack();
    }

    /**
     * Pads the given view by the system-bar insets each time insets are dispatched, so its content
     * stays clear of the status and navigation bars. The new padding replaces any padding set in
     * the layout. A null view is ignored.
     */
    public static void applyWindowInsets(View appBar) {
        if (appBar != null) {
            ViewCompat.setOnApplyWindowInsetsListener(appBar, (v, insets) -> {
                // Only system-bar insets are read. Display cutouts and the keyboard are not
                // included here.
                Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                v.setPadding(
                        systemBarsInsets.left,
                        systemBarsInsets.top,
                        systemBarsInsets.right,
                        systemBarsInsets.bottom
                );
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });
        }
    }

    /**
     * Result callback for banner and native ads. onAdLoaded fires once a model is chosen, and
     * onAdFailed fires for every failure path, including exceptions caught while building.
     */
    public interface AdLoadListener {
        void onAdLoaded();

        void onAdFailed();
    }
}
