/*
 * Shows the file names for the paths held in the static AddRemovePasswordActivity.splitPdfList,
 * which has to be filled before this screen starts. A tap opens the full path of that row. Paths
 * and names are filled in one loop, so a list position maps to the same entry in paths.
 */
package com.talmelia.pdfcompressor.activities;

import app.common.BaseActivity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talmelia.pdfcompressor.R;

import java.io.File;
import java.util.ArrayList;

import helpers.FileIntentHelper;
import np.AppIntegrityChecker;

/**
 * Lists the files a split wrote (AddRemovePasswordActivity.splitPdfList); a tap opens one.
 */
public class Split_PDF_List_Activity extends BaseActivity {

    public ArrayList<String> paths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_pdf_list);

        ArrayList<String> names = new ArrayList<>();
        // A null list gives an empty screen instead of a crash.
        if (AddRemovePasswordActivity.splitPdfList != null) {
            for (Object path : AddRemovePasswordActivity.splitPdfList) {
                // Entries are taken as Objects and turned into strings with toString, so each one
                // has to print as its file path.
                paths.add(path.toString());
                names.add(new File(path.toString()).getName());
            }
        }
        ListView listView = findViewById(R.id.split_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) ->
                FileIntentHelper.openFile(this, paths.get(position)));

        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());
    }
}
