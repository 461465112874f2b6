/*
 * One screen serves three tools, chosen by the static ToolsFragment.currentToolName: adding a
 * password, removing one, or splitting a PDF by page range. The PDF path arrives in the
 * "stringFilePath" intent extra and its name is shown. For splitting, the range field is prefilled
 * with every page. The action button either checks protection through PasswordChecker before
 * handing the file to PdfPasswordHelper, or runs PdfProcessor.split on a worker thread and passes
 * the result to Split_PDF_List_Activity through the static splitPdfList.
 */
package com.talmelia.pdfcompressor.activities;

import app.config.ToolsFragment;

import common.AppUtils;
import app.common.BaseActivity;
import app.common.FileNameHelper;
import app.common.PdfPasswordHelper;
import app.common.PdfProcessor;
import app.common.PasswordChecker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.talmelia.pdfcompressor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import np.AppIntegrityChecker;

public class AddRemovePasswordActivity extends BaseActivity implements PdfPasswordHelper.ProgressCallback {

    public ConstraintLayout convertPDF;
    public ConstraintLayout page_range_cst;
    public String filePath;
    public ImageView backButton;
    public ImageView bgImage;

    public TextView title;
    public TextView description;
    public TextView pdf_name;
    public EditText pageRange_PDF;
    public ProgressDialog progressDialog;
    public FileNameHelper helper;

    public PdfProcessor pdfProcessor;
    /**
     * Static handoff to the split list screen, set just before it starts; it keeps the most recent
     * split result.
     */
    public static ArrayList splitPdfList;

    private void closeActivity(View v) {
        finish();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_screen);
        // May be null; the name label is filled only for a non-empty path.
        filePath = getIntent().getStringExtra("stringFilePath");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.progressing));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        title = findViewById(R.id.screen_title);
        description = findViewById(R.id.description);
        page_range_cst = findViewById(R.id.cst_range_password);
        pageRange_PDF = findViewById(R.id.pdf_pageRange);
        backButton = findViewById(R.id.backImageView);
        bgImage = findViewById(R.id.bacgroungImg);

        if (filePath != null && !filePath.isEmpty()) {
            File myFile = new File(filePath);
            pdf_name = findViewById(R.id.pdf_name);
            pdf_name.setText(myFile.getName());
        }
        helper = new FileNameHelper(this);
        pdfProcessor = new PdfProcessor(this);
        PdfPasswordHelper pdfPasswordHelper = new PdfPasswordHelper(this);

        // Titles are set only for known tool names, and others keep the layout defaults. The range
        // panel is visible only for splitPDF and hidden for any other non-empty name.
        if (ToolsFragment.currentToolName != null && !ToolsFragment.currentToolName.isEmpty()) {
            if (ToolsFragment.currentToolName.equals("addPassword")) {
                title.setText(R.string.add_password);
                description.setText(R.string.add_password);
            } else if (ToolsFragment.currentToolName.equals("removePassword")) {
                title.setText(R.string.remove_password);
                description.setText(R.string.remove_password);
            }
            if (ToolsFragment.currentToolName.equals("splitPDF")) {
                page_range_cst.setVisibility(View.VISIBLE);
                title.setText(R.string.split_pdf);
                Glide.with(this)
                        .load(R.drawable.split_2)
                        .into(bgImage);
                if (filePath != null && !filePath.isEmpty()) {
                    String pageRange = buildPageRange(filePath);
                    pageRange_PDF.setText(pageRange);
                }
            } else {
                page_range_cst.setVisibility(View.GONE);
            }
        }
        convertPDF = findViewById(R.id.cstLayout_conert);
        convertPDF.setOnClickListener(v -> onActionClicked(pdfPasswordHelper, v));
        backButton.setOnClickListener(v -> closeActivity(v));
    }

    /**
     * Opens the file read-only and lists every page as comma-separated numbers. For example, 4
     * pages give "1,2,3,4" and 0 pages give "". A null path also gives "". Failing to open or
     * parse the file shows a toast and returns null.
     */
    public final String buildPageRange(String path) {
        File file;
        StringBuilder sb = new StringBuilder();
        try {
            if (path != null) {
                file = new File(path);
            } else {
                file = null;
            }

            ParcelFileDescriptor parcelFileDescriptor = null;
            if (file != null) {
                parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }

            if (parcelFileDescriptor != null) {
                PdfRenderer renderer = new PdfRenderer(parcelFileDescriptor);
                int pageCount = renderer.getPageCount();
                for (int i = 1; i <= pageCount; i++) {
                    if (pageCount == i) {
                        sb.append(i);
                    } else {
                        sb.append(i);
                        sb.append(",");
                    }
                }
                // Closing the renderer also closes the descriptor.
                renderer.close();
            }
        } catch (Exception e) {
            AppUtils.getInstance().showToast(this, R.string.no_file_error);
            return null;
        }
        return sb.toString();
    }

    /**
     * The password is added only when the file is not protected. A protected file shows
     * no_file_error.
     */
    public final void onAddPasswordResult(PdfPasswordHelper helper, boolean locked) {
        if (!locked) {
            helper.addPassword(filePath, null, this);
        } else {
            AppUtils.getInstance().showToast(this, R.string.no_file_error);
        }
    }

    /**
     * Removal runs only when PasswordChecker reports the file protected. Otherwise
     * pdf_not_protected shows.
     */
    public final void onRemovePasswordResult(PdfPasswordHelper helper, boolean locked) {
        if (locked) {
            helper.removePassword(filePath, null, this);
        } else {
            AppUtils.getInstance().showToast(this, R.string.pdf_not_protected);
        }
    }

    /**
     * A null or unrecognised tool name does nothing. The password tools wait for PasswordChecker's
     * callback before acting.
     */
    public final void onActionClicked(PdfPasswordHelper helper, View v) {
        String toolName = ToolsFragment.currentToolName;
        if (toolName != null) {
            switch (toolName) {
                case "addPassword":
                    PasswordChecker.check(filePath, locked -> onAddPasswordResult(helper, locked));
                    break;
                case "removePassword":
                    PasswordChecker.check(filePath, locked -> onRemovePasswordResult(helper, locked));
                    break;
                case "splitPDF":
                    showProgressThenStart();
                    break;
            }
        }
    }

    /**
     * Shows the dialog and waits one second on the main thread before starting the split.
     */
    public void showProgressThenStart() {
        progressDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(this::startBackgroundWork, 1000);
    }

    public final void startBackgroundWork() {
        AppUtils.getInstance().showProgress(this);
        // A fresh single-thread executor serves each split; shutdown still lets the queued task
        // finish, after which the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::processInBackground);
        executor.shutdown();
    }


    /**
     * Runs on the worker thread, so results are handed back through runOnUiThread before any
     * dialog or activity is touched. An empty result only dismisses the dialog and stays on this
     * screen.
     */
    public final void processInBackground() {
        ArrayList pdfs = pdfProcessor.split(
                filePath,
                pageRange_PDF.getText().toString());
        if (pdfs.size() == 0) {
            runOnUiThread(this::hideProgress);
        } else {
            runOnUiThread(() -> onSplitFinished(pdfs));
        }
    }

    public final void onSplitFinished(ArrayList pdfList) {
        progressDialog.dismiss();
        Intent intent = new Intent(AddRemovePasswordActivity.this, Split_PDF_List_Activity.class);
        // Assigned before startActivity so the list screen can read it as it starts.
        splitPdfList = pdfList;
        startActivity(intent);
    }

    public final void hideProgress() {
        progressDialog.dismiss();
    }
}
