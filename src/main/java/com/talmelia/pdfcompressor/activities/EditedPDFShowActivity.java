/*
 * Shows the result screen for a saved PDF, with the file's name, its path and buttons to open or
 * share it. onCreate binds the views, loads a native ad, shows a rating or offer dialog, wires the
 * click handlers and asks the media scanner to index the file. The debounced handlers share one
 * timestamp and rebuild the file field from filePath each time. The premium listener registered in
 * onCreate is removed in onDestroy and hides the ad area.
 */
package com.talmelia.pdfcompressor.activities;

import app.common.BaseActivity;
import app.common.OfferDialog;
import app.common.PreferenceUtil;

import ads.AdManager2;
import premium.PremiumListener;
import premium.PremiumManager;
import adconfig.AdConfig;
import helpers.FileIntentHelper;
import helpers.RateDialog;
import np.AppIntegrityChecker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.runtime.yuK.JaIBbfMaACcpUp;
import androidx.core.content.FileProvider;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.io.File;

public class EditedPDFShowActivity extends BaseActivity implements PremiumListener {
    public View shimmerContainer;
    public LinearLayout nativeAdContainer;
    public RelativeLayout adLayout;

    public AppCompatTextView headerText;
    public AppCompatTextView fileNameText;
    public AppCompatTextView filePathText;
    public AppCompatTextView shareFileButton;

    public AppCompatImageView whatsappButton;
    public AppCompatImageView facebookButton;
    public AppCompatImageView messengerButton;
    public AppCompatImageView instagramButton;
    public AppCompatImageView twitterButton;
    public AppCompatImageView backButton;
    public AppCompatImageView openFileButton;
    public AppCompatImageView fileShareButton;

    public ShimmerFrameLayout shimmerLayout;

    public File file;
    /**
     * Shared by all debounced buttons, so a tap on one also blocks any other button for the next
     * second; zero means no click yet.
     */
    public long lastClickTime = 0L;
    public String filePath;
    public String extraValue;

