/*
 * Checks whether the app may read shared-storage files. On Android 11 (R) and later that means
 * all-files access; earlier it needs both the read and the write runtime permissions.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * All-files access on Android 11+, else read and write storage granted.
     */
    public static boolean hasStoragePermission(Context context) {
        // A null context counts as not granted.
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The context is not consulted here; the answer is the app-wide all-files flag.
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same answer as hasStoragePermission, under a second name.
     */
    public static boolean hasAllFilesAccess(Context context) {
        return hasStoragePermission(context);
    }
}
