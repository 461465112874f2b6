package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talmelia.pdfcompressor.R;

import java.util.Arrays;

/**
 * Holds the page size of the next PDF (a PageSize name such as "A4"), seeded from
 * "DefaultPageSize".
 */
public class ToolsHelper {

    public static String PAGE_SIZE;

    private final Activity activity;
    private final SharedPreferences prefs;

    public ToolsHelper(Activity activity) {
        this.activity = activity;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        PAGE_SIZE = prefs.getString("DefaultPageSize", "A4");
    }

    /** Lets the user choose the page size; with save it also becomes "DefaultPageSize". */
    public void openOptions(boolean save) {
        String[] sizes = activity.getResources().getStringArray(R.array.page_size_names);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.page_size_title)
                .setSingleChoiceItems(sizes, Arrays.asList(sizes).indexOf(PAGE_SIZE), (dialog, which) -> {
                    PAGE_SIZE = sizes[which];
                    if (save) {
                        prefs.edit().putString("DefaultPageSize", PAGE_SIZE).apply();
                    }
                    dialog.dismiss();
                })
                .show();
    }
}
