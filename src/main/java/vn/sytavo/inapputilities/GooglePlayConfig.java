package vn.sytavo.inapputilities;

/**
 * These are Google Play's reserved static test product IDs. SKU equals PURCHASE_SUCCESS, so buying
 * it always returns a successful test purchase.
 */
public class GooglePlayConfig {
    /**
     * Mã giao dịch mua hàng thành công
     */
    public static final String PURCHASE_SUCCESS     = "android.test.purchased";

    /**
     * Hủy giao dịch
     */
    public static final String PURCHASE_CANCEL      = "android.test.canceled";

    /**
     * Mã giao dịch hoàn tiền
     */
    public static final String PURCHASE_REFUNDED    = "android.test.refunded";

    /**
     * Mã item không sẵn sàng (hết item)
     */
    public static final String PURCHASE_ITEM_UNVAILABLE    = "android.test.item_unavailable";

    /**
     * Mỗi in-app được định nghĩa với một mã SKU (Stock keeping unit) để phân biệt với các in-app khác.
     */
    public static final String SKU = "android.test.purchased";
}
