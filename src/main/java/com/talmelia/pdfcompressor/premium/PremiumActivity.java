/*
 * Shows the premium screen and creates a BillingManager that reports back through the
 * BillingListener methods. When onConnected arrives, it queries the lifetime in-app product and
 * the subscription product and fills one price label from each. Buy and restore each check
 * isBillingReady first. A completed purchase or a found restore records premium in PremiumManager,
 * then leaves through close. The close button, back press, purchase and restore all go through
 * close, which also forwards to MainActivity on the splash route. onDestroy ends the billing
 * connection.
 */
package com.talmelia.pdfcompressor.premium;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.common.BaseActivity;
import app.common.EventLogger;
import app.common.OfferDialog;
import app.common.PreferenceUtil;
import premium.PremiumManager;

/**
 * The premium screen: the plans from billing, buy, restore, and the running offer's time left.
 */
public class PremiumActivity extends BaseActivity implements BillingManager.BillingListener {

    /**
     * The value under this key is passed to EventLogger as the source of the screen-open event.
     */
    public static final String EXTRA_SOURCE = "source";

    /**
     * Read from the IS_FROM_SPLASH extra, which defaults to false when absent; only close uses it.
     */
    public boolean isFromSplash;
    public BillingManager billingManager;
    public TextView lifetimePriceText;
    public TextView subscriptionPriceText;

    /**
     * Starts the special offer: it ends the given number of seconds from now.
     */
    public static void startOfferTimer(String seconds) {
        // Example: with seconds "3600" at 14:00:00, the stored text is that day's 15:00:00 in the
        // pattern yy/MM/dd HH:mm:ss. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException before anything is stored.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.SECOND, Integer.parseInt(seconds));
        PreferenceUtil.putString("time_od_next_reward_open",
                new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault()).format(end.getTime()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        isFromSplash = getIntent().getBooleanExtra("IS_FROM_SPLASH", false);
        EventLogger.logEvent(this, getIntent().getStringExtra(EXTRA_SOURCE), "msg", "premium screen");

        lifetimePriceText = findViewById(R.id.lifetimePriceText);
        subscriptionPriceText = findViewById(R.id.subscriptionPriceText);
        OfferDialog.runCountdown(findViewById(R.id.offerTimerText));
        findViewById(R.id.closePremiumScreen).setOnClickListener(v -> close());
        findViewById(R.id.buyLifetimeButton).setOnClickListener(v -> buy(PremiumManager.PRODUCT_LIFETIME));
        findViewById(R.id.buySubscriptionButton).setOnClickListener(v -> buy(PremiumManager.PRODUCT_SUBSCRIPTION));
        findViewById(R.id.restorePurchasesButton).setOnClickListener(v -> restore());

        // Created after both price views are assigned, so an onConnected callback finds
        // lifetimePriceText and subscriptionPriceText already set.
        billingManager = new BillingManager(this, this);
    }

    /**
     * A purchase needs the billing service; without it the user is told and nothing is bought.
     */
    public void buy(String productId) {
        if (!billingManager.isBillingReady()) {
            onPurchaseError();
        } else if (PremiumManager.PRODUCT_LIFETIME.equals(productId)) {
            billingManager.launchInAppPurchase(this, productId);
        } else {
            billingManager.launchSubscription(this, productId);
        }
    }

    public void restore() {
        // When billing is not ready, the user sees the same message as a restore that finds
        // nothing.
        if (!billingManager.isBillingReady()) {
            Toast.makeText(this, R.string.premium_restore_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        billingManager.restorePurchases(new BillingManager.RestoreListener() {
            @Override
            public void onRestoreFound() {
                Toast.makeText(PremiumActivity.this, R.string.premium_restore_found, Toast.LENGTH_SHORT).show();
                // Premium is recorded before close, so it is set whether or not the screen goes on
                // to MainActivity.
                PremiumManager.setPremium(true);
                close();
            }

            @Override
            public void onRestoreEmpty() {
                Toast.makeText(PremiumActivity.this, R.string.premium_restore_empty, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onConnected() {
        // The two queries are independent; each callback writes only its own label, so one price
        // can appear while the other is still missing.
        billingManager.queryInAppProductDetails(PremiumManager.PRODUCT_LIFETIME, info -> showPrice(lifetimePriceText, info));
        billingManager.querySubscriptionProductDetails(PremiumManager.PRODUCT_SUBSCRIPTION, info -> showPrice(subscriptionPriceText, info));
    }

    public void showPrice(TextView view, ProductInfo info) {
        // A free-trial product shows the trial string, a space, then the price text; any other
        // product shows the price text alone.
        view.setText(info.isFreeTrial() ? getString(R.string.premium_free_trial) + " " + info.getPriceText() : info.getPriceText());
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onPurchased(String productId, Purchase purchase) {
        // Records which product id was bought, so lifetime and subscription purchases are stored
        // apart.
        PremiumManager.setPurchased(productId);
        close();
    }

    @Override
    public void onPurchaseError() {
        // buy also calls this when billing is not ready, so both cases show
        // premium_purchase_failed.
        Toast.makeText(this, R.string.premium_purchase_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves the screen; started from the splash route, the app goes on to the main screen.
     */
    public void close() {
        if (isFromSplash) {
            startActivity(new Intent(this, MainActivity.class).putExtra("IS_FROM_SPLASH", true));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routed through close so the splash route still reaches MainActivity on back.
        close();
    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection before the activity is torn down.
        billingManager.endConnection();
        super.onDestroy();
    }
}
