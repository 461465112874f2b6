/*
 * Resolves a color resource id to its ARGB int through ContextCompat.getColor.
 */
package compat;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class ColorCompat {
    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }
}
