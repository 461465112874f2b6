/*
 * Turns taps on a grid of PDF and image tool cards into screen launches. Most taps pass a
 * two-second repeat guard, a storage gate (all-files access from API 30, read and write permission
 * below) and, for some tools, a rewarded dialog or an interstitial. Then openSelectedTool switches
 * on selectedTool, records currentToolName and starts the matching screen. Compress alone resumes
 * after a permission detour, through compressRetryPending and the result handlers. Document scans
 * from the ML Kit scanner are copied into a dated file under Documents and opened in a viewer.
 * Premium state hides the ad area and badges.
 */
package app.config;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.google.mlkit.vision.documentscanner.GmsDocumentScanning;

import app.permission.PermissionUtils;

import premium.PremiumListener;
import premium.PremiumManager;

import app.common.AdDialogs;
import utils.AppInstallChecker;
import app.common.AppState;
import app.common.EventLogger;
import app.common.FileType;
import app.common.PreferenceUtil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.AddImagesActivity;
import com.talmelia.pdfcompressor.activities.AddTextActivity;
import com.talmelia.pdfcompressor.activities.EditedPDFShowActivity;
import com.talmelia.pdfcompressor.activities.ExcelFilePickerActivity;
import com.talmelia.pdfcompressor.activities.FilePickerActivity;
import com.talmelia.pdfcompressor.activities.FilePickerActivity2;
import com.talmelia.pdfcompressor.activities.HistoryActivity;
import com.talmelia.pdfcompressor.activities.MoreOptionActivity;
import com.talmelia.pdfcompressor.activities.ImageToPDFActivity;
import com.talmelia.pdfcompressor.activities.QrAndBarcodeScanActivity;
import com.talmelia.pdfcompressor.activities.SelectPDFFileActivity;
import com.talmelia.pdfcompressor.activities.TextFilePickerActivity;
import com.talmelia.pdfcompressor.activities.ZipFileActivity;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.jaltanix.customadstimer.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;

import ads.AdManager2;
import common.AppUtils;
import files.FileSaveHelper;
import databinding.PromoDialogBinding;
import adconfig.AdConfig;
import logging.Logger;

public class ToolsFragment extends Fragment implements PremiumListener{
    /**
     * Store page of the promoted converter app. onOpenConverterClick opens the whole URL and also
     * cuts the package name out of it at a fixed offset of 46 characters, so any change to the
     * part before the package name must keep that length.
     */
    private static final String CONVERTER_STORE_URL = "https://play.google.com/store/apps/details?id=com.pdftoword.converter";
    /**
     * Static, so these are shared by every instance of this fragment and kept while the process
     * lives. openSelectedTool writes currentToolName right before each launch. pageActionName is
     * written only by the remove-pages and reorder taps, and it is the only value in this class
     * that tells those two apart, because both map to the same tool name.
     */
    public static String currentToolName = "", pageActionName ="";
    /**
     * Assigned in onViewCreated. launchScanner uses it to start the scanner's IntentSender, and
     * its results go to handleScanActivityResult.
     */
    public ActivityResultLauncher scannerLauncher;
    /**
     * Captured in onCreateView and never refreshed. It is null if the fragment was not attached at
     * that moment, which is why several methods check it before use.
     */
    public FragmentActivity hostActivity;
    /**
     * Top ad area. setupAnimations shows or hides it by premium state, and updatePremium hides it.
     */
    public RelativeLayout adLayout;
    /**
     * Container and shimmer placeholder handed to AdManager2.loadNativeAd by showNativeAd.
     */
    public LinearLayout  nativeAdContainer;
    public ShimmerFrameLayout nativeAdShimmer;

    /**
     * Animated badges. setupAnimations plays them for non-premium users and hides them for premium
     * users; updatePremium also hides them.
     */
    public LottieAnimationView  addPasswordBadge,watermarkBadge,removePasswordBadge;
    /**
     * The declared types must match the view types in fragment_tools: findViewById casts to the
     * field's type at assignment, so a changed view type throws ClassCastException in bindViews.
     */
    public RelativeLayout compressCard;
    public LinearLayout editPdfCard,mergePdfCard,splitPdfCard,invertPdfCard,removeDuplicatesCard;
    public ConstraintLayout addWaterMarkCard,addPasswordCard,removePasswordCard;
    public TextView converterPromoCard,pdfToImagesCard,extractImagesCard, extractTextCard, imageToPdfCard,pdfZipCard,addTextCard,rotatePagesCard,removePagesCard,reorderPagesCard,historyCard,docScanCard,textToPdfCard,qrScanCard,excelToPdfCard,addImagesCard;
    /**
     * Tool id that openSelectedTool switches on, 0 to 22. Only openToolWithPermission,
     * onMergeClick and onRewardGranted set it, and only after access is confirmed, so a tap that
     * stops for a permission leaves the previous id in place.
     */
    public int selectedTool;
    // The tool that last asked for file access (0 image to PDF, 1 extract images, 2 PDF to
    // images, 3 add images); written, never read
    public int accessRequester = -1;
    // Taps within two seconds of the previous one are ignored
    public long lastClickTime = 0L;
    /**
     * Marks a compress tap that stopped to ask for storage access. onCompressClick sets it
     * together with AppState.scanInProgress. The first result path to see it set (the code-1
     * permission result, the all-files settings result or onActivityResult) clears it and runs
     * compress again.
     */
    public boolean compressRetryPending = false;
    /**
     * Registered as a field initializer, so registration happens while the fragment is constructed
     * and before it starts, as the Activity Result API requires. It is launched only for the
     * all-files access settings screens, and each return, granted or not, goes to
     * handleImagePickerResult.
     */
    public ActivityResultLauncher allFilesSettingsLauncher = registerForActivityResult(
            new StartActivityForResult(), result -> handleImagePickerResult(result));

