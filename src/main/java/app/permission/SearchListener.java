package app.permission;

/** A file list that the home page reaches when the search text changes or a reload is asked for. */
public interface SearchListener {
    void onSearchQueryChanged(String query);

    void onPermissionGranted();
}
