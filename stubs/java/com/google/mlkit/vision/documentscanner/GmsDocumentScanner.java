// Stands in for ML Kit's GmsDocumentScanner (not served here): hands back the stand-in screen's IntentSender.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;

public interface GmsDocumentScanner {

    Task<IntentSender> getStartScanIntent(Activity activity);
}
