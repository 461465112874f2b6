/*
 * Offers six PDF editing tools as cards and launches the chosen one. Each card handler records a
 * tool code in selectedOption; the add-password, remove-password and watermark cards need premium,
 * and other users get a reward dialog whose callback derives the code from the ad key. On API 30
 * and above, paths past the premium check first need all-files access, otherwise a dialog leads to
 * the system setting. Allowed clicks show an interstitial, then openSelectedTool sets
 * ToolsFragment.currentToolName and starts the matching screen.
 */
package com.talmelia.pdfcompressor.activities;

import app.config.ToolsFragment;

import app.common.AdDialogs;
import app.common.BaseActivity;

import ads.AdManager2;
import adconfig.AdConfig;
import kotlin.Unit;
import np.AppIntegrityChecker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

public class EnhanceCreatedPDFActivity extends BaseActivity {

    public ImageView backButton;
    public ConstraintLayout addPasswordCard;
    public ConstraintLayout removePasswordCard;
    public ConstraintLayout addTextCard;
    public ConstraintLayout rotatePagesCard;
    public ConstraintLayout addWatermarkCard;
    public ConstraintLayout addImagesCard;

    /**
     * Tool code read by openSelectedTool: 0 add password, 1 remove password, 2 add text, 3 rotate
     * pages, 4 add watermark, 5 add images. It must be set before showInterstitialThenOpen, whose
     * callback reads it later.
     */
    public int selectedOption;

