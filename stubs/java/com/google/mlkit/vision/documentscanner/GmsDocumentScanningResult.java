// Stands in for ML Kit's GmsDocumentScanningResult (not served here): reads the PDF Uri ScannerStandInActivity returns.
package com.google.mlkit.vision.documentscanner;

import android.content.Intent;
import android.net.Uri;

public class GmsDocumentScanningResult {

    private final Pdf pdf;

    private GmsDocumentScanningResult(Pdf pdf) {
        this.pdf = pdf;
    }

    /** Null for a null Intent or one that does not come from the scanner. */
    public static GmsDocumentScanningResult fromActivityResultIntent(Intent data) {
        Uri uri = data == null ? null : data.getParcelableExtra(ScannerStandInActivity.EXTRA_PDF_URI);
        return uri == null ? null : new GmsDocumentScanningResult(new Pdf(uri));
    }

    public Pdf getPdf() {
        return pdf;
    }

    public static class Pdf {
        private final Uri uri;

        Pdf(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
