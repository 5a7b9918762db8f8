// Stand-in for TalkingData's TDGAAccount: keeps the account id it is given.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    private static final String TAG = "TDGAAccount";
    private final String mAccountId;

    private TDGAAccount(String accountId) {
        mAccountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TAG, "account " + accountId);
        return new TDGAAccount(accountId);
    }
}
