package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The PDF work of the page tools, called from worker threads. Outputs go to the output dir as
 * "<base>_<suffix>.pdf", where base is the source name without ".pdf".
 */
public class PdfProcessor {

    public final Context context;

    public PdfProcessor(Context context) {
        this.context = context;
    }

    public static File outputFile(String src, String suffix) {
        String base = new File(src).getName().replaceFirst("(?i)\\.pdf$", "");
        return new File(FileSizeFormatter.getOutputDir(), base + "_" + suffix + ".pdf");
    }

    /**
     * Writes one PDF per comma-separated item of pageRange (a page "n" or a span "a-b"); items
     * that select no page are skipped. Returns the written paths, empty on failure.
     */
    public ArrayList<String> split(String path, String pageRange) {
        ArrayList<String> outputs = new ArrayList<>();
        try {
            for (String item : pageRange.split(",")) {
                item = item.trim();
                if (item.isEmpty()) continue;
                PdfReader reader = new PdfReader(path);
                reader.selectPages(item);
                if (reader.getNumberOfPages() == 0) {
                    reader.close();
                    continue;
                }
                File out = outputFile(path, item);
                new PdfStamper(reader, new FileOutputStream(out)).close();
                reader.close();
                outputs.add(out.getAbsolutePath());
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return outputs;
    }

    /**
     * Re-encodes the RGB JPEG images at the quality chosen in the name dialog (1 low, 2 medium,
     * 3 high), keeping each new image only when it is smaller, then writes dest with full
     * compression. A failure leaves no file at dest.
     */
    public boolean compress(String src, String dest, int quality) {
        int jpegQuality = quality == 1 ? 30 : quality == 3 ? 80 : 55;
        try {
            PdfReader reader = new PdfReader(src);
            for (int i = 0; i < reader.getXrefSize(); i++) {
                PdfObject object = reader.getPdfObject(i);
                if (object == null || !object.isStream()) continue;
                PRStream stream = (PRStream) object;
                if (!PdfName.IMAGE.equals(stream.get(PdfName.SUBTYPE))
                        || !PdfName.DCTDECODE.equals(stream.get(PdfName.FILTER))
                        || !PdfName.DEVICERGB.equals(stream.get(PdfName.COLORSPACE))) continue;
                byte[] original = PdfReader.getStreamBytesRaw(stream);
                Bitmap bitmap = BitmapFactory.decodeByteArray(original, 0, original.length);
                if (bitmap == null) continue;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bytes);
                bitmap.recycle();
                if (bytes.size() < original.length) {
                    stream.setData(bytes.toByteArray(), false, PRStream.NO_COMPRESSION);
                    // setData drops the filter: the new bytes are JPEG too
                    stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                }
            }
            reader.removeUnusedObjects();
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dest), PdfWriter.VERSION_1_5);
            stamper.setFullCompression();
            stamper.close();
            reader.close();
            return true;
        } catch (Exception e) {
            new File(dest).delete();
            return false;
        }
    }
}
