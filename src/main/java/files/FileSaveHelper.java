package files;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the record of the files the app made (path, label, time), which History lists. The file
 * itself stays where its caller wrote it.
 */
public class FileSaveHelper {

    private static final String PREFS = "file_history", KEY = "records";
    /** Callers record from worker threads too, so read-append-write holds this lock. */
    private static final Object LOCK = new Object();

    public final Context context;

    public FileSaveHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Records the made file, then sends the local broadcast "All_file" so the file lists rescan.
     */
    public void saveToDownloads(String path, String label) {
        synchronized (LOCK) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            try {
                JSONArray records = new JSONArray(prefs.getString(KEY, "[]"));
                records.put(new JSONObject().put("path", path).put("label", label).put("time", System.currentTimeMillis()));
                prefs.edit().putString(KEY, records.toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("All_file"));
    }

    /** Every record, newest first. */
    public List<Record> getRecords() {
        List<Record> list = new ArrayList<>();
        synchronized (LOCK) {
            try {
                JSONArray records = new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "[]"));
                for (int i = records.length() - 1; i >= 0; i--) {
                    JSONObject o = records.getJSONObject(i);
                    list.add(new Record(o.getString("path"), o.getString("label"), o.getLong("time")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static final class Record {
        public final String path;
        public final String label;
        public final long time;

        public Record(String path, String label, long time) {
            this.path = path;
            this.label = label;
            this.time = time;
        }
    }
}
