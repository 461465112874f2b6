package models;

/**
 * One brush colour swatch, as a colour resource id.
 */
public class ColorItem {

    private final int colorRes;

    public ColorItem(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
