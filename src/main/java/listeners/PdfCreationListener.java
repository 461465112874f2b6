package listeners;

/**
 * Told by PdfCreateTask when it starts and when the PDF is written (or failed).
 */
public interface PdfCreationListener {
    void showProgressDialog();

    void onPdfCreated(boolean success, String path);
}
