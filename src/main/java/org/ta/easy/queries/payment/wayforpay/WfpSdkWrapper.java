package org.ta.easy.queries.payment.wayforpay;

import android.app.Activity;
import android.content.Intent;

import org.ta.easy.queries.api.utils.Options;

import com.wayforpay.stub.CardFormActivity;

/**
 * Opens the card form of the payment service (its stand-in is in stubs/); the activity gets its
 * answer under REQUEST_CODE with the extra "WFPayCardActivityResult".
 */
public class WfpSdkWrapper {
    public static final int REQUEST_CODE = 7771;

    public WfpSdkWrapper(Activity activity, Options options) {
        activity.startActivityForResult(new Intent(activity, CardFormActivity.class), REQUEST_CODE);
    }
}
