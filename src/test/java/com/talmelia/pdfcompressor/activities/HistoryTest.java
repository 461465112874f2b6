/*
 * Robolectric tests of the history screen. With no saved records it shows its empty message.
 * Records written through FileSaveHelper.saveToDownloads each send a local "All_file" broadcast
 * and are listed newest first, with the record's label opening the subtitle. Tapping a row starts
 * a chooser that wraps an ACTION_VIEW intent for that file.
 */
package com.talmelia.pdfcompressor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talmelia.pdfcompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import files.FileSaveHelper;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void emptyHistoryShowsItsMessage() {
        // Nothing is saved in this test, so the history has no records and the empty view must be
        // showing.
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TextView empty = a.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(a.getString(R.string.no_history), empty.getText().toString());
    }

    @Test
    public void recordsAreListedNewestFirstAndATapOpensTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> broadcasts = new ArrayList<>();
        // Collects the action of every "All_file" broadcast so the test can confirm that each save
        // announced itself.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("All_file"));
        File dir = Environment.getExternalStorageDirectory();
        File older = new File(dir, "older.pdf"), newer = new File(dir, "newer.pdf");
        Files.write(older.toPath(), "%PDF-1.4".getBytes());
        Files.write(newer.toPath(), "%PDF-1.4".getBytes());
        // The older file is saved first; newest-first ordering must therefore put newer.pdf at row
        // 0.
        new FileSaveHelper(app).saveToDownloads(older.getPath(), "Merged PDF");
        new FileSaveHelper(app).saveToDownloads(newer.getPath(), app.getString(R.string.text_to_pdf));
        // Local broadcasts are delivered through the main looper, so it is idled before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, broadcasts.size());

        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.file_list);
        assertEquals(2, list.getAdapter().getCount());
        // Asking the adapter for row 0 directly gives a bound row without laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("newer.pdf", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The subtitle starts with the record's label, here the Text to PDF string, followed by "
        // · " and further text.
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().startsWith("Text to PDF · "));

        list.performItemClick(row, 0, 0);
        // The tap starts a chooser; the real view intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("/newer.pdf"));
    }
}
