/*
 * Collects images passed in through the launching intent, lets the user adjust PDF settings
 * through dialogs and helper screens, and then starts a background task that writes the PDF. Every
 * setting is stored in one PdfOptions object: loadPdfOptions seeds it from saved preferences, the
 * apply and remove helpers change it from dialog input, and createPdf copies the remaining screen
 * state into it just before PdfCreateTask runs. The preview, edit, rearrange and crop screens
 * return their results through onActivityResult, which replaces or rewrites selectedImagePaths and
 * rebuilds the adapter. PdfCreateTask reports back through the PdfCreationListener callbacks, and
 * PremiumManager reports premium changes through updatePremium. Once a PDF succeeds, the options
 * are reloaded so the next PDF starts again from the saved defaults.
 */
package com.talmelia.pdfcompressor.activities;

import app.config.ToolsFragment;

import listeners.PdfCreationListener;

import dialogs.DialogAction;
import dialogs.DialogBuilder;

import ads.AdManager2;

import app.common.AdDialogs;
import app.common.AlignmentHelper;
import app.common.BaseActivity;
import app.common.CommonUtils;
import app.common.DialogFactory;
import app.common.FileNameHelper;
import app.common.ImageProcessor;
import app.common.PageNumberPrefs;
import app.common.PdfCreateTask;
import app.common.PreferenceUtil;
import app.common.SimpleTextWatcher;
import app.common.ToolsHelper;

import files.FileSaveHelper;

import model.PdfOptions;
import model.WatermarkOptions;

import adconfig.AdConfig;

import premium.PremiumListener;
import premium.PremiumManager;

import theme.ThemeHelper;

import adapters.ImageAdapter;

import kotlin.Unit;

import np.AppIntegrityChecker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.talmelia.pdfcompressor.imagepicker.model.Image;

import ir.kotlin.kavehcolorpicker.KavehColorAlphaSlider;
import ir.kotlin.kavehcolorpicker.KavehColorPicker;
import ir.kotlin.kavehcolorpicker.KavehHueSlider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.RwMd.dPehmYnywSLKM;

/**
 * Screen for turning a list of images into a PDF, optionally in grayscale. Password and watermark
 * are gated behind premium or a rewarded ad, while the other options open their dialogs directly.
 */
public class ImageToPDFActivity extends BaseActivity implements PdfCreationListener, PremiumListener {

    //region --- Fields & Constants ---

    // Views
    public RecyclerView imageRecyclerView;
    /**
     * Shows the image count only after a list of images is loaded or returned from another screen;
     * it is hidden when that list comes back empty.
     */
    public TextView imageCountText;
    public TextView titleText;
    public ImageView backButton;
    public ConstraintLayout passwordButton;
    public ConstraintLayout cropButton;
    public ConstraintLayout compressionButton;
    public ConstraintLayout pageSizeButton;
    public ConstraintLayout scaleTypeButton;
    public ConstraintLayout previewButton;
    public ConstraintLayout borderButton;
    public ConstraintLayout rearrangeImagesButton;
    public ConstraintLayout grayscalePdfButton;
    public ConstraintLayout marginButton;
    public ConstraintLayout pageNumberButton;
    public ConstraintLayout watermarkButton;
    public ConstraintLayout pageColorButton;
    public ConstraintLayout editButton;
    public RelativeLayout adContainer;
    public LinearLayout adLayout;
    public ShimmerFrameLayout adShimmer;
    public LottieAnimationView premiumAnimation;
    public LottieAnimationView adAnimation;
    public ConstraintLayout createButton;

    // Helpers & Managers
    public SharedPreferences prefs;
    /**
     * Suggests the output name and asks the user for it before a PDF is created.
     */
    public FileNameHelper fileNameHelper;
    /**
     * Set by showProgressDialog and dismissed in onPdfCreated; it stays null until the task asks
     * for a progress dialog.
     */
    public DialogBuilder progressDialog;
    /**
     * Opens the page size options, and its static PAGE_SIZE is the value createPdf actually sends
     * to the PDF task.
     */
    public ToolsHelper toolsHelper;

    // Data & State
    public static ImageAdapter imageAdapter;
    /**
     * Static, so the list is shared with every instance and reachable from other classes; onCreate
     * replaces it, and results from the preview and rearrange screens replace the reference again.
     * The adapter holds the list it was built with, so every replacement is followed by
     * setupImageList.
     */
    public static ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Filled with the same paths as selectedImagePaths in onCreate, and cleared and refilled in
     * place by convertToGrayscale. Because it is filled in place, the object handed to pdfOptions
     * in createPdf keeps its identity.
     */
    public static ArrayList<String> grayscalePaths = new ArrayList<>();
    public ArrayList<Image> initialImages = new ArrayList<>();
    /**
     * Snapshot of the last order returned by the rearrange screen, used to decide whether to show
     * the reordered toast. Being static final, it outlives this activity and is only cleared and
     * refilled, never replaced.
     */
    public static final ArrayList<String> lastSelectedImages = new ArrayList<>();
    /**
     * Cleared on every activity result; nothing shown here sets it to true.
     */
    public boolean resultPending = false;
    public String pdfPath;

    // PDF Options & Settings
    public PdfOptions pdfOptions;
    /**
     * Starting values in points that are not sent to pdfOptions, since loadPdfOptions sets zero
     * margins. They only take effect after applyMargins overwrites them from the dialog.
     */
    public int leftMargin = 50;
    public int topMargin = 38;
    public int bottomMargin = 50;
    public int rightMargin = 38;
    /**
     * Page number style key sent to the PDF; null when none is saved or after the user chose
     * Remove.
     */
    public String pageNumberStyle;
    /**
     * Id of the saved radio button, or -1 when none is stored; showPageNumberDialog preselects it
     * only when it is above 0.
     */
    public int pageNumberRadioId;
    /**
     * ARGB page background, white unless a remembered color is stored under DefaultPageColorITP.
     */
    public int pageColor;

