package m3.Xk;

/** Hidden-string holder: an opaque log prefix, not the hidden text. */
public class KXlY {
    public static final String PUaBkLONKECuRT = "KXlY.PUaBkLONKECuRT";
}
