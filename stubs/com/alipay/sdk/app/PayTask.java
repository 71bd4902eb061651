/*
 * Stand-in for Alipay's billing SDK (com.alipay.sdk.app.PayTask). pay() never charges: it always
 * answers unpaid, resultStatus 6001 (cancelled), in the "resultStatus={..};memo={..};result={..}"
 * form the app's PayResult parses.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Alipay's pay runs the payment that payInfo describes and returns its outcome; here payInfo
     * is ignored.
     */
    public String pay(String payInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