    /**
     * Used only for the compress picker, tool 0. Any return, whatever the result code, clears
     * AppState.scanInProgress, which onCompressClick may have set before a permission detour.
     */
    public final ActivityResultLauncher pdfCompressLauncher = registerForActivityResult(
            new StartActivityForResult(),
            result -> {
                clearScanInProgress(result);
            });
    /**
     * Limits scheduleTapTargetHint to posting its delayed native ad load once per fragment
     * instance.
     */
    public boolean tapHintShown = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Every later use of hostActivity sees this reference; it is not updated in onViewCreated
        // or on reattach.
        hostActivity = getActivity();
        return inflater.inflate(R.layout.fragment_tools, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews has to run first, because setupAnimations and bindClickListeners dereference
        // the fields it fills and would throw NullPointerException on a null field.
        bindViews(view);
        setupAnimations();
        bindClickListeners();
        // The More card has no field, so it is wired here directly and opens its screen with no
        // repeat guard, permission check or ad.
        view.findViewById(R.id.tool_more).setOnClickListener(v -> startActivity(new Intent(hostActivity, MoreOptionActivity.class)));
        // Registered after the click listeners are bound, but taps are delivered on the main
        // thread only after this method returns, so scannerLauncher is set before launchScanner
        // can use it. Registering here is still before the fragment starts, which the Activity
        // Result API requires.
        scannerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult(),
                result -> {handleScanActivityResult(result);});
        // Paired with the unregister call in onDestroy, which passes the same hostActivity.
        PremiumManager.registerListener(hostActivity, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(hostActivity, this);
    }

    /**
     * Hides the same four views that setupAnimations hides for premium users. Nothing in this
     * class shows them again if premium status is later lost, short of setupAnimations running for
     * a new view.
     */
    @Override
    public void updatePremium() {
        adLayout.setVisibility(android.view.View.GONE);
        addPasswordBadge.setVisibility(android.view.View.GONE);
        watermarkBadge.setVisibility(android.view.View.GONE);
        removePasswordBadge.setVisibility(android.view.View.GONE);
    }

