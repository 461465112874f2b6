package ads;

/**
 * Skeleton of the ad facade (area 02 writes the full class): only the member the custom-ads
 * library calls. Nothing marks the app paid.
 */
public class AdManager2 {
    public static boolean isPremium() {
        return false;
    }
}
