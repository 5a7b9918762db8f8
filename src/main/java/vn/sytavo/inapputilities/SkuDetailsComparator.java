package vn.sytavo.inapputilities;

import java.util.Comparator;

/**
 * Sắp xếp theo mã SKU, không phân biệt hoa thường
 */
public class SkuDetailsComparator implements Comparator<SkuDetails> {
    @Override
    public int compare(SkuDetails first, SkuDetails second) {
        // Throws NullPointerException if either SKU is null. SKUs that differ only in case compare
        // as equal.
        return first.getSku().compareToIgnoreCase(second.getSku());
    }


}
