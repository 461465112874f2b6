package premium;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The premium state, held in memory and set only from billing results, and the screens that
 * follow it.
 */
public class PremiumManager {

    public static final String PRODUCT_LIFETIME = "premium_lifetime";
    public static final String PRODUCT_SUBSCRIPTION = "premium_subscription";

    private static final List<PremiumListener> listeners = new ArrayList<>();
    private static boolean premium;

    public static boolean isPremium() {
        return premium;
    }

    public static void setPremium(boolean value) {
        if (premium == value) {
            return;
        }
        premium = value;
        Handler handler = new Handler(Looper.getMainLooper());
        for (PremiumListener listener : new ArrayList<>(listeners)) {
            handler.post(listener::updatePremium);
        }
    }

    public static void registerListener(Context context, PremiumListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterListener(Context context, PremiumListener listener) {
        listeners.remove(listener);
    }
}
