package com.google.android.gms.internal.stats.aJH;

/** Hidden-string holder: a valid colour for Color.parseColor, not the hidden text. */
public class kytBkXekatNo {
    public static final String SmbTTK = "#000000";
}
