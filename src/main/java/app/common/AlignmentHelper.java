package app.common;

import com.lowagie.text.Element;

/**
 * Maps the watermark alignment names of R.array.watermark_alignment_list to Element.ALIGN_* values
 * and back. An unknown name or value is Center.
 */
public class AlignmentHelper {

    public static int getAlignmentValue(String name) {
        if ("Left".equals(name)) return Element.ALIGN_LEFT;
        if ("Right".equals(name)) return Element.ALIGN_RIGHT;
        return Element.ALIGN_CENTER;
    }

    public static String getAlignmentName(int value) {
        if (value == Element.ALIGN_LEFT) return "Left";
        if (value == Element.ALIGN_RIGHT) return "Right";
        return "Center";
    }
}
