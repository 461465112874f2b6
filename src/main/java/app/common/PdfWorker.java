package app.common;

import android.app.Activity;
import android.content.Intent;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.EditedPDFShowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import common.AppUtils;
import files.FileSaveHelper;

/**
 * Adds images to the end of an existing PDF, one page each, then records the new file and opens it.
 */
public class PdfWorker {

    private final Activity activity;

    public PdfWorker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Writes dest with src's pages followed by a page per image, the size of src's last page, the
     * image fitted inside 36 pt margins and centred. The source is read first, so dest may be src.
     */
    public void addImagesToPdf(String src, String dest, ArrayList<String> images) {
        try {
            PdfReader reader = new PdfReader(Files.readAllBytes(new File(src).toPath()));
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dest));
            int pages = reader.getNumberOfPages();
            Rectangle size = reader.getPageSizeWithRotation(pages);
            for (String path : images) {
                stamper.insertPage(++pages, size);
                Image image = Image.getInstance(path);
                image.scaleToFit(size.getWidth() - 72, size.getHeight() - 72);
                image.setAbsolutePosition((size.getWidth() - image.getScaledWidth()) / 2,
                        (size.getHeight() - image.getScaledHeight()) / 2);
                stamper.getOverContent(pages).addImage(image);
            }
            stamper.close();
            reader.close();
            new FileSaveHelper(activity).saveToDownloads(dest, activity.getString(R.string.generated_pdf_directory));
            Intent intent = new Intent(activity, EditedPDFShowActivity.class);
            intent.putExtra("pdf_path", dest);
            intent.putExtra("value", "addImages");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getInstance().showToast(activity, R.string.document_creation_failed);
        }
    }
}
