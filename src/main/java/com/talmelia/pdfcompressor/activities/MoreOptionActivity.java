/*
 * Shows a menu of extra PDF tools and opens the one tapped. Each card stores a number in
 * selectedOption. On Android 11 and later a card first needs all-files access; without it, a
 * dialog offers the system settings page instead. With access, an interstitial runs, then
 * openSelectedTool reads selectedOption, sets the static ToolsFragment.currentToolName and starts
 * the next screen. Granting access in settings does not resume the tap, because onSettingsResult
 * ignores the result, so the user must tap the card again.
 */
package com.talmelia.pdfcompressor.activities;

import androidx.activity.result.ActivityResultLauncher;
import ads.AdManager2;
import app.common.BaseActivity;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.config.ToolsFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import np.AppIntegrityChecker;

public class MoreOptionActivity extends BaseActivity {
    /**
     * Set only for the text and ZIP tools; other tools leave the last value in place.
     */
    public static String selectedToolName = "";

    public ImageView backButton;
    public ConstraintLayout extractImagesCard;
    public ConstraintLayout extractTextCard;
    public ConstraintLayout pdfToImagesCard;
    public ConstraintLayout removePagesCard;
    public ConstraintLayout removePagesSecondCard;
    public ConstraintLayout zipToPdfCard;
    /**
     * Values 0 to 5 by card: remove pages, the second remove-pages card, extract images, PDF to
     * images, extract text, ZIP to PDF. It is read after the ad, in openSelectedTool.
     */
    public int selectedOption;
    /**
     * Registered in a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new StartActivityForResult(), result -> onSettingsResult(result)
    );

    private void showPermissionDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_permission_request);

        // 85% of the screen width; on a screen 1080 px wide that is 918 px.
        int width = (int)(getScreenWidth(this) * 0.85);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own card show in place of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        CardView cardSettings = dialog.findViewById(R.id.frontSettingsCard);
        ImageView btnClose = dialog.findViewById(R.id.settingsClose);

        btnClose.setOnClickListener(v -> dialog.dismiss());
        cardSettings.setOnClickListener(v -> {
            dialog.dismiss();
            openAllFilesSettings();
        });

        dialog.show();
    }

    /**
     * The full width of the default display, in pixels, taken from its metrics.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * On Android 11 and later, this opens the all-files access page for this package through
     * settingsLauncher. Older versions open the app details page with a plain startActivity.
     */
    private void openAllFilesSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                settingsLauncher.launch(intent);
            } catch (Exception ignored) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                settingsLauncher.launch(intent);
            }
        } else {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(i);
        }
    }

    /**
     * Receives the return from settings and does nothing with it.
     */
    public static void onSettingsResult(ActivityResult result) {
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Same gate as the other cards, here with option 1. Below Android 11 no access check is made
     * and the tool opens straight away.
     */
    private void onRemovePagesSecondClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            } else {
                selectedOption = 1;
                showAdThenOpenTool();
            }
        } else {
            selectedOption = 1;
            showAdThenOpenTool();
        }
    }

    private void onExtractImagesClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            } else {
                selectedOption = 2;
                showAdThenOpenTool();
            }
        } else {
            selectedOption = 2;
            showAdThenOpenTool();
        }
    }

    private void onPdfToImagesClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            } else {
                selectedOption = 3;
                showAdThenOpenTool();
            }
        } else {
            selectedOption = 3;
            showAdThenOpenTool();
        }
    }

    private void onExtractTextClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            } else {
                selectedOption = 4;
                showAdThenOpenTool();
            }
        } else {
            selectedOption = 4;
            showAdThenOpenTool();
        }
    }

    private void onZipToPdfClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            } else {
                selectedOption = 5;
                showAdThenOpenTool();
            }
        } else {
            selectedOption = 5;
            showAdThenOpenTool();
        }
    }

    /**
     * The tool opens in the ad helper's callback, so selectedOption must already be set when this
     * is called.
     */
    private void showAdThenOpenTool() {
        AdManager2.showInterstitialAndRun(this, AdsKeyData.SHOW_INTER_MORE_OPTION_ACTIVITY, () -> openSelectedTool());
    }

    private void openSelectedTool() {
        // Options 0 and 1 both open the remove-pages picker. A value outside 0 to 5 opens nothing.
        switch (selectedOption) {
            case 0:
            case 1:
                ToolsFragment.currentToolName = "removePages";
                startActivity(new Intent(this, FilePickerActivity.class));
                break;
            case 2:
                ToolsFragment.currentToolName = "extractImages";
                startActivity(new Intent(this, FilePickerActivity.class));
                break;
            case 3:
                ToolsFragment.currentToolName = "pdfToImages";
                startActivity(new Intent(this, FilePickerActivity.class));
                break;
            case 4:
                ToolsFragment.currentToolName = "extractText";
                selectedToolName = "extractText";
                startActivity(new Intent(this, FilePickerActivity.class));
                break;
            case 5:
                // ZIP to PDF is the only tool that goes to ZipFileActivity instead of the file
                // picker.
                ToolsFragment.currentToolName = "ZIPtoPDF";
                selectedToolName = "ZIPtoPDF";
                startActivity(new Intent(this, ZipFileActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Abort when the app integrity check fails
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_option);

        backButton = findViewById(R.id.backb);
        backButton.setOnClickListener(this::onBackClicked);

        removePagesCard = findViewById(R.id.removeFromPDFConstraint);
        // Option 0 is wired inline, with the same permission gate as the named handlers.
        removePagesCard.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showPermissionDialog();
                } else {
                    selectedOption = 0;
                    showAdThenOpenTool();
                }
            } else {
                selectedOption = 0;
                showAdThenOpenTool();
            }
        });

        removePagesSecondCard = findViewById(R.id.separationConstraint);
        removePagesSecondCard.setOnClickListener(v -> onRemovePagesSecondClicked(v));

        extractImagesCard = findViewById(R.id.cardImagesfromPDF);
        extractImagesCard.setOnClickListener(v -> onExtractImagesClicked(v));

        pdfToImagesCard = findViewById(R.id.cardPDFtoImage);
        pdfToImagesCard.setOnClickListener(v -> onPdfToImagesClicked(v));

        extractTextCard = findViewById(R.id.cardGetTextfromPDF);
        extractTextCard.setOnClickListener(v -> onExtractTextClicked(v));

        zipToPdfCard = findViewById(R.id.ConstraintZip);
        zipToPdfCard.setOnClickListener(v -> onZipToPdfClicked(v));
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
