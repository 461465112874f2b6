// Stands in for ML Kit's GmsDocumentScanning (not served here): its client starts ScannerStandInActivity.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GmsDocumentScanning {

    public static GmsDocumentScanner getClient(GmsDocumentScannerOptions options) {
        // Unlike ML Kit, whose task can fail, this one has always already succeeded.
        return activity -> {
            Intent intent = new Intent(activity, ScannerStandInActivity.class)
                    .putExtra(ScannerStandInActivity.EXTRA_PAGE_LIMIT, options.pageLimit);
            IntentSender sender = PendingIntent.getActivity(activity, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
            return Tasks.forResult(sender);
        };
    }
}
