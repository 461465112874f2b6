/*
 * Merges the PDFs chosen on an earlier screen into one file, in the order the user arranges them
 * in a drag list. The list is the shared PdfFileRepository.selectedFiles. The merge button copies
 * the current order from PdfListAdapter.orderedPaths into selectedPaths, then asks for a file name
 * before starting PdfMergeTask. An optional password lives in protectWithPassword and
 * passwordInput; its dialog opens directly for premium users and after a rewarded ad for others.
 * PdfMergeTask reports back through showProgressDialog and onMergeComplete.
 */
package com.talmelia.pdfcompressor.activities;

import adapters.PdfFileRepository;
import adapters.PdfListAdapter;
import ads.AdManager2;
import app.common.AdDialogs;
import common.AppUtils;
import app.common.BaseActivity;
import app.common.DialogFactory;
import app.common.FileNameHelper;
import app.common.PdfMergeTask;
import app.common.SimpleTextWatcher;
import adconfig.AdConfig;
import dialogs.DialogAction;
import dialogs.DialogBuilder;
import files.FileSaveHelper;
import merging.MergeListener;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.talmelia.pdfcompressor.utils.dragview.DragRecyclerView;
import com.jaltanix.customadstimer.AppDataUtils;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;

import np.AppIntegrityChecker;

public class MergePDFActivity extends BaseActivity implements MergeListener {

    public PdfListAdapter mergeAdapter;
    public ArrayList pdfFiles;
    public ConstraintLayout mergeButton;
    public ConstraintLayout passwordButton;
    public DialogBuilder activeDialog;
    public FileNameHelper nameChecker;
    public ArrayList pendingFiles;
    public ImageView backButton;
    public LottieAnimationView loadingAnimation;
    public String[] selectedPaths;
    public SharedPreferences prefs;
    /**
     * True only after Continue in the password dialog. It is read each time a merge task is
     * created.
     */
    public boolean protectWithPassword = false;
    public String passwordInput;
    /**
     * The output folder: the storage_location preference, or the AppUtils default when that
     * preference is unset.
     */
    public String storageLocation;
    public DragRecyclerView fileList;

    private void onPasswordButtonClicked(View view) {
        if (AdManager2.isPremium()) {
            showPasswordDialog();
        } else {
            showPasswordAfterAd(this);
        }
    }

