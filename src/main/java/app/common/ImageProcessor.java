package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talmelia.pdfcompressor.R;

/**
 * Holds how images fit their page ("maintain_aspect_ratio" or "stretch_image") and turns bitmaps
 * gray.
 */
public class ImageProcessor {

    private static final String[] SCALE_TYPES = {"maintain_aspect_ratio", "stretch_image"};
    private static ImageProcessor instance;

    public String scaleType = SCALE_TYPES[0];

    public static ImageProcessor getInstance() {
        if (instance == null) instance = new ImageProcessor();
        return instance;
    }

    /** Lets the user choose the scale type; with save it is also kept as "image_scale_type". */
    public void openScaleTypeDialog(Activity activity, Boolean save) {
        int checked = SCALE_TYPES[1].equals(scaleType) ? 1 : 0;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.scale_type_title)
                .setSingleChoiceItems(R.array.scale_type_names, checked, (dialog, which) -> {
                    scaleType = SCALE_TYPES[which];
                    if (save) {
                        PreferenceUtil.putString("image_scale_type", scaleType);
                    }
                    dialog.dismiss();
                })
                .show();
    }

    /** A new bitmap of the same size whose pixels are the luma of the source, alpha kept. */
    public Bitmap toGrayscale(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int gray = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
            pixels[i] = Color.argb(Color.alpha(p), gray, gray, gray);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