    public boolean sharePermitted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Exit when the app integrity check fails
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            // The check runs before super.onCreate, so a failing check ends the process before the
            // screen is built.
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edited_file_show);
        // Must run before loadNativeAd and the listener wiring below, which read the view fields
        // it fills.
        bindViews();

        // Either extra may be absent, leaving the field null.
        filePath = getIntent().getStringExtra("pdf_path");
        extraValue = getIntent().getStringExtra("value");

        // Back, from the system or the header button, finishes this screen and opens MainActivity
        // instead of returning to the previous screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navigateToMain();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        loadNativeAd();

        RateDialog.OnRateListener rateListener = this::showSpecialOffer;
        RateDialog.OnLaterListener onLaterListener = this::setSharePermitted;

        // A stored value of 0, which is also the default when the key is unset, shows the rating
        // dialog; any other value shows the offer dialog directly. Rating routes to
        // showSpecialOffer and the later choice to setSharePermitted.
        if (PreferenceUtil.getInt(JaIBbfMaACcpUp.XKh, 0) == 0) {
            if (!isFinishing()) {
                new RateDialog().showDialog(this, rateListener, onLaterListener);
            }
        } else {
            new OfferDialog(this, false, "share_spe_ofr_dlg").showDialog();
        }

        // Installs a VM policy built with no detections enabled, replacing any policy in force, so
        // VM-level StrictMode checks such as file Uri exposure are not reported for the rest of
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (backButton != null) backButton.setOnClickListener(this::onBackClick);
        if (openFileButton != null) openFileButton.setOnClickListener(this::onOpenFileClick);
        if (fileShareButton != null) fileShareButton.setOnClickListener(this::onShareFileClick);

        if (whatsappButton != null) whatsappButton.setOnClickListener(this::onWhatsappClick);
        if (facebookButton != null) facebookButton.setOnClickListener(this::onFacebookClick);
        if (messengerButton != null) messengerButton.setOnClickListener(this::onMessengerClick);
        if (instagramButton != null) instagramButton.setOnClickListener(this::onInstagramClick);
        if (twitterButton != null) twitterButton.setOnClickListener(this::onTwitterClick);

        // With a missing or empty path, the name, path and share button stay unset and no scan is
        // requested.
        if (filePath != null && !filePath.isEmpty()) {
            File file = new File(filePath);
            if (fileNameText != null) fileNameText.setText(file.getName());
            // Only the primary storage prefix is rewritten: /storage/emulated/0/Download/a.pdf
            // becomes Phone Storage/Download/a.pdf, while an SD card path is shown unchanged.
            String displayPath = file.getAbsolutePath().replace("/storage/emulated/0", "Phone Storage");
            if (filePathText != null) filePathText.setText(displayPath);

            if (shareFileButton != null) {
                // This button shows an interstitial first; the share icon shares at once.
                shareFileButton.setOnClickListener(view -> shareWithInterstitial(file, view));
            }

            // Asks the media scanner to index the new file so apps listing media can find it.
            sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        PremiumManager.registerListener(this, this);
    }

    private void bindViews() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        shimmerContainer = findViewById(R.id.shimmer_container);
        adLayout = findViewById(R.id.adParentLayout);
        // Looked up inside shimmerContainer, so that container must exist in the layout or this
        // line throws.
        shimmerLayout = shimmerContainer.findViewById(R.id.shimmer_layout);

        fileNameText = findViewById(R.id.valueSavePdfPath);
        filePathText = findViewById(R.id.valueSavePdfDirectory);
        shareFileButton = findViewById(R.id.sharePDFBtn);

        backButton = findViewById(R.id.back_button);
        headerText = findViewById(R.id.headerText);

        openFileButton = findViewById(R.id.icOpenFileList);
        fileShareButton = findViewById(R.id.icShareFileToSdCard);

        whatsappButton = findViewById(R.id.icWhatsAppSend);
        facebookButton = findViewById(R.id.icFacebookSend);
        messengerButton = findViewById(R.id.icMessengerSend);
        instagramButton = findViewById(R.id.icInstagramSend);
        twitterButton = findViewById(R.id.icTwitterSend);
    }

    /**
     * Finishing before starting keeps this screen out of the back stack.
     */
    private void navigateToMain() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    private void onBackClick(View v) {
        navigateToMain();
    }

    /**
     * Opens the share flow through the same helper call as the share icon. The file is rebuilt
     * before the debounce check, and any exception from the helper is logged instead of crashing
     * the screen.
     */
    private void onOpenFileClick(View v) {
        if (filePath != null && !filePath.isEmpty()) {
            file = new File(filePath);
        } else {
            return;
        }

        // With the last tap at 5000 ms and this one at 5600 ms, 600 is below 1000, so the tap is
        // dropped and the timestamp stays at 5000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        try {
            if (file != null) {
                FileIntentHelper.shareFile(this, file.getPath());
            }
        } catch (Exception e) {
            AdConfig.logError("Error : ", e, "Error");
        }
    }

    private void onShareFileClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        if (filePath != null && !filePath.isEmpty()) {
            file = new File(filePath);
            FileIntentHelper.shareFile(EditedPDFShowActivity.this, file.getPath());
        }
    }

    private void onWhatsappClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // Prefers the consumer WhatsApp package and falls back to the business one; if neither is
        // installed, shareToApp shows the install toast.
        if (isAppInstalled(this, "com.whatsapp")) {
            shareToApp("com.whatsapp", "Whatsapp");
        } else {
            shareToApp("com.whatsapp.w4b", "Whatsapp");
        }
    }

    private void onFacebookClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        shareToApp("com.facebook.katana", "Facebook");

    }

    /**
     * The Uri comes from the FileProvider whose authority is the package name plus .provider, sent
     * as EXTRA_STREAM with a PDF type to a chooser limited to one package. A missing app gives a
     * toast; a missing path does nothing. getUriForFile runs before the install check, so it
     * throws for a file outside the provider's paths even when the app is absent.
     */
    public void shareToApp(String packageName, String appName) {
        if (filePath != null && !filePath.isEmpty()) {
            file = new File(filePath);
            Intent shareIntent = new Intent("android.intent.action.SEND");
            Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            shareIntent.setType("application/pdf");
            if (isAppInstalled(this, packageName)) {
                shareIntent.setPackage(packageName);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } else {
                Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the PackageManager cannot see,
     * which counts as not installed.
     */
    public final boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The rated flag is ignored; every call shows the same offer dialog.
     */
    public final void showSpecialOffer(boolean rated) {
        new OfferDialog(this, false, "share_spe_ofr_dlg").showDialog();
    }

    public final void setSharePermitted(boolean permitted) {
        this.sharePermitted = permitted;
    }

    /**
     * The share runs from AdManager2's callback once the interstitial keyed
     * SHOW_INTER_PDF_SHARE_VIEW has been handled.
     */
    public final void shareWithInterstitial(File file, View v) {
        AdManager2.showInterstitialAndRun(this, AdsKeyData.SHOW_INTER_PDF_SHARE_VIEW,
                () -> shareFileDirectly(file));
    }

    public final void shareFileDirectly(File file) {
        FileIntentHelper.shareFile(this, file.getPath());
    }

    public final void onMessengerClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        shareToApp("com.facebook.orca", "Messenger");
    }

    public final void onInstagramClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        shareToApp("com.instagram.android", "Instagram");
    }

    public final void onTwitterClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        shareToApp("com.twitter.android", "Twitter");
    }

    /**
     * Fills nativeAdContainer with the medium layout, passing shimmerLayout along; both come from
     * bindViews.
     */
    public final void loadNativeAd() {
        AdManager2.loadNativeAd(this, AdsKeyData.SHOW_NATIVE_SHARE_TOP, shimmerLayout, nativeAdContainer, R.layout.native_ad_medium, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(this, this);
    }

    @Override
    public void updatePremium() {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
