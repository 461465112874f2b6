/*
 * Lets the user crop and rotate, one at a time, the images listed in
 * ImageToPDFActivity.selectedImagePaths, and returns the result as a map from image index to Uri.
 * croppedUris starts with a file Uri for each original, and an entry is replaced when its image is
 * saved as a cropped PNG; showImageAt always loads from this map, so navigating shows the latest
 * version of each image. Saving runs saveCroppedImage on a background thread that hands UI updates
 * back through runOnUiThread. The returnResults and saveAll flags, set by the two save buttons,
 * decide whether a save finishes the screen with the map or moves on to the next image.
 */
package com.talmelia.pdfcompressor.activities;

import app.common.FileNameHelper;
import common.AppUtils;
import app.common.BaseActivity;

import ads.AdManager2;

import logging.Logger;

import premium.PremiumListener;
import premium.PremiumManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.canhub.cropper.CropImageView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import np.AppIntegrityChecker;

public class CropImageActivity extends BaseActivity implements PremiumListener {

    /**
     * Keys are image positions 0 to n-1 matching imagePaths; the whole map goes into the result
     * intent.
     */
    public final HashMap<Integer, Uri> croppedUris = new HashMap<>();
    public ImageView closeButton, previousButton, skipButton, saveAndFinishButton;
    public ConstraintLayout rotateButton, saveAllButton, nextButton;
    public CropImageView cropView;
    public TextView pageCounter;
    public ProgressBar progressBar;
    public RelativeLayout adContainer;
    public ShimmerFrameLayout shimmerLayout;
    public LinearLayout nativeAdContainer;
    public ArrayList<String> imagePaths;
    public int currentIndex = 0;
    /**
     * Set by rotateImage and cleared by showing an image, by Next, or by a save; while it is set,
     * Skip and Previous are refused with a message.
     */
    public boolean hasUnsavedRotation = false;
    /**
     * returnResults makes a save finish the screen with the map; saveAll makes each save, and each
     * crop result, move on to the next image. Neither is reset after a button sets it.
     */
    public boolean returnResults = false;
    public boolean saveAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Exit at once if the app integrity check fails
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        bindViews();
        loadNativeAd();

        cropView.getCroppedImage();
        saveAllButton.setOnClickListener(this::onSaveAllClicked);
        rotateButton.setOnClickListener(v -> rotateImage());
        nextButton.setOnClickListener(this::onNextClicked);
        saveAndFinishButton.setOnClickListener(this::onSaveAndFinishClicked);
        previousButton.setOnClickListener(this::onPreviousClicked);
        skipButton.setOnClickListener(this::onSkipClicked);
        closeButton.setOnClickListener(this::onCloseClicked);

        setupCropListener();

        // The list is the one ImageToPDFActivity holds, not a copy, so this screen works on
        // whatever that activity selected.
        imagePaths = ImageToPDFActivity.selectedImagePaths;

        returnResults = false;

        // Navigation controls are only needed for more than one image
        if (imagePaths.size() == 1) {
            skipButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }

        // Every image starts mapped to its own original file, so returning without cropping an
        // image still yields a usable Uri for it.
        for (int i = 0; i < imagePaths.size(); i++) {
            Uri imageUri = Uri.fromFile(new File(imagePaths.get(i)));
            croppedUris.put(i, imageUri);
        }

        // finish only schedules closing; the following scheduleImageShow(0) still runs, and
        // showImageAt's bounds check makes it do nothing for an empty list.
        if (imagePaths.isEmpty()) {
            finish();
        }

        scheduleImageShow(0);

