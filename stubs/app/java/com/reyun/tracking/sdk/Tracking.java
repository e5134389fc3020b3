// Stand-in for the Reyun tracking SDK: records each call instead of reporting it.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    public static final List<String> calls = new ArrayList<String>();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        calls.add("init " + appKey + " " + channelId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        calls.add("payment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }
}
