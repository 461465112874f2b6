package app.common;

import android.app.Activity;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;

/**
 * Tells whether a PDF is password protected. The answer comes back on the caller's thread before
 * check returns.
 */
public class PasswordChecker {

    public interface Callback {
        void onChecked(boolean isProtected);
    }

    public PasswordChecker(Activity activity) {
    }

    public static void check(String path, Callback callback) {
        boolean isProtected;
        try {
            PdfReader reader = new PdfReader(path);
            isProtected = reader.isEncrypted();
            reader.close();
        } catch (BadPasswordException e) {
            isProtected = true;
        } catch (Exception e) {
            isProtected = false;
        }
        callback.onChecked(isProtected);
    }
}
