/*
 * Wraps a Google Play Billing client: the constructor builds the client and starts its connection,
 * and the public methods query product details, ownership, restores and consumption, or launch a
 * purchase. Each query passes a lambda that forwards the asynchronous result to a handler method
 * here, which parses it and posts the outcome through mainHandler, so listener callbacks run on
 * the main looper. Purchases arriving through onPurchasesUpdated go through handlePurchase, which
 * acknowledges them when needed before BillingListener.onPurchased is posted. The restore path
 * chains an "inapp" query and a "subs" query and keeps the found ids in inAppProductIds and
 * subscriptionProductIds, which the getters expose.
 */
package app.billing;

import com.google.common.collect.ImmutableList;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Most public entry points check billingClient for null and then do nothing, so in that case no
 * listener is called at all, not even with a failure.
 */
public class BillingManager {
    /**
     * The description becomes ProductInfo.priceText.
     */
    public static void notifyInAppProduct(final String title, final String description, final double price, final String productId, final String currencySymbol, final ProductDetailsListener productDetailsListener) {
        // freeTrial is passed as false; when posted from onInAppDetailsQueried this runs on the
        // main looper.
        productDetailsListener.onProductDetails(new ProductInfo(title, description, price, productId, false, currencySymbol));
    }

    /**
     * Same as notifySubscriptionProduct except that freeTrial is true;
     * onSubscriptionDetailsQueried picks it when the first pricing phase reads "Free", so price
     * and description come from the second phase.
     */
    public static void notifyFreeTrialProduct(final String title, final String description, final double price, final String productId, final String currencySymbol, final ProductDetailsListener productDetailsListener) {
        productDetailsListener.onProductDetails(new ProductInfo(title, description, price, productId, true, currencySymbol));
    }

    /**
     * Builds the same kind of ProductInfo as notifyInAppProduct, freeTrial false included, so no
     * field of the object tells a paid subscription apart from a one-time product.
     */
    public static void notifySubscriptionProduct(final String title, final String description, final double price, final String productId, final String currencySymbol, final ProductDetailsListener productDetailsListener) {
        productDetailsListener.onProductDetails(new ProductInfo(title, description, price, productId, false, currencySymbol));
    }

    /**
     * Posted from onInAppOwnershipQueried for a purchase whose JSON productId equals the one asked
     * for.
     */
    public static void reportPurchased(final InAppOwnershipListener inAppOwnershipListener) {
        inAppOwnershipListener.onResult(true);
    }

    /**
     * Posted for each purchase in the list whose productId differs from the one asked for.
     */
    public static void reportNotPurchased(final InAppOwnershipListener inAppOwnershipListener) {
        inAppOwnershipListener.onResult(false);
    }

    /**
     * A purchase whose JSON fails to parse is reported as false, the same value as not owned.
     */
    public static void reportPurchaseCheckError(final InAppOwnershipListener inAppOwnershipListener) {
        inAppOwnershipListener.onResult(false);
    }

    /**
     * Posted when the response code is not 0 or the purchase list is empty, so owning no in-app
     * products at all also reports false.
     */
    public static void reportPurchaseQueryFailed(final InAppOwnershipListener inAppOwnershipListener) {
        inAppOwnershipListener.onResult(false);
    }

    /**
     * The subscription reporters mirror the in-app ones: only reportSubscribed passes true, and
     * query failure, JSON error and no match all pass false.
     */
    public static void reportSubscriptionQueryFailed(final SubscriptionOwnershipListener subscriptionOwnershipListener) {
        subscriptionOwnershipListener.onResult(false);
    }

    public static void reportSubscribed(final SubscriptionOwnershipListener subscriptionOwnershipListener) {
        subscriptionOwnershipListener.onResult(true);
    }

    public static void reportNotSubscribed(final SubscriptionOwnershipListener subscriptionOwnershipListener) {
        subscriptionOwnershipListener.onResult(false);
    }

