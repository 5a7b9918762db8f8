/*
 * Holds the user's total game balance read from TotalGameBalance; an absent field leaves 0.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

/**
 * Số dư của user
 */
public class BalanceData {

    @SerializedName("TotalGameBalance")
    private int totalGameBalance;

    public int getTotalGameBalance() {
        return totalGameBalance;
    }
}
