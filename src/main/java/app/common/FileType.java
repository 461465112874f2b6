package app.common;

/**
 * The file kinds of the home lists; name() is the preference key of each list's refresh flag.
 */
public enum FileType {
    All, PDF, WORD, EXCEL, PPT, TEXT, MY_CREATION, FAVORITE
}
