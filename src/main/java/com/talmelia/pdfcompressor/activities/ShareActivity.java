/*
 * Shows the result of a PDF compression run elsewhere: it reads the original and compressed paths
 * from the launching intent, shows the file name, both sizes and the storage location, and lets
 * the user open or share the result. onCreate does all setup in a fixed order: integrity check,
 * layout and view binding, native ad, premium listener, rate or offer dialog, click listeners, and
 * then the size comparison. When compression saved nothing, that comparison deletes the compressed
 * output and rewrites compressedPath to the original. The open and share handlers read
 * compressedPath at click time, so they follow that choice. Both the system back gesture and the
 * on-screen back button show an interstitial before returning to the main tools screen.
 */
package com.talmelia.pdfcompressor.activities;

import app.common.BaseActivity;
import app.common.EventLogger;
import app.common.FileSizeFormatter;
import app.common.OfferDialog;
import app.common.PreferenceUtil;

import ads.AdManager2;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.io.File;

import logging.Logger;

import np.AppIntegrityChecker;

import premium.PremiumListener;
import premium.PremiumManager;

import helpers.FileIntentHelper;
import helpers.RateDialog;

/**
 * As a PremiumListener it is told through updatePremium when premium is granted, and it then hides
 * its ad area.
 */
public class ShareActivity extends BaseActivity implements PremiumListener {
    public View shimmerContainer;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Both come from the intent extras "original" and "compressed". compressedPath may later be
     * set to originalPath when compression gave no savings.
     */
    public String originalPath, compressedPath;
    public ConstraintLayout rootLayout;
    public AppCompatTextView viewPdfButton, savingsText, messageText, fileNameText, originalSizeText, compressedSizeText, pathText;
    public AppCompatImageView
            openFileButton, openPdfButton,
            backButton,
            whatsappButton, facebookButton, messengerButton, instagramButton, twitterButton;
    /**
     * Sizes are in bytes from File.length, which returns 0 for a missing file. A zero on either
     * side skips the whole size display.
     */
    public long originalSize, compressedSize;

    public boolean rateDialogDone;
    public Toast toast;
    public File compressedFile, originalFile, outputFile;
    public RelativeLayout adRelativeLayout;

    public LinearLayout adLinearLayout;


    /**
     * Path used by the View PDF button. It stays null when either path is missing or either size
     * is zero, and the button then gets no listener.
     */
    public String displayPath;

    /**
     * Milliseconds, compared against SystemClock.elapsedRealtime, which is monotonic and so
     * unaffected by wall-clock changes.
     */
    private final long DELAY = 1000;
    /**
     * One timestamp is shared by the open and share handlers, so a tap on any of them blocks the
     * others for DELAY ms.
     */
    public long lastClickTime = 0;

    public ShareActivity() {
        originalSize = 0;
        compressedSize = 0;
    }

    public static void onBackRequested(ShareActivity shareActivity) {
        shareActivity.handleBack();
    }

