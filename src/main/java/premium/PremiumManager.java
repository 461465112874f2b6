/*
 * Keeps the premium flag in a static field and tells registered screens when it changes, posting
 * each updatePremium call to the main thread. Purchases arrive through setPurchased. The billing
 * listener created on the first registration with a context calls it, and once connected that
 * listener checks whether both products are owned. A change of value is needed to notify anyone,
 * so repeated calls with the same value do nothing.
 */
package premium;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingManager;
import app.common.PreferenceUtil;

/**
 * The premium state, held in memory and set only from billing results, and the screens that
 * follow it.
 */
public class PremiumManager {

    public static final String PRODUCT_LIFETIME = "premium_lifetime";
    public static final String PRODUCT_SUBSCRIPTION = "premium_subscription";

    private static final List<PremiumListener> listeners = new ArrayList<>();
    private static boolean premium;
    private static BillingManager billingManager;

    public static boolean isPremium() {
        return premium;
    }

    public static void setPremium(boolean value) {
        // An equal value returns early, so screens hear only real changes; if both products are
        // owned, the two setPurchased calls notify once.
        if (premium == value) {
            return;
        }
        premium = value;
        Handler handler = new Handler(Looper.getMainLooper());
        // Loops over a copy, so a listener added or removed during the loop does not disturb it;
        // posting to the main looper means updatePremium runs on the main thread whatever thread
        // called.
        for (PremiumListener listener : new ArrayList<>(listeners)) {
            handler.post(listener::updatePremium);
        }
    }

    /**
     * A purchase billing reported, bought or found owned: the user is premium; a lifetime purchase
     * is also recorded.
     */
    public static void setPurchased(String productId) {
        if (PRODUCT_LIFETIME.equals(productId)) {
            // Only the lifetime product writes the stored is_life_time flag; a subscription sets
            // only the in-memory flag.
            PreferenceUtil.putBoolean("is_life_time", true);
        }
        setPremium(true);
    }

    /**
     * The first registration with a context asks billing which products the user owns.
     */
    public static void registerListener(Context context, PremiumListener listener) {
        // Created once per process from the application context, so it does not hold on to a
        // screen. A null context skips this step, but the listener is still added.
        if (billingManager == null && context != null) {
            billingManager = new BillingManager(context.getApplicationContext(), new BillingManager.BillingListener() {
                @Override
                public void onConnected() {
                    // Both products are checked on each connection. An owned product goes through
                    // setPurchased, and a not-owned answer changes nothing, so premium is never
                    // turned off here.
                    billingManager.checkInAppOwnership(PRODUCT_LIFETIME, owned -> {
                        if (owned) setPurchased(PRODUCT_LIFETIME);
                    });
                    billingManager.checkSubscriptionOwnership(PRODUCT_SUBSCRIPTION, owned -> {
                        if (owned) setPurchased(PRODUCT_SUBSCRIPTION);
                    });
                }

                @Override
                public void onDisconnected() {
                }

                @Override
                public void onPurchased(String productId, Purchase purchase) {
                    setPurchased(productId);
                }

                @Override
                public void onPurchaseError() {
                }
            });
        }
        // Duplicates are ignored, so a screen registered twice still gets one update per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterListener(Context context, PremiumListener listener) {
        // Removes by equality; removing a listener that was never registered does nothing.
        listeners.remove(listener);
    }
}
