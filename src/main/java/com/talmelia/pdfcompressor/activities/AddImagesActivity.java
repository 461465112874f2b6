/*
 * Lets the user pick one existing PDF and a set of gallery images, then appends the images to a
 * renamed copy of that PDF. The PDF comes back from SelectPDFFileActivity (request 201) into
 * pdfPath. Images come back from the image picker (request 101) as paths added to imageList, which
 * also feeds the horizontal preview list. Picking images first goes through a storage or media
 * permission check, which may show a rationale dialog that leads to app settings. Converting needs
 * both inputs, asks for a file name, confirms reuse of an existing name, then hands pdfPath, the
 * destination path and imageList to PdfWorker.
 */
package com.talmelia.pdfcompressor.activities;

import dialogs.DialogAction;
import dialogs.DialogBuilder;

import common.AppUtils;
import app.common.BaseActivity;
import app.common.DialogFactory;
import app.common.FileNameHelper;
import app.common.PdfWorker;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.talmelia.pdfcompressor.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import ads.AdManager2;
import adapters.ImageAdapter;
import androidx.core.app.ActivityCompat;
import app.permission.PermissionUtils;
import app.picker.ImagePickerBuilder;
import np.AppIntegrityChecker;

public class AddImagesActivity extends BaseActivity {
    /**
     * Source PDF path, null until a file comes back from the PDF picker; onConvertClicked checks
     * it before any save is offered.
     */
    public String pdfPath;
    /**
     * Picked image paths as raw strings. Each picker result is appended, so repeated picks add up
     * rather than replace, and the same list object is handed to the adapter.
     */
    public ArrayList imageList = new ArrayList();
    public ImageAdapter adapter;
    public PdfWorker pdfWorker;
    public TextView pdfName;
    public ImageView backButton;
    public ImageView pdfButton;
    public ImageView imageButton;
    public TextView selectedImageCount;
    public RecyclerView recyclerView;
    public ConstraintLayout convertPDF;
    public ConstraintLayout selectImages;
    public ArrayList<Image> pickedImages;
    /**
     * Copied into pdfPath whenever a PDF result arrives, including a null one.
     */
    public String pdfFilePath;

