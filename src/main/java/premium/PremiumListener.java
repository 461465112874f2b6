package premium;

/**
 * A screen that changes when the user becomes premium (its ads hide).
 */
public interface PremiumListener {
    void updatePremium();
}
