package common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

import app.common.FileSizeFormatter;
import app.common.PreferenceUtil;

/**
 * Toasts, progress marking and name checks shared by the screens.
 */
public class AppUtils {

    private static final AppUtils INSTANCE = new AppUtils();

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * A toast asked for from a worker thread is posted to the main thread.
     */
    public void showToast(Context context, String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    public boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public boolean isInvalidName(CharSequence name) {
        if (isEmpty(name)) {
            return true;
        }
        String s = name.toString();
        for (char c : "\\/:*?\"<>|".toCharArray()) {
            if (s.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPassword(String password) {
        return !isEmpty(password);
    }

    public int parseIntOrDefault(CharSequence text, int defValue) {
        if (isEmpty(text)) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Documents/PDFfiles/ with its trailing separator, created when missing.
     */
    public String getDefaultStorageLocation() {
        return FileSizeFormatter.getOutputDir().getPath() + File.separator;
    }

    /**
     * Marks work in progress; the main screen clears the mark when it starts.
     */
    public void showProgress(Activity activity) {
        PreferenceUtil.putBoolean("onProgress", true);
    }
}
