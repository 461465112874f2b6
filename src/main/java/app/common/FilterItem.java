package app.common;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * One entry of the editor's filter row: its label and PhotoEditor filter (null for the brush).
 */
public class FilterItem {

    private final String name;
    private final PhotoFilter filter;

    public FilterItem(String name, PhotoFilter filter) {
        this.name = name;
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public PhotoFilter getFilter() {
        return filter;
    }
}
