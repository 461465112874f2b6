/*
 * Writes or removes the two page-number style preferences through an editor the caller supplies.
 * The edits are committed with apply, which writes to disk asynchronously.
 */
package app.common;

import android.content.SharedPreferences;

/**
 * Remembers the page-number style and the radio button that chose it.
 */
public class PageNumberPrefs {

    private static PageNumberPrefs instance;

    public static PageNumberPrefs getInstance() {
        if (instance == null) instance = new PageNumberPrefs();
        return instance;
    }

    public void save(SharedPreferences.Editor editor, String style, int radioId) {
        editor.putString("pref_page_number_style", style);
        editor.putInt("pref_page_number_style_rb_id", radioId);
        editor.apply();
    }

    public void clear(SharedPreferences.Editor editor) {
        editor.remove("pref_page_number_style");
        editor.remove("pref_page_number_style_rb_id");
        editor.apply();
    }
}
