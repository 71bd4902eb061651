/*
 * Stand-in for Alipay's billing SDK (com.alipay.sdk.app.PayTask). pay() never charges: it answers
 * unpaid, resultStatus 6001 (cancelled), in the "resultStatus={..};memo={..};result={..}" form
 * the app's PayResult parses. Only a test may make it answer paid (9000), via setPaidForTests;
 * no app code calls that.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean sPaidForTests;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes later pay() calls answer paid (true) or unpaid (false). */
    public static void setPaidForTests(boolean paid) {
        sPaidForTests = paid;
    }

    public String pay(String payInfo) {
        if (sPaidForTests) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
