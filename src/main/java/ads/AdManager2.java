package ads;

import premium.PremiumManager;

/**
 * Skeleton of the ad facade (area 02 writes the full class): only the member the custom-ads
 * library calls.
 */
public class AdManager2 {
    public static boolean isPremium() {
        return PremiumManager.isPremium();
    }
}