    /**
     * Every id must exist in fragment_tools. A missing id leaves its field null, and the next
     * setVisibility or setOnClickListener call on it throws.
     */
    public final void bindViews(View view) {

        adLayout = view.findViewById(R.id.top_ad_layout);
        nativeAdContainer = view.findViewById(R.id.native_ad_container);
        nativeAdShimmer = view.findViewById(R.id.shimmer_native_ad);


        addPasswordBadge = view.findViewById(R.id.lottie_badge_1);
        removePasswordBadge = view.findViewById(R.id.lottie_badge_2);
        watermarkBadge = view.findViewById(R.id.lottie_badge_3);


        compressCard = view.findViewById(R.id.tool_compress);
        editPdfCard = view.findViewById(R.id.tool_edit);
        imageToPdfCard = view.findViewById(R.id.tool_image_to_pdf);
        textToPdfCard = view.findViewById(R.id.tool_text_to_pdf);
        qrScanCard = view.findViewById(R.id.tool_qr_scan);
        excelToPdfCard = view.findViewById(R.id.tool_excel_to_pdf);
        historyCard = view.findViewById(R.id.tool_view_history);
        docScanCard = view.findViewById(R.id.tool_scan);
        addPasswordCard = view.findViewById(R.id.tool_add_password);
        removePasswordCard = view.findViewById(R.id.tool_remove_password);
        addTextCard = view.findViewById(R.id.tool_add_text);
        rotatePagesCard = view.findViewById(R.id.tool_rotate);
        mergePdfCard = view.findViewById(R.id.tool_merge);
        splitPdfCard = view.findViewById(R.id.tool_split);
        invertPdfCard = view.findViewById(R.id.tool_invert);
        removeDuplicatesCard = view.findViewById(R.id.tool_delete_duplicates);
        removePagesCard = view.findViewById(R.id.tool_remove_pages);
        reorderPagesCard = view.findViewById(R.id.tool_reorder_pages);
        extractImagesCard = view.findViewById(R.id.tool_extract_images);
        pdfToImagesCard = view.findViewById(R.id.tool_pdf_to_images);
        extractTextCard = view.findViewById(R.id.tool_extract_text);
        pdfZipCard = view.findViewById(R.id.tool_zip_to_pdf);
        addWaterMarkCard = view.findViewById(R.id.tool_add_watermark);
        addImagesCard = view.findViewById(R.id.tool_add_images);
        converterPromoCard = view.findViewById(R.id.top_promo_card);

    }
    /**
     * Premium users get the ad area and badges hidden and no native ad scheduled. Other users get
     * the ad area shown, each badge loading the same animation file with its images from the
     * anim_res assets folder, and a delayed native ad load.
     */
    public final void setupAnimations() {
        if (AdManager2.isPremium()) {
            adLayout.setVisibility(android.view.View.GONE);
            addPasswordBadge.setVisibility(android.view.View.GONE);
            watermarkBadge.setVisibility(android.view.View.GONE);
            removePasswordBadge.setVisibility(android.view.View.GONE);
        } else {
            adLayout.setVisibility(android.view.View.VISIBLE);
            addPasswordBadge.setImageAssetsFolder("anim_res/");
            addPasswordBadge.setAnimation("data.json");
            addPasswordBadge.playAnimation();

            removePasswordBadge.setImageAssetsFolder("anim_res/");
            removePasswordBadge.setAnimation("data.json");
            removePasswordBadge.playAnimation();

            watermarkBadge.setImageAssetsFolder("anim_res/");
            watermarkBadge.setAnimation("data.json");
            watermarkBadge.playAnimation();

            // Passing true lets a stored "tap_target_hint" preference of true skip the native ad
            // load entirely; scheduleTapTargetHint explains the rule.
            scheduleTapTargetHint(true);
        }
    }
    /**
     * Binds each card to its handler by method reference. Compress, edit, merge, document scan and
     * the promo card skip the two-second repeat guard; every other handler applies it.
     */
    public final void bindClickListeners() {
        compressCard.setOnClickListener(this::onCompressClick);
        editPdfCard.setOnClickListener(this::onEditClick);
        removePagesCard.setOnClickListener(this::onRemovePagesClick);
        pdfToImagesCard.setOnClickListener(this::onPdfToImagesClick);
        extractImagesCard.setOnClickListener(this::onExtractImagesClick);
        extractTextCard.setOnClickListener(this::onExtractTextClick);
        reorderPagesCard.setOnClickListener(this::onReorderClick);
        docScanCard.setOnClickListener(this::onDocScanClick);
        addPasswordCard.setOnClickListener(this::onAddPasswordClick);
        removePasswordCard.setOnClickListener(this::onRemovePasswordClick);
        addTextCard.setOnClickListener(this::onAddTextClick);
        rotatePagesCard.setOnClickListener(this::onRotatePagesClick);
        mergePdfCard.setOnClickListener(this::onMergeClick);
        splitPdfCard.setOnClickListener(this::onSplitClick);
        invertPdfCard.setOnClickListener(this::onInvertClick);
        removeDuplicatesCard.setOnClickListener(this::onRemoveDuplicatesClick);
        pdfZipCard.setOnClickListener(this::onZipClick);
        addImagesCard.setOnClickListener(this::onAddImagesClick);
        imageToPdfCard.setOnClickListener(this::onImageToPdfClick);
        textToPdfCard.setOnClickListener(this::onTextToPdfClick);
        qrScanCard.setOnClickListener(this::onQrScanClick);
        excelToPdfCard.setOnClickListener(this::onExcelToPdfClick);
        historyCard.setOnClickListener(this::onHistoryClick);
        addWaterMarkCard.setOnClickListener(this::onAddWatermarkClick);
        // Logs an analytics event, then opens the promo dialog through the static openPromoDialog
        // forwarder.
        converterPromoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(getActivity(), "click_pdf_converter", "", "");
                openPromoDialog(ToolsFragment.this);
            }
        });
    }

    /**
     * On API 30 and above this repeats the storage gate of openToolWithPermission inline. Below
     * API 30 it sets tool 11 and goes to the interstitial without checking storage permission.
     */
    public final void onMergeClick(View view) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                showAllFilesAccessDialog();
            } else {
                selectedTool = 11;
                launchToolAfterAd();
            }
        } else {
            selectedTool = 11;
            launchToolAfterAd();
        }
    }

    /**
     * Full-screen dialog with a transparent window background, so only the layout's own shape
     * shows. It is not cancelable, so back and outside taps do nothing and only its two buttons
     * close it.
     */
    public final void showPromoDialog() {
        Dialog dialog = new Dialog(hostActivity);
        PromoDialogBinding binding = PromoDialogBinding.inflate(LayoutInflater.from(hostActivity));
        dialog.setContentView(binding.getRoot());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCancelable(false);

        // Open converter app
        binding.openButton.setOnClickListener(v -> onOpenConverterClick(dialog, v));

        // Close dialog
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so that a tap arriving after the fragment is detached, or after the
                // dialog has closed, does nothing.
                if (isAdded() && !isRemoving() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Showing is skipped when the host activity is gone or finishing, because a dialog needs a
        // live activity window, and when the dialog is already up.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Dismisses the dialog first, then launches the converter if it is installed or opens its
     * store page if not. Exceptions from either launch are caught and dropped, leaving the user on
     * this screen with no message. getLaunchIntentForPackage returns null for a package without a
     * launcher entry, and startActivity(null) then throws into the same catch.
     */
    public final void onOpenConverterClick(Dialog dialog, View v) {
        EventLogger.logEvent(getActivity(), "click_pdf_converter_open", "", "");
        if (isAdded() && !isRemoving() && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The package name follows the 46-character store URL prefix
        String packageName = CONVERTER_STORE_URL.substring(46).trim();
        if (AppInstallChecker.INSTANCE.isInstalled(packageName, hostActivity.getPackageManager())) {
            try {
                if (getContext() != null) {
                    getContext().startActivity(getContext().getPackageManager().getLaunchIntentForPackage(packageName));
                }
            } catch (Exception e) {
            }
        } else {
            // Open Play Store
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(CONVERTER_STORE_URL));
            try {
                hostActivity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }


    public final void onSplitClick(View view) {
        // With an accepted tap at 10000 ms of uptime, a tap at 11500 ms gives 1500 < 2000 and
        // returns, while a tap at 12100 ms passes and moves lastClickTime. Ignored taps do not
        // move the window. The field is shared by all guarded cards, so a tap on one card also
        // blocks a different card for two seconds. elapsedRealtime counts from boot and ignores
        // wall-clock changes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(12);
    }

    public final void onInvertClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(13);
    }

    public final void onRemoveDuplicatesClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(14);
    }

    public final void onRemovePagesClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // Set before the access check, so the value changes even when the tap stops at a
        // permission prompt and no tool opens.
        pageActionName = "removePages";
        openToolWithPermission(15);
    }

    public final void onReorderClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // Reorder uses tool 16, which openSelectedTool handles exactly like 15, so this string is
        // the only difference between the two.
        pageActionName = "Reorder pages";
        openToolWithPermission(16);
    }

    /**
     * Checks all-files access here and, without it, goes straight to the settings screen through
     * requestAllFilesAccess, skipping the explanation dialog. With access, openToolWithPermission
     * repeats the check before opening tool 17.
     */
    public final void onExtractImagesClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        accessRequester = 1;
        if (!PermissionUtils.hasAllFilesAccess(getActivity())) {
            requestAllFilesAccess();
        } else {
            openToolWithPermission(17);
        }
    }

    /**
     * Compress is the one tool whose interrupted tap resumes. Both permission branches set
     * compressRetryPending and AppState.scanInProgress before asking, and whichever result handler
     * sees the flag calls openToolWithPermission(0) again.
     */
    public final void onCompressClick(View view) {
        EventLogger.logEvent(hostActivity, "click_on_pdf_compress", "msg", "click on pdf compress button");
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                AppState.scanInProgress = true;
                compressRetryPending = true;
                // If the dialog is closed with its hide icon or back instead of the grant card,
                // both flags stay set until some later result reaches one of the handlers.
                showAllFilesAccessDialog();
            } else {
                openToolWithPermission(0);
            }
        } else if (!PermissionUtils.hasStoragePermission(getActivity())) {
            compressRetryPending = true;
            AppState.scanInProgress = true;
            // onRequestPermissionsResult matches request code 1 for the compress retry. Other
            // tools reuse code 1 without setting the flag, so their grants start nothing.
            androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            openToolWithPermission(0);
        }
    }

    /**
     * Opens tool 1 without the repeat guard. The event is logged after the open attempt, whether
     * or not it stopped for a permission.
     */
    public final void onEditClick(View view) {
        openToolWithPermission(1);
        EventLogger.logEvent(hostActivity, "click_on_pdf_edit", "msg", "click on pdf edit");
    }

    /**
     * Same flow as extract images, ending in tool 18.
     */
    public final void onPdfToImagesClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        accessRequester = 2;
        if (!PermissionUtils.hasAllFilesAccess(getActivity())) {
            requestAllFilesAccess();
        } else {
            openToolWithPermission(18);
        }
    }

    public final void onExtractTextClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(19);
    }

    public final void onZipClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(20);
    }

    /**
     * Watermark, add password and remove password share one flow. The storage gate comes first;
     * then premium users open the tool at once, and others get the rewarded dialog, whose callback
     * opens the tool with no interstitial. A storage prompt here does not remember the tool, so
     * the user taps again after granting.
     */
    public final void onAddWatermarkClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                showAllFilesAccessDialog();
            } else {
                if (AdManager2.isPremium()) {
                    openToolWithPermission(21);
                } else {
                    // onRewardGranted maps this placement key back to tool 21, so the key passed
                    // here and the branch there must stay in step.
                    showRewardAdThenOpen(requireActivity(), AdsKeyData.SHOW_REWARD_ADD_WATERMARK, "tools_add_watermark");
                }
            }
        } else {
            if (!PermissionUtils.hasStoragePermission(getActivity())) {
                androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                if (AdManager2.isPremium()) {
                    openToolWithPermission(21);
                } else {
                    showRewardAdThenOpen(requireActivity(), AdsKeyData.SHOW_REWARD_ADD_WATERMARK, "tools_add_watermark");
                }
            }
        }
    }

    /**
     * Same flow as the watermark tap, with tool 7 and the add-password placement.
     */
    public final void onAddPasswordClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                showAllFilesAccessDialog();
            } else {
                if (AdManager2.isPremium()) {
                    openToolWithPermission(7);
                } else {
                    showRewardAdThenOpen(requireActivity(), AdsKeyData.SHOW_REWARD_ADD_PASSWORD, "tools_add_pass_btn");
                }
            }
        } else {
            if (!PermissionUtils.hasStoragePermission(getActivity())) {
                androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                if (AdManager2.isPremium()) {
                    openToolWithPermission(7);
                } else {
                    showRewardAdThenOpen(requireActivity(), AdsKeyData.SHOW_REWARD_ADD_PASSWORD, "tools_add_pass_btn");
                }
            }
        }
    }

    /**
     * Same flow as the watermark tap, with tool 8 and the remove-password placement.
     */
    public final void onRemovePasswordClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                showAllFilesAccessDialog();
            } else {
                if (AdManager2.isPremium()) {
                    openToolWithPermission(8);
                } else {
                    showRewardAdThenOpen(requireActivity(), AdsKeyData.SHOW_REWARD_REMOVE_PASSWORD, "tools_remove_pass");
                }
            }
        } else {
            if (!PermissionUtils.hasStoragePermission(getActivity())) {
                androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                if (AdManager2.isPremium()) {
                    openToolWithPermission(8);
                } else {
                    showRewardAdThenOpen(requireActivity(), AdsKeyData.SHOW_REWARD_REMOVE_PASSWORD, "tools_remove_pass");
                }
            }
        }
    }

    public final void onAddTextClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(9);
    }

    public final void onRotatePagesClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(10);
    }

    /**
     * Same all-files flow as extract images, ending in tool 22, which opens its own screen instead
     * of the shared PDF picker.
     */
    public final void onAddImagesClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        accessRequester = 3;
        if (!PermissionUtils.hasAllFilesAccess(getActivity())) {
            requestAllFilesAccess();
        } else {
            openToolWithPermission(22);
        }
    }

    /**
     * Asks in two stages: media or storage read permission first, with READ_MEDIA_IMAGES from API
     * 33 on, then all-files access; only after both does tool 2 open the image picker. The first
     * prompt uses request code 100, whose handler continues the chain on a grant instead of
     * needing another tap.
     */
    public final void onImageToPdfClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        accessRequester = 0;
        if (!PermissionUtils.hasStoragePermission(getActivity())) {
            if (Build.VERSION.SDK_INT < 33) {
                androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 100);
            }
        } else if (!PermissionUtils.hasAllFilesAccess(getActivity())) {
            requestAllFilesAccess();
        } else {
            openToolWithPermission(2);
        }
    }


    public final void onTextToPdfClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(3);
    }

    public final void onQrScanClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(4);
    }

    public final void onExcelToPdfClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(5);
    }

    public final void onHistoryClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        openToolWithPermission(6);
    }

    /**
     * Document scanning skips the repeat guard and every storage check; the copy into Documents
     * happens only after the scanner returns.
     */
    public final void onDocScanClick(View view) {
        startDocumentScanner();
    }


    /**
     * Exceptions while building or starting the scanner client, and asynchronous failures, go to
     * onScanFailed, which says so.
     */
    public void startDocumentScanner() {
        try {
            EventLogger.logEvent(hostActivity, "doc_scanner", "msg", "doc scanner");
            // The shared skipAppOpenAd flag is raised before the scanner screen is requested,
            // while this app is still in front; nothing in this class lowers it again.
            AdManager.skipAppOpenAd = true;
            // The options allow gallery import and up to 30 pages. setScannerMode is called twice
            // and the builder keeps the later value. getStartScanIntent completes asynchronously:
            // success hands an IntentSender to launchScanner, and failure goes to onScanFailed.
            GmsDocumentScanning.getClient(new com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions.Builder().setScannerMode(3).setResultFormats(102).setGalleryImportAllowed(true).setScannerMode(1).setPageLimit(30).build()).getStartScanIntent(hostActivity)
                    .addOnSuccessListener(this::launchScanner).addOnFailureListener(this::onScanFailed);
        } catch (Exception e) {
            onScanFailed(e);
        }
    }

    /**
     * Wraps the sender for the StartIntentSenderForResult contract; the scanner's result comes
     * back through scannerLauncher to handleScanActivityResult.
     */
    public final void launchScanner(IntentSender sender) {
        IntentSenderRequest request = new IntentSenderRequest.Builder(sender).build();
        scannerLauncher.launch(request);
    }

    /**
     * The exception is never read, so callers may pass null, as saveScannedPdf does. The toast
     * needs hostActivity because it is the only context used here.
     */
    public void onScanFailed(Exception e) {
        if (hostActivity != null) AppUtils.getInstance().showToast(hostActivity, R.string.scan_failed);
    }

    public final void handleScanActivityResult(@NonNull ActivityResult result) {
        // Only RESULT_OK goes on to saving; a cancelled scan ends here with no message.
        if (result.getResultCode() == Activity.RESULT_OK) {
            saveScannedPdf(result);
        }
    }

    /**
     * Starts the picker only while attached, with an empty starting selection, multi-select on and
     * videos shown. Callers in this class pass request code 101. onActivityResult and
     * handleImagePickerResult both read an ImagePickerImages list from returned data.
     */
    public void openImagePicker(int requestCode) {
        if (hostActivity != null && isAdded() && !isRemoving()) {
            ArrayList images = new ArrayList<>();
            app.picker.ImagePickerBuilder.with(this)
                    .setBackgroundColor("#EDEDED")
                    .setToolbarColor("#EDEDED")
                    .setTitleColor("#535252")
                    .setSubtitleColor("#535252")
                    .setAccentColor("#E14444")
                    .setStatusBarColor("#191a1e")
                    .setShowCamera(false)
                    .setShowFolders(true)
                    .setShowVideos(true)
                    .setShowGifs(false)
                    .setTitle(getResources().getString(R.string.image_picker_title))
                    .setFolderTitle("Galleries")
                    .setDoneText(getResources().getString(R.string.done))
                    .setLimitMessage("You have reached selection limit")
                    .setFolderKey("FOLDER_NAME")
                    .setSelectedImages(images)
                    .setMultiSelect(true)
                    .setRequestCode(requestCode)
                    .setShowBucketInfo(true)
                    .start();
        }
    }

    /**
     * Reads the scanner's PDF result, exposes its file through FileProvider and copies it into the
     * file chosen by createScanOutputFile. A result without a PDF makes Objects.requireNonNull
     * throw, and the catch turns that, like any other exception in the chain, into the scan-failed
     * toast.
     */
    private void saveScannedPdf(@NonNull ActivityResult result) {
        try {
            int resultCode = result.getResultCode();
            GmsDocumentScanningResult scanningResult = GmsDocumentScanningResult.fromActivityResultIntent(result.getData());
            // The result code was already checked by handleScanActivityResult. A missing scanning
            // result also ends here without saving, with a message.
            if (resultCode != Activity.RESULT_OK || scanningResult == null) {onScanFailed(null); return;}
            GmsDocumentScanningResult.Pdf pdf = scanningResult.getPdf();
            // The scanner's PDF Uri is read as a filesystem path, then turned back into a content
            // Uri below so the copy can go through the ContentResolver.
            File dataFile = new File(Objects.requireNonNull(pdf).getUri().getPath());
            if (hostActivity != null) {
                // The authority must match a FileProvider declared as "<package>.provider".
                // getUriForFile throws if the file lies outside that provider's paths, and the
                // surrounding catch ends the save with a message.
                Uri uri = FileProvider.getUriForFile(hostActivity, hostActivity.getPackageName() + ".provider", dataFile);
                // Save file to desired location
                copyScannedPdf(hostActivity.getContentResolver(), uri, createScanOutputFile().getAbsolutePath());
            }
        } catch (Exception e) {
            onScanFailed(e);
        }
    }

    /**
     * Returns a file that does not yet exist, in Documents/PDFfiles on shared storage. The name
     * holds only the day, so same-day scans get numbered suffixes. If "New PDF_<day>_Scanned.pdf"
     * and its "(1)" form both exist, the loop tries (1), then (2), which is free, and returns it
     * with count left at 3.
     */
    private static File createScanOutputFile() {
        // The leading slash of "/PDFfiles/" does not make the child absolute: java.io.File joins
        // it under the Documents path.
        File dir = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(), "/PDFfiles/").getAbsolutePath());
        // The mkdirs result is only logged. If the folder cannot be created, the FileOutputStream
        // in copyScannedPdf throws, and its IOException catch drops the scan with a message.
        if (!dir.exists()) {Logger.log("IGNORE", "Result : " + dir.mkdirs());}
        String timestamp = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(new Date());
        File outputFile = new File(dir, "New PDF_" + timestamp + "_Scanned.pdf");
        // Numbering starts at 1. The exists check and the later creation are separate steps, so a
        // name is only known to be free at the moment it is checked.
        int count = 1;
        while (outputFile.exists()) {
            String filename = "New PDF_" + timestamp + "_Scanned(" + count + ").pdf";
            outputFile = new File(dir, filename);
            count++;
        }
        return outputFile.getAbsoluteFile();
    }

    /**
     * Static forwarder to showPromoDialog; the promo card's anonymous listener calls it with
     * ToolsFragment.this.
     */
    public static void openPromoDialog(ToolsFragment fragment) {
        fragment.showPromoDialog();
    }

    /**
     * A null activity returns before any dialog. Whenever AdDialogs invokes the callback,
     * onRewardGranted opens the tool mapped from the same placement, and its null return serves as
     * the callback's Unit result.
     */
    public void showRewardAdThenOpen(Activity activity, String placement, String toolName) {
        if (activity == null) {
            return;
        }
        AdDialogs.showPremiumDialog(
                activity,
                placement,
                toolName,
                () -> {
                    return onRewardGranted(placement);
                }
        );
    }

    /**
     * Maps the placement back to a tool id: add-password to 7, remove-password to 8, watermark to
     * 21, anything else to 0 (compress). It opens the tool directly, with no interstitial and no
     * new storage check, relying on the gate the tap already passed. When AdConfig reports ads
     * disabled and the user is not premium, nothing opens.
     */
    public final Unit onRewardGranted(String placement) {
        if (AdConfig.isAdsEnabled() || AdManager2.isPremium()) {
            int toolId;

            if (placement.equals(AdsKeyData.SHOW_REWARD_ADD_PASSWORD)) {
                toolId = 7;

            } else if (placement.equals(AdsKeyData.SHOW_REWARD_REMOVE_PASSWORD)) {
                toolId = 8;

            } else if (placement.equals(AdsKeyData.SHOW_REWARD_ADD_WATERMARK)) {
                toolId = 21;
            } else {
                toolId = 0;
            }
            selectedTool = toolId;
            openSelectedTool();

        }
        return null;
    }

    /**
     * Full display width in pixels from the default display. Dialogs use 85% of it, for example
     * (int) (1080 * 0.85) = 918 px on a 1080 px wide display.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Explains the all-files access need before sending the user to settings. The window is sized
     * to 85% of the screen width, and requireActivity throws IllegalStateException if the fragment
     * is detached. The dialog stays cancelable, so back also closes it, with compressRetryPending
     * left as it was.
     */
    private void showAllFilesAccessDialog() {
        Dialog dialog = new Dialog(hostActivity);
        dialog.setContentView(R.layout.dialog_storage_access);
        Objects.requireNonNull(dialog.getWindow()).setLayout(
                (int) (getScreenWidth(requireActivity()) * 0.85),
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        CardView openPermission = dialog.findViewById(R.id.card_allow_access);
        ImageView ivHide = dialog.findViewById(R.id.iv_hide);
        ivHide.setOnClickListener(view -> onDismissDialogClick(dialog, view));

        openPermission.setOnClickListener(view -> onGrantAllFilesAccessClick(dialog, view));
        dialog.show();
    }

    public final void onDismissDialogClick(Dialog dialog, View view) {
        if (isAdded() && !isRemoving() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog, resets the file-type filter preferences and opens this package's
     * all-files access page. If launching that intent throws, the catch falls back to the general
     * all-files access list. Below API 30 the app details page opens with plain startActivity, so
     * no result comes back to this fragment.
     */
    public final void onGrantAllFilesAccessClick(Dialog dialog, View view) {
        if (isAdded() && !isRemoving() && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (hostActivity != null) {
            if (Build.VERSION.SDK_INT >= 30) {
                try {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", hostActivity.getPackageName())));
                    resetFileTypeFilters();
                    allFilesSettingsLauncher.launch(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    resetFileTypeFilters();
                    allFilesSettingsLauncher.launch(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", hostActivity.getPackageName(), null));
                hostActivity.startActivity(intent);
            }
        }
    }

    /**
     * Streams the content Uri into destinationPath. Try-with-resources closes both streams even
     * when a read or write throws. The output file is opened before the input, so it exists,
     * possibly empty, even when the source cannot be read, and a null input stream skips the loop
     * while the steps below still run.
     */
    public void copyScannedPdf(ContentResolver contentResolver, Uri sourceUri, String destinationPath) {
        try {
            File destFile = new File(destinationPath);
            try (FileOutputStream outputStream = new FileOutputStream(destFile);
                 InputStream inputStream = contentResolver.openInputStream(sourceUri)) {
                if (inputStream != null) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // read returns the number of bytes it filled, which can be fewer than 1024,
                    // and -1 only at the end of the stream, so each write uses bytesRead rather
                    // than the buffer length.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
            }
            // FileSaveHelper.saveToDownloads gets the copied path and the generated_pdf_directory
            // string. Only IOException is caught in this method; other exceptions rise to the
            // catch in saveScannedPdf, its only caller, which reports them the same way.
            new FileSaveHelper(hostActivity).saveToDownloads(destFile.getAbsolutePath(),hostActivity.getString(R.string.generated_pdf_directory));

            Intent intent = new Intent(hostActivity, EditedPDFShowActivity.class);
            intent.putExtra("pdf_path", destFile.getAbsolutePath());
            // The viewer gets the path as "pdf_path" and is started before finish, while the host
            // is still alive; finishing then closes the screen that holds this fragment.
            startActivity(intent);
            hostActivity.finish();
        } catch (IOException e) {
            onScanFailed(e);
        }
    }


    /**
     * Sends the user straight to all-files access settings, without the explanation dialog. From
     * API 30 it raises skipAppOpenAd and sets the file-type preferences before launching, and the
     * settings result goes to handleImagePickerResult, which replays only a pending compress.
     * Below API 30 it requests read and write with code 100, whose grant path in
     * onRequestPermissionsResult ends in openImagePicker(101), whichever tap led here.
     */
    public final void requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= 30) {
            AdManager.skipAppOpenAd = true;
            PreferenceUtil.putBoolean(FileType.All.name(), true);
            PreferenceUtil.putBoolean(FileType.PDF.name(), true);
            PreferenceUtil.putBoolean(FileType.WORD.name(), true);
            PreferenceUtil.putBoolean(FileType.EXCEL.name(), true);
            PreferenceUtil.putBoolean(FileType.PPT.name(), true);
            PreferenceUtil.putBoolean(FileType.TEXT.name(), true);
            PreferenceUtil.putBoolean(FileType.MY_CREATION.name(), true);
            PreferenceUtil.putBoolean(FileType.FAVORITE.name(), true);
            try {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", hostActivity.getPackageName())));
                resetFileTypeFilters();
                allFilesSettingsLauncher.launch(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                resetFileTypeFilters();
                allFilesSettingsLauncher.launch(intent);
            }
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    /**
     * Writes true under the name of each of the eight FileType constants listed. It runs before
     * each all-files settings launch, so anything reading these keys sees every filter on.
     */
    public final void resetFileTypeFilters() {
        PreferenceUtil.putBoolean(FileType.All.name(), true);
        PreferenceUtil.putBoolean(FileType.PDF.name(), true);
        PreferenceUtil.putBoolean(FileType.WORD.name(), true);
        PreferenceUtil.putBoolean(FileType.EXCEL.name(), true);
        PreferenceUtil.putBoolean(FileType.PPT.name(), true);
        PreferenceUtil.putBoolean(FileType.TEXT.name(), true);
        PreferenceUtil.putBoolean(FileType.MY_CREATION.name(), true);
        PreferenceUtil.putBoolean(FileType.FAVORITE.name(), true);
    }

    /**
     * Central storage gate for most tools. With access it stores the id and goes through the
     * interstitial. Without access it shows the explanation dialog (API 30 and above) or requests
     * read and write with code 1, and drops the id, so after granting the user must tap again,
     * compress aside.
     */
    public void openToolWithPermission(int toolId) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                showAllFilesAccessDialog();
            } else {
                selectedTool = toolId;
                launchToolAfterAd();
            }
        } else {
            if (!PermissionUtils.hasStoragePermission(getActivity())) {
                androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                selectedTool = toolId;
                launchToolAfterAd();
            }
        }
    }



    /**
     * openSelectedTool runs as the callback once the interstitial flow ends. It reads selectedTool
     * at that point, not when the tap happened, so a tool chosen in between is the one that opens.
     */
    private void launchToolAfterAd() {
        AdManager2.showInterstitialAndRun(hostActivity, AdsKeyData.SHOW_INTER_TOOLS_CLICK, () -> openSelectedTool());
    }

    /**
     * Static, and the result is ignored, so any return from the compress picker, cancelled or not,
     * clears the flag.
     */
    public static void clearScanInProgress(ActivityResult result) {
        AppState.scanInProgress = false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grants for the code-1 requests made by other tools do nothing until the user taps
        // again. A compress tap below Android 11 waits on its code-1 answer: a grant retries
        // compress, and either way the next result is no longer read as that retry.
        if (requestCode == 1 && compressRetryPending) {
            compressRetryPending = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                runCompressAfterResult();
            } else {
                AppState.scanInProgress = false;
            }
        }
        // Code 100 comes from the image-to-PDF tap, from requestAllFilesAccess below API 30 and
        // from the re-requests below. A grant continues to all-files access or, when that is
        // already held, straight to the image picker with code 101, so the original tap need not
        // be repeated.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!PermissionUtils.hasAllFilesAccess(getActivity())) {
                    requestAllFilesAccess();
                } else {
                    openImagePicker(101);
                }
            } else if (Build.VERSION.SDK_INT >= 33) {
                // After a denial, shouldShowRequestPermissionRationale returning false means the
                // system will not prompt again, so the settings dialog is shown instead; while it
                // returns true, the prompt is requested again at once. API 33 and above checks
                // READ_MEDIA_IMAGES and lower levels READ_EXTERNAL_STORAGE, matching what the
                // image-to-PDF tap asked for.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                    showPermissionDeniedDialog();
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 100);
                }
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDeniedDialog();
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(hostActivity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            100);
                }
            }
        }
    }


    /**
     * Loads the tools native ad into nativeAdContainer, with nativeAdShimmer as the loading
     * placeholder and native_ad_large as its layout. In this class only scheduleTapTargetHint
     * calls it, after its computed delay.
     */
    public final void showNativeAd() {
        AdManager2.loadNativeAd(
                hostActivity,
                AdsKeyData.SHOW_NATIVE_TOOLS_TOP,
                nativeAdShimmer,

                nativeAdContainer,
                R.layout.native_ad_large,
                null
        );
    }
    /**
     * Shown when the permission can only be granted from settings. It is not cancelable and its
     * second button is hidden, so the settings button is the only way out.
     */
    public final void showPermissionDeniedDialog() {
        Dialog dialog = new Dialog(hostActivity);
        dialog.setContentView(R.layout.dialog_settings_deny);

        Objects.requireNonNull(dialog.getWindow()).setLayout(
                (int) (getScreenWidth(hostActivity) * 0.85),
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        TextView btnLater = dialog.findViewById(R.id.tv_exit);
        TextView btnSettings = dialog.findViewById(R.id.tv_setting);

        btnLater.setVisibility(android.view.View.GONE);
        btnSettings.setOnClickListener(view -> onOpenAppSettingsClick(dialog, view));

        dialog.show();
    }

    /**
     * Dismisses, then opens this app's details page with startActivityForResult code 2, so the
     * return lands in onActivityResult, where a pending compress retry runs.
     */
    public final void onOpenAppSettingsClick(Dialog dialog, View view) {
        if (isAdded() && !isRemoving() && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", hostActivity.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent,2);
    }

    /**
     * Re-enters openToolWithPermission(0) rather than opening the tool directly, so access is
     * checked again and a user who came back without granting sees the request once more.
     */
    public final void runCompressAfterDelay() {
        openToolWithPermission(0);
    }

    /**
     * Called by the code-1 grant and by onActivityResult; same body as runCompressAfterDelay.
     */
    public final void runCompressAfterResult() {
        openToolWithPermission(0);
    }

    /**
     * Handles every return from the all-files settings screen, whatever its result code; whether
     * access was granted is left to the check inside openToolWithPermission. A pending compress
     * retry takes priority; otherwise an ImagePickerImages list in the data opens
     * ImageToPDFActivity.
     */
    public final void handleImagePickerResult(ActivityResult result) {
        if (compressRetryPending) {
            compressRetryPending = false;
            // Posting with zero delay runs the retry on a later turn of the main looper, after
            // this result callback has returned.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                runCompressAfterDelay();
            }, 0);
        } else if (result.getData() != null) {
            // getParcelableArrayListExtra returns null when the extra is absent, which is the case
            // the check below skips.
            ArrayList images = result.getData().getParcelableArrayListExtra("ImagePickerImages");
            if (images != null) {
                Intent intent = new Intent(hostActivity, ImageToPDFActivity.class);
                intent.putExtra("list", images);
                if (hostActivity != null) {
                    hostActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Posts one delayed native ad load. It returns at once if it already ran for this instance, or
     * when includeOnboarding is true and the "tap_target_hint" preference is true. That second
     * return leaves tapHintShown false, so a later call with false can still run.
     */
    public final void scheduleTapTargetHint(boolean includeOnboarding) {
        if (tapHintShown) {
            return;
        } else if (PreferenceUtil.getBoolean("tap_target_hint", false) && includeOnboarding) {
            return;
        } else {
            tapHintShown = true;
            // The delay is built in steps, later ones overriding earlier ones: 2000 ms when the
            // preference is true, 4000 ms when all-files access is held, 0 for premium users.
            // Called from showTapHintIfNeeded with the preference true, no access and no premium,
            // it waits 2000 ms; with access it waits 4000 ms.
            long delay = 0L;

            if (PreferenceUtil.getBoolean("tap_target_hint", false)) {
                delay = 2000L;
            }
            if (getActivity() != null && PermissionUtils.hasAllFilesAccess(getActivity())) {
                delay = 4000L;
            }
            if (AdManager2.isPremium()) {
                delay = 0L;
            }

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                showNativeAd();
            }, delay);
        }
    }

    /**
     * Final dispatch for every tool. It returns unless the fragment is attached and the host
     * activity is alive, because it can run from an ad callback after the user has left, and
     * Fragment.startActivity throws IllegalStateException when detached.
     */
    public final void openSelectedTool() {
        if (hostActivity == null || !isAdded() || isRemoving() || hostActivity.isFinishing() || hostActivity.isDestroyed()) {
            return;
        }
        // Many ids open the same FilePickerActivity with no extras and differ only in
        // currentToolName, which is why that is set before each launch. An id outside 0 to 22
        // matches no case and does nothing.
        switch (selectedTool) {
            case 0:
                currentToolName = "compress";
                Intent intent = new Intent(hostActivity, FilePickerActivity.class);
                // Compress alone goes through pdfCompressLauncher, so its return clears
                // AppState.scanInProgress.
                pdfCompressLauncher.launch(intent);
                break;
            case 1:
                currentToolName = "editPDF";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 2:
                currentToolName = "imageToPDF";
                // Tool 2 opens the image picker instead of an activity; onActivityResult and
                // handleImagePickerResult turn a returned ImagePickerImages list into an
                // ImageToPDFActivity launch.
                openImagePicker(101);
                break;
            case 3:
                currentToolName = "textToPDF";
                startActivity(new Intent(hostActivity, TextFilePickerActivity.class));
                break;
            case 4:
                currentToolName = "qrAndBarcode";
                startActivity(new Intent(hostActivity, QrAndBarcodeScanActivity.class));
                break;
            case 5:
                currentToolName = "excelToPDF";
                startActivity(new Intent(hostActivity, ExcelFilePickerActivity.class));
                break;
            case 6:
                currentToolName = "history";
                startActivity(new Intent(hostActivity, HistoryActivity.class));
                break;
            case 7:
                currentToolName = "addPassword";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 8:
                currentToolName = "removePassword";
                startActivity(new Intent(hostActivity, FilePickerActivity2.class));
                break;
            case 9:
                currentToolName = "addText";
                startActivity(new Intent(hostActivity, AddTextActivity.class));
                break;
            case 10:
                currentToolName = "rotatePages";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 11:
                currentToolName = "mergePDF";
                startActivity(new Intent(hostActivity, SelectPDFFileActivity.class));
                break;
            case 12:
                currentToolName = "splitPDF";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 13:
                currentToolName = "invertPDF";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 14:
                currentToolName = "removeDuplicatePages";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            // Tools 15 and 16 share this branch and tool name; pageActionName, set by the tap, is
            // what separates remove pages from reorder.
            case 15:
            case 16:
                currentToolName = "removePages";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 17:
                currentToolName = "extractImages";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 18:
                currentToolName = "pdfToImages";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 19:
                currentToolName = "extractText";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 20:
                currentToolName = "ZIPtoPDF";
                startActivity(new Intent(hostActivity, ZipFileActivity.class));
                break;
            case 21:
                currentToolName = "addWaterMark";
                startActivity(new Intent(hostActivity, FilePickerActivity.class));
                break;
            case 22:
                currentToolName = "addImages";
                startActivity(new Intent(hostActivity, AddImagesActivity.class));
                break;
        }
    }

    /**
     * Passes false, so the "tap_target_hint" preference cannot block the load, while tapHintShown
     * still limits it to once per instance. Unlike setupAnimations, it reaches premium users too,
     * with zero delay.
     */
    public void showTapHintIfNeeded() {
        scheduleTapTargetHint(false);
    }

    /**
     * Receives results of this fragment's startActivityForResult calls, including the settings
     * page under code 2; neither requestCode nor resultCode is checked. It branches like
     * handleImagePickerResult: a pending compress retry first, otherwise an ImagePickerImages list
     * opens ImageToPDFActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (compressRetryPending) {
            compressRetryPending = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                public void run() {
                    runCompressAfterResult();
                }
            }, 0L);
        } else if (intent != null) {
            ArrayList images = intent.getParcelableArrayListExtra("ImagePickerImages");
            if (images != null) {
                Intent imagesIntent = new Intent(hostActivity, ImageToPDFActivity.class);
                imagesIntent.putExtra("list", images);
                if (hostActivity != null) {
                    hostActivity.startActivity(imagesIntent);
                }
            }
        }
    }

}