    // Color Picker specific
    public KavehColorPicker colorPicker;

    // Storage
    public String storageLocation;

    //endregion

    //region --- Lifecycle Methods ---

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Exit when the app integrity check fails
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            // The integrity check runs before super.onCreate, so a failed check ends the process
            // before any layout or data is set up.
            System.exit(0);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_image_to_pdf_new);
        ThemeHelper.applyTheme(ImageToPDFActivity.this);

        // Initialize UI and data
        initViews();
        // New lists replace the static ones, so paths left over from an earlier instance do not
        // appear in this one.
        selectedImagePaths = new ArrayList<>();
        grayscalePaths = new ArrayList<>();
        // May be null when the intent has no "list" extra; the null check below then leaves both
        // lists empty.
        initialImages = getIntent().getParcelableArrayListExtra("list");

        // Initialize helpers & managers
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        fileNameHelper = new FileNameHelper(this);
        toolsHelper = new ToolsHelper(this);

        // Load settings
        pageColor = prefs.getInt("DefaultPageColorITP", Color.WHITE);
        // Output folder for PdfCreateTask, falling back to the common default when the user never
        // picked one.
        storageLocation = prefs.getString("storage_location", CommonUtils.getInstance().getDefaultStorageLocation());

        // Load PDF options and show native ad if not premium
        loadPdfOptions();
        if (AdManager2.isPremium()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            AdManager2.loadNativeAd(this, AdsKeyData.SHOW_NATIVE_IMAGE_SELECTION, adShimmer, adLayout, R.layout.native_ad_medium, null);
        }

        // Setup image list from intent
        if (initialImages != null && !initialImages.isEmpty()) {
            for (int i = 0; i < initialImages.size(); i++) {
                // Both lists start with the same paths. selectedImagePaths drives the screen and
                // is the grayscale source, while grayscalePaths receives the gray copies.
                Uri uri = Uri.parse(initialImages.get(i).getPath());
                selectedImagePaths.add(String.valueOf(uri));
                grayscalePaths.add(String.valueOf(uri));
            }
            // For example, one image uses the singular string and three images use the plural
            // string, each formatted with the count.
            if (selectedImagePaths.size() == 1) {
                imageCountText.setText(String.format(getResources().getString(R.string.image_count_single), selectedImagePaths.size()));
            } else {
                imageCountText.setText(String.format(getResources().getString(R.string.image_count_multiple), selectedImagePaths.size()));
            }
        }
        // The adapter is built after the lists are filled so that it shows the incoming images.
        setupImageList();
        // Registration here pairs with the unregister in onDestroy, and lets updatePremium hide
        // the ads while the screen is open.
        PremiumManager.registerListener(this, this);
    }


    /**
     * Unregisters from PremiumManager so updatePremium is not called on a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(this, this);
    }


    /**
     * Back navigation first offers an interstitial ad, and the screen only closes in the callback
     * passed to it.
     */
    @Override
    public void onBackPressed() {

        AdManager2.showInterstitialAndRun(ImageToPDFActivity.this, AdsKeyData.SHOW_INTER_IMAGE_TO_PDF_BACK, () -> {
            // finishWithAd calls the superclass back handling, not this override, so the ad is not
            // shown a second time.
            finishWithAd();
        });
    }

    //endregion

    //region --- Initialization Methods ---

    public final void initViews() {
        // Binds fields by the ids shown. Several field names differ from their ids
        // (compressionButton reads watermark_btn, createButton reads reArrangePdf_button), so keep
        // layout ids and field use in step when changing either.
        adContainer = findViewById(R.id.adLayout);
        adLayout = findViewById(R.id.nativeLayout);
        adShimmer = findViewById(R.id.nativeLayoutShimmer);
        imageRecyclerView = findViewById(R.id.image_recyclerView);
        imageCountText = findViewById(R.id.image_count_text);
        titleText = findViewById(R.id.item_title);
        passwordButton = findViewById(R.id.password_button);
        cropButton = findViewById(R.id.crop_button);
        compressionButton = findViewById(R.id.watermark_btn);
        pageSizeButton = findViewById(R.id.option_btn);
        scaleTypeButton = findViewById(R.id.button_scale_type);
        previewButton = findViewById(R.id.button_preview);
        borderButton = findViewById(R.id.button_add_images);
        rearrangeImagesButton = findViewById(R.id.button_arrange_images);
        grayscalePdfButton = findViewById(R.id.button_page_number);
        marginButton = findViewById(R.id.button_greyscale);
        pageNumberButton = findViewById(R.id.border_btn);
        watermarkButton = findViewById(R.id.button_color);
        pageColorButton = findViewById(R.id.button_create);
        editButton = findViewById(R.id.image_edit_button);
        premiumAnimation = findViewById(R.id.animation_premium);
        adAnimation = findViewById(R.id.animation_ad);
        createButton = findViewById(R.id.reArrangePdf_button);

        // Premium users get no promo animations; others play data.json, with images taken from the
        // anim_res folder in the assets.
        if (AdManager2.isPremium()) {
            premiumAnimation.setVisibility(View.GONE);
            adAnimation.setVisibility(View.GONE);
        } else {
            premiumAnimation.setImageAssetsFolder("anim_res/");
            premiumAnimation.setAnimation("data.json");
            premiumAnimation.playAnimation();

            adAnimation.setImageAssetsFolder("anim_res/");
            adAnimation.setAnimation("data.json");
            adAnimation.playAnimation();
        }

        // The same screen serves the zip tool, and only the title changes when ToolsFragment
        // reports that tool.
        if (ToolsFragment.currentToolName.equals("ZIPtoPDF")) {
            titleText.setText("Zip To PDF");
        }

        // Resets the saved sort choice to 0 each time the screen is set up.
        PreferenceUtil.putInt("selected_sort", 0);

        backButton = findViewById(R.id.back_button);

        // Each button goes to a handler through a method reference; the handler names say what
        // each button does, while the field names may not.
        backButton.setOnClickListener(this::onBackClick);
        passwordButton.setOnClickListener(this::onPasswordClick);
        cropButton.setOnClickListener(this::onCropClick);
        compressionButton.setOnClickListener(this::onCompressClick);
        pageSizeButton.setOnClickListener(this::onPageSizeClick);
        scaleTypeButton.setOnClickListener(this::onScaleTypeClick);
        previewButton.setOnClickListener(this::onPreviewClick);
        editButton.setOnClickListener(this::onEditClick);
        borderButton.setOnClickListener(this::onBorderClick);
        rearrangeImagesButton.setOnClickListener(this::onRearrangeClick);
        grayscalePdfButton.setOnClickListener(this::onGrayscaleCreateClick);
        marginButton.setOnClickListener(this::onMarginClick);
        pageNumberButton.setOnClickListener(this::onPageNumberClick);
        watermarkButton.setOnClickListener(this::onWatermarkClick);
        pageColorButton.setOnClickListener(this::onColorClick);
        createButton.setOnClickListener(this::onCreateClick);
    }

    /**
     * Builds a new horizontal adapter over the current selectedImagePaths object. It must run
     * again whenever that field points to a new list, because the old adapter keeps the old list.
     */
    private void setupImageList() {
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageAdapter = new ImageAdapter(this, selectedImagePaths);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * Resets every option to the saved defaults: border 0, compression 30, page size A4. Password
     * and watermark are off and margins are zero, so per-document choices are dropped each time
     * this runs.
     */
    public final void loadPdfOptions() {
        pdfOptions = new PdfOptions();
        pdfOptions.setBorderWidth(prefs.getInt("Image_border_text", 0));
        // Compression is stored as an int under the key held by dPehmYnywSLKM.PwzhqnuVZdLmMA but
        // passed to the options as text, so 30 becomes "30".
        pdfOptions.setCompression(Integer.toString(prefs.getInt(dPehmYnywSLKM.PwzhqnuVZdLmMA, 30)));
        pdfOptions.setPageSize(prefs.getString("DefaultPageSize", "A4"));
        pdfOptions.setPasswordEnabled(false);
        pdfOptions.setWatermarkEnabled(false);
        // The scale type lives on the shared ImageProcessor, where the scale type dialog also
        // writes it; createPdf copies it into the options.
        ImageProcessor.getInstance().scaleType = prefs.getString("image_scale_type", "maintain_aspect_ratio");
        pdfOptions.setMargins(0, 0, 0, 0);
        pageNumberStyle = prefs.getString("pref_page_number_style", null);
        pageColor = prefs.getInt("DefaultPageColorITP", Color.WHITE);
    }

    //endregion

    //region --- Action Handlers ---

    public final void finishWithAd() {
        // Goes straight to the superclass back handling, bypassing this class's onBackPressed so
        // the interstitial is not offered again, and then finishes the activity.
        super.onBackPressed();
        ThemeHelper.applyTheme(this);
        finish();
    }

    public final void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Premium users get the dialog at once; others go through showRewardedAd, which opens the same
     * dialog from showRewardedFeature.
     */
    public final void onPasswordClick(View v) {
        if (AdManager2.isPremium()) {
            showPasswordDialog();
        } else {
            showRewardedAd(this, AdsKeyData.SHOW_REWARD_ADD_PASSWORD, "img_to_pdf_add_pas");
        }
    }

    public final void onWatermarkClick(View view) {
        if (AdManager2.isPremium()) {
            showWatermarkDialog();
        } else {
            showRewardedAd(this, AdsKeyData.SHOW_REWARD_ADD_WATERMARK, "img_to_pdf_add_wtmrk");
        }
    }

    /**
     * Boolean.FALSE is passed as the dialog's second argument; the choice lands in
     * ImageProcessor.scaleType and not in pdfOptions.
     */
    public final void onScaleTypeClick(View v) {
        ImageProcessor.getInstance().openScaleTypeDialog(this, Boolean.FALSE);
    }

    public final void onRearrangeClick(View v) {
        // Request code 12 routes the returned order to the rearrange branch of onActivityResult.
        startActivityForResult(RearrangeImages.createIntent(this, selectedImagePaths), 12);
    }

    public final void onCreateClick(View v) {
        // false selects the color path: pdfOptions gets selectedImagePaths, and no grayscale
        // copies are made.
        createPdfFromImages(false);
    }

    public final void onPreviewClick(View v) {
        // Request code 11 routes the returned list to the preview branch of onActivityResult.
        startActivityForResult(PreviewActivity.createIntent(this, selectedImagePaths), 11);
    }

    public final void onBorderClick(View v) {
        showBorderDialog();
    }

    public final void onEditClick(View v) {
        // Request code 10 routes edited paths to the branch that rewrites selectedImagePaths in
        // place.
        startActivityForResult(ImageEditorActivity.createIntent(this, selectedImagePaths), 10);
    }

    public final void onPageNumberClick(View v) {
        showPageNumberDialog();
    }

    public final void onMarginClick(View v) {
        showMarginDialog();
    }

    public final void onColorClick(View v) {
        showColorPicker();
    }

    public final void onPageSizeClick(View v) {
        // The chosen size is read back from ToolsHelper.PAGE_SIZE in createPdf, which replaces the
        // A4 or saved value set in loadPdfOptions.
        toolsHelper.openOptions(false);
    }

    public final void onCompressClick(View v) {
        showCompressionDialog();
    }

    public final void onCropClick(View v) {
        openCropper();
    }

    public final void onGrayscaleCreateClick(View v) {
        // true makes createPdf point the options at grayscalePaths and convert the images before
        // the task starts.
        createPdfFromImages(true);
    }

    //endregion

    //region --- Dialog Display Methods ---

    public final void showColorPicker() {
        // The picker is kept in a field because savePageColor runs later from the positive button
        // and reads the color from it.
        DialogBuilder dialog = new DialogBuilder.Builder(this)
                .title(R.string.title_set_page_color)
                .customView(R.layout.kaveh_picker, true)
                .positiveText(R.string.button_ok)
                .negativeText(R.string.button_cancel)
                .onPositive(this::savePageColor)
                .build();

        colorPicker = dialog.findViewById(R.id.color_picker_view);
        KavehHueSlider hueSlider = dialog.findViewById(R.id.hueSlider);
        KavehColorAlphaSlider alphaSlider = dialog.findViewById(R.id.alphaSlider);
        // The hue and alpha sliders are linked to the picker so that both feed into the chosen
        // color.
        colorPicker.setCircleIndicatorRadius(20f);
        colorPicker.setAlphaSliderView(alphaSlider);
        colorPicker.setHueSliderView(hueSlider);

        dialog.show();
    }

    public final void showBorderDialog() {
        // DialogFactory supplies the common title and buttons; applyBorderWidth reads the custom
        // layout when OK is pressed.
        DialogFactory.getInstance()
                .createDialog(this, R.string.image_border_title)
                .customView(R.layout.dialog_image_border, true)
                .onPositive(this::applyBorderWidth)
                .build()
                .show();
    }

    public final void showMarginDialog() {
        // Uses the dialog_margin layout; applyMargins reads its four fields on OK.
        new DialogBuilder.Builder(this)
                .title(R.string.option)
                .customView(R.layout.dialog_margin, false)
                .positiveText(R.string.button_ok)
                .negativeText(R.string.button_cancel)
                .titleColor(R.color.app_white)
                .contentColor(R.color.black)
                .positiveColor(R.color.app_accent)
                .negativeColor(R.color.app_accent)
                .neutralColor(R.color.app_accent)
                .widgetColor(R.color.app_accent)
                .dividerColor(R.color.black)
                .buttonTextColor(R.color.app_accent)
                .onPositive(this::applyMargins)
                .build()
                .show();
    }

    public final void showPageNumberDialog() {
        // The editor is created up front and handed to applyPageNumberStyle, which saves the
        // choice or clears it through PageNumberPrefs.
        SharedPreferences.Editor editor = prefs.edit();
        pageNumberStyle = prefs.getString("pref_page_number_style", null);
        pageNumberRadioId = prefs.getInt("pref_page_number_style_rb_id", -1);

        RelativeLayout pgNumRadioLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_page_number_style, null);
        RadioButton buttonPgNumPgXOfN = pgNumRadioLayout.findViewById(R.id.radio_pg_num_style_page_x_of_n);
        RadioButton buttonPgNumXOfN = pgNumRadioLayout.findViewById(R.id.radio_pg_num_style_x_of_n);
        RadioButton buttonPgNumX = pgNumRadioLayout.findViewById(R.id.radio_pg_num_style_x);
        RadioGroup radioPageNumberGroup = pgNumRadioLayout.findViewById(R.id.radioGroup);
        CheckBox rememberPageNumberStyle = pgNumRadioLayout.findViewById(R.id.remember_page_num_style);

        // A stored id above 0 means a style was remembered, so the checkbox is ticked and that
        // radio preselected; with -1 the dialog opens with nothing restored.
        if (pageNumberRadioId > 0) {
            rememberPageNumberStyle.setChecked(true);
            radioPageNumberGroup.clearCheck();
            radioPageNumberGroup.check(pageNumberRadioId);
        }

        new DialogBuilder.Builder(this)
                .title(R.string.page_number_style_title)
                .customView(pgNumRadioLayout, false)
                .positiveText(R.string.button_ok)
                .negativeText(R.string.button_cancel)
                .neutralText(R.string.button_remove)
                .onPositive((dialog, which) -> applyPageNumberStyle(radioPageNumberGroup, buttonPgNumPgXOfN, buttonPgNumXOfN, buttonPgNumX, rememberPageNumberStyle, editor, dialog, which))
                .onNeutral((dialog, which) -> clearPageNumberStyle(dialog, which))
                .build()
                .show();
    }

    public final void showPasswordDialog() {
        DialogBuilder dialog = new DialogBuilder.Builder(this)
                .title(R.string.password_dialog_title)
                .customView(R.layout.dialog_password, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .neutralText(R.string.button_remove)
                .build();

        // The buttons are taken from the built dialog so their enabled state and click handling
        // can be set here and not through onPositive.
        View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        View neutralAction = dialog.getActionButton(DialogAction.NEUTRAL);
        EditText passwordText = dialog.getCustomView().findViewById(R.id.dialog_password_edittext);
        // The current password is filled in before the watcher is added, so prefilling does not
        // enable OK.
        passwordText.setText(pdfOptions.getPassword());
        passwordText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A whitespace-only entry such as "  " keeps OK disabled.
                positiveAction.setEnabled(s.toString().trim().length() > 0);
            }
        });

        positiveAction.setOnClickListener(view -> applyPassword(passwordText, dialog, view));
        // Remove is wired only when the options already hold a password.
        if (CommonUtils.getInstance().hasPassword(pdfOptions.getPassword())) {
            neutralAction.setOnClickListener(view -> removePassword(dialog, view));
        }

        dialog.show();
        // OK is disabled after show, so even a prefilled password needs an edit before it can be
        // saved again.
        positiveAction.setEnabled(false);
    }

    public final void showWatermarkDialog() {
        // Uses a plain Dialog with a custom layout, so buttons, spinners and the color picker are
        // all looked up by id.
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_watermark);

        TextView positiveButton = dialog.findViewById(R.id.dialog_watermark_ok);
        TextView negativeButton = dialog.findViewById(R.id.dialog_watermark_remove);
        TextView neutralButton = dialog.findViewById(R.id.dialog_watermark_cancel);

        // A fresh WatermarkOptions is filled on every opening and replaces the old one only if OK
        // is pressed.
        WatermarkOptions watermarkOptions = new WatermarkOptions();
        EditText watermarkText = dialog.findViewById(R.id.dialog_watermark_edittext);
        EditText watermarkRotation = dialog.findViewById(R.id.dialog_watermark_rotation);

        KavehColorPicker watermarkColor = dialog.findViewById(R.id.color_picker_view);
        KavehHueSlider hueSlider = dialog.findViewById(R.id.hueSlider);
        KavehColorAlphaSlider alphaSlider = dialog.findViewById(R.id.alphaSlider);
        watermarkColor.setCircleIndicatorRadius(20f);
        watermarkColor.setAlphaSliderView(alphaSlider);
        watermarkColor.setHueSliderView(hueSlider);

        EditText watermarkFontSize = dialog.findViewById(R.id.dialog_watermark_fontsize);
        Spinner watermarkFontFamily = dialog.findViewById(R.id.dialog_watermark_font_family);
        Spinner watermarkAlignment = dialog.findViewById(R.id.dialog_watermark_alignment);

        // Offers every Font.FontFamily value, and the alignment list comes from the
        // watermark_alignment_list string array.
        ArrayAdapter<Font.FontFamily> fontFamilyAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, Font.FontFamily.values());
        watermarkFontFamily.setAdapter(fontFamilyAdapter);
        ArrayAdapter<CharSequence> alignmentAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.watermark_alignment_list));
        watermarkAlignment.setAdapter(alignmentAdapter);

        // An existing watermark restores rotation, font size, font family and alignment, but not
        // its text or color. Without one, rotation starts at 0 and font size at 50.
        if (pdfOptions.hasWatermark()) {
            watermarkRotation.setText(String.valueOf(pdfOptions.getWatermark().getRotation()));
            watermarkFontSize.setText(String.valueOf(pdfOptions.getWatermark().getFontSize()));
            watermarkFontFamily.setSelection(fontFamilyAdapter.getPosition(pdfOptions.getWatermark().getFontFamily()));

            watermarkAlignment.setSelection(alignmentAdapter.getPosition(AlignmentHelper.getAlignmentName(pdfOptions.getWatermark().getAlignment())));
        } else {
            watermarkRotation.setText("0");
            watermarkFontSize.setText("50");
        }

        watermarkText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // OK is enabled and drawn in the accent color only while the text has a non-blank
                // character, and greyed otherwise.
                boolean hasText = s.toString().trim().length() > 0;
                positiveButton.setEnabled(hasText);
                if (hasText) {
                    positiveButton.setTextColor(getResources().getColor(R.color.app_accent));
                } else {
                    positiveButton.setTextColor(getResources().getColor(R.color.disable_ok_button));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field shows the enter-watermark toast; applyWatermark reads the
                // text from the field again on OK anyway.
                if (CommonUtils.getInstance().isEmpty(s)) {
                    CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_enter_watermark);
                } else {
                    watermarkOptions.setText(s.toString());
                }
            }
        });

        // Remove is shown, and OK is enabled, only when a watermark is already active; otherwise
        // OK waits for typed text.
        if (pdfOptions.hasWatermark()) {
            negativeButton.setVisibility(View.VISIBLE);
        }
        negativeButton.setEnabled(pdfOptions.hasWatermark());
        positiveButton.setEnabled(pdfOptions.hasWatermark());
        if (pdfOptions.hasWatermark()) {
            positiveButton.setTextColor(getResources().getColor(R.color.app_accent));
        } else {
            positiveButton.setTextColor(getResources().getColor(R.color.disable_ok_button));
        }
        negativeButton.setOnClickListener(view -> disableWatermark(dialog, view));
        neutralButton.setOnClickListener(view -> dismissDialog(dialog, view));
        positiveButton.setOnClickListener(view ->
                applyWatermark(watermarkOptions, watermarkText, watermarkFontFamily, watermarkAlignment, watermarkRotation, watermarkFontSize, watermarkColor, dialog, view));
        dialog.show();
    }

    /**
     * Used for the watermark cancel button; it closes the dialog without changing pdfOptions.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public final void showCompressionDialog() {
        // applyCompression validates the value on OK; out-of-range input is rejected without
        // closing the flow.
        DialogFactory.getInstance()
                .createDialog(this, R.string.image_to_pdf_compression)
                .customView(R.layout.dialog_compression, true)
                .onPositive(this::applyCompression)
                .show();
    }

    //endregion

    //region --- PDF Creation Methods ---

    public final void createPdfFromImages(boolean useGrayscale) {
        // The suggested name comes from the selected paths, and the chosen name arrives later in
        // the dialog callback as the output path.
        String suggestedName = fileNameHelper.suggestFileName(selectedImagePaths);
        String extension = getString(R.string.pdf_ext);
        fileNameHelper.showFileNameDialog(suggestedName, extension,
                result -> createPdfFromResult(useGrayscale, result));
    }

    /**
     * Runs after the file name dialog closes, passing the grayscale choice and the chosen path on
     * to createPdf.
     */
    public final void createPdfFromResult(boolean useGrayscale, String outputPath) {
        createPdf(useGrayscale, outputPath);
    }

    /**
     * Copies the current screen state into pdfOptions, makes the grayscale copies if asked, and
     * then starts PdfCreateTask with storageLocation and this activity as the listener.
     */
    public final void createPdf(boolean useGrayscale, String outputPath) {
        try {
            // Grayscale output reads grayscalePaths, which grayscale conversion refills with gray
            // copies of selectedImagePaths, so preview, rearrange, edit and crop results reach it.
            if (useGrayscale) {
                pdfOptions.setImagePaths(grayscalePaths);
            } else {
                pdfOptions.setImagePaths(selectedImagePaths);
            }
            // The page size comes from ToolsHelper.PAGE_SIZE, so it follows the last choice made
            // through onPageSizeClick.
            pdfOptions.setPageSize(ToolsHelper.PAGE_SIZE);
            pdfOptions.setScaleType(ImageProcessor.getInstance().scaleType);
            pdfOptions.setPageNumberStyle(pageNumberStyle);
            // The master password is read from preferences on every creation, not held on the
            // screen.
            pdfOptions.setMasterPassword(prefs.getString("master_password", "Password removed successfully"));
            pdfOptions.setPageColor(pageColor);
            pdfOptions.setOutputPath(outputPath);

            // The conversion finishes before the task starts, so the task reads the gray copies.
            if (useGrayscale) {
                convertToGrayscale();
            }
            // The task reports through showProgressDialog and onPdfCreated.
            new PdfCreateTask(pdfOptions, storageLocation, this).execute();
        } catch (Exception | OutOfMemoryError e) {
            // Errors, including running out of memory while decoding, are only logged; no PDF task
            // is started after the failure.
            Log.e("Exception", "Exception" + e.getMessage());
        }
    }

    /**
     * Runs the same conversion on a single worker thread. shutdown lets the queued job finish and
     * then ends the thread.
     */
    public final void convertImagesInBackground() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::convertToGrayscale);
        executor.shutdown();
    }

    /**
     * Writes a full-quality JPEG grayscale copy of each selected image to the PDFfilter folder on
     * external storage. It runs on whatever thread calls it: on the caller's thread from
     * createPdf, or on a worker from convertImagesInBackground.
     */
    public final void convertToGrayscale() {
        ArrayList<String> grayPaths = new ArrayList<>();
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + "/PDFfilter");
            dir.mkdirs();
            for (int i = 0, imagePathsSize = selectedImagePaths.size(); i < imagePathsSize; i++) {
                // Names combine the current time in milliseconds with the index, such as index 2
                // with "2_grayscale", so repeated runs write new files.
                String fileName = String.format(getString(R.string.img_file_name_template), String.valueOf(System.currentTimeMillis()), i + "_grayscale");
                File file = new File(dir, fileName);

                // Each entry is opened as a plain file path, so entries must be file paths and not
                // content URIs.
                File imgFile = new File(selectedImagePaths.get(i));
                FileInputStream inputStream = new FileInputStream(imgFile);
                // If the image cannot be decoded the bitmap is null, and the NullPointerException
                // that follows is caught below like a read failure.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                bitmap = ImageProcessor.getInstance().toGrayscale(bitmap);
                file.createNewFile();
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file), 8192);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                grayPaths.add(file.getAbsolutePath());
            }
            // The list is swapped only after the whole loop succeeds. Any caught exception leaves
            // grayscalePaths as it was, though grayscale files already written stay on disk, and shows
            // edit_failed.
            grayscalePaths.clear();
            grayscalePaths.addAll(grayPaths);
        } catch (SecurityException | IOException | NullPointerException e) {
            // The toast is posted to the UI thread because this method may run on the background
            // executor.
            runOnUiThread(() -> CommonUtils.getInstance().showToast(this, R.string.edit_failed));
        }
    }

    /**
     * Called when PdfCreateTask finishes. It closes the progress dialog, and on success copies the
     * file to Downloads and opens the result screen.
     */
    @Override
    public void onPdfCreated(boolean success, String path) {
        try {
            if (progressDialog != null) {
                // Dismissing only while the dialog shows and the activity is not finishing avoids
                // touching a window that is going away.
                if (progressDialog.isShowing() && !isFinishing()) progressDialog.dismiss();
            }
            if (success) {
                FileSaveHelper fileSaveHelper = new FileSaveHelper(this);
                // Copies the PDF into Downloads under the generated_pdf_directory name before the
                // result screen opens.
                fileSaveHelper.saveToDownloads(path, getString(R.string.generated_pdf_directory));
                pdfPath = path;
                Intent i = new Intent(this, EditedPDFShowActivity.class);
                i.putExtra("pdf_path", pdfPath);
                i.putExtra("value", "imageToPDF");
                startActivity(i);
                // Resetting the options after success stops a password or watermark from carrying
                // over to the next PDF.
                loadPdfOptions();
            } else {
                CommonUtils.getInstance().showToast(this, R.string.error_creating_pdf);
            }
        } catch (Exception e) {
            Log.e("ImageToPDFActivity", "onPDFCreated: " + e.getMessage());
        }
    }

    /**
     * Called back by the task when it starts; the dialog is kept so onPdfCreated can close it.
     */
    @Override
    public void showProgressDialog() {
        progressDialog = DialogFactory.getInstance().createProgressDialog(this);
        progressDialog.show();
    }

    //endregion

    //region --- Utility Methods ---

    private void openCropper() {
        // Request code 234 routes the crop results to the index-to-URI branch of onActivityResult.
        startActivityForResult(new Intent(this, CropImageActivity.class), 234);
    }

    public void showRewardedAd(Activity activity, String tag, String placement) {
        // The callback runs showRewardedFeature with the same tag, so the tag decides which dialog
        // opens afterwards.
        AdDialogs.showPremiumDialog(activity, tag, placement, () -> showRewardedFeature(tag));
    }

    //endregion

    //region --- Apply/Remove Helpers ---

    public final void applyMargins(DialogBuilder dialog, DialogAction which) {
        // Each margin field goes through parseIntOrDefault with 0 as the fallback, and the four
        // values are stored both in the fields and in pdfOptions.
        try {
            View dialogLayout = dialog.getCustomView();
            // Without a custom view nothing changes and no toast is shown.
            if (dialogLayout != null) {
                EditText leftText = dialogLayout.findViewById(R.id.dialog_margin_left_edittext);
                EditText topText = dialogLayout.findViewById(R.id.dialog_margin_top_edittext);
                EditText rightText = dialogLayout.findViewById(R.id.dialog_margin_right_edittext);
                EditText bottomText = dialogLayout.findViewById(R.id.dialog_margin_bottom_edittext);
                leftMargin = CommonUtils.getInstance().parseIntOrDefault(leftText.getText(), 0);
                topMargin = CommonUtils.getInstance().parseIntOrDefault(topText.getText(), 0);
                rightMargin = CommonUtils.getInstance().parseIntOrDefault(rightText.getText(), 0);
                bottomMargin = CommonUtils.getInstance().parseIntOrDefault(bottomText.getText(), 0);
                pdfOptions.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_margins);
            }
        } catch (NumberFormatException e) {
            CommonUtils.getInstance().showToast(this, "Please enter valid number");
        }
    }

    public final void applyPageNumberStyle(RadioGroup radioPageNumberGroup, RadioButton buttonPgNumPgXOfN, RadioButton buttonPgNumXOfN, RadioButton buttonPgNumX, CheckBox rememberPageNumberStyle, SharedPreferences.Editor editor, DialogBuilder dialog, DialogAction which) {
        // With nothing checked the id is -1, which matches no button, so pageNumberStyle keeps its
        // previous value.
        pageNumberRadioId = radioPageNumberGroup.getCheckedRadioButtonId();
        if (pageNumberRadioId == buttonPgNumPgXOfN.getId()) {
            pageNumberStyle = "pg_num_style_page_x_of_n";
        } else if (pageNumberRadioId == buttonPgNumXOfN.getId()) {
            pageNumberStyle = "pg_num_style_x_of_n";
        } else if (pageNumberRadioId == buttonPgNumX.getId()) {
            pageNumberStyle = "pg_num_style_x";
        }

        // Ticking remember saves the style and radio id, which showPageNumberDialog reads back;
        // unticking clears the saved values.
        if (rememberPageNumberStyle.isChecked()) {
            PageNumberPrefs.getInstance().save(editor, pageNumberStyle, pageNumberRadioId);
        } else {
            PageNumberPrefs.getInstance().clear(editor);
        }

        CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_page_number);
    }

    /**
     * The picked color is used for this screen in every case, but written to DefaultPageColorITP
     * only when remember is ticked.
     */
    public final void savePageColor(DialogBuilder dialog, DialogAction which) {
        CheckBox rememberPageColor = dialog.getCustomView().findViewById(R.id.remember_page_color);
        pageColor = colorPicker.getColor();
        if (rememberPageColor.isChecked()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("DefaultPageColorITP", pageColor);
            editor.apply();
        }
        CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_page_color);
    }

    /**
     * Accepts whole numbers from 0 to 100: 75 is stored, while 150 or "abc" shows invalid_value
     * and leaves the options unchanged.
     */
    public final void applyCompression(DialogBuilder dialog, DialogAction which) {
        EditText imageQuality = dialog.getCustomView().findViewById(R.id.dialog_compression_edittext);
        CheckBox rememberCompression = dialog.getCustomView().findViewById(R.id.cb_remember_default);
        try {
            int compression = Integer.parseInt(String.valueOf(imageQuality.getText()));
            if (compression > 100 || compression < 0) {
                CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.invalid_value);
                return;
            }
            pdfOptions.setCompression(String.valueOf(compression));
            CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_compression);
            // The default is saved only after a value passes the range check.
            if (rememberCompression.isChecked()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(dPehmYnywSLKM.PwzhqnuVZdLmMA, compression);
                editor.apply();
            }
        } catch (NumberFormatException ie) {
            CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.invalid_value);
        }
    }

    /**
     * Accepts 0 to 200: 20 is applied, while 250 or an empty field shows invalid_value and leaves
     * the border width unchanged.
     */
    public final void applyBorderWidth(DialogBuilder dialog, DialogAction which) {
        View dialogLayout = dialog.getCustomView();
        EditText borderText = dialogLayout.findViewById(R.id.dialog_image_border_edittext);
        CheckBox rememberBorderWidth = dialogLayout.findViewById(R.id.cb_remember_default);
        int borderWidth = 0;
        boolean validWidth = false;
        try {
            borderWidth = Integer.parseInt(String.valueOf(borderText.getText()));
            if (borderWidth > 200 || borderWidth < 0) {
                CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.invalid_value);
            } else {
                CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_border_thickness);
                pdfOptions.setBorderWidth(borderWidth);
                validWidth = true;
            }
        } catch (NumberFormatException ie) {
            CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.invalid_value);
        }
        // Only an accepted width is remembered as the default
        if (validWidth && rememberBorderWidth.isChecked()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("Image_border_text", borderWidth);
            editor.apply();
        }
    }

    /**
     * Builds the watermark from the dialog fields. Rotation falls back to 0 and font size to 50
     * through parseIntOrDefault, and then the watermark is turned on in pdfOptions.
     */
    public final void applyWatermark(WatermarkOptions watermarkOptions, EditText watermarkText, Spinner watermarkFontFamily, Spinner watermarkAlignment, EditText watermarkRotation, EditText watermarkFontSize, KavehColorPicker watermarkColor, Dialog dialog, View v) {
        watermarkOptions.setText(watermarkText.getText().toString());
        watermarkOptions.setFontFamily((Font.FontFamily) watermarkFontFamily.getSelectedItem());
        watermarkOptions.setAlignment(AlignmentHelper.getAlignmentValue((String) watermarkAlignment.getSelectedItem()));
        watermarkOptions.setRotation(CommonUtils.getInstance().parseIntOrDefault(watermarkRotation.getText(), 0));
        watermarkOptions.setFontSize(CommonUtils.getInstance().parseIntOrDefault(watermarkFontSize.getText(), 50));
        // The picker's ARGB int is split into red, green, blue and alpha for the iText BaseColor,
        // so a half-transparent red becomes BaseColor(255, 0, 0, 128).
        watermarkOptions.setColor(new BaseColor(Color.red(watermarkColor.getColor()), Color.green(watermarkColor.getColor()), Color.blue(watermarkColor.getColor()), Color.alpha(watermarkColor.getColor())));
        pdfOptions.setWatermark(watermarkOptions);
        pdfOptions.setWatermarkEnabled(true);
        dialog.dismiss();
        CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_watermark);
    }

    public final void disableWatermark(Dialog dialog, View v) {
        // Only the flag is turned off; the stored watermark stays, so the next dialog restores its
        // layout settings.
        pdfOptions.setWatermarkEnabled(false);
        dialog.dismiss();
        CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_watermark_removed);
    }

    public final void clearPageNumberStyle(DialogBuilder dialog, DialogAction which) {
        // A null style is what createPdf then passes to the options.
        pageNumberStyle = null;
    }

    public final void removePassword(DialogBuilder dialog, View v) {
        // Clears both the password and its flag, so showPasswordDialog no longer wires Remove.
        pdfOptions.setPassword(null);
        pdfOptions.setPasswordEnabled(false);
        dialog.dismiss();
        CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_password_removed);
    }

    public final void applyPassword(EditText passwordText, DialogBuilder dialog, View v) {
        // An empty field keeps the dialog open and shows a toast instead of saving.
        if (CommonUtils.getInstance().isEmpty(passwordText.getText())) {
            CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_enter_password);
        } else {
            CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_password);
            pdfOptions.setPassword(passwordText.getText().toString());
            pdfOptions.setPasswordEnabled(true);
            dialog.dismiss();
        }
    }

    public final Unit showRewardedFeature(String tag) {
        // Opens the gated dialog only when ads are enabled or the user is premium, and only for
        // the two known tags. Any other tag does nothing.
        if (AdConfig.isAdsEnabled() || AdManager2.isPremium()) {
            if (tag.equals(AdsKeyData.SHOW_REWARD_ADD_PASSWORD)) {
                showPasswordDialog();
            } else if (tag.equals(AdsKeyData.SHOW_REWARD_ADD_WATERMARK)) {
                showWatermarkDialog();
            }
        }
        return null;
    }

    /**
     * PremiumManager calls this after a purchase; it hides the promo animations and the native ad
     * container.
     */
    @Override
    public void updatePremium() {
        adAnimation.setVisibility(View.GONE);
        premiumAnimation.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Each request code selects the screen that sent the result. Canceled results or results
     * without data leave the list untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultPending = false;

        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 11:
                    // Preview hands back a new list, so the field points to it and the adapter is
                    // rebuilt; an empty result hides the count.
                    selectedImagePaths = data.getStringArrayListExtra("result");
                    if (selectedImagePaths.size() > 0) {
                        if (selectedImagePaths.size() == 1) {
                            imageCountText.setText(String.format(getResources().getString(R.string.image_count_single), selectedImagePaths.size()));
                        } else {
                            imageCountText.setText(String.format(getResources().getString(R.string.image_count_multiple), selectedImagePaths.size()));
                        }
                    } else {
                        imageCountText.setVisibility(View.GONE);
                    }
                    setupImageList();
                    break;
                case 12:
                    selectedImagePaths = data.getStringArrayListExtra("result");
                    // The toast appears only when the order differs from the last snapshot. For
                    // example, with the snapshot [a, b] a result of [b, a] shows the toast and
                    // becomes the new snapshot, while returning [b, a] again does not.
                    if (!lastSelectedImages.equals(selectedImagePaths) && selectedImagePaths.size() > 0) {
                        if (selectedImagePaths.size() == 1) {
                            imageCountText.setText(String.format(getResources().getString(R.string.image_count_single), selectedImagePaths.size()));
                        } else {
                            imageCountText.setText(String.format(getResources().getString(R.string.image_count_multiple), selectedImagePaths.size()));
                        }
                        CommonUtils.getInstance().showToast(ImageToPDFActivity.this, R.string.toast_images_reordered);
                        lastSelectedImages.clear();
                        lastSelectedImages.addAll(selectedImagePaths);
                    }
                    if (selectedImagePaths.size() == 0) {
                        imageCountText.setVisibility(View.GONE);
                    }
                    setupImageList();
                    break;
                case 10:
                    ArrayList<String> result = data.getStringArrayListExtra("result");
                    // The edited paths are copied into the existing list object, so every holder
                    // of that list sees the new entries.
                    selectedImagePaths.clear();
                    for (int i = 0, resultSize = result.size() - 1; i <= resultSize; i++) {
                        selectedImagePaths.add(result.get(i));
                    }
                    setupImageList();
                    break;
                case 234:
                    // The map goes from image index to cropped URI. With three images and only the
                    // key 1, only the second path is replaced, by the URI's path.
                    HashMap<Integer, Uri> map = (HashMap<Integer, Uri>) data.getSerializableExtra("CROP_IMAGE_EXTRA_RESULT");
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        if (map.get(i) != null) {
                            selectedImagePaths.set(i, map.get(i).getPath());
                            CommonUtils.getInstance().showToast(this, R.string.img_cropped);
                            // The toast and adapter rebuild run once for each cropped image, not
                            // once per result.
                            setupImageList();
                        }
                    }
                    break;
            }
        }
    }

    //endregion
}
