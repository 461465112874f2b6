package org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.RwMd;

/**
 * Holder of the app's own strings that the image screens use.
 */
public class dPehmYnywSLKM {
    public static final String PwzhqnuVZdLmMA = "dPehmYnywSLKM.PwzhqnuVZdLmMA";
}
