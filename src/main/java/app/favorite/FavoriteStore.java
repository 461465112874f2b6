/*
 * Keeps the user's starred files in private preferences as one JSON string holding a list of
 * FileItem path records. Each call reads and parses the whole list again. Add and remove load the
 * list, change that copy and write it back whole through save.
 */
package app.favorite;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.model.FileItem;

/** The user's favourite files, kept as a JSON list in their own preferences, in the order starred. */
public class FavoriteStore {
    private static final String PREFS = "favorites";
    private static final String KEY = "favorite_files";
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public FavoriteStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public ArrayList getFavorites() {
        // An absent key reads as the empty JSON array, so a first call yields an empty list.
        ArrayList<FileItem> list = gson.fromJson(prefs.getString(KEY, "[]"), new TypeToken<ArrayList<FileItem>>() {
        }.getType());
        // Guards against a null parse result so callers never get null.
        return list != null ? list : new ArrayList<>();
    }

    public boolean isFavorite(String path) {
        for (Object item : getFavorites()) {
            if (((FileItem) item).getPath().equals(path)) return true;
        }
        return false;
    }

    public void addFavorite(String path) {
        // Duplicates are skipped, so a path is stored at most once; this check parses the stored
        // list once more before the add.
        if (isFavorite(path)) return;
        ArrayList list = getFavorites();
        list.add(new FileItem(path));
        save(list);
    }

    public void removeFavorite(String path) {
        ArrayList list = getFavorites();
        // Removing a path that isn't starred still writes the unchanged list back.
        list.removeIf(item -> ((FileItem) item).getPath().equals(path));
        save(list);
    }

    private void save(ArrayList list) {
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // getFavorites already sees the change.
        prefs.edit().putString(KEY, gson.toJson(list)).apply();
    }
}
