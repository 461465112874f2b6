package com.google.android.gms.ads.internal.pNZs;

/** Hidden-string holder: an opaque label, not the hidden text. */
public class qEFXnVHKwkrd {
    public static final String ZakouWKAtDscBZ = "qEFXnVHKwkrd.ZakouWKAtDscBZ";
}
