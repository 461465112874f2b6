/*
 * Holds one product's display data, built by the BillingManager notify methods and passed to
 * ProductDetailsListener; its fields are public and also have getters.
 */
package app.billing;

public class ProductInfo {
    public String productId;
    public String title;
    /**
     * In currency units, already converted from micros, e.g. 0.99.
     */
    public double price;
    /**
     * The store's formatted price string, passed in as the description.
     */
    public String priceText;
    public String currencySymbol;
    /**
     * Set true only by notifyFreeTrialProduct.
     */
    public boolean freeTrial;

    /**
     * Parameter order differs from field order: priceText comes second and freeTrial fifth.
     */
    public ProductInfo(final String title, final String priceText, final double price, final String productId, final boolean freeTrial, final String currencySymbol) {
        this.title = title;
        this.priceText = priceText;
        this.productId = productId;
        this.currencySymbol = currencySymbol;
        this.price = price;
        this.freeTrial = freeTrial;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getProductId() {
        return productId;
    }

    public double getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }


}
