package androidx.compose.runtime.yuK;

/**
 * Hidden-string holder: the preference key of the rate count.
 */
public class JaIBbfMaACcpUp {
    public static final String XKh = "JaIBbfMaACcpUp.XKh";
}
