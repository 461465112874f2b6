/*
 * Hosts the app's main screen: a three-page ViewPager (home, tools, files) driven by a custom
 * bottom tab bar, a banner ad area, storage-permission handling and an entry point to the ML Kit
 * document scanner. onCreate binds the views, then either requests storage access or calls
 * initMainContent, which builds the pager, its page listener and the tab click handlers; the
 * permission paths that find access granted also end in initMainContent. A scan runs from
 * startDocumentScanner through scannerLauncher to handleScanResult, which copies the scanner's PDF
 * on a background thread into a dated file under Documents/PDFfiles and then opens it in
 * EditedPDFShowActivity. Premium state, read through AdManager2 and pushed through the
 * PremiumListener registration, decides whether the banner and the offer dialogs appear.
 */
package com.talmelia.pdfcompressor.activities;

import ads.AdManager2;
import adapters.MainPagerAdapter;
import premium.PremiumListener;
import premium.PremiumManager;
import receivers.AppBroadcastReceiver;
import files.FileSaveHelper;
import app.config.AppSettings;
import fragments.FilesFragment;
import app.config.ToolsFragment;

import app.common.AppState;
import app.common.BaseActivity;
import app.common.EventLogger;
import app.common.OfferDialog;
import app.common.PreferenceUtil;
import app.common.SplashAdRouter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.print.PrintManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanner;
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.talmelia.pdfcompressor.premium.PremiumActivity;
import com.jaltanix.customadstimer.AdManager;
import com.jaltanix.customadstimer.AppDataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import np.AppIntegrityChecker;

import logging.Logger;

public class MainActivity extends BaseActivity implements PremiumListener {

