package app.common;

import common.AppUtils;

/**
 * The name ImageToPDFActivity uses for AppUtils.
 */
public class CommonUtils extends AppUtils {
}
