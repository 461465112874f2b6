package np;

import android.content.Context;

import com.talmelia.pdfcompressor.R;

/**
 * Checks that the app runs under its own package: a repackaged copy runs under another name
 * than the package its R class was built for.
 */
public class AppIntegrityChecker {

    public static boolean verifyIntegrity(Context context) {
        if (context == null) {
            return false;
        }
        String rClass = R.class.getName();
        return context.getPackageName().equals(rClass.substring(0, rClass.lastIndexOf('.')));
    }
}
