/*
 * Supplies the brush colour resources, in display order, through a lazily created singleton. Each
 * call to getColors builds a new list of seven ColorItems.
 */
package app.common;

import com.talmelia.pdfcompressor.R;

import java.util.ArrayList;

import models.ColorItem;

/**
 * The brush colours; the last one opens the custom colour picker.
 */
public class ColorProvider {

    private static ColorProvider instance;

    public static ColorProvider getInstance() {
        if (instance == null) instance = new ColorProvider();
        return instance;
    }

    public ArrayList<ColorItem> getColors() {
        ArrayList<ColorItem> list = new ArrayList<>();
        // brush_custom must stay last in this array.
        int[] colors = {R.color.brush_black, R.color.brush_white, R.color.brush_red, R.color.brush_green,
                R.color.brush_blue, R.color.brush_yellow, R.color.brush_custom};
        for (int color : colors) list.add(new ColorItem(color));
        return list;
    }
}