    public LottieAnimationView adAnimationOne;
    public LottieAnimationView adAnimationThree;
    public LottieAnimationView adAnimationTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Exit when the app integrity check fails
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            // Runs before super.onCreate, so a failing check ends the process before the screen is
            // built.
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enhance_created_pdf);

        bindViews();

        backButton.setOnClickListener(this::onBackClick);

        // Premium users get the animations hidden; others get each one loaded from data.json with
        // images from anim_res/ and started.
        if (AdManager2.isPremium()) {
            adAnimationOne.setVisibility(View.GONE);
            adAnimationThree.setVisibility(View.GONE);
            adAnimationTwo.setVisibility(View.GONE);
        } else {
            // Each animation gets its image folder and JSON asset before playAnimation() is called on it.
            adAnimationOne.setImageAssetsFolder("anim_res/");
            adAnimationOne.setAnimation("data.json");
            adAnimationOne.playAnimation();
            adAnimationTwo.setImageAssetsFolder("anim_res/");
            adAnimationTwo.setAnimation("data.json");
            adAnimationTwo.playAnimation();
            adAnimationThree.setImageAssetsFolder("anim_res/");
            adAnimationThree.setAnimation("data.json");
            adAnimationThree.playAnimation();
        }

        // Premium users pass the storage check and the interstitial with code 0. Other users get
        // the reward dialog keyed SHOW_REWARD_ADD_PASSWORD, whose callback calls openSelectedTool
        // directly, with neither the storage check nor the interstitial.
        addPasswordCard.setOnClickListener(v -> {
            if (AdManager2.isPremium()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //For API 30 or Above
                    if (!Environment.isExternalStorageManager()) {
                        showPermissionDialog();
                    } else {
                        selectedOption = 0;
                        showInterstitialThenOpen();
                    }
                } else {
                    //For API 29 and Below
                    selectedOption = 0;
                    showInterstitialThenOpen();
                }
            } else {
                showRewardedAd(EnhanceCreatedPDFActivity.this,
                        AdsKeyData.SHOW_REWARD_ADD_PASSWORD, "");
            }
        });

        removePasswordCard.setOnClickListener(this::onRemovePasswordClick);

        addTextCard.setOnClickListener(this::onAddTextClick);

        rotatePagesCard.setOnClickListener(this::onRotatePagesClick);

        addWatermarkCard.setOnClickListener(this::onAddWatermarkClick);

        addImagesCard.setOnClickListener(this::onAddImagesClick);
    }

    private void bindViews() {
        backButton = findViewById(R.id.back_button);
        addPasswordCard = findViewById(R.id.addPasswordCard);
        removePasswordCard = findViewById(R.id.removePasswordCard);
        rotatePagesCard = findViewById(R.id.rotatePagesCard);
        addTextCard = findViewById(R.id.addTextCard);
        addWatermarkCard = findViewById(R.id.addWatermarkCard);
        addImagesCard = findViewById(R.id.addImagesCard);
        adAnimationOne = findViewById(R.id.animation1);
        adAnimationTwo = findViewById(R.id.animation2);
        adAnimationThree = findViewById(R.id.animation3);
    }

    /**
     * The from value goes to AdDialogs unchanged; when the dialog runs its callback,
     * onRewardResult gets the same key.
     */
    public void showRewardedAd(Activity activity, String adKey, String from) {
        AdDialogs.showPremiumDialog(activity, adKey, from, () -> onRewardResult(adKey));
    }

    /**
     * Proceeds only when ads are enabled or the user is premium. The key picks the code:
     * add-password gives 0, remove-password 1, watermark 4; any other key leaves selectedOption at
     * its previous value, and that tool opens. Returns null as the Kotlin Unit result.
     */
    public final Unit onRewardResult(String adKey) {
        if (AdConfig.isAdsEnabled() || AdManager2.isPremium()) {

            if (adKey.equals(AdsKeyData.SHOW_REWARD_ADD_PASSWORD)) {
                selectedOption = 0;
            } else if (adKey.equals(AdsKeyData.SHOW_REWARD_REMOVE_PASSWORD)) {
                selectedOption = 1;
            } else if (adKey.equals(AdsKeyData.SHOW_REWARD_ADD_WATERMARK)) {
                selectedOption = 4;
            }

            openSelectedTool();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks premium on each return, so animations started in onCreate are hidden once the
        // user has turned premium; nothing here shows them again.
        if (AdManager2.isPremium()) {
            adAnimationOne.setVisibility(View.GONE);
            adAnimationThree.setVisibility(View.GONE);
            adAnimationTwo.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Same flow as the add-password card, with code 1 and the SHOW_REWARD_REMOVE_PASSWORD key.
     */
    private void onRemovePasswordClick(View v) {
        if (AdManager2.isPremium()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //For API 30 or Above
                if (!Environment.isExternalStorageManager()) {
                    showPermissionDialog();
                } else {
                    selectedOption = 1;
                    showInterstitialThenOpen();
                }
            } else {
                //For API 29 and Below
                selectedOption = 1;
                showInterstitialThenOpen();
            }
        } else {
            showRewardedAd(EnhanceCreatedPDFActivity.this,
                    AdsKeyData.SHOW_REWARD_REMOVE_PASSWORD, "");
        }
    }

    /**
     * Not premium-gated: only the storage check on API 30 and above stands before code 2.
     */
    private void onAddTextClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //For API 30 or Above
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            } else {
                selectedOption = 2;
                showInterstitialThenOpen();
            }
        } else {
            //For API 29 and Below
            selectedOption = 2;
            showInterstitialThenOpen();
        }
    }

    /**
     * Same ungated flow as add text, with code 3.
     */
    private void onRotatePagesClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //For API 30 or Above
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            } else {
                selectedOption = 3;
                showInterstitialThenOpen();
            }
        } else {
            //For API 29 and Below
            selectedOption = 3;
            showInterstitialThenOpen();
        }
    }

    /**
     * Premium-gated like the password cards, with code 4 and the SHOW_REWARD_ADD_WATERMARK key.
     */
    private void onAddWatermarkClick(View v) {
        if (AdManager2.isPremium()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //For API 30 or Above
                if (!Environment.isExternalStorageManager()) {
                    showPermissionDialog();
                } else {
                    selectedOption = 4;
                    showInterstitialThenOpen();
                }
            } else {
                //For API 29 and Below
                selectedOption = 4;
                showInterstitialThenOpen();
            }
        } else {
            showRewardedAd(EnhanceCreatedPDFActivity.this,
                    AdsKeyData.SHOW_REWARD_ADD_WATERMARK, "");
        }
    }

    /**
     * Ungated like add text, with code 5.
     */
    private void onAddImagesClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //For API 30 or Above
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            } else {
                selectedOption = 5;
                showInterstitialThenOpen();
            }
        } else {
            //For API 29 and Below
            selectedOption = 5;
            showInterstitialThenOpen();
        }
    }

    /**
     * Sizes the dialog to 85% of the screen width with wrapped height: on a screen 1080 pixels
     * wide, (int)(1080 * 0.85) gives 918. The transparent window background leaves only the
     * layout's own drawing visible. Close only dismisses; the confirm button goes to
     * openAllFilesSettings.
     */
    private void showPermissionDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.file_manager_permission_dialog);
        dialog.getWindow().setLayout((int) (getScreenWidth(this) * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        CardView openSettingsBtn = dialog.findViewById(R.id.alertYesBtn);
        ImageView imgAlertClose = dialog.findViewById(R.id.imgCloseDialog);

        imgAlertClose.setOnClickListener(view -> dismissDialog(dialog, view));
        openSettingsBtn.setOnClickListener(view -> openAllFilesSettings(dialog, view));
        dialog.show();
    }

    /**
     * Dismisses the dialog first. On API 30 and above it opens the all-files access page for this
     * package with request code 501; if that launch throws, it falls back to the general all-files
     * access list with the same code. Below API 30 it opens this app's details page and expects no
     * result.
     */
    public final void openAllFilesSettings(Dialog dialog, View view) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.addCategory("android.intent.category.DEFAULT");
                // The package: data points the settings page at this app's own entry.
                intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                startActivityForResult(intent, 501);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                startActivityForResult(intent, 501);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Reads the width in pixels of the default display through WindowManager metrics.
     */
    public static int getScreenWidth(Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The callback reads selectedOption when it runs, not at this call, so the code must be set
     * first.
     */
    public final void showInterstitialThenOpen() {
        AdManager2.showInterstitialAndRun(this,
                AdsKeyData.SHOW_INTER_ENHANCE_CREATED_PDF_ACTIVITY, this::openSelectedTool);
    }

    /**
     * Three tools share FilePickerActivity and differ only by the static currentToolName set just
     * before the start; add text and add images have their own screens. A code outside 0 to 5
     * starts nothing.
     */
    public void openSelectedTool() {
        switch (selectedOption) {
            case 0:
                ToolsFragment.currentToolName = "addPassword";
                startActivity(new Intent(EnhanceCreatedPDFActivity.this, FilePickerActivity.class));
                break;

            case 1:
                ToolsFragment.currentToolName = "removePassword";
                startActivity(new Intent(this, FilePickerActivity.class));
                break;

            case 2:
                ToolsFragment.currentToolName = "addText";
                startActivity(new Intent(this, AddTextActivity.class));
                break;

            case 3:
                ToolsFragment.currentToolName = "rotatePages";
                startActivity(new Intent(this, FilePickerActivity.class));
                break;

            case 4:
                ToolsFragment.currentToolName = "addWaterMark";
                startActivity(new Intent(this, FilePickerActivity.class));
                break;

            case 5:
                ToolsFragment.currentToolName = "addImages";
                startActivity(new Intent(EnhanceCreatedPDFActivity.this, AddImagesActivity.class));
                break;
        }
    }
}