    private void onBackClicked(View view) {
        finish();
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
        setContentView(R.layout.activity_merge_pdf);

        fileList = findViewById(R.id.main_content);
        passwordButton = findViewById(R.id.removeMergeLockConstraint);
        mergeButton = findViewById(R.id.startMergingConstraint);
        backButton = findViewById(R.id.backb);
        loadingAnimation = findViewById(R.id.feature_loader);

        nameChecker = new FileNameHelper(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        storageLocation = prefs.getString("storage_location", AppUtils.getInstance().getDefaultStorageLocation());

        // Back only finishes this screen; the shared file list is left as it is.
        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        MergePDFActivity.this.finish();
                    }
                });

        // The loading animation is shown only to non-premium users.
        if (AdManager2.isPremium()) {
            loadingAnimation.setVisibility(View.GONE);
        } else {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.setImageAssetsFolder("anim_res/");
            loadingAnimation.setAnimation("data.json");
            loadingAnimation.playAnimation();
        }

        pdfFiles = new ArrayList();
        pendingFiles = new ArrayList();

        // pdfFiles now refers to the shared list itself, and the list created just above is
        // dropped.
        pdfFiles = PdfFileRepository.selectedFiles;
        mergeAdapter = new PdfListAdapter(this, this, pdfFiles);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(mergeAdapter);
        // Selection and removal are turned off for this list.
        mergeAdapter.setSelectable(false);
        mergeAdapter.setRemovable(false);

        passwordButton.setOnClickListener(this::onPasswordButtonClicked);
        mergeButton.setOnClickListener((v) -> {
            showFileNameDialog();
        });

        backButton.setOnClickListener(this::onBackClicked);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (AppDataUtils.isAdFree()) {
            loadingAnimation.setVisibility(View.GONE);
        }
    }

    /**
     * The non-premium route to the password dialog: a rewarded-ad prompt keyed merge_pdf_add_pass,
     * with onRewardEarned as its callback.
     */
    public void showPasswordAfterAd(Activity activity) {
        AdDialogs.showPremiumDialog(activity, AdsKeyData.SHOW_REWARD_ADD_PASSWORD,
                "merge_pdf_add_pass", this::onRewardEarned);
    }

    /**
     * Returns null for the Unit result the Kotlin callback type needs. With ads enabled the dialog
     * opens; with ads disabled it opens only for premium users.
     */
    public final Unit onRewardEarned() {
        if (AdConfig.isAdsEnabled()) {
            showPasswordDialog();
        } else {
            if (AdManager2.isPremium()) {
                showPasswordDialog();
            }
        }
        return null;
    }

    private void showPasswordDialog() {
        // Non-premium users with ads disabled get no dialog.
        if (AdManager2.isPremium() || AdConfig.isAdsEnabled()) {

            DialogBuilder dialogBuilder = DialogFactory
                    .getInstance()
                    .customDialog(this, R.style.CustomAlertDialogTheme)
                    .customView(R.layout.dialog_create_pdf_pass_layout, true)
                    .positiveText(R.string.label_continue).build();

            View cont = dialogBuilder.getActionButton(DialogAction.POSITIVE);
            View btnCancel = dialogBuilder.getActionButton(DialogAction.NEUTRAL);
            View content = dialogBuilder.getCustomView();
            Objects.requireNonNull(content);
            EditText passwordField = content.findViewById(R.id.etPassword);
            // Pre-filled with the last saved password. setText runs before the watcher is added,
            // so a pre-filled value does not enable Continue by itself.
            passwordField.setText(passwordInput);

            passwordField.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field only shows a note and leaves protectWithPassword as it
                    // was. Continue turns protection on, and only cancel or a finished merge
                    // turns it off.
                    if (AppUtils.getInstance().isEmpty(s)) {
                        AppUtils.getInstance().showToast(MergePDFActivity.this, R.string.password_removal_note);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Whitespace-only input such as "   " keeps Continue disabled.
                    cont.setEnabled(!s.toString().trim().isEmpty());
                }
            });

            btnCancel.setOnClickListener((v) -> onCancelClicked(dialogBuilder, v));
            cont.setOnClickListener((v) -> onPasswordConfirmClicked(passwordField, dialogBuilder, v));

            dialogBuilder.show();
            // Disabled after show(). If the dialog reopens with a saved "abc", the text is shown,
            // but Continue stays off until the user edits the field.
            cont.setEnabled(false);
        }
    }

    /**
     * Checks the typed name and starts the merge. The name plus the extension string is checked
     * against existing files. On a clash, a confirm dialog either merges under the same name or
     * reopens the name dialog.
     */
    public final void validateAndMerge(String masterPassword, DialogBuilder dialogBuilder, CharSequence fileName) {
        if (AppUtils.getInstance().isEmpty(fileName)) {
            AppUtils.getInstance().showToast(this, R.string.min_file_name);
        } else {
            String fileNameWithExtension = fileName + this.getString(R.string.extension);
            if (nameChecker.fileExists(fileNameWithExtension)) {
                DialogFactory.getInstance().createConfirmDialog(this)
                        .onPositive((dialog, action) -> startMergeTask(fileName, masterPassword, dialog, action))
                        .onNegative((dialog, action) -> retryMerge(dialog, action))
                        .show();
            } else {
                // The task takes the password state as it stands at this moment, and the ordered
                // paths as variable arguments.
                new PdfMergeTask(fileName.toString(), storageLocation,
                        protectWithPassword, passwordInput, this, masterPassword)
                        .execute(selectedPaths);
            }
        }
    }

    public static void setPasswordProtect(MergePDFActivity activity, boolean protect) {
        activity.protectWithPassword = protect;
    }

    /**
     * The confirm-dialog path for a name that already exists. The dialog and action arguments are
     * not used.
     */
    public final void startMergeTask(CharSequence fileName, String masterPassword, DialogBuilder dialog, DialogAction action) {
        new PdfMergeTask(fileName.toString(), storageLocation,
                protectWithPassword, passwordInput, this, masterPassword)
                .execute(selectedPaths);
    }

    public final void retryMerge(DialogBuilder dialog, DialogAction action) {
        showFileNameDialog();
    }

    /**
     * Cancel clears both the stored password and the flag, so a later merge is unprotected.
     */
    public final void onCancelClicked(DialogBuilder dialog, View v) {
        passwordInput = "";
        protectWithPassword = false;
        dialog.dismiss();
        AppUtils.getInstance().showToast(MergePDFActivity.this, R.string.cancelling);
    }

    /**
     * Stores the text exactly as typed, untrimmed, even though only the trimmed text decides
     * whether Continue is enabled.
     */
    public final void onPasswordConfirmClicked(EditText passwordField, DialogBuilder dialog, View v) {
        passwordInput = passwordField.getText().toString();
        MergePDFActivity.setPasswordProtect(MergePDFActivity.this, true);
        dialog.dismiss();
        AppUtils.getInstance().showToast(MergePDFActivity.this, R.string.password_set_success);
    }

    public void showFileNameDialog() {

        // If orderedPaths is null, selectedPaths keeps what it held from an earlier tap, or null
        // on the first tap.
        if (PdfListAdapter.orderedPaths != null) {
            try {
                selectedPaths = (String[]) PdfListAdapter.orderedPaths.toArray(new String[0]);
            } catch (Exception ignored) {
            }
        }

        // Read fresh each time the dialog opens, then passed along to the merge task.
        String masterPassword = prefs.getString("master_password", "Password removed successfully");

        new DialogBuilder.Builder(this)
                .title(R.string.label_merge)
                .content(R.string.file_prompt)
                .input(this.getString(R.string.merge_limit), null,
                        (dialog, text) -> validateAndMerge(masterPassword, dialog, text)).show();
    }

    @Override
    public void showProgressDialog() {
        activeDialog = DialogFactory.getInstance().createProgressDialog(this);
        activeDialog.show();
    }

    @Override
    public void onMergeComplete(boolean success, String mergedPdfPath) {
        // The task can finish after the user has left. Nothing is touched on a finishing or
        // destroyed activity, and the password flag then stays as it was.
        if (isFinishing() || isDestroyed()) return;

        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }

        // On success, a copy goes to Downloads and the merged file opens in EditedPDFShowActivity
        // under the pdf_path extra.
        if (success) {
            new FileSaveHelper(this).saveToDownloads(mergedPdfPath, getString(R.string.pdf_printing_txt));

            Intent intent = new Intent(this, EditedPDFShowActivity.class);
            intent.putExtra("pdf_path", mergedPdfPath);
            startActivity(intent);
        } else {
            AppUtils.getInstance().showToast(this, R.string.merge_failed);
        }
        // Only the flag is reset. passwordInput stays, which is why the next password dialog opens
        // pre-filled.
        protectWithPassword = false;
    }
}
