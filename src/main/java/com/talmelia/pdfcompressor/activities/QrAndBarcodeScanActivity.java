/*
 * Lets the user scan a QR code or barcode with the camera, save the decoded text to a cache file,
 * and turn that text into a PDF with a name the user chooses. Both tiles first call
 * hasCameraPermission, which either launches the scanner or requests the permission. When the
 * permission is requested, onRequestPermissionsResult launches the scanner if it is granted, or
 * may show a settings dialog. A successful scan reaches handleScanResult or onActivityResult,
 * which writes the text to scan_result_temp.txt and opens the name dialog. The chosen name goes
 * through onFileNamed to createPdfFromScan, which builds PdfOptions from the font and page
 * preferences read in onCreate and opens EditedPDFShowActivity with the output path.
 */
package com.talmelia.pdfcompressor.activities;

import model.PdfOptions;

import ads.AdManager2;

import common.AppUtils;
import app.common.BaseActivity;
import app.common.FileNameHelper;
import app.common.ToolsHelper;
import common.PdfWriter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import np.AppIntegrityChecker;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

public class QrAndBarcodeScanActivity extends BaseActivity {

    public ImageView backButton;
    public ConstraintLayout galleryOption, cameraOption;
    public ActivityResultLauncher<Intent> scanLauncher;
    public SharedPreferences prefs;
    public String outputPath;
    /**
     * Set to 1 by the gallery tile and 2 by the camera tile just before the scanner starts; a
     * launch from onRequestPermissionsResult leaves it unchanged.
     */
    public int scanSource = 0;
    public FileNameHelper fileNameHelper;
    public int fontColor;
    public Font.FontFamily fontFamily;

