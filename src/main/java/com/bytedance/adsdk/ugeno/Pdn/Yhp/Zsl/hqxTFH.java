package com.bytedance.adsdk.ugeno.Pdn.Yhp.Zsl;

/**
 * Hidden-string holder: the no-internet dialog's local broadcast action.
 */
public class hqxTFH {
    public static final String ObfKoAHzs = "hqxTFH.ObfKoAHzs";
}
