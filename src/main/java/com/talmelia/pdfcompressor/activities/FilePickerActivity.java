package com.talmelia.pdfcompressor.activities;

import app.config.ToolsFragment;

import app.common.AdDialogs;
import app.common.PdfProcessor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import common.AppUtils;
import files.FileSaveHelper;
import kotlin.Unit;

/**
 * The PDF list of SelectPDFFileActivity, for the tools that work on one PDF: a tapped file is
 * routed by ToolsFragment.currentToolName.
 */
public class FilePickerActivity extends SelectPDFFileActivity {

    public interface ResultListener<T> {
        void onResult(T result);
    }

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.progressing));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the width in pixels of the default display.
     */
    public static int getScreenWidth(Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void onFileClicked(int position, File file) {
        super.onFileClicked(position, file);
        String toolName = ToolsFragment.currentToolName;
        if (toolName == null) {
            return;
        }
        switch (toolName) {
            case "compress":
                askNameThenCompress(file);
                break;
            case "addPassword":
            case "removePassword":
            case "splitPDF":
                Intent intent = new Intent(this, AddRemovePasswordActivity.class);
                intent.putExtra("stringFilePath", file.getAbsolutePath());
                startActivity(intent);
                break;
            case "editPDF":
                startActivity(new Intent(this, EnhanceCreatedPDFActivity.class));
                finish();
                break;
        }
    }

    public void askNameThenCompress(File file) {
        String pdfName = file.getName().replaceFirst("(?i)\\.pdf$", "") + "_compressed";
        AdDialogs.showPdfNameDialog(this, pdfName, AdsKeyData.SHOW_REWARD_COMPRESS_QUALITY, "compress_quality",
                (outputPath, quality) -> {
                    runInBackground(() -> new PdfProcessor(this).compress(file.getPath(), outputPath, quality),
                            done -> onCompressed(file, outputPath, done));
                    return Unit.INSTANCE;
                });
    }

    public final void onCompressed(File original, String outputPath, boolean done) {
        if (!done) {
            AppUtils.getInstance().showToast(this, R.string.no_file_error);
            return;
        }
        new FileSaveHelper(this).saveToDownloads(outputPath, getString(R.string.t_compress));
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("original", original.getPath());
        intent.putExtra("compressed", outputPath);
        startActivity(intent);
        finish();
    }

    /**
     * Runs the work on its own thread behind the progress dialog; the result comes back on the UI
     * thread.
     */
    public <T> void runInBackground(Supplier<T> work, ResultListener<T> listener) {
        progressDialog.show();
        Executors.newSingleThreadExecutor().execute(() -> {
            T result = work.get();
            runOnUiThread(() -> {
                progressDialog.dismiss();
                listener.onResult(result);
            });
        });
    }
}