        PremiumManager.registerListener(this, this);
    }

    private void bindViews() {
        adContainer = findViewById(R.id.adContainer);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        shimmerLayout = findViewById(R.id.shimmer_view_container);
        cropView = findViewById(R.id.cropImageView);
        pageCounter = findViewById(R.id.pageCounterTextView);
        progressBar = findViewById(R.id.progressBar);
        saveAllButton = findViewById(R.id.saveAllButton);
        rotateButton = findViewById(R.id.rotateButton);
        nextButton = findViewById(R.id.nextImageButton);
        saveAndFinishButton = findViewById(R.id.saveButton);
        previousButton = findViewById(R.id.previousButton);
        skipButton = findViewById(R.id.skipButton);
        closeButton = findViewById(R.id.back_button);
    }

    public final void setupCropListener() {
        cropView.setOnCropImageCompleteListener((view, result) -> onCropComplete(view, result));
    }

    private void onSaveAllClicked(View view) {
        saveAll = true;
        cropAndSaveAll();
    }

    private void onNextClicked(View view) {
        hasUnsavedRotation = false;
        showNextImage();
    }

    private void onSaveAndFinishClicked(View view) {
        returnResults = true;
        cropAndSaveAll();
    }

    private void onPreviousClicked(View view) {
        showPreviousImage();
    }

    private void onSkipClicked(View view) {
        showNextImage();
    }

    public final void onCloseClicked(View view) {
        finish();
    }

    public final void onCropComplete(CropImageView view, CropImageView.CropResult result) {
        // The library's result Uri replaces the entry for the image shown now and the view reloads
        // it; the flags then choose between returning the map and advancing, as in
        // saveCroppedImage.
        croppedUris.put(currentIndex, result.getUriContent());
        cropView.setImageUriAsync(croppedUris.get(currentIndex));

        if (returnResults) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("CROP_IMAGE_EXTRA_RESULT", croppedUris);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        if (saveAll) {
            showNextImage();
        }
    }

    public final void loadNativeAd() {
        AdManager2.loadNativeAd(this, AdsKeyData.SHOW_NATIVE_IMAGE_CROP, shimmerLayout, nativeAdContainer, R.layout.ad_view_native_high_free, null);
    }

    public void cropAndSaveAll() {
        progressBar.setVisibility(View.VISIBLE);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The save writes to storage, so it runs on a single background thread; shutdown lets that
        // one task finish.
        executor.execute(() -> saveCroppedImage());
        executor.shutdown();
    }

    public void showNextImage() {
        if (imagePaths.isEmpty()) return;
        if (!hasUnsavedRotation) {
            // Advances with wrap-around: with 3 images, index 2 goes back to 0.
            currentIndex = (currentIndex + 1) % imagePaths.size();
            scheduleImageShow(currentIndex);
        } else {
            AppUtils.getInstance().showToast(this, R.string.img_to_pdf_process);
        }
    }

    public void showPreviousImage() {
        if (imagePaths.isEmpty()) return;
        if (!hasUnsavedRotation) {
            // Wrap around to the last image when moving back from the first
            if (currentIndex == 0) currentIndex = imagePaths.size();
            // With 3 images, index 0 becomes 3 and then (3 - 1) % 3 = 2, the last image.
            currentIndex = (currentIndex - 1) % imagePaths.size();
            scheduleImageShow(currentIndex);
        } else {
            AppUtils.getInstance().showToast(this, R.string.img_to_pdf_process);
        }
    }

    public void rotateImage() {
        hasUnsavedRotation = true;
        cropView.rotateImage(90);
    }

    // Saves the cropped bitmap as PNG under DCIM and replaces the current image with it
    public final void saveCroppedImage() {
        // Called on cropAndSaveAll's background thread; image and progress-bar changes are posted
        // back with runOnUiThread.
        hasUnsavedRotation = false;
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String pictureDirHome = pictureDir.toString();

        File dcim = new File(pictureDirHome);
        if (!dcim.exists()) {
            boolean result = dcim.mkdir();
            Logger.log("IGNORE", " Result : " + result);
        }
        if (pictureDirHome.isEmpty()) {
            return;
        }

        // Output goes to a fixed subfolder under DCIM, created on first use with mkdir, which
        // needs DCIM itself to exist.
        File cameraDir = new File(pictureDirHome + "/PDFCompressor Images/");
        if (!cameraDir.exists()) {
            boolean result = cameraDir.mkdir();
            Logger.log("IGNORE", "Result : " + result);
        }
        String fileName;
        Uri imageUri = cropView.getImageUri();
        if (imageUri == null) {
            AppUtils.getInstance().showToast(this, R.string.invalid_image_select_again);
            return;
        }

        String pathImage = imageUri.getPath();
        if (pathImage != null) {
            // The name reuses the source file's name, so cropping the same image again overwrites
            // the earlier crop; a Uri without a path falls back to one shared name.
            fileName = "cropped_" + FileNameHelper.fileNameOf(pathImage);
        } else {
            fileName = "cropped_im";
        }
        File file = new File(cameraDir, fileName);

        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap croppedBitmap = cropView.getCroppedImage();
            if (croppedBitmap != null) {
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            AppUtils.getInstance().showToast(this, R.string.edit_failed);
            runOnUiThread(() -> progressBar.setVisibility(View.GONE));
            return;
        }

        // The saved file's Uri replaces the current entry before any result is returned, so the
        // returned map includes this crop.
        croppedUris.put(currentIndex, Uri.fromFile(file));
        runOnUiThread(this::applyCroppedImage);

        if (returnResults) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("CROP_IMAGE_EXTRA_RESULT", croppedUris);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        if (saveAll) {
            // On the UI thread, after applyCroppedImage has read the current index.
            runOnUiThread(this::showNextImage);
        }

    }

    public final void applyCroppedImage() {
        cropView.setImageUriAsync(croppedUris.get(currentIndex));

        // After queuing the saved file's load, the view is also given the current cropped bitmap
        // directly; then the spinner shown by cropAndSaveAll is hidden.
        cropView.setImageBitmap(cropView.getCroppedImage());

        progressBar.setVisibility(View.GONE);
    }

    public final void scheduleImageShow(int index) {
        runOnUiThread(() -> showImageAt(index));
    }

    public final void showImageAt(int index) {
        hasUnsavedRotation = false;
        if (index >= 0 && index < imagePaths.size()) {

            // The count shown is 1-based: index 0 of 4 images is displayed as 1 of 4.
            pageCounter.setText(String.format(getString(R.string.page_counter), index + 1, imagePaths.size()));

            cropView.setImageUriAsync(croppedUris.get(index));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerListener in onCreate so the premium manager stops calling this
        // activity once it is destroyed.
        PremiumManager.unregisterListener(CropImageActivity.this, CropImageActivity.this);
    }

    @Override
    public void updatePremium() {
        // When the manager reports premium, the ad area is hidden.
        adContainer.setVisibility(View.GONE);
    }
}
