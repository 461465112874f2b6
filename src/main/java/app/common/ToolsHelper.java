package app.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.talmelia.pdfcompressor.R;

import java.util.Arrays;

/**
 * Holds the page size of the next PDF (a PageSize name such as "A4"), seeded from
 * "DefaultPageSize".
 */
public class ToolsHelper {

    public static String PAGE_SIZE;

    private final Activity activity;

    public ToolsHelper(Activity activity) {
        this.activity = activity;
        PAGE_SIZE = PreferenceUtil.getString("DefaultPageSize", "A4");
    }

    /** Lets the user choose the page size; with save it also becomes "DefaultPageSize". */
    public void openOptions(boolean save) {
        String[] sizes = activity.getResources().getStringArray(R.array.page_size_names);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.page_size_title)
                .setSingleChoiceItems(sizes, Arrays.asList(sizes).indexOf(PAGE_SIZE), (dialog, which) -> {
                    PAGE_SIZE = sizes[which];
                    if (save) {
                        PreferenceUtil.putString("DefaultPageSize", PAGE_SIZE);
                    }
                    dialog.dismiss();
                })
                .show();
    }
}