    /**
     * Set in initMainContent from the print system service; nothing else in this class reads it.
     */
    public PrintManager printManager;
    /**
     * Built only while the "tap_target_hint" preference is still false; once the sequence
     * finishes, that preference stops it from being built again.
     */
    public TapTargetSequence tapTargetSequence;
    public JobScheduler jobScheduler;
    /**
     * Raw list holding the three page fragments in pager order: index 0 home, 1 tools, 2 files.
     * The tab click handlers and the icon logic rely on this order.
     */
    public ArrayList fragments;
    public AppSettings homeFragment;
    public ToolsFragment toolsFragment;
    public FilesFragment filesFragment;
    //for banner
    public ShimmerFrameLayout shimmerLayout;
    public LinearLayout bannerContainer;
    public RelativeLayout adLayout;
    /**
     * These three flags and isFromLauncher are read from the launch intent's extras in onCreate
     * and stay false when the intent has no extras. isFromSplash and isFromWelcome are combined to
     * tell the home page it was opened from a launch flow.
     */
    public boolean isFromSplash = false;
    public boolean isFromWelcome = false;
    public boolean isFromExtraFlag = false;
    public CountDownTimer countDownTimer = null;
    /**
     * Guards onResume so that a "tools_fragment" extra on the intent switches to the tools page
     * only once. Otherwise every resume would pull the user back to tools, because the intent and
     * its extra persist.
     */
    public boolean toolsTabShown = false;
    public ViewPager viewPager;
    public LinearLayout homeTab, toolsTab, filesTab, scanButton;
    public ImageView firstTabIcon, secondTabIcon, thirdTabIcon;
    public MainPagerAdapter pagerAdapter;
    /**
     * Loaded from preferences in initMainContent, with 80 used when no value is stored.
     */
    public int promptCounter = 0;
    public boolean isFromLauncher = false;
    /**
     * Receives the return from the app-details settings screen opened by openAppSettings and
     * re-checks permissions in onSettingsResult.
     */
    public ActivityResultLauncher settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSettingsResult(result)
    );
    /**
     * Registered in onCreate rather than at declaration, but still during onCreate, which the
     * Activity Result API requires before the activity reaches STARTED.
     */
    public ActivityResultLauncher<IntentSenderRequest> scannerLauncher;
    /**
     * Launcher for the app-details settings screen that only checks READ_EXTERNAL_STORAGE on
     * return. While that permission is still denied, it shows a non-cancelable dialog whose
     * Setting button relaunches this same launcher, so the user cycles until access is granted.
     */
    public final ActivityResultLauncher<Intent> appSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handlePermissionResult((ActivityResult) result);
                }

                public void handlePermissionResult(ActivityResult result) {
                    //Check if the permission is granted or not.
                    if (ContextCompat
                            .checkSelfPermission(MainActivity.this
                                    , Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        initMainContent();
                    } else {
                        // show an alert dialog
                        final Dialog dialog = new Dialog(MainActivity.this);
                        dialog.setContentView(R.layout.dialog_settings_deny);
                        // Sizes the dialog to 85% of the screen width; on a 1080 px wide screen
                        // that gives (int) 918.0 = 918 px. The transparent background lets the
                        // layout's own shape show.
                        Objects.requireNonNull(dialog.getWindow()).setLayout((int) (getScreenWidth(MainActivity.this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(false);
                        TextView exit = dialog.findViewById(R.id.tv_exit);
                        TextView setting = dialog.findViewById(R.id.tv_setting);
                        // Exit is hidden, so Setting is the only way out of this non-cancelable
                        // dialog.
                        exit.setVisibility(View.GONE);
                        setting.setOnClickListener(view -> openSettingsFromDialog(dialog, view));
                        dialog.show();
                    }
                }

                // launch "Setting" screen when user taps on the "Setting" button
                private void openSettingsFromDialog(Dialog dialog, View view) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package:" URI for this app makes the settings screen open on this app's
                    // detail page.
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    MainActivity.this.appSettingsLauncher.launch(intent);
                }
            });

    /**
     * On Android 11 and later, returns from the all-files-access screen and keeps relaunching it
     * until Environment.isExternalStorageManager() is true. On older versions the result is
     * ignored.
     */
    public final ActivityResultLauncher<Intent> manageStorageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((ActivityResult) result);
                }

                public void handleResult(ActivityResult result) {
                    //Check for the new permission introduced in Android 11
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            initMainContent();
                        } else {
                            try {
                                // First tries the per-app all-files-access screen. If launching it
                                // throws, for example when no activity handles that action, the
                                // catch falls back to the general list of apps with all-files
                                // access.
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.addCategory("android.intent.category.DEFAULT");
                                intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                                MainActivity.this.manageStorageLauncher.launch(intent);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                MainActivity.this.manageStorageLauncher.launch(intent);
                            }
                        }
                    }
                }
            });

    /**
     * Reads the width in pixels from the default display's metrics; the dialogs use it to size
     * themselves as a fraction of the screen.
     */
    public static int getScreenWidth(Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Returns whole seconds from now until the stored next-reward time: positive while that time
     * is ahead, negative once it has passed. Both values go through the same second-precision
     * format, so milliseconds are dropped before subtracting. For example, a stored time 90
     * seconds ahead gives (90000 ms) / 1000 = 90.
     */
    public static Long getSecondsUntilNextReward() {
        DateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());
        // Formatting and then parsing the current time puts "now" at the same precision and in the
        // same locale pattern as the stored string, so the difference compares like with like.
        String nowText = dateFormat.format(Calendar.getInstance().getTime());

        long diffInTime = 0L;
        Date nextRewardTime = null;
        Date now = null;
        try {
            now = dateFormat.parse(nowText);
            // The default "0" does not match the "yy/MM/dd HH:mm:ss" pattern. When nothing is
            // stored, the parse throws, the exception is swallowed, nextRewardTime stays null and the
            // method returns 0.
            nextRewardTime = dateFormat.parse(PreferenceUtil.getString("time_od_next_reward_open", "0"));
        } catch (ParseException e) {

        }
        if (nextRewardTime != null && now != null) {
            diffInTime = (nextRewardTime.getTime() - now.getTime()) / 1000;
        }
        return diffInTime;
    }

    /**
     * Reads from the system Resources rather than from a window, so the height comes from the
     * system display metrics.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Picks an unused file name in Documents/PDFfiles for a scanned PDF and creates the folder if
     * needed. It does not create the file itself.
     */
    public static File getScannedPdfFile() {
        File dir = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                , "/PDFfiles/").getAbsolutePath());
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            // The mkdirs result is only logged. If the directory cannot be created, the method
            // still returns a path inside it.
            Logger.log("IGNORE", created + "");
        }

        String dateFormat = "dd_MM_yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        Date now = new Date();
        String strDate = simpleDateFormat.format(now);

        File file = new File(dir, "New PDF_" + strDate + "_Scanned" + ".pdf");
        int count = 1;
        // Appends an increasing counter until the name is free. If "New PDF_<date>_Scanned.pdf"
        // and "…_Scanned(1).pdf" both exist, the loop checks "(1)" and then settles on "(2)". The
        // date uses day_month_year, so names restart from the base each day.
        while (file.exists()) {
            String fileName = "New PDF_" + strDate + "_Scanned(" + count + ").pdf";
            file = new File(dir, fileName);
            count++;
        }
        return file.getAbsoluteFile();
    }

    /**
     * Failure callback for the scanner intent request; errors are discarded, so a failed start
     * leaves the screen unchanged.
     */
    public static void onScanFailure(Exception e) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. If the integrity check fails, the process exits before any
        // view or launcher is set up.
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A positive value means a stored reward time still lies in the future; in that case the
        // shared notification flag is turned off.
        if (getSecondsUntilNextReward() > 0) {
            AppState.notificationFlag.setValue(false);
        }

        // Back presses never close the activity directly; they always route to showExitDialog,
        // which decides between the offer dialog and the exit dialog.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitDialog();
            }
        });

        jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (getIntent().getExtras() != null) {
            isFromSplash = getIntent().getExtras().getBoolean("IS_FROM_SPLASH", false);
            isFromLauncher = getIntent().getExtras().getBoolean(AppState.launcherExtraKey, false);
            isFromExtraFlag = getIntent().getExtras().getBoolean(AppState.extraFlagKey, false);
            isFromWelcome = getIntent().getBooleanExtra("IS_FROM_WELCOME", false);
        }

        // The offer timer starts only once per install for non-premium users, because
        // "is_timer_start" is set to true before the timer is started.
        if (!AdManager2.isPremium() && !PreferenceUtil.getBoolean("is_timer_start", false)) {
            PreferenceUtil.putBoolean("is_timer_start", true);
            PremiumActivity.startOfferTimer("86400");
        }

        PreferenceUtil.putBoolean("onProgress", false);
        // Called before initViews; it finds the tools tab through findViewById itself. Its step
        // listener null-checks viewPager and pagerAdapter, which exist only after initMainContent.
        showTapTargetHint();
        // Must run before the permission branch below, since initMainContent uses viewPager and
        // the tab views bound here.
        initViews();

        // On Android 11 and later, requestStoragePermission loads the content directly, so the
        // main screen appears even without all-files access.
        if (!hasStoragePermission(this)) {
            requestStoragePermission();
        } else {
            initMainContent();
        }

        // Loads ad configuration for this app's id string; the callback then loads the app-open ad
        // through AdManager2.
        AppDataUtils.initAdData(this, getResources().getString(R.string.structure_info_id), false, () -> AdManager2.loadAppOpenAd(this));

        scannerLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result ->
        {
            onScannerResult(result);
        });

        // Registers for premium changes; updatePremium hides the ad area. onDestroy unregisters
        // it.
        PremiumManager.registerListener(this, this);
    }

    public final void initViews() {
        viewPager = findViewById(R.id.photoPager);
        homeTab = findViewById(R.id.home_tab);
        toolsTab = findViewById(R.id.tools_tab);
        scanButton = findViewById(R.id.scan);
        filesTab = findViewById(R.id.files_tab);

        firstTabIcon = findViewById(R.id.tab_img_1);
        secondTabIcon = findViewById(R.id.tab_img_2);
        thirdTabIcon = findViewById(R.id.tab_img_3);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        bannerContainer = findViewById(R.id.banner_container);
        adLayout = findViewById(R.id.adFrame);
    }

    public final void showTapTargetHint() {
        // Shows a one-target walkthrough on the tools tab. continueOnCancel(true) means a
        // cancelled target still advances the sequence, which lets onSequenceFinish record the
        // hint as shown.
        if (!PreferenceUtil.getBoolean("tap_target_hint", false)) {
            try {
                tapTargetSequence = new TapTargetSequence(MainActivity.this)
                        .continueOnCancel(true)
                        .target(TapTarget.forView(findViewById(R.id.tools_tab),
                                getResources().getString(R.string.tools_hint_title),
                                getResources().getString(R.string.tools_hint_info))
                                .outerCircleColor(R.color.yellow_tap_target)
                                .targetCircleColor(R.color.white)
                                .titleTextColor(R.color.grayish)
                                .descriptionTextColor(R.color.grayish_light)
                                .textTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf")))
                        .considerOuterCircleCanceled(false)
                        .listener(new TapTargetSequence.Listener() {
                            @Override
                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                                if (viewPager != null) {
                                    // Switches to the tools page (index 1) without animation when
                                    // the target is tapped, then refreshes the adapter and tab
                                    // icons to match.
                                    viewPager.setCurrentItem(1, false);
                                }
                                if (pagerAdapter != null) {
                                    pagerAdapter.notifyDataSetChanged();
                                }
                                updateTabIcons();
                            }

                            @Override
                            public void onSequenceFinish() {
                                PreferenceUtil.putBoolean("tap_target_hint", true);
                            }

                            @Override
                            public void onSequenceCanceled(TapTarget lastTarget) {
                            }
                        });
                // Any exception while building or starting the sequence is swallowed, and the
                // preference stays false, so the hint is tried again on the next launch.
                tapTargetSequence.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shared click handler that closes the given dialog; the clicked view is ignored.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public void writeToFile(ContentResolver contentResolver, Uri uri, String fileName) {
        // Runs the copy on a one-off background thread. shutdown() still lets the already queued
        // copy finish; it only stops the executor from accepting more work.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> copyToFile(fileName, contentResolver, uri));
        executor.shutdown();
    }

    /**
     * Copies the content at uri into fileName in 1024-byte chunks, then hands the finished file to
     * the UI thread. Any IOException is dropped, so a failed copy neither shows an error nor opens
     * the viewer.
     */
    public final void copyToFile(String fileName, ContentResolver contentResolver, Uri uri) {
        try {
            File destFile = new File(fileName);

            // If openInputStream returns null, the loop is skipped but the FileOutputStream has
            // already created or truncated the target, so an empty file is produced and still
            // opened.
            try (FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                 InputStream inputStream = contentResolver.openInputStream(uri)) {
                if (inputStream != null) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                }
            }

            // Runs after the try-with-resources block has closed both streams, so the file is
            // fully written before it is saved and opened. Views may only be touched on the UI
            // thread, hence runOnUiThread.
            runOnUiThread(() -> openEditedPdf(destFile));

        } catch (IOException e) {
        }
    }

    /**
     * Copies the finished PDF to the downloads location through FileSaveHelper, opens it in
     * EditedPDFShowActivity using the absolute path under "pdf_path", then finishes MainActivity.
     */
    public final void openEditedPdf(File destFile) {
        new FileSaveHelper(MainActivity.this)
                .saveToDownloads(destFile.getAbsolutePath()
                        , getString(R.string.generated_pdf_directory));

        Intent intent = new Intent(MainActivity.this, EditedPDFShowActivity.class);
        intent.putExtra("pdf_path", destFile.getAbsolutePath());
        startActivity(intent);
        finish();
    }

    /**
     * Handles the return from app settings. On Android 11 and later the content is always loaded
     * without re-checking. On older versions both read and write must be granted, otherwise the
     * settings dialog is shown again.
     */
    public final void onSettingsResult(ActivityResult result) {
        //Check for the new permission introduced in Android 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            initMainContent();
        } else {
            int writeCheck = ContextCompat.checkSelfPermission(MainActivity.this
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readCheck = ContextCompat.checkSelfPermission(MainActivity.this
                    , Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readCheck == PackageManager.PERMISSION_GRANTED
                    && writeCheck == PackageManager.PERMISSION_GRANTED) {
                initMainContent();
            } else {
                // show an alert dialog
                showSettingsDialog();
            }
        }
    }

    /**
     * Non-cancelable prompt whose only visible action, Setting, goes to openAppSettings; this can
     * loop through settingsLauncher and onSettingsResult until access is granted.
     */
    private void showSettingsDialog() {
        // show an alert dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_settings_deny);
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) (getScreenWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        TextView exit = dialog.findViewById(R.id.tv_exit);
        TextView setting = dialog.findViewById(R.id.tv_setting);
        exit.setVisibility(View.GONE);
        setting.setOnClickListener(view -> openAppSettings(dialog, view));
        dialog.show();
    }

    public void showExitDialog() {
        // Skips showing anything while the activity is finishing or destroyed, since attaching a
        // dialog to a dead window throws.
        if (!isFinishing() && !isDestroyed()) {
            // Non-premium users who qualify for the offer see the offer dialog instead of the exit
            // dialog; the string passed to it is used as given.
            if (!AdManager2.isPremium() && SplashAdRouter.shouldShowOffer()) {
                new OfferDialog(this, true, "hom_exit_spe_ofr_dlg").showDialog();
            } else {
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.exit_dialog);
                dialog.setCancelable(false);
                if (dialog.getWindow() != null) {
                    // 90% of the screen width, for example 1080 px × 0.9 = 972 px; the width is
                    // set only when the dialog has a window.
                    dialog.getWindow().setLayout((int) (getScreenWidth(this) * 0.9)
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                ConstraintLayout exit = dialog.findViewById(R.id.cancel);
                ConstraintLayout rate = dialog.findViewById(R.id.rate);
                TextView tv_title = dialog.findViewById(R.id.tv_title);

                ImageView img_demo = dialog.findViewById(R.id.img_demo);
                Glide.with(MainActivity.this)
                        .load(ContextCompat.getDrawable(MainActivity.this, R.drawable.exit_demo))
                        .into(img_demo);

                // The cancel button just closes the dialog. The button with id "rate" calls
                // exitApp, which ends the app.
                exit.setOnClickListener(view -> dismissDialog(dialog, view));
                tv_title.setText(getResources().getString(R.string.exit_title));
                tv_title.setLetterSpacing(0.05f);
                rate.setOnClickListener(view -> exitApp(view));
                dialog.show();
            }
        }
    }

    // launch "Setting" screen when user taps on the "Setting" button
    public final void openAppSettings(Dialog dialog, View view) {
        // The dialog is dismissed only while the activity is alive, but the settings screen is
        // launched in either case.
        if (!isFinishing() && !isDestroyed()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        settingsLauncher.launch(intent);
    }

    /**
     * finishAffinity closes every activity in this task first, then System.exit ends the process.
     */
    public final void exitApp(View view) {
        finishAffinity();
        System.exit(0);
    }

    public final void onScannerResult(ActivityResult result) {
        // Only RESULT_OK is processed; a cancelled scan is ignored.
        if (result.getResultCode() == Activity.RESULT_OK) {
            handleScanResult(result);
        }
    }

    public final void handleScanResult(ActivityResult result) {
        try {
            int resultCode = result.getResultCode();
            // fromActivityResultIntent extracts the scan result from the returned data, and the
            // null check below covers the case where it returns nothing.
            GmsDocumentScanningResult scanningResult = GmsDocumentScanningResult.fromActivityResultIntent(result.getData());

            if (resultCode == Activity.RESULT_OK && scanningResult != null) {
                GmsDocumentScanningResult.Pdf pdf = scanningResult.getPdf();
                // Throws if the scan produced no PDF; the outer catch swallows the error, so
                // nothing is saved.
                Objects.requireNonNull(pdf);
                String pdfFilePath = pdf.getUri().getPath();
                File tempFile = new File(pdfFilePath);
                // Turns the scanner's file path into a content URI under this app's
                // "<package>.provider" authority, so the copy can read it through a
                // ContentResolver. getUriForFile throws if the path is not covered by the
                // provider's configured paths, and the outer catch ends the scan silently.
                Uri tempUri = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".provider",
                        tempFile
                );

                ContentResolver contentResolver = this.getContentResolver();
                File permanentFile = MainActivity.getScannedPdfFile();

                // The copy runs off the UI thread; when it finishes, openEditedPdf saves the file
                // and shows it.
                writeToFile(contentResolver, tempUri, permanentFile.getAbsolutePath());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the scanner's IntentSender in a request for scannerLauncher, so the result arrives in
     * onScannerResult.
     */
    public final void launchScanner(IntentSender intentSender) {
        IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender).build();
        scannerLauncher.launch(request);
    }

    /**
     * Logs an event, sets AdManager.skipAppOpenAd, builds a scanner client that allows gallery
     * import and accepts up to 30 pages, then asks it for a start intent. The scanner's numeric
     * option constants are passed as written.
     */
    public void startDocumentScanner() {
        try {
            EventLogger.logEvent(this, "doc_scanner", "msg", "doc scanner");
            AdManager.skipAppOpenAd = true;

            GmsDocumentScannerOptions options =
                    new GmsDocumentScannerOptions.Builder()
                            .setScannerMode(3)
                            .setResultFormats(102)
                            .setGalleryImportAllowed(true)
                            .setScannerMode(1)
                            .setPageLimit(30)
                            .build();

            GmsDocumentScanner scanner = GmsDocumentScanning.getClient(options);

            // The start intent arrives asynchronously; on success it is launched through
            // launchScanner, and failures go to onScanFailure, which ignores them.
            scanner.getStartScanIntent(this)
                    .addOnSuccessListener(this::launchScanner)
                    .addOnFailureListener(MainActivity::onScanFailure);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 0 is the request code used by requestNotificationPermission, so the
            // notification permission result needs no follow-up here.
            case 0: // Ignore this requestCode
                break;
            // Code 1000 is the storage request made by handlePermissionDenied and
            // requestStoragePermission. Both ask for WRITE first and READ second, which is why
            // index 0 is read as write and index 1 as read.
            case 1000: {
                if (grantResults.length > 0) {
                    boolean writeGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (readGranted && writeGranted) {
                        // have got permission
                        initMainContent();
                    } else {
                        // show your alert dialog again
                        handlePermissionDenied(MainActivity.this);
                    }
                }
                break;
            }
            default: {
                // Other request codes go to the tools fragment when the tools page (index 1) is
                // showing. Otherwise, if neither storage permission will show a rationale, the
                // settings dialog is shown.
                if (viewPager.getCurrentItem() == 1) {
                    toolsFragment.onRequestPermissionsResult(
                            requestCode,
                            permissions,
                            grantResults
                    );
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Permission denied with checking "Do not ask again".
                        showSettingsDialog();
                    }
                }
            }
        }
    }

    /**
     * When neither permission will show a rationale, the settings dialog is shown; otherwise both
     * permissions are requested again with code 1000, which returns to onRequestPermissionsResult.
     */
    public void handlePermissionDenied(Activity activity) {
        boolean writeRationale = ActivityCompat
                .shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readRationale = ActivityCompat
                .shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!writeRationale && !readRationale) {
            // show an alert dialog
            showSettingsDialog();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1000);
        }
    }

    /**
     * Android 11 and later skip the runtime request and go straight to the main content; older
     * versions request write and read together under code 1000.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            initMainContent();
        } else {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
        }
    }

    //check if it has permission to read and write storage
    public static boolean hasStoragePermission(MainActivity context) {
        // Check the Android Version of the Phone
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Check for the permission
            return Environment.isExternalStorageManager();
        } else {
            // Check for the permission Android version
            // is less then 11
            int writeCheck = ContextCompat
                    .checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Below Android 11, both read and write must be granted; one alone counts as no
            // permission.
            int readCheck = ContextCompat
                    .checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Android 11 and later return the all-files-access state instead, checked earlier in
            // this method.
            return (readCheck == PackageManager.PERMISSION_GRANTED)
                    && (writeCheck == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Instead of restoring the saved state, this starts a new MainActivity in a new task and
        // finishes this one, so the screen is rebuilt from a fresh onCreate.
        startActivity(new Intent(MainActivity.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the ad area reflects premium status each time the activity comes
        // back into view.
        loadBanner();
    }

    /**
     * Premium users get the ad area hidden. Non-premium users get it shown and a banner request
     * sent, unless the shimmer or container views are missing, in which case the area is hidden
     * again.
     */
    private void loadBanner() {
        if (AdManager2.isPremium()) {
            setAdVisibility(View.GONE);
        } else {
            setAdVisibility(View.VISIBLE);
            if (shimmerLayout != null && bannerContainer != null) {
                AdManager2.loadBanner(
                        this,
                        AdsKeyData.SHOW_BANNER_MAIN_ACTIVITY,
                        shimmerLayout,
                        bannerContainer,
                        AppDataUtils.BannerSize.BANNER, null);
            } else {
                setAdVisibility(View.GONE);
            }

        }
    }

    /**
     * Null-safe, because it can run before initViews has bound adLayout, and because updatePremium
     * may call it at any time.
     */
    public final void setAdVisibility(int visibility) {
        if (adLayout != null) {
            adLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A lifetime flag on a user that AdManager2 does not yet report as premium stops any
        // running countdown and clears the home page's timer text.
        if (!AdManager2.isPremium() && PreferenceUtil.getBoolean("is_life_time", false)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                // homeFragment is set only in initMainContent; this runs only when countDownTimer
                // is non-null.
                homeFragment.updateTimer("", true);
            }
        }

        if (getIntent().getBooleanExtra("tools_fragment", false)) {
            if (!toolsTabShown) {
                viewPager.setCurrentItem(1);
            }
            toolsTabShown = true;
        }
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(new AppBroadcastReceiver(null));
        } catch (Exception e) {
        }
        try {
            // Pairs with PremiumManager.registerListener in onCreate. Failures are ignored so
            // super.onDestroy always runs.
            PremiumManager.unregisterListener(this, this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Refreshes the home data before switching, and animates the scroll, unlike the other two
     * tabs. The adapter refresh and updateTabIcons keep the bar in sync.
     */
    public final void onHomeTabClick(View view) {
        if (homeFragment != null) {
            homeFragment.refreshData();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(0, true);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        updateTabIcons();
    }

    /**
     * The centre scan button starts the ML Kit scanner flow.
     */
    public final void onScanClick(View view) {
        startDocumentScanner();
    }

    /**
     * Jumps to page 1 without animation, then refreshes the adapter and icons.
     */
    public final void onToolsTabClick(View view) {
        if (viewPager != null) {
            viewPager.setCurrentItem(1, false);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        updateTabIcons();
    }

    /**
     * Jumps to page 2 without animation, then refreshes the adapter and icons.
     */
    public final void onFilesTabClick(View view) {
        if (viewPager != null) {
            viewPager.setCurrentItem(2, false);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        updateTabIcons();
    }

    @Override
    public void updatePremium() {
        setAdVisibility(View.GONE);
    }

    /**
     * Creates the three fragments, attaches them to the pager in home, tools, files order, and
     * wires the page listener and tab clicks. Several permission callbacks can call it, and each
     * call builds a new adapter and fragment set.
     */
    public final void initMainContent() {
        fragments = new ArrayList();
        homeFragment = new AppSettings(MainActivity.this);
        // The home page is told it came from a launch flow when either the splash or the welcome
        // screen opened this activity.
        homeFragment.setFromLaunch(isFromSplash || isFromWelcome);

        toolsFragment = new ToolsFragment();
        filesFragment = new FilesFragment();

        fragments.add(homeFragment);
        fragments.add(toolsFragment);
        fragments.add(filesFragment);

        pagerAdapter = new MainPagerAdapter(
                getSupportFragmentManager(), MainActivity.this, fragments);

        // With three pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not destroy and recreate fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0, true);
        viewPager.setAdapter(pagerAdapter);
        printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // onPageSelected is called with the newly selected page. Position 0 also resets and refreshes
                // home, 1 refreshes tools, and anything else counts as the premium tab.
                runOnUiThread(() -> applyTabIcons(position));
            }

            // Resets shared state and loads the icon set for the selected page: page 0 resets and
            // refreshes home, page 1 may show the tools hint, and page 2 sets
            // AppState.isPremiumTab.
            public final void applyTabIcons(int position) {
                if (position == 0) {
                    AppState.isPremiumTab = false;
                    homeFragment.resetState();
                    homeFragment.refreshData();
                    Glide.with(MainActivity.this).load(R.drawable.ic_home_active).into(firstTabIcon);
                    Glide.with(MainActivity.this).load(R.drawable.ic_tools_not_active).into(secondTabIcon);
                    Glide.with(MainActivity.this).load(R.drawable.ic_folder_not_active).into(thirdTabIcon);
                } else if (position == 1) {
                    if (toolsFragment != null) {
                        toolsFragment.showTapHintIfNeeded();
                    }
                    Glide.with(MainActivity.this).load(R.drawable.ic_home_not_active).into(firstTabIcon);
                    Glide.with(MainActivity.this).load(R.drawable.ic_tools_active).into(secondTabIcon);
                    Glide.with(MainActivity.this).load(R.drawable.ic_folder_not_active).into(thirdTabIcon);
                } else {
                    AppState.isPremiumTab = true;
                    Glide.with(MainActivity.this).load(R.drawable.ic_home_not_active).into(firstTabIcon);
                    Glide.with(MainActivity.this).load(R.drawable.ic_tools_not_active).into(secondTabIcon);
                    Glide.with(MainActivity.this).load(R.drawable.ic_folder_active).into(thirdTabIcon);
                }
            }
        });

        homeTab.setOnClickListener(this::onHomeTabClick);
        scanButton.setOnClickListener(this::onScanClick);
        toolsTab.setOnClickListener(this::onToolsTabClick);
        filesTab.setOnClickListener(this::onFilesTabClick);

        // Users without the lifetime flag load the stored prompt counter. The notification
        // permission is requested only when the stored permission-granted flag is true.
        if (!PreferenceUtil.getBoolean("is_life_time", false)) {
            promptCounter = PreferenceUtil.getInt(AppState.promptCountKey, 80);
            if (!PreferenceUtil.getBoolean(AppState.permissionGrantedKey, false)) {
                AdManager2.isPremium();
            } else {
                requestNotificationPermission();
            }
        }
    }

    /**
     * Uses the same icon choice as the pager's page listener, but reads the current item directly
     * and touches no fragment or AppState, so the tab handlers can call it after a switch.
     */
    public void updateTabIcons() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                Glide.with(this).load(R.drawable.ic_home_active).into(firstTabIcon);
                Glide.with(this).load(R.drawable.ic_tools_not_active).into(secondTabIcon);
                Glide.with(this).load(R.drawable.ic_folder_not_active).into(thirdTabIcon);
            } else if (viewPager.getCurrentItem() == 1) {
                Glide.with(this).load(R.drawable.ic_home_not_active).into(firstTabIcon);
                Glide.with(this).load(R.drawable.ic_tools_active).into(secondTabIcon);
                Glide.with(this).load(R.drawable.ic_folder_not_active).into(thirdTabIcon);
            } else {
                Glide.with(this).load(R.drawable.ic_home_not_active).into(firstTabIcon);
                Glide.with(this).load(R.drawable.ic_tools_not_active).into(secondTabIcon);
                Glide.with(this).load(R.drawable.ic_folder_active).into(thirdTabIcon);
            }
        }
    }

    public final void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13. It is requested with
        // code 0, which onRequestPermissionsResult ignores. On older versions the shared
        // notification flag is set to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
        } else {
            AppState.notificationFlag.setValue(false);
        }
    }
}
