// Stand-in for TalkingData's TDGAAccount: logs the account id it is given.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    private static final String TAG = "TDGAAccount";

    private TDGAAccount() {
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TAG, "account " + accountId);
        return new TDGAAccount();
    }
}
