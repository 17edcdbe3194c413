/*
 * Stand-in for the WayForPay card form (a payment service that can't be had here). It takes no card
 * and answers unpaid at once: RESULT_OK with "WFPayCardActivityResult" = "WebPayFailed".
 */
package com.wayforpay.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CardFormActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("WFPayCardActivityResult", "WebPayFailed"));
        finish();
    }
}
