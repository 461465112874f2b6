package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class A01BillingManagerTest {
    private final List<String> events = new ArrayList<>();

    private BillingManager connect() {
        BillingManager bm = new BillingManager(RuntimeEnvironment.getApplication(), new BillingManager.BillingListener() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
            @Override public void onPurchased(String productId, Purchase purchase) { events.add("purchased " + productId); }
            @Override public void onPurchaseError() { events.add("error"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return bm;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static Purchase purchase(String productId, int state, boolean acknowledged) throws Exception {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"t-" + productId + "\",\"purchaseState\":"
                + (state == 1 ? 0 : 4) + ",\"acknowledged\":" + acknowledged + "}", "sig");
    }

    /** No Play Store service on the host: billing reports unavailable and nothing is owned or restored. */
    @Test
    public void withoutPlayStoreBillingIsUnavailableAndNothingIsOwned() {
        BillingManager bm = connect();
        assertEquals(Collections.singletonList("disconnected"), events);
        assertFalse(bm.isBillingReady());
        bm.checkInAppOwnership("premium_lifetime", owned -> events.add("owned " + owned));
        bm.restorePurchases(new BillingManager.RestoreListener() {
            @Override public void onRestoreFound() { events.add("restore found"); }
            @Override public void onRestoreEmpty() { events.add("restore empty"); }
        });
        bm.launchInAppPurchase(Robolectric.buildActivity(Activity.class).setup().get(), "premium_lifetime");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("owned true"));
        assertFalse(events.contains("restore found"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("purchased")));
    }
}
