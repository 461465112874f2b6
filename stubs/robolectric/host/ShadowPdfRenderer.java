/*
 * Host stand-in for android.graphics.pdf.PdfRenderer, which has no working implementation under
 * Robolectric: a shadow of the renderer and its Page that hands on to PDFBox to count, measure
 * and draw the pages. Registered for every run in robolectric.properties.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    @RealObject
    private PdfRenderer realRenderer;
    private PDDocument document;
    private ParcelFileDescriptor input;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor in) throws IOException {
        input = in;
        document = Loader.loadPDF(new FileInputStream(in.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Android also throws IllegalStateException while another page is still open; this stub
        // skips that check, and its Page close does nothing.
        if (index < 0 || index >= document.getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
        ShadowPage shadowPage = Shadow.extract(page);
        shadowPage.document = document;
        shadowPage.index = index;
        return page;
    }

    @Implementation
    protected void close() {
        try {
            document.close();
            // Robolectric's descriptor close needs java.io opened to it on Java 17; the host keeps it open
            input.close();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        private PDRectangle box() {
            return document.getPage(index).getMediaBox();
        }

        @Implementation
        protected int getWidth() {
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        /** Draws the page scaled to the bitmap's width (clip and matrix are not used by the app). */
        @Implementation
        protected void render(Bitmap dest, Rect destClip, Matrix transform, int renderMode) {
            try {
                // Android stretches a page to the whole bitmap when transform is null; here both
                // axes use the width ratio, so a 612x792 page in a 306x500 bitmap fills 306x396
                // and the rows below keep their pixels.
                BufferedImage image = new PDFRenderer(document)
                        .renderImage(index, dest.getWidth() / box().getWidth());
                int w = Math.min(dest.getWidth(), image.getWidth());
                int h = Math.min(dest.getHeight(), image.getHeight());
                int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
                dest.setPixels(pixels, 0, w, 0, 0, w, h);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void close() {
        }
    }
}
