/*
 * Lists the records FileSaveHelper keeps, one row per record, with the file name on top and the
 * record label and date-time below. A tap opens that record's file. Rows and records are built in
 * one loop in the same order, so the click handler can index records directly with the tapped
 * position.
 */
package com.talmelia.pdfcompressor.activities;

import app.common.BaseActivity;

import files.FileSaveHelper;

import helpers.FileIntentHelper;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talmelia.pdfcompressor.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.AppIntegrityChecker;

/**
 * The files the app made, newest first; a tap opens the file.
 */
public class HistoryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the integrity check fails, the process is ended before super.onCreate or any layout
        // runs.
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        // Reuses the generic pick-file layout; the title and empty text are replaced below.
        setContentView(R.layout.activity_pick_file);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.history);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        TextView emptyView = findViewById(R.id.empty_view);
        emptyView.setText(R.string.no_history);

        List<FileSaveHelper.Record> records = new FileSaveHelper(this).getRecords();
        List<Map<String, String>> rows = new ArrayList<>();
        for (FileSaveHelper.Record record : records) {
            Map<String, String> row = new HashMap<>();
            row.put("name", new File(record.path).getName());
            // The date and time use the default style of the device locale, placed after the label
            // and a middle dot.
            row.put("info", record.label + " · " + DateFormat.getDateTimeInstance().format(record.time));
            rows.add(row);
        }
        ListView list = findViewById(R.id.file_list);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // With no records, the empty view (set to the no-history text) shows in place of the list.
        list.setEmptyView(emptyView);
        list.setOnItemClickListener((parent, view, position, id) -> FileIntentHelper.openFile(this, records.get(position).path));
    }
}
