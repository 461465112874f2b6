package com.talmelia.pdfcompressor.activities;

import app.common.BaseActivity;
import app.common.FileNameHelper;
import app.config.ToolsFragment;
import app.files.FileRepository;

import common.AppUtils;
import app.common.ToolsHelper;
import common.PdfWriter;

import files.FileSaveHelper;

import model.PdfOptions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.talmelia.pdfcompressor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import np.AppIntegrityChecker;

/**
 * Lists the device's text files. A tap hands the file back to AddTextActivity when that tool is
 * open, otherwise asks a name and turns the file into a PDF. The Excel and ZIP pickers reuse it
 * for their own kind of file.
 */
public class TextFilePickerActivity extends BaseActivity {

    public ListView fileList;
    public final List<File> files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_file);

        ((TextView) findViewById(R.id.title_text)).setText(titleRes());
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        fileList = findViewById(R.id.file_list);
        fileList.setOnItemClickListener((parent, view, position, id) -> onFilePicked(files.get(position)));

        // The storage walk runs off the UI thread; the list is shown when it ends.
        Executors.newSingleThreadExecutor().execute(() -> {
            List<File> found = FileRepository.INSTANCE.getFilesByExtension(this, fileKind());
            runOnUiThread(() -> showFiles(found));
        });
    }

    private void showFiles(List<File> found) {
        files.addAll(found);
        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName());
        fileList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        fileList.setEmptyView(findViewById(R.id.empty_view));
    }

    /** The FileRepository kind listed: "text" (.txt). */
    protected String fileKind() {
        return "text";
    }

    protected int titleRes() {
        return R.string.text_to_pdf;
    }

    protected void onFilePicked(File file) {
        if ("addText".equals(ToolsFragment.currentToolName)) {
            setResult(RESULT_OK, new Intent().putExtra("textStringFile", file.getPath()));
            finish();
        } else {
            new FileNameHelper(this).showFileNameDialog(null, getString(R.string.default_extension), name -> convert(file, name));
        }
    }

    /** Writes the file as "<storage location><name>.pdf" in the default font and page, records it and shows it. */
    public void convert(File file, String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ToolsHelper.PAGE_SIZE = prefs.getString("DefaultPageSize", "A4");
        PdfOptions options = new PdfOptions(name, ToolsHelper.PAGE_SIZE, false, "", Uri.fromFile(file),
                prefs.getInt("DefaultFontSize", 11), Font.FontFamily.valueOf(prefs.getString("DefaultFontFamily", "TIMES_ROMAN")),
                prefs.getInt("DefaultFontColor", Color.BLACK), Color.WHITE);
        try {
            String outputPath = new PdfWriter(this).write(options, file.getName().substring(file.getName().lastIndexOf('.')));
            new FileSaveHelper(this).saveToDownloads(outputPath, getString(titleRes()));
            Intent intent = new Intent(this, EditedPDFShowActivity.class);
            intent.putExtra("pdf_path", outputPath);
            startActivity(intent);
        } catch (DocumentException | IOException e) {
            AppUtils.getInstance().showToast(this, R.string.error_creating_pdf);
        }
    }
}
