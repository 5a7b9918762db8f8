package vn.sytavo.gamesdk.ui.entities;

/**
 * One entry of the payment menu: what it pays with, its icon and its title.
 */
public class PaymentMenuEntity {
    private int paymentId;
    private int iconResId;
    private String title;

    public PaymentMenuEntity(int paymentId, int iconResId, String title) {
        this.paymentId = paymentId;
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }
}
