package com.talmelia.pdfcompressor;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The app's Application under the Robolectric host (robolectric.properties): before each test it
 * gives the host an external storage dir, without which Environment.isExternalStorageManager()
 * throws under Robolectric 4.18.1. Screens and receivers left registered by an earlier test in the
 * same sandbox may call it at any time.
 */
public class HostApplication extends MyApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        File storage = new File(System.getProperty("java.io.tmpdir"), "host-storage");
        storage.mkdirs();
        ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
