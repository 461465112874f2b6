// Stands in for ML Kit's document scanner options (not served here); the device's scanner is ScannerStandInActivity.
package com.google.mlkit.vision.documentscanner;

public class GmsDocumentScannerOptions {

    final int pageLimit;

    private GmsDocumentScannerOptions(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    /** Keeps the page limit for the stand-in screen; mode, formats and gallery import are accepted and unused. */
    public static class Builder {
        private int pageLimit = Integer.MAX_VALUE;

        public Builder setScannerMode(int mode) {
            return this;
        }

        public Builder setResultFormats(int format, int... more) {
            return this;
        }

        public Builder setGalleryImportAllowed(boolean allowed) {
            return this;
        }

        public Builder setPageLimit(int pageLimit) {
            this.pageLimit = pageLimit;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return new GmsDocumentScannerOptions(pageLimit);
        }
    }
}
