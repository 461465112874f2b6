package com.bytedance.sdk.openadsdk.enB.xIvq;

/** Hidden-string holder: an opaque key, not the hidden text. */
public class qNjgB {
    public static final String DlLGzfrsz = "qNjgB.DlLGzfrsz";
}
