/*
 * Turns a tapped PDF into the work of the current tool. Compression first asks for a name and
 * quality. The password, split and edit tools open their own screens, and the page tools each run
 * one PdfProcessor call. Long calls go through runInBackground, which shows the shared progress
 * dialog, works on a new thread and returns the result on the UI thread. onCompressed and
 * showEdited save the output to Downloads. On success onCompressed, showEdited and showImages open
 * a result screen and finish this one; on failure they show a toast. Removing or reordering pages
 * passes through RearrangePdfPages and returns in onActivityResult.
 */
package com.talmelia.pdfcompressor.activities;

import app.config.ToolsFragment;

import app.common.AdDialogs;
import app.common.DialogFactory;
import app.common.PdfProcessor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

import common.AppUtils;
import files.FileSaveHelper;
import kotlin.Unit;

/**
 * The PDF list of SelectPDFFileActivity, for the tools that work on one PDF: a tapped file is
 * routed by ToolsFragment.currentToolName.
 */
public class FilePickerActivity extends SelectPDFFileActivity {

    /**
     * Created in onCreate and reused by every runInBackground call. It cannot be cancelled, so the
     * screen stays blocked until each task ends.
     */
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
        // Fills the metrics from the default display; the result is in pixels, not dp.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void onFileClicked(int position, File file) {
        // The superclass handles the tap first. Routing then depends on the static
        // ToolsFragment.currentToolName, and a null name leaves the tap to the superclass alone.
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
                // These three tools share one screen, which receives only the path under
                // stringFilePath, not the tool name.
                Intent intent = new Intent(this, AddRemovePasswordActivity.class);
                intent.putExtra("stringFilePath", file.getAbsolutePath());
                startActivity(intent);
                break;
            case "editPDF":
                // Opens the editor with no file extra and closes this list.
                startActivity(new Intent(this, EnhanceCreatedPDFActivity.class));
                finish();
                break;
            default:
                // Every other name goes to onPageToolClicked, which does nothing for names it
                // doesn't handle.
                onPageToolClicked(toolName, file);
                break;
        }
    }

    public void askNameThenCompress(File file) {
        // Strips one trailing .pdf in any case: "Report.PDF" becomes "Report_compressed", while
        // "a.txt" becomes "a.txt_compressed".
        String pdfName = file.getName().replaceFirst("(?i)\\.pdf$", "") + "_compressed";
        AdDialogs.showPdfNameDialog(this, pdfName, AdsKeyData.SHOW_REWARD_COMPRESS_QUALITY, "compress_quality",
                (outputPath, quality) -> {
                    // The dialog supplies the output path and quality; the boolean from compress
                    // goes to onCompressed.
                    runInBackground(() -> new PdfProcessor(this).compress(file.getPath(), outputPath, quality),
                            done -> onCompressed(file, outputPath, done));
                    // The dialog callback is a Kotlin function returning Unit, so Java must return
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
    }

    public final void onCompressed(File original, String outputPath, boolean done) {
        // false from compress means there is nothing to save or show.
        if (!done) {
            AppUtils.getInstance().showToast(this, R.string.no_file_error);
            return;
        }
        // Saved to Downloads before the share screen opens; that screen gets both the original and
        // the compressed path.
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
    public <T> void runInBackground(Supplier<T> work, Consumer<T> listener) {
        // Shown on the calling UI thread before the task is handed to its thread.
        progressDialog.show();
        // Each call creates its own executor and thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            T result = work.get();
            // The dismissal and then the listener run on the UI thread, so the listener may start
            // activities or show toasts. If work throws, neither of them runs.
            runOnUiThread(() -> {
                progressDialog.dismiss();
                listener.accept(result);
            });
        });
    }

    // Page and extract tools

    public static final int REQUEST_PAGES = 106;

    public void onPageToolClicked(String toolName, File file) {
        // One processor serves whichever branch runs, including the later watermark callback.
        PdfProcessor processor = new PdfProcessor(this);
        String src = file.getPath();
        switch (toolName) {
            case "rotatePages":
                runInBackground(() -> processor.rotatePages(src), out -> showEdited(out, R.string.t_rotate, R.string.no_file_error));
                break;
            case "invertPDF":
                runInBackground(() -> processor.invertColors(src), out -> showEdited(out, R.string.t_invert, R.string.no_file_error));
                break;
            case "removeDuplicatePages":
                runInBackground(() -> processor.removeDuplicatePages(src), out -> showEdited(out, R.string.t_duplicates, R.string.no_duplicate_pages));
                break;
            case "removePages":
                // The pages are rendered first; an empty list gives the no-file toast.
                runInBackground(() -> processor.renderPages(src, 300), pages -> {
                    if (pages.isEmpty()) {
                        AppUtils.getInstance().showToast(this, R.string.no_file_error);
                        return;
                    }
                    // The bitmaps and source file are passed through static fields, not the
                    // Intent. onActivityResult reads sourcePdf back, so both fields must be set
                    // before the activity starts.
                    RearrangePdfPages.pageBitmaps = pages;
                    RearrangePdfPages.sourcePdf = file;
                    startActivityForResult(RearrangePdfPages.createIntent(this), REQUEST_PAGES);
                });
                break;
            case "extractImages":
                runInBackground(() -> processor.extractImages(src), paths -> showImages(paths, R.string.no_images_found));
                break;
            case "pdfToImages":
                runInBackground(() -> processor.pdfToImages(src), paths -> showImages(paths, R.string.no_file_error));
                break;
            case "extractText":
                runInBackground(() -> processor.extractText(src), out -> showEdited(out, R.string.t_extract_text, R.string.no_file_error));
                break;
            case "addWaterMark":
                // Processing starts only from the dialog's callback, once text is entered.
                DialogFactory.getInstance().createInputDialog(this, R.string.t_watermark, R.string.toast_enter_watermark)
                        .input(getString(R.string.toast_enter_watermark), "", (dialog, input) -> {
                            String text = input.toString().trim();
                            // Blank or whitespace-only input is dropped silently, with no toast.
                            if (!text.isEmpty()) {
                                runInBackground(() -> processor.addWatermark(src, text), out -> showEdited(out, R.string.t_watermark, R.string.no_file_error));
                            }
                        }).show();
                break;
        }
    }

    /**
     * RearrangePdfPages' answer: the pages of its sourcePdf to keep, in their new order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a REQUEST_PAGES answer with RESULT_OK, data and a non-empty result string goes on.
        // Any other answer, including one flagged SameFile, is ignored.
        if (requestCode != REQUEST_PAGES || resultCode != RESULT_OK || data == null
                || data.getBooleanExtra("SameFile", false) || TextUtils.isEmpty(data.getStringExtra("result"))) {
            return;
        }
        String src = RearrangePdfPages.sourcePdf.getPath();
        String order = data.getStringExtra("result");
        // A pageActionName of "Reorder pages" picks the reorder title; anything else gives the
        // remove-pages title.
        int label = "Reorder pages".equals(ToolsFragment.pageActionName) ? R.string.t_reorder : R.string.t_remove_pages;
        // The result string is passed unchanged to reorderPages as the page order.
        runInBackground(() -> new PdfProcessor(this).reorderPages(src, order), out -> showEdited(out, label, R.string.no_file_error));
    }

    public final void showEdited(String output, int label, int error) {
        // A null output shows the caller's error toast, for example no_duplicate_pages for
        // duplicate removal, and nothing is saved.
        if (output == null) {
            AppUtils.getInstance().showToast(this, error);
            return;
        }
        new FileSaveHelper(this).saveToDownloads(output, getString(label));
        Intent intent = new Intent(this, EditedPDFShowActivity.class);
        intent.putExtra("pdf_path", output);
        // The result screen learns which tool ran from the same static name.
        intent.putExtra("value", ToolsFragment.currentToolName);
        startActivity(intent);
        finish();
    }

    public final void showImages(ArrayList<String> paths, int error) {
        // An empty list shows the caller's error toast and stays on this screen.
        if (paths.isEmpty()) {
            AppUtils.getInstance().showToast(this, error);
            return;
        }
        Intent intent = new Intent(this, ImageListActivity.class);
        intent.putStringArrayListExtra("imageList", paths);
        startActivity(intent);
        finish();
    }
}
