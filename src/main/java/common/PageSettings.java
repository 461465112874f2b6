package common;

/**
 * The page size new text PDFs use, read from the "DefaultPageSize" pref when a converter opens.
 */
public class PageSettings {

    public static String pageSize = "A4";
}
