// Stand-in for the com.clock.intel payment SDK, written for this app; it never takes money:
// every payment answers unpaid unless a test called setPaidForTest(true).
package com.clock.intel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GdPay {

    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = -1;

    private static volatile boolean sPaidForTest;

    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public static void init(Context context, GdInitListener listener, String appId, String appKey) {
        listener.onInitFinish(0, "ok");
    }

    public static void pay(Activity activity, String goodsName, int money, final GdPayListener listener) {
        final boolean paid = sPaidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPayFinish(PAY_SUCCESS, "支付成功");
                } else {
                    listener.onPayFinish(PAY_CANCEL, "未支付");
                }
            }
        });
    }
}
