/*
 * Record for one purchasable product: code, track count, price text, name and description, shown
 * by SubscriptionInfoAdapter.
 */
package unnamed;

public final class ProductDetails {
    public String code;
    public long trackCount;
    public String price;
    public String name;
    public String description;
}
