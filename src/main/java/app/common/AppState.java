/*
 * Holds process-wide screen state in plain static fields, a LiveData for the notification flag,
 * and fixed string keys. The fields are unsynchronized and go back to false whenever the process
 * restarts.
 */
package app.common;

import androidx.lifecycle.MutableLiveData;

/**
 * App-wide state shared between screens for the life of the process.
 */
public class AppState {
    public static boolean scanInProgress;
    public static boolean isPremiumTab;
    public static boolean allFilesListInitialized;
    public static boolean pdfFilesListInitialized;
    public static boolean isListReady;
    public static boolean wordsReady;
    public static boolean favoritesReady;

    /**
     * Created without a value, so observers receive nothing until a value is set or posted.
     */
    public static final MutableLiveData<Boolean> notificationFlag = new MutableLiveData<>();

    public static final String launcherExtraKey = "launcherExtraKey";
    public static final String extraFlagKey = "extraFlagKey";
    public static final String promptCountKey = "promptCountKey";
    public static final String permissionGrantedKey = "permissionGrantedKey";
    public static final String EXTRA_LANGUAGE_CHANGED = "EXTRA_LANGUAGE_CHANGED";
}