    public static void reportSubscriptionCheckError(final SubscriptionOwnershipListener subscriptionOwnershipListener) {
        subscriptionOwnershipListener.onResult(false);
    }

    /**
     * Consumes by re-querying owned "inapp" purchases instead of taking a token;
     * consumeMatchingPurchase then finds the ones whose JSON productId equals productId. With a
     * null billingClient nothing happens and consumeListener is never called.
     */
    public void consumeInAppPurchase(final String productId, final ConsumeListener consumeListener) {
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType("inapp")
                    .build(), (billingResult, purchases) -> consumeMatchingPurchase(productId, consumeListener, billingResult, purchases));
        }
    }

    /**
     * Asks for the one-time-purchase details of a single product; onInAppDetailsQueried turns the
     * first returned entry into a ProductInfo and posts it. No callback happens if the client is
     * null, the list is empty, the product has no one-time offer or any step throws.
     */
    public void queryInAppProductDetails(final String productId, final ProductDetailsListener productDetailsListener) {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType("inapp")
                                                .build()
                                )
                        )
                        .build();
        if (billingClient != null) {
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    (billingResult, productDetailsList) -> onInAppDetailsQueried(productDetailsListener, billingResult, productDetailsList));
        }
    }

    /**
     * Same request as queryInAppProductDetails but with product type "subs"; the result goes
     * through onSubscriptionDetailsQueried, which reads only the first offer and its pricing
     * phases.
     */
    public void querySubscriptionProductDetails(final String productId, final ProductDetailsListener productDetailsListener) {
        if (billingClient != null) {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(productId)
                                                    .setProductType("subs")
                                                    .build()
                                    )
                            )
                            .build();
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    (billingResult, productDetailsList) -> onSubscriptionDetailsQueried(productDetailsListener, billingResult, productDetailsList));
        }
    }

    /**
     * Called for each purchase delivered to onPurchasesUpdated. Purchases in any other state, such
     * as pending, are skipped and nothing is reported for them.
     */
    public final void handlePurchase(final Purchase purchase) {
        // 1: purchased state
        if (purchase.getPurchaseState() == 1) {
            // When purchase.isAcknowledged() is true, success is reported at once. Otherwise success or error
            // is reported only after onPurchaseAcknowledged receives the result of the call built
            // from purchase.getPurchaseToken().
            if (purchase.isAcknowledged()) {
                notifyPurchaseSuccess(purchase);
            } else {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> onPurchaseAcknowledged(purchase, billingResult));
            }
        }
    }

    /**
     * The client is built and its connection started inside the constructor, so onConnected or
     * onDisconnected may be posted to listener soon after construction.
     */
    public BillingManager(final Context context, final BillingListener listener) {
        this.context = context;
        this.listener = listener;
        // Must follow initBillingClient, because startConnection does nothing while billingClient
        // is null.
        initBillingClient();
        startConnection();
    }

    /**
     * Calling it again swaps in a new client, which starts out not ready, so startConnection is
     * needed afterwards. Every purchase update from the client is routed to onPurchasesUpdated.
     */
    public void initBillingClient() {
        this.billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, list) -> onPurchasesUpdated(billingResult, list))
                .enablePendingPurchases()
                .build();
    }

    /**
     * hasBillingClient is checked first so that isReady() is never called on a null client.
     */
    public boolean isBillingReady() {
        return hasBillingClient() && billingClient.isReady();
    }

    public boolean hasBillingClient() {
        return billingClient != null;
    }


    /**
     * Queries all owned "inapp" purchases, not only productId; onInAppOwnershipQueried filters by
     * productId while walking the list.
     */
    public void checkInAppOwnership(final String productId, final InAppOwnershipListener inAppOwnershipListener) {
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType("inapp")
                    .build(), (billingResult, list) -> onInAppOwnershipQueried(productId, inAppOwnershipListener, billingResult, list));
        }
    }

    /**
     * Same as checkInAppOwnership but over "subs" purchases, filtered in
     * onSubscriptionOwnershipQueried.
     */
    public void checkSubscriptionOwnership(final String productId, final SubscriptionOwnershipListener subscriptionOwnershipListener) {
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType("subs")
                    .build(), (billingResult, list) -> onSubscriptionOwnershipQueried(productId, subscriptionOwnershipListener, billingResult, list));
        }
    }

    /**
     * onRestoreFound means inAppProductIds or subscriptionProductIds is non-empty after the
     * restore; the ids themselves are read through the getters.
     */
    public interface RestoreListener {
        void onRestoreFound();

        void onRestoreEmpty();
    }

    /**
     * false covers not owned, a failed query and a JSON parse error alike.
     */
    public interface InAppOwnershipListener {
        void onResult(boolean isOwnedInApp);
    }

    /**
     * As with InAppOwnershipListener, false covers not subscribed, a failed query and a JSON parse
     * error.
     */
    public interface SubscriptionOwnershipListener {
        void onResult(boolean isSubscribed);
    }

    /**
     * Called on the main looper with one ProductInfo; never called when no details are found or
     * parsing fails.
     */
    public interface ProductDetailsListener {
        void onProductDetails(ProductInfo productInfo);
    }

    /**
     * Both are posted on the main looper; one consume request can lead to several calls when
     * several purchases match.
     */
    public interface ConsumeListener {
        void onConsumed();

        void onConsumeFailed();
    }

    /**
     * onConnected and onDisconnected come from the state listener in startConnection, onPurchased
     * and onPurchaseError from the purchase update path; all are posted to the main looper.
     */
    public interface BillingListener {
        void onConnected();

        void onDisconnected();

        void onPurchased(final String productId, final Purchase purchase);

        void onPurchaseError();
    }

    /**
     * Response code 0 (BillingResponseCode.OK) posts onConsumed; any other code posts
     * onConsumeFailed.
     */
    public final void notifyConsumeResult(final ConsumeListener consumeListener, final BillingResult billingResult, final String purchaseToken) {
        if (billingResult.getResponseCode() == 0) {
            if (mainHandler != null)
                mainHandler.post(consumeListener::onConsumed);
        } else {
            if (mainHandler != null)
                mainHandler.post(consumeListener::onConsumeFailed);
        }
    }

    /**
     * Consumes every purchase in the list whose JSON productId equals productId, each with its own
     * consumeAsync and its own callback. When the list is non-empty but nothing matches, or a
     * match has no purchaseToken field, no callback is posted. A purchase whose JSON fails to
     * parse posts onConsumeFailed and the loop goes on.
     */
    public final void consumeMatchingPurchase(final String productId, final ConsumeListener consumeListener, final BillingResult billingResult, final List<Purchase> purchases) {
        // Code 0 with an empty list counts as failure here, so consuming a product that is not
        // owned reports onConsumeFailed.
        if (billingResult.getResponseCode() == 0 &&
                purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                String originalJson = purchases.get(i).getOriginalJson();
                try {
                    JSONObject jsonObject = new JSONObject(originalJson);
                    // has is checked first because org.json getString throws JSONException for a
                    // missing key.
                    if (jsonObject.has("productId") &&
                            productId.equals(jsonObject.getString("productId"))) {
                        if (jsonObject.has("purchaseToken")) {
                            final String purchaseToken = jsonObject.getString("purchaseToken");
                            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                            // The lambda parameters need new names because Java does not let them
                            // reuse the name of the enclosing parameter billingResult.
                            billingClient.consumeAsync(consumeParams, (billingResult2, purchaseToken2) -> notifyConsumeResult(consumeListener, billingResult2, purchaseToken2));
                        }
                    }
                } catch (JSONException e) {
                    if (mainHandler != null)
                        mainHandler.post(consumeListener::onConsumeFailed);
                }
            }
        } else {
            if (mainHandler != null)
                mainHandler.post(consumeListener::onConsumeFailed);
        }
    }

    /**
     * Only the first entry of productDetailsList is used. Any exception, for example an unknown
     * currency code in Currency.getInstance, ends in the catch and no ProductInfo is posted.
     */
    public final void onInAppDetailsQueried(final ProductDetailsListener productDetailsListener, final BillingResult billingResult, final List<ProductDetails> productDetailsList) {
        try {
            if (productDetailsList.size() > 0) {
                ImmutableList productDetailsParams =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.get(0))
                                        .build()
                        );
                final ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails =
                        productDetailsList.get(0).getOneTimePurchaseOfferDetails();
                if (oneTimePurchaseOfferDetails != null) {
                    String description = oneTimePurchaseOfferDetails.getFormattedPrice();
                    // price is given in micros
                    double price = oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1000000.0;
                    // Strips a trailing space plus parenthesised suffix from the title, e.g. "Pro
                    // Upgrade (Sample App)" becomes "Pro Upgrade". The atomic group keeps the lazy
                    // .+? from growing past its first ')', so a title such as "A (b) c)" is left
                    // unchanged.
                    Pattern removeDescriptionWhenItIncludesTitlePattern = Pattern.compile("(?> \\(.+?\\))$", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = removeDescriptionWhenItIncludesTitlePattern.matcher(productDetailsList.get(0).getTitle());
                    String title = matcher.replaceAll("");
                    String productId = productDetailsList.get(0).getProductId();
                    String priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                    // The symbol text depends on the device's default locale; an unknown code
                    // throws IllegalArgumentException, caught below.
                    String currencySymbol = Currency.getInstance(priceCurrencyCode).getSymbol();
                    // ProductInfo.title gets the cleaned title and priceText gets description.
                    if (mainHandler != null)
                        mainHandler.post(() -> notifyInAppProduct(title, description, price, productId, currencySymbol, productDetailsListener));
                }
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Only the first product and its first offer are read. The offer's pricing phases decide
     * between a free-trial and a plain subscription ProductInfo, and either way the title is
     * cleaned with the same pattern as the in-app path.
     */
    public final void onSubscriptionDetailsQueried(final ProductDetailsListener productDetailsListener, final BillingResult billingResult, final List<ProductDetails> productDetailsList) {
        try {
            if (productDetailsList.size() > 0) {
                List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetailsList.get(0).getSubscriptionOfferDetails();
                if (offerDetailsList != null) {
                    if (offerDetailsList.size() > 0) {
                        ImmutableList productDetailsParams =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetailsList.get(0))
                                                .setOfferToken(offerDetailsList.get(0).getOfferToken())
                                                .build()
                        );
                        // The list from offerDetails.getPricingPhases().getPricingPhaseList() is read by index. Index 0 decides the
                        // branch, and index 1 must exist when index 0 is "Free"; otherwise the
                        // IndexOutOfBoundsException ends in the catch below with no callback.
                        final ProductDetails.SubscriptionOfferDetails offerDetails = offerDetailsList.get(0);
                        // a free first phase means the paid price is in the second phase
                        if (offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice().equals("Free")) {
                            // Example: if phase 0 reads "Free" and phase 1 has 4990000 micros,
                            // price becomes 4.99 and the ProductInfo is marked as a free trial.
                            String description = offerDetails.getPricingPhases().getPricingPhaseList().get(1).getFormattedPrice();
                            double price = offerDetails.getPricingPhases().getPricingPhaseList().get(1).getPriceAmountMicros() / 1000000.0;
                            Pattern removeDescriptionWhenItIncludesTitlePattern = Pattern.compile("(?> \\(.+?\\))$", Pattern.CASE_INSENSITIVE);
                            Matcher matcher = removeDescriptionWhenItIncludesTitlePattern.matcher(productDetailsList.get(0).getTitle());
                            String title = matcher.replaceAll("");
                            String productId = productDetailsList.get(0).getProductId();
                            // The currency code comes from the same phase as the price, so symbol
                            // and amount stay consistent.
                            String priceCurrencyCode = offerDetails.getPricingPhases().getPricingPhaseList().get(1).getPriceCurrencyCode();
                            String currencySymbol = Currency.getInstance(priceCurrencyCode).getSymbol();
                            if (mainHandler != null)
                                mainHandler.post(() -> notifyFreeTrialProduct(title, description, price, productId, currencySymbol, productDetailsListener));
                        } else {
                            // With a paid first phase, such as an introductory price, that phase's
                            // price is the one reported, not a later phase.
                            String description = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                            double price = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000.0;
                            Pattern removeDescriptionWhenItIncludesTitlePattern = Pattern.compile("(?> \\(.+?\\))$", Pattern.CASE_INSENSITIVE);
                            Matcher matcher = removeDescriptionWhenItIncludesTitlePattern.matcher(productDetailsList.get(0).getTitle());
                            String title = matcher.replaceAll("");
                            String productId = productDetailsList.get(0).getProductId();
                            String priceCurrencyCode = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                            String currencySymbol = Currency.getInstance(priceCurrencyCode).getSymbol();

                            if (mainHandler != null)
                                mainHandler.post(() -> notifySubscriptionProduct(title, description, price, productId, currencySymbol, productDetailsListener));
                        }
                    }
                }
            }
        } catch (
                Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Code 0 is BillingResponseCode.OK; any other code posts onPurchaseError, so onPurchased for
     * an unacknowledged purchase is reached only after a successful acknowledge.
     */
    public final void onPurchaseAcknowledged(Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            notifyPurchaseSuccess(purchase);
        } else {
            notifyPurchaseError();
        }
    }

    /**
     * Reads productId from the purchase's raw JSON; a missing field makes getString throw, which
     * turns the success into onPurchaseError.
     */
    public final void notifyPurchaseSuccess(final Purchase purchase) {
        String originalJson = purchase.getOriginalJson();
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            String productId = jsonObject.getString("productId");
            notifyPurchased(productId, purchase);
        } catch (Exception e) {
            notifyPurchaseError();
        }
    }

    /**
     * Skips when listener is null, since the posted dispatchPurchaseError would otherwise call a
     * method on null.
     */
    public final void notifyPurchaseError() {
        if (mainHandler != null && listener != null)
            mainHandler.post(() -> dispatchPurchaseError());
    }

    /**
     * listener is checked here at post time; dispatchPurchased relies on that and does not check
     * again.
     */
    public final void notifyPurchased(final String productID, final Purchase purchase) {
        if (mainHandler != null && listener != null)
            mainHandler.post(() -> dispatchPurchased(productID, purchase));
    }


    /**
     * A non-zero code, such as a cancelled flow, or a null or empty list reports nothing to
     * listener; onPurchaseError is only posted after an acknowledge or JSON failure.
     */
    public final void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0
                && purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Posts one result per purchase in the list, not one per call. Example: with purchases for "a"
     * then "b" and productId "b", the listener gets false and then true, since mainHandler runs
     * posts in order.
     */
    public final void onInAppOwnershipQueried(final String productId, final InAppOwnershipListener inAppOwnershipListener, final BillingResult billingResult, final List<Purchase> list) {
        // Code 0 with an empty list also takes the else branch, so owning no in-app products
        // reports false through reportPurchaseQueryFailed.
        if (billingResult.getResponseCode() == 0
                && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String originalJson = list.get(i).getOriginalJson();
                try {
                    JSONObject jsonObject = new JSONObject(originalJson);
                    if (jsonObject.has("productId") &&
                            productId.equals(jsonObject.getString("productId"))) {
                        if (mainHandler != null && inAppOwnershipListener != null)
                            mainHandler.post(() -> reportPurchased(inAppOwnershipListener));
                    } else {
                        if (mainHandler != null && inAppOwnershipListener != null)
                            mainHandler.post(() -> reportNotPurchased(inAppOwnershipListener));
                    }
                } catch (JSONException e) {
                    if (mainHandler != null && inAppOwnershipListener != null)
                        mainHandler.post(() -> reportPurchaseCheckError(inAppOwnershipListener));
                }
            }
        } else {
            if (mainHandler != null && inAppOwnershipListener != null)
                mainHandler.post(() -> reportPurchaseQueryFailed(inAppOwnershipListener));
        }
    }

    /**
     * Same per-purchase reporting as onInAppOwnershipQueried, applied to "subs" purchases, so the
     * listener may also be called several times.
     */
    public final void onSubscriptionOwnershipQueried(final String productId, final SubscriptionOwnershipListener subscriptionOwnershipListener, final BillingResult billingResult, final List<Purchase> list) {
        if (billingResult.getResponseCode() == 0
                && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String originalJson = list.get(i).getOriginalJson();
                try {
                    JSONObject jsonObject = new JSONObject(originalJson);
                    if (jsonObject.has("productId") &&
                            productId.equals(jsonObject.getString("productId"))) {
                        if (mainHandler != null && subscriptionOwnershipListener != null)
                            mainHandler.post(() -> reportSubscribed(subscriptionOwnershipListener));
                    } else {
                        if (mainHandler != null && subscriptionOwnershipListener != null)
                            mainHandler.post(() -> reportNotSubscribed(subscriptionOwnershipListener));
                    }
                } catch (JSONException e) {
                    if (mainHandler != null && subscriptionOwnershipListener != null)
                        mainHandler.post(() -> reportSubscriptionCheckError(subscriptionOwnershipListener));
                }
            }
        } else {
            if (mainHandler != null && subscriptionOwnershipListener != null)
                mainHandler.post(() -> reportSubscriptionQueryFailed(subscriptionOwnershipListener));
        }
    }

    /**
     * Second step of restorePurchases, after a successful first query. subscriptionProductIds is cleared
     * and refilled from this result; on a non-zero result the ids from the previous restore are
     * kept.
     */
    public final void onInAppRestoreResult(final RestoreListener restoreListener, final BillingResult billingResult, final List<Purchase> list) {
        if (billingResult.getResponseCode() == 0) {
            subscriptionProductIds.clear();
            for (int i = 0; i < list.size(); i++) {
                String originalJson = list.get(i).getOriginalJson();
                try {
                    JSONObject jsonObject = new JSONObject(originalJson);
                    if (jsonObject.has("productId")) {
                        // Ids are appended in purchase-list order; a repeated productId is added
                        // again, not merged.
                        subscriptionProductIds.add(jsonObject.getString("productId"));
                    }
                } catch (JSONException e) {
                    Log.d("", "");
                }
            }
        }
        // Reports found if either list holds any id, including the ids from the first query stored
        // in inAppProductIds.
        if (subscriptionProductIds != null && subscriptionProductIds.size() > 0 ||
                inAppProductIds != null && inAppProductIds.size() > 0) {
            notifyRestoreFound(restoreListener);
        } else {
            notifyRestoreEmpty(restoreListener);
        }
    }

    /**
     * Second step of restorePurchases, after the first query failed. inAppProductIds was
     * not cleared, so ids from an earlier restore still count towards found here. A non-zero
     * result always reports empty.
     */
    public final void onSubsRestoreResult(final RestoreListener restoreListener, final BillingResult billingResult, final List<Purchase> list) {
        if (billingResult.getResponseCode() == 0) {
            subscriptionProductIds.clear();
            for (int i = 0; i < list.size(); i++) {
                String originalJson = list.get(i).getOriginalJson();
                try {
                    JSONObject jsonObject = new JSONObject(originalJson);
                    if (jsonObject.has("productId")) {
                        subscriptionProductIds.add(jsonObject.getString("productId"));
                    }
                } catch (JSONException e) {
                    Log.d("", "");
                }
            }
            if (subscriptionProductIds != null && subscriptionProductIds.size() > 0 ||
                    inAppProductIds != null && inAppProductIds.size() > 0) {
                notifyRestoreFound(restoreListener);
            } else {
                notifyRestoreEmpty(restoreListener);
            }
        } else {
            notifyRestoreEmpty(restoreListener);
        }
    }

    /**
     * First step of restorePurchases. Ids from this "inapp" result go into inAppProductIds,
     * which is cleared first. A "subs" query always follows, handled by onInAppRestoreResult after
     * success and by onSubsRestoreResult after failure. Each of these posts exactly one of
     * onRestoreFound or onRestoreEmpty.
     */
    public final void onPurchasesRestoreQueried(final RestoreListener restoreListener, final BillingResult billingResult, final List<Purchase> list) {
        if (billingResult.getResponseCode() == 0) {
            inAppProductIds.clear();
            for (int i = 0; i < list.size(); i++) {
                String originalJson = list.get(i).getOriginalJson();
                try {
                    JSONObject jsonObject = new JSONObject(originalJson);
                    if (jsonObject.has("productId")) {
                        inAppProductIds.add(jsonObject.getString("productId"));
                    }
                } catch (JSONException e) {
                    Log.d("", "");
                }
            }
            // The "subs" query is started inside this callback so that its handler sees
            // inAppProductIds already refilled.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType("subs")
                    .build(), (billingResult2, list2) -> onInAppRestoreResult(restoreListener, billingResult2, list2));
        } else {
            // Runs even after the "inapp" query failed, so subscriptions can still be found by the
            // restore.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType("subs")
                    .build(), (billingResult2, list2) -> onSubsRestoreResult(restoreListener, billingResult2, list2));
        }
    }

    /**
     * An empty details list, e.g. for an unknown productId, ends here with no launch and no
     * listener callback. launchBillingFlow works from the first details entry.
     */
    public final void onDetailsForPurchase(final Activity activity, final String productId, final String billingType, final BillingResult billingResult, final List<ProductDetails> productDetailsList) {
        if (productDetailsList.size() > 0) {
            postLaunchBillingFlow(activity, productDetailsList, productId, billingType);
        }
    }

    /**
     * Runs on the main looper; notifyPurchaseError has already checked listener for null before
     * posting this.
     */
    public final void dispatchPurchaseError() {
        listener.onPurchaseError();
    }

    /**
     * Runs on the main looper after notifyPurchased checked listener for null.
     */
    public final void dispatchPurchased(final String productId, final Purchase purchase) {
        listener.onPurchased(productId, purchase);
    }

    /**
     * For "subs" the first offer's token is attached, since a subscription purchase needs an offer
     * token; with no offers productDetailsParams stays null and nothing is launched. Any other
     * billingType is treated as a one-time product.
     */
    public final void launchBillingFlow(final String billingType, final List<ProductDetails> productDetailsList, final Activity activity) {
        ImmutableList productDetailsParams;
        if (billingType.equals("subs")) {
            final List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetailsList.get(0).getSubscriptionOfferDetails();
            if (offerDetailsList != null && offerDetailsList.size() > 0) {
                productDetailsParams =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.get(0))
                                        .setOfferToken(offerDetailsList.get(0).getOfferToken())
                                        .build()
                        );
            } else {
                productDetailsParams = null;
            }
        } else {
            productDetailsParams =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetailsList.get(0))
                                    .build()
                    );
        }
        if (productDetailsParams != null) {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setProductDetailsParamsList(productDetailsParams);
            // The purchase outcome arrives later through the client's purchases listener,
            // onPurchasesUpdated, which reports it to listener.
            BillingFlowParams billingFlowParams = builder.build();

            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            billingResult.getResponseCode();
        }
    }

    /**
     * Used by initBillingClient to build the client.
     */
    public final Context context;
    /**
     * May be null; every post to it checks for null first.
     */
    public BillingListener listener;

    /**
     * Null until initBillingClient runs; methods that check it skip their work while it is null.
     */
    public BillingClient billingClient;
    /**
     * Bound to the main looper when the object is created, so every callback posted through it
     * runs on the UI thread, in post order.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by the second restore step from "subs" purchases; the getter returns this same list,
     * so callers see later clears and refills.
     */
    public List<String> subscriptionProductIds = new ArrayList<>();
    /**
     * Filled by onPurchasesRestoreQueried from "inapp" purchases; the getter returns this same
     * list object.
     */
    public List<String> inAppProductIds = new ArrayList<>();

    public List<String> getSubscriptionProductIds() {
        return subscriptionProductIds;
    }

    public List<String> getInAppProductIds() {
        return inAppProductIds;
    }

    /**
     * Starts the two-step restore; the "inapp" result goes to onPurchasesRestoreQueried, which
     * then queries "subs". With a null client restoreListener is never called.
     */
    public void restorePurchases(final RestoreListener restoreListener) {
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType("inapp")
                    .build(), (billingResult, list) -> onPurchasesRestoreQueried(restoreListener, billingResult, list));
        }
    }

    /**
     * Shortcut for launchPurchaseFlow with product type "inapp".
     */
    public void launchInAppPurchase(final Activity activity, final String productId) {
        launchPurchaseFlow(activity, productId, "inapp");
    }

    /**
     * Queries details for the one product first, because launching needs ProductDetails; the flow
     * itself is started on the main looper from onDetailsForPurchase via postLaunchBillingFlow.
     */
    public final void launchPurchaseFlow(final Activity activity, final String productId, final String billingType) {
        String productIdModified = productId;
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productIdModified)
                                                .setProductType(billingType)
                                                .build()
                                )
                        )
                        .build();
        if (billingClient != null) {
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    (billingResult, productDetailsList) -> onDetailsForPurchase(activity, productId, billingType, billingResult, productDetailsList));
        }
    }


    /**
     * endConnection() is called only when the client is ready. billingClient stays non-null afterwards, so
     * hasBillingClient still returns true.
     */
    public void endConnection() {
        if (isBillingReady()) {
            billingClient.endConnection();
        }
    }

    public long retryDelayMs = 1000L;

    /**
     * Moves the launch from the details callback onto the main looper.
     */
    public final void postLaunchBillingFlow(final Activity activity, final List<ProductDetails> productDetailsList, final String productId, final String billingType) {
        mainHandler.post(() -> launchBillingFlow(billingType, productDetailsList, activity));
    }

    /**
     * Shortcut for launchPurchaseFlow with "subs"; launchBillingFlow buys the product's first
     * offer.
     */
    public void launchSubscription(final Activity activity, final String productId) {
        launchPurchaseFlow(activity, productId, "subs");
    }

    /**
     * A null restoreListener drops the result with no callback.
     */
    public final void notifyRestoreFound(final RestoreListener restoreListener) {
        if (restoreListener != null)
            if (mainHandler != null)
                mainHandler.post(() -> restoreListener.onRestoreFound());
    }

    /**
     * A null restoreListener drops the result with no callback.
     */
    public final void notifyRestoreEmpty(final RestoreListener restoreListener) {
        if (restoreListener != null)
            if (mainHandler != null)
                mainHandler.post(() -> restoreListener.onRestoreEmpty());
    }

    /**
     * Does nothing when isReady() already returns true, so calling it again starts no second connection
     * attempt and posts no callback.
     */
    public void startConnection() {
        if (billingClient != null) {
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(final BillingResult billingResult) {
                        // 0 is BillingResponseCode.OK; any setup error is reported as
                        // onDisconnected, the same callback as a later disconnect.
                        if (billingResult.getResponseCode() == 0) {
                            if (mainHandler != null && listener != null)
                                mainHandler.post(listener::onConnected);
                        } else {
                            if (mainHandler != null && listener != null)
                                mainHandler.post(listener::onDisconnected);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        if (mainHandler != null && listener != null)
                            mainHandler.post(listener::onDisconnected);
                    }
                });
            }
        }
    }

}