    /**
     * Reads the default display's width in pixels, used to size the permission dialog relative to
     * the screen.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The dialog is not cancelable, so its button is the only way out; the button dismisses it and
     * opens this app's system settings so the user can grant storage access by hand.
     */
    private void showPermissionRationaleDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.permission_dialog);

        // Takes 85% of the screen width, truncated to an int: for example 1080 px gives 918 px.
        int width = (int) (getScreenWidth(this) * 0.85);// scaling dialog width
        Objects.requireNonNull(dialog.getWindow()).setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setCancelable(false);

        TextView storage = dialog.findViewById(R.id.storageTitle);
        TextView getBtn = dialog.findViewById(R.id.getButton);

        storage.setVisibility(View.GONE);
        getBtn.setOnClickListener(v -> openAppSettings(dialog, v));
        dialog.show();
    }
    /**
     * Asks for the output file name; OK passes the typed text to onNameEntered, which validates it
     * and may ask about reusing an existing name.
     */
    public final void showConvertConfirm() {
        DialogFactory.getInstance()
                .createInputDialog(this, R.string.file_name, R.string.file_name_desc)
                .input(getString(R.string.ok), null, (dialog, input) -> {
                    onNameEntered(dialog, input);
                })
                .show();
    }

    /**
     * Builds a "package:" URI for this app so the settings screen opens on its own details page;
     * request code 2 has no branch in onActivityResult.
     */
    public final void openAppSettings(Dialog dialog, View v) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 2);
    }
    /**
     * Positive answer in the name-exists dialog: saves under the same name anyway.
     */
    public final void onRenameConfirmed(String name, DialogBuilder d, DialogAction a) {
        saveConvertedPdf(name);
    }

    /**
     * Negative answer in the name-exists dialog: reopens the name prompt so another name can be
     * typed.
     */
    public final void onRenameRetry(DialogBuilder d, DialogAction a) {
        showConvertConfirm();
    }

    /**
     * An empty name shows a toast and stops. Otherwise FileNameHelper checks for name plus the
     * pdf_ext string. A free name saves at once, and a taken name first asks for confirmation.
     */
    public final void onNameEntered(DialogBuilder dialog, CharSequence input) {
        if (AppUtils.getInstance().isEmpty(input)) {
            AppUtils.getInstance().showToast(this, R.string.invalid_file_name);
            return;
        }
        String name = input.toString();
        FileNameHelper helper = new FileNameHelper(this);
        if (!helper.fileExists(name + getString(R.string.pdf_ext))) {
            saveConvertedPdf(name);
        } else {
            DialogFactory.getInstance()
                    .createConfirmDialog(this)
                    .onPositive((d, a) -> onRenameConfirmed(name, d, a))
                    .onNegative((d, a) -> onRenameRetry(d, a))
                    .show();
        }
    }

    /**
     * Calls the superclass directly; calling this.onBackPressed here would show the interstitial
     * again and never leave the screen.
     */
    public final void finishBack() {
        super.onBackPressed();
    }

    /**
     * Result arrives in onActivityResult under request code 201 with the path in the "file" extra.
     */
    public final void openPdfFilePicker(View v) {
        Intent intent = new Intent(this, SelectPDFFileActivity.class);
        startActivityForResult(intent, 201);
    }

    public final void onAddImagesClicked(View v) {
        launchImagePicker(101);
    }

    /**
     * On Android 13 and later only READ_MEDIA_IMAGES is requested. Earlier versions request write
     * then read external storage, with read last to match the last-entry check in
     * onRequestPermissionsResult. When the system says a rationale is due, the dialog shows
     * instead of a request, and every request uses code 1.
     */
    public final void checkPermissionsThenPick(View v) {
        if (!PermissionUtils.hasStoragePermission(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                    showPermissionRationaleDialog();
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            1);
                }
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPermissionRationaleDialog();
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        1);
            }
        } else {
            launchImagePicker(101);
        }
    }

    /**
     * Conversion needs a non-empty pdfPath and a non-empty imageList. The toast names what is
     * missing; for example, with pdfPath null and no images, the combined message is shown.
     */
    public final void onConvertClicked(View v) {
        if (pdfPath == null || pdfPath.isEmpty() || imageList == null || imageList.isEmpty()) {
            if (pdfPath == null && imageList.isEmpty()) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.please_select_images_and_pdf),
                        Toast.LENGTH_SHORT).show();
            } else if (pdfPath == null) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.please_select_pdf_file),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.please_select_images),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            showConvertConfirm();
        }
    }
    /**
     * Starts a multi-select picker limited to 20 items, with folders shown and camera and GIFs
     * hidden. The preselection list is always empty, so earlier picks are not marked. The result
     * returns with the given request code under the "ImagePickerImages" extra.
     */
    public void launchImagePicker(int requestCode) {
        ArrayList list = new ArrayList<>();
        ImagePickerBuilder.with(AddImagesActivity.this)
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
                .setTitle(getString(R.string.image_picker_title))
                .setFolderTitle("Galleries")
                .setDoneText(getString(R.string.done))
                .setLimitMessage("You have reached selection limit")
                .setLimit(20)
                .setFolderKey("FOLDER_NAME")
                .setSelectedImages(list)
                .setMultiSelect(true)
                .setRequestCode(requestCode)
                .setShowBucketInfo(true)
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The PDF result is used only on RESULT_OK, and the name label is updated only for a
        // non-empty path.
        if (requestCode == 201
                && resultCode == RESULT_OK) {
            if (data != null) {
                pdfFilePath = data.getStringExtra("file");
                pdfPath = pdfFilePath;
                if (pdfFilePath != null && !pdfFilePath.isEmpty()) {
                    File selectedFile = new File(pdfFilePath);
                    String fileName = selectedFile.getName();
                    pdfName.setText(fileName);
                }
            }
        } else if (requestCode == 101) {
            // Request 101 is handled whatever the result code; a null intent or a missing list
            // leaves the screen unchanged.
            if (data != null) {
                pickedImages = data.getParcelableArrayListExtra("ImagePickerImages");
                if (pickedImages != null) {
                    for (int i = 0; i < pickedImages.size(); i++) {
                        imageList.add(pickedImages.get(i).getPath());
                    }
                    // The layout manager and adapter are rebuilt on each pick over the whole
                    // imageList. For example, picking 3 images and then 2 more shows a count of 5
                    // followed by the pages_selected text.
                    recyclerView.setLayoutManager(
                            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    adapter = new ImageAdapter(this, imageList);
                    recyclerView.setAdapter(adapter);
                    if (adapter != null) {
                        selectedImageCount.setText(
                                adapter.getImageCount() + " " + getResources().getString(R.string.pages_selected));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial keyed for this screen's back action, and only then runs
        // finishBack to leave.
        AdManager2.showInterstitialAndRun(this, AdsKeyData.SHOW_INTER_ADD_TO_IMAGES_BACK, this::finishBack);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so a failed integrity check ends the process before any
        // layout or listener is set up.
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_images_to_pdf_scree);
        pdfWorker = new PdfWorker(this);
        backButton = findViewById(R.id.backImageView);
        pdfButton = findViewById(R.id.selectPdfImage);
        imageButton = findViewById(R.id.addImagesImage);
        pdfName = findViewById(R.id.pdf_name_text);
        selectedImageCount = findViewById(R.id.selected_image_count);
        recyclerView = findViewById(R.id.reclerView);
        convertPDF = findViewById(R.id.cstLayout_conert);
        selectImages = findViewById(R.id.cstLayout_addImage);
        // Routed through onBackPressed so the toolbar back button also passes through the
        // interstitial.
        backButton.setOnClickListener(v -> onBackPressed());

        pdfButton.setOnClickListener(this::openPdfFilePicker);
        selectImages.setOnClickListener(this::onAddImagesClicked);
        selectImages.setOnClickListener(this::checkPermissionsThenPick);
        convertPDF.setOnClickListener(this::onConvertClicked);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the last grant result is checked: the read permission, which every request here
        // lists last. An empty result array counts as a denial.
        if (requestCode == 1) {
            // A grant opens the picker straight away, completing the tap that asked for
            // permission.
            if (grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                launchImagePicker(101);
            } else {
                // After a denial, if the system no longer wants a rationale (as after "don't ask
                // again"), the dialog sends the user to settings. Otherwise the same request is
                // repeated at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                        showPermissionRationaleDialog();
                    } else {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                1);
                    }
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showPermissionRationaleDialog();
                    } else {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                },
                                1);
                    }
                }
            }
        }
    }

    /**
     * Keeps pdfPath's directory and swaps only the file name. For example,
     * "/storage/docs/report.pdf" with name "merged": the last '/' is at index 13, "report.pdf" is
     * replaced, and the result is "/storage/docs/merged" plus the pdf_ext string. The progress
     * dialog brackets a call made on the calling thread.
     */
    public final void saveConvertedPdf(String name) {
        int index = pdfPath.lastIndexOf("/");
        String destFilePath = pdfPath.replace(pdfPath.substring(index + 1), name + getString(R.string.pdf_ext));
        if (!imageList.isEmpty()) {
            DialogBuilder loading = DialogFactory.getInstance().createProgressDialog(this);
            loading.show();
            pdfWorker.addImagesToPdf(pdfPath, destFilePath, imageList);
            loading.dismiss();
        } else {
            AppUtils.getInstance().showToast(this, R.string.document_creation_failed);
        }
    }
}
