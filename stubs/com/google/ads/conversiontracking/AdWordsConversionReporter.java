// Stand-in for the AdWords conversion tracking SDK: a conversion is only logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    private static final String TAG = "AdWordsConversion";

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.i(TAG, "conversion " + conversionId + "/" + label + " value " + value + " (stand-in, not sent)");
    }
}
