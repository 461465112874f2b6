/*
 * Tells whether a package is installed by asking the package manager for its info.
 */
package utils;

import android.content.pm.PackageManager;

public class AppInstallChecker {
    public static final AppInstallChecker INSTANCE = new AppInstallChecker();

    public boolean isInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
