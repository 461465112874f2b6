/*
 * Builds the editor's filter list through a lazily created singleton. Labels come from the given
 * Context's string resources, so they follow that context's language. Each call returns a new
 * list.
 */
package app.common;

import android.content.Context;

import com.talmelia.pdfcompressor.R;

import java.util.ArrayList;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * The editor's filter row: Original first, the brush second (ImageEditorActivity treats position
 * 1 as the brush), then the PhotoEditor filters.
 */
public class FilterProvider {

    private static FilterProvider instance;

    public static FilterProvider getInstance() {
        if (instance == null) instance = new FilterProvider();
        return instance;
    }

    public ArrayList<FilterItem> getFilters(Context context) {
        ArrayList<FilterItem> list = new ArrayList<>();
        list.add(new FilterItem(context.getString(R.string.filter_original), PhotoFilter.NONE));
        // The null filter marks the brush entry, so code that applies getFilter() directly must
        // handle position 1 separately.
        list.add(new FilterItem(context.getString(R.string.filter_brush), null));
        // Each remaining entry maps to one PhotoEditor filter, and the order of the adds is the
        // order shown in the row.
        list.add(new FilterItem(context.getString(R.string.filter_auto_fix), PhotoFilter.AUTO_FIX));
        list.add(new FilterItem(context.getString(R.string.filter_brightness), PhotoFilter.BRIGHTNESS));
        list.add(new FilterItem(context.getString(R.string.filter_contrast), PhotoFilter.CONTRAST));
        list.add(new FilterItem(context.getString(R.string.filter_gray_scale), PhotoFilter.GRAY_SCALE));
        list.add(new FilterItem(context.getString(R.string.filter_sepia), PhotoFilter.SEPIA));
        list.add(new FilterItem(context.getString(R.string.filter_sharpen), PhotoFilter.SHARPEN));
        list.add(new FilterItem(context.getString(R.string.filter_negative), PhotoFilter.NEGATIVE));
        list.add(new FilterItem(context.getString(R.string.filter_vignette), PhotoFilter.VIGNETTE));
        return list;
    }
}
