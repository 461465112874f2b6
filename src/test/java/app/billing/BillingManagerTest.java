/*
 * Drives BillingManager under Robolectric, where no Play Store service exists, and records each
 * callback as a string in events so each test can compare the exact sequence. The connect helper
 * idles the main looper so the connection outcome is logged before a test starts. Tests then feed
 * store answers, built as real Purchase and ProductDetails objects, straight into BillingManager's
 * handlers. They idle the looper again before asserting so that posted callbacks have run. Three
 * tests clear events after connecting to drop the disconnected entry.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BillingManager over the real Play Billing client; the store's answers are real library objects. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Shared log of listener calls in the order they fire; JUnit makes a new instance for each
     * test, so each test starts with an empty log.
     */
    private final List<String> events = new ArrayList<>();

    private BillingManager connect() {
        BillingManager bm = new BillingManager(RuntimeEnvironment.getApplication(), new BillingManager.BillingListener() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
            @Override public void onPurchased(String productId, Purchase purchase) { events.add("purchased " + productId); }
            @Override public void onPurchaseError() { events.add("error"); }
        });
        // Runs pending main-looper work so the connection result, disconnected here without a
        // store, is in events before returning.
        idle();
        return bm;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Response code 0 is OK in Play Billing; other codes mean the request did not succeed.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static Purchase purchase(String productId, boolean acknowledged) throws Exception {
        // Builds JSON in the store's shape with purchaseState 0 and the given acknowledged flag;
        // the token comes from the id, so coins gives t-coins.
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"t-" + productId
                + "\",\"purchaseState\":0,\"acknowledged\":" + acknowledged + "}", "sig");
    }

    private static ProductDetails details(String json) throws Exception {
        // The JSON constructor of ProductDetails is not accessible from here, so reflection opens
        // it.
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        return c.newInstance(json);
    }

    private static String phase(String price, long micros) {
        // One pricing phase in EUR with a monthly billing period; micros are millionths, so
        // 19990000 is 19.99.
        return "{\"formattedPrice\":\"" + price + "\",\"priceAmountMicros\":" + micros
                + ",\"priceCurrencyCode\":\"EUR\",\"billingPeriod\":\"P1M\",\"billingCycleCount\":0,\"recurrenceMode\":1}";
    }

    /**
     * Logs whether a restore found purchases or found none.
     */
    private BillingManager.RestoreListener restoreListener() {
        return new BillingManager.RestoreListener() {
            @Override public void onRestoreFound() { events.add("restore found"); }
            @Override public void onRestoreEmpty() { events.add("restore empty"); }
        };
    }

    /** No Play Store service on the host: billing reports unavailable and nothing is owned or restored. */
    @Test
    public void withoutPlayStoreBillingIsUnavailableAndNothingIsOwned() {
        BillingManager bm = connect();
        assertEquals(Collections.singletonList("disconnected"), events);
        assertFalse(bm.isBillingReady());
        bm.checkInAppOwnership("premium_lifetime", owned -> events.add("owned " + owned));
        bm.checkSubscriptionOwnership("premium_subscription", owned -> events.add("subscribed " + owned));
        bm.restorePurchases(restoreListener());
        // The launch logs no event, so the expected list has no purchase or error entry for it.
        bm.launchInAppPurchase(Robolectric.buildActivity(Activity.class).setup().get(), "premium_lifetime");
        idle();
        // Each query answers negatively rather than staying silent, so callers are not left
        // waiting when there is no store.
        assertEquals(Arrays.asList("disconnected", "owned false", "subscribed false", "restore empty"), events);
    }

    @Test
    public void priceLookupCleansTheTitleAndReadsTheTrialPhase() throws Exception {
        BillingManager bm = connect();
        List<ProductInfo> infos = new ArrayList<>();
        // Called directly with code 0 and a prepared product list, skipping the store query.
        bm.onInAppDetailsQueried(infos::add, result(0), Collections.singletonList(details(
                "{\"productId\":\"premium_lifetime\",\"type\":\"inapp\",\"title\":\"Pro (PDF Tools)\",\"name\":\"Pro\",\"description\":\"\","
                        + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"€4.99\",\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"EUR\"}}")));
        bm.onSubscriptionDetailsQueried(infos::add, result(0), Collections.singletonList(details(
                "{\"productId\":\"premium_subscription\",\"type\":\"subs\",\"title\":\"Yearly (PDF Tools)\",\"name\":\"Yearly\",\"description\":\"\","
                        + "\"subscriptionOfferDetails\":[{\"offerIdToken\":\"offer\",\"basePlanId\":\"y\",\"offerTags\":[],\"pricingPhases\":["
                        + phase("Free", 0) + "," + phase("€19.99", 19990000) + "]}]}")));
        // an empty list gives no callback
        bm.onInAppDetailsQueried(infos::add, result(0), Collections.emptyList());
        idle();
        assertEquals(2, infos.size());
        ProductInfo lifetime = infos.get(0);
        // The store title loses its trailing part in parentheses: Pro (PDF Tools) becomes Pro.
        assertEquals("Pro", lifetime.title);
        assertEquals("€4.99", lifetime.priceText);
        // 4990000 micros divided by 1000000 gives 4.99.
        assertEquals(4.99, lifetime.price, 1e-9);
        assertFalse(lifetime.freeTrial);
        ProductInfo yearly = infos.get(1);
        assertEquals("Yearly", yearly.title);
        assertEquals("€19.99", yearly.priceText);
        assertEquals(19.99, yearly.price, 1e-9);
        // The yearly product's first phase is priced 0, which is read as a free trial, and its
        // price comes from the paid phase that follows.
        assertTrue(yearly.freeTrial);
    }

    @Test
    public void purchaseUpdateReportsOnlyAcknowledgedOrNewlyAcknowledgedPurchases() throws Exception {
        BillingManager bm = connect();
        events.clear();
        // With code 0, an acknowledged purchase is reported as purchased; code 1 (user cancelled)
        // below is dropped without any event.
        bm.onPurchasesUpdated(result(0), Collections.singletonList(purchase("premium_lifetime", true)));
        bm.onPurchasesUpdated(result(1), Collections.singletonList(purchase("ignored", true)));
        // acknowledging needs the store, which is absent here: the purchase is reported as an error
        bm.onPurchasesUpdated(result(0), Collections.singletonList(purchase("premium_subscription", false)));
        idle();
        assertEquals(Arrays.asList("purchased premium_lifetime", "error"), events);
    }

    @Test
    public void ownershipAndConsumeAnswerPerEntry() throws Exception {
        BillingManager bm = connect();
        events.clear();
        // One callback per list entry: other answers false, then premium_lifetime answers true.
        bm.onInAppOwnershipQueried("premium_lifetime", owned -> events.add("owned " + owned), result(0),
                Arrays.asList(purchase("other", true), purchase("premium_lifetime", true)));
        BillingManager.ConsumeListener consume = new BillingManager.ConsumeListener() {
            @Override public void onConsumed() { events.add("consumed"); }
            @Override public void onConsumeFailed() { events.add("consume failed"); }
        };
        // An empty list has nothing to consume, so failure is reported.
        bm.consumeMatchingPurchase("coins", consume, result(0), Collections.emptyList());
        // a matching entry is consumed through the store, which is absent here
        bm.consumeMatchingPurchase("coins", consume, result(0), Collections.singletonList(purchase("coins", true)));
        idle();
        assertEquals(Arrays.asList("owned false", "owned true", "consume failed", "consume failed"), events);
    }

    @Test
    public void restoreKeepsInAppAndSubscriptionIdsApart() throws Exception {
        BillingManager bm = connect();
        events.clear();
        // Purchases passed to this handler are recorded as in-app product ids.
        bm.onPurchasesRestoreQueried(restoreListener(), result(0), Collections.singletonList(purchase("premium_lifetime", true)));
        idle();
        assertEquals(Collections.singletonList("premium_lifetime"), bm.getInAppProductIds());
        // Purchases passed to onInAppRestoreResult are recorded as subscription ids and leave the
        // in-app ids unchanged.
        bm.onInAppRestoreResult(restoreListener(), result(0), Collections.singletonList(purchase("premium_subscription", true)));
        idle();
        assertEquals(Collections.singletonList("premium_subscription"), bm.getSubscriptionProductIds());
        assertEquals(Collections.singletonList("premium_lifetime"), bm.getInAppProductIds());
        // Each non-empty result reports restore found once.
        assertEquals(Arrays.asList("restore found", "restore found"), events);
    }
}