    private void handleBack() {
        AdManager2.showInterstitialAndRun(ShareActivity.this, AdsKeyData.SHOW_INTER_SHARE_BACK, () -> openMainToolsScreen());
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is not visible to this app, and
     * that is mapped to false.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Callback for the rate dialog. It shows the same special-offer dialog, with the same tag, as
     * the non-zero-count branch in onCreate.
     */
    private void showOfferDialog(boolean show) {
        new OfferDialog(this, false, "share_spe_ofr_dlg").showDialog();
    }



    private void setRateDialogDone(boolean done) {
        rateDialogDone = done;
    }

    private void viewOutputFile(File outputFile) {
        FileIntentHelper.openFile(ShareActivity.this, outputFile.getPath());
    }

    /**
     * final_output is captured in onCreate, after the fallback decision, so it may be the original
     * file. This handler has no click debounce.
     */
    private void onViewPdfClick(File final_output, View v) {
        String evtName = "click_on_view_pdf_after_compress";

        AdManager2.showInterstitialAndRun(ShareActivity.this, AdsKeyData.SHOW_INTER_PDF_SHARE_VIEW, () -> {
            viewOutputFile(final_output);

        });
        EventLogger.logEvent(ShareActivity.this, evtName, "msg", "click on view pdf after compress");
    }

    private void onOpenFileClick(View v) {
        if (compressedPath != null && !compressedPath.isEmpty()) {
            compressedFile = new File(compressedPath);
            // The debounce is checked only after the path check and after compressedFile has been
            // rebuilt, so an empty path never updates lastClickTime.
            if (SystemClock.elapsedRealtime() - lastClickTime < DELAY) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Any exception thrown while opening the file is turned into a toast instead of a
            // crash.
            try {
                if (compressedFile != null)
                    FileIntentHelper.openFile(ShareActivity.this, compressedFile.getPath());
            } catch (Exception e) {
                showToast("Unable to open the file");
            }
        }
    }

    private void onOpenPdfClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < DELAY) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (compressedPath != null && !compressedPath.isEmpty()) {
            compressedFile = new File(compressedPath);
            FileIntentHelper.openFile(ShareActivity.this, compressedFile.getPath());
        }
    }

    private void onWhatsappClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < DELAY) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // If the first package is missing, the business variant is tried. shareToApp checks again,
        // so a toast appears when neither is installed.
        if (isAppInstalled(this, "com.whatsapp"))
            shareToApp("com.whatsapp", "Whatsapp");
        else
            shareToApp("com.whatsapp.w4b", "Whatsapp");
    }

    private void onFacebookClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < DELAY) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        shareToApp("com.facebook.katana", "Facebook");
    }

    private void onMessengerClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < DELAY) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        shareToApp("com.facebook.orca", "Messenger");
    }

    private void onInstagramClick(View v) {

        if (SystemClock.elapsedRealtime() - lastClickTime < DELAY) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        shareToApp("com.instagram.android", "Instagram");
    }

    private void onTwitterClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < DELAY) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        shareToApp("com.twitter.android", "Twitter");
    }

    private void onBackClick(View v) {
        handleBack();
    }

    /**
     * The ad is loaded into adLinearLayout, with shimmerLayout as the loading placeholder.
     */
    private void loadNativeAd() {
        AdManager2.loadNativeAd(this, AdsKeyData.SHOW_NATIVE_SHARE_TOP, shimmerLayout, adLinearLayout, R.layout.native_lyt_btn_bottom, null);
    }

    public void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        savingsText = findViewById(R.id.savings_text);
        messageText = findViewById(R.id.message_text);
        fileNameText = findViewById(R.id.file_name);
        originalSizeText = findViewById(R.id.original_size);
        compressedSizeText = findViewById(R.id.compressed_size);
        backButton = findViewById(R.id.back_button);
        pathText = findViewById(R.id.path_text);
        viewPdfButton = findViewById(R.id.view_pdf_button);
        openFileButton = findViewById(R.id.open_file_button);
        openPdfButton = findViewById(R.id.open_pdf_button);
        whatsappButton = findViewById(R.id.share_whatsapp);
        facebookButton = findViewById(R.id.share_facebook);
        messengerButton = findViewById(R.id.share_messenger);
        instagramButton = findViewById(R.id.share_instagram);
        twitterButton = findViewById(R.id.share_twitter);

        adRelativeLayout = findViewById(R.id.ad_relative);

        adLinearLayout = findViewById(R.id.ad_linear);
        shimmerContainer = findViewById(R.id.shimmer_container);
        // Looked up inside shimmerContainer rather than the whole layout.
        shimmerLayout = shimmerContainer.findViewById(R.id.shimmer_layout);

    }

    public final void openMainToolsScreen() {
        Intent toolsIntent = new Intent(this, MainActivity.class);
        // The extra asks MainActivity to open its tools section. finish then removes this screen
        // from the back stack.
        toolsIntent.putExtra("tools_fragment", true);
        startActivity(toolsIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so a failed check ends the process before any layout or
        // intent data is touched.
        if (!AppIntegrityChecker.verifyIntegrity(this)) {

            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        bindViews();
        originalPath = getIntent().getStringExtra("original");
        compressedPath = getIntent().getStringExtra("compressed");

        loadNativeAd();

        // Paired with unregisterListener in onDestroy.
        PremiumManager.registerListener(this, ShareActivity.this);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ShareActivity.onBackRequested(ShareActivity.this);
            }
        });

        // Neither listener is called here; RateDialog invokes them later when the user responds.
        RateDialog.OnRateListener onRateListener = show -> showOfferDialog(show);
        RateDialog.OnLaterListener laterListener = done -> setRateDialogDone(done);
        // When the rate-count preference is still 0, the rate dialog is shown. For any other value the
        // special-offer dialog is shown directly.
        int count = PreferenceUtil.getInt(JaIBbfMaACcpUp.XKh, 0);
        if (count == 0) {
            if (!isFinishing())
                new RateDialog().showDialog(this, onRateListener, laterListener);
        } else
            new OfferDialog(this, false, "share_spe_ofr_dlg").showDialog();


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Each view may be absent from the layout, so listeners are attached only to views that
        // exist.
        if (openFileButton != null)
            openFileButton.setOnClickListener(v -> onOpenFileClick(v));
        if (openPdfButton != null)
            openPdfButton.setOnClickListener(v -> onOpenPdfClick(v));
        if (whatsappButton != null)
            whatsappButton.setOnClickListener(v -> onWhatsappClick(v));
        if (facebookButton != null)
            facebookButton.setOnClickListener(v -> onFacebookClick(v));
        if (messengerButton != null)
            messengerButton.setOnClickListener(v -> onMessengerClick(v));
        if (instagramButton != null)
            instagramButton.setOnClickListener(v -> onInstagramClick(v));
        if (twitterButton != null)
            twitterButton.setOnClickListener(v -> onTwitterClick(v));
        if (backButton != null)
            backButton.setOnClickListener(v -> onBackClick(v));

        // Both paths are required, because the savings comparison needs both sizes.
        if ((originalPath != null && !originalPath.isEmpty()) && (compressedPath != null && !compressedPath.isEmpty())) {

            originalFile = new File(originalPath);
            outputFile = new File(compressedPath);
            originalSize = originalFile.length();
            compressedSize = outputFile.length();

            if (outputFile != null && (originalSize != 0 && compressedSize != 0)) {
                fileNameText.setText(outputFile.getName());
                originalSizeText.setText(FileSizeFormatter.format(originalSize));
                compressedSizeText.setText(FileSizeFormatter.format(compressedSize));
                // Example: "/storage/emulated/0/Documents/a.pdf" becomes "Phone
                // Storage/Documents/a.pdf". Paths on other volumes are shown unchanged.
                String shortenedPath = outputFile.getAbsolutePath().replace("/storage/emulated/0", "Phone Storage");
                pathText.setText(shortenedPath);
                // Asks the media scanner to index the new file so other apps can find it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile));
                sendBroadcast(intent);
                displayPath = compressedPath;

                //Compression did not reduce the size: fall back to the original file.
                if (originalSize <= compressedSize) {
                    if (rootLayout != null)
                        rootLayout.setVisibility(View.GONE);
                    if (savingsText != null)
                        savingsText.setVisibility(View.GONE);
                    if (messageText != null)
                        messageText.setText(getString(R.string.cannot_compress_more_1));
                    if (compressedSizeText != null)
                        compressedSizeText.setText(FileSizeFormatter.format(originalSize));
                    //delete output File
                    if (outputFile != null) {
                        try {
                            // The delete result is only logged. The paths switch to the original
                            // even if the delete fails.
                            boolean deleted = outputFile.delete();
                            Logger.log("IGNORE", "Result : " + deleted);
                        } catch (Exception e) {

                        }
                    }
                    //recompute shortenedPath
                    String originalShortenedPath = originalFile.getAbsolutePath().replace("/storage/emulated/0", "Phone Storage");

                    //set Path to original file
                    if (pathText != null)
                        pathText.setText(originalShortenedPath);
                    displayPath = originalPath;
                    // After this rewrite, the share and open buttons act on the original file.
                    compressedPath = originalPath;
                }
            }
        }

        // This block runs after the fallback, so the name and path set here override the earlier
        // ones with the chosen file.
        if (displayPath != null && !displayPath.isEmpty()) {
            File final_output = new File(displayPath);
            if (fileNameText != null)
                fileNameText.setText(final_output.getName());
            String shortenedPath = final_output.getAbsolutePath().replace("/storage/emulated/0", "Phone Storage");
            if (pathText != null)
                pathText.setText(shortenedPath);
            if (viewPdfButton != null)
                viewPdfButton.setOnClickListener(v -> onViewPdfClick(final_output, v));
        }

    }

    /**
     * Sends the file currently named by compressedPath, which may be the original after a
     * fallback.
     */
    public void shareToApp(String packageName, String appName) {
        if (compressedPath != null && !compressedPath.isEmpty()) {
            compressedFile = new File(compressedPath);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // Must match the authority of a FileProvider declared for this package. getUriForFile
            // throws IllegalArgumentException for a file outside its configured paths.
            String authority = getPackageName() + ".provider";
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), authority, compressedFile));
            intent.setType("application/pdf");

            if (isAppInstalled(this, packageName)) {
                // Restricting the intent to one package makes the chooser list only that app's
                // share targets.
                intent.setPackage(packageName);
                startActivity(Intent.createChooser(intent, "Share via"));
            } else {
                showToast("Please Install " + appName);
            }
        }
    }

    public final void showToast(String message) {
        // Cancel any existing toast
        if (toast != null) {
            // The previous toast is cancelled first so that rapid messages replace each other
            // instead of queueing.
            toast.cancel();
        }

        // Create and display the new toast
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(this, ShareActivity.this);
    }

    @Override
    public void updatePremium() {
        // Called when premium status changes, and hides the ad container.
        if (adRelativeLayout != null)
            adRelativeLayout.setVisibility(View.GONE);
    }
}