    /**
     * Same name as the literal used in handleScanResult and onActivityResult, so both write one
     * cache file and each scan replaces the previous text.
     */
    public final String tempFileName = "scan_result_temp.txt";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the check fails the process ends before super.onCreate, so none of the views or
        // preferences below are set up.
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();   // close this activity
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_barcode_scan);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String fontFamilyName = prefs.getString("DefaultFontFamily", "TIMES_ROMAN");
        // valueOf throws IllegalArgumentException if the stored name is not a constant of
        // Font.FontFamily; the default TIMES_ROMAN is one.
        fontFamily = Font.FontFamily.valueOf(fontFamilyName);
        fontColor = prefs.getInt("DefaultFontColor", Color.BLACK);
        // ToolsHelper.PAGE_SIZE is static, so this value is shared app-wide. createPdfFromScan
        // reads it later.
        ToolsHelper.PAGE_SIZE = prefs.getString("DefaultPageSize", "A4");
        fileNameHelper = new FileNameHelper(this);

        backButton = findViewById(R.id.btn_back);
        galleryOption = findViewById(R.id.galleryOption);
        cameraOption = findViewById(R.id.cameraOption);

        backButton.setOnClickListener(this::onBackClicked);
        // Both tiles start the same camera scanner and differ only in scanSource; without
        // permission the request is sent and the launch is left to onRequestPermissionsResult.
        galleryOption.setOnClickListener(v -> {
            if (hasCameraPermission()) {
                scanSource = 1;
                launchScanner();
            }
        });
        cameraOption.setOnClickListener(this::onCameraClicked);

        // Registered in onCreate, as the Activity Result API requires before the activity starts;
        // launchScanner relies on this field being set.
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleScanResult(result));
    }

    @Override
    public void onBackPressed() {
        // callSuperBackPressed runs after the interstitial so the default back handling happens
        // without re-entering this override and showing the ad again.
        AdManager2.showInterstitialAndRun(this,
                AdsKeyData.SHOW_INTER_QR_BARCODE_BACK,
                this::callSuperBackPressed);
    }

    public final void callSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only a RESULT_OK result with non-null contents produces a file and a name dialog; a
     * cancelled or empty scan does nothing here.
     */
    public final void handleScanResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            ScanIntentResult scanResult = ScanIntentResult.parseActivityResult(result.getResultCode(), result.getData());

            if (scanResult.getContents() != null) {
                Toast.makeText(this, "Scanning Successful!", Toast.LENGTH_SHORT).show();
                File cacheDir = getCacheDir();
                File tempFile = new File(cacheDir.getPath() + "/" + "scan_result_temp.txt");
                PrintWriter writer;
                try {
                    // A PrintWriter on a File truncates the earlier scan text, so the file holds
                    // only this result; if it cannot be opened, the trace is printed and the
                    // dialog still opens for the same Uri.
                    writer = new PrintWriter(tempFile);
                    writer.print("");
                    writer.append(scanResult.getContents());
                    writer.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // This file Uri becomes the txtUri that createPdfFromScan puts into PdfOptions.
                Uri fileUri = Uri.fromFile(tempFile);
                askForFileName(fileUri);

            }
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onCameraClicked(View view) {
        if (hasCameraPermission()) {
            scanSource = 2;
            launchScanner();
        }
    }

    /**
     * The result of this launch arrives in handleScanResult; onActivityResult sees it too and
     * leaves a good scan to handleScanResult.
     */
    public final void launchScanner() {
        ScanContract contract = new ScanContract();
        scanLauncher.launch(contract.createIntent(this, new ScanOptions()));
    }

    public final void askForFileName(Uri fileUri) {
        String extension = getString(R.string.default_extension);
        // Passes null and the extension string to the helper; the PDF is built only when the
        // callback delivers a name.
        fileNameHelper.showFileNameDialog(null, extension, input -> {
            onFileNamed(fileUri, input);
        });
    }

    public final void onFileNamed(Uri fileUri, String name) {
        createPdfFromScan(name, fileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Handles a scan started through IntentIntegrator with the same cache-file and name-dialog
        // steps as handleScanResult.
        if (result != null && result.getContents() != null) {
            Toast.makeText(this, "Scanning Successful!", Toast.LENGTH_SHORT).show();
            File cacheDir = getCacheDir();
            File tempFile = new File(cacheDir.getPath() + "/" + "scan_result_temp.txt");
            PrintWriter writer;
            try {
                writer = new PrintWriter(tempFile);
                writer.print("");
                writer.append(result.getContents());
                writer.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            Uri fileUri = Uri.fromFile(tempFile);
            askForFileName(fileUri);
        } else if (result != null || resultCode != RESULT_OK) {
            // A good scan from scanLauncher also arrives here (no IntentResult for its request
            // code); handleScanResult has taken it, so only a cancelled or empty scan is told.
            AppUtils.getInstance().showToast(this, R.string.no_barcode_found);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant arrays are ignored; only the current camera permission state
        // decides between launching and the settings dialog.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchScanner();
        } else {
            showPermissionDialog();
        }
    }

    public final void createPdfFromScan(String fileName, Uri txtUri) {
        // The location, name and extension are joined by plain concatenation, e.g. "/docs/" +
        // "scan" + the extension string, so the stored location must end with a separator.
        outputPath = prefs.getString("storage_location", AppUtils.getInstance().getDefaultStorageLocation());

        outputPath = outputPath + fileName + getString(R.string.default_extension);

        try {
            PdfOptions pdfOptions;
            PdfWriter pdfWriter = new PdfWriter(this);

            // Defaults to 11 when no size has been saved; family and colour come from the fields
            // set in onCreate.
            int fontSize = prefs.getInt("DefaultFontSize", 11);
            pdfOptions = new PdfOptions(
                    fileName,  // output file name
                    ToolsHelper.PAGE_SIZE,
                    false,
                    "",
                    txtUri, // file uri
                    fontSize, // default font size
                    fontFamily,  // default font family
                    fontColor,  // default font color
                    Color.WHITE
            );

            // The viewer opens only if write returns normally. On DocumentException or IOException
            // the trace is logged, a toast tells the user, and the user stays here.
            pdfWriter.write(pdfOptions, ".txt");

            // The viewer gets the path built above, not one reported by PdfWriter, so it finds the
            // file only if PdfWriter writes to that same location and name.
            Intent intent = new Intent(this, EditedPDFShowActivity.class);
            intent.putExtra("pdf_path", outputPath);
            startActivity(intent);
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            AppUtils.getInstance().showToast(this, R.string.error_creating_pdf);
        }
    }

    private void showPermissionDialog() {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_permission_denied);
        // The dialog is 85% of the screen width, and its height wraps the layout.
        dialog.getWindow().setLayout(
                (int) (FilePickerActivity.getScreenWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(getResources().getString(R.string.camera_permission_needed));

        TextView goToSettingsButton = dialog.findViewById(R.id.goToSettingsButton);

        goToSettingsButton.setOnClickListener(v -> openAppSettings(dialog, v));

        // After an ordinary denial the rationale flag is true, so nothing is shown and the next
        // tap can ask again.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            // User selected "Don't ask again"
            dialog.show();
        }
    }

    private void openAppSettings(Dialog dialog, View v) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: Uri holding this app's name, so the details settings screen opens on this
        // app's page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public final boolean hasCameraPermission() {
        // On false the permission request has been sent with request code 1, and the scanner is
        // launched later from onRequestPermissionsResult if it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        return false;
    }
}
