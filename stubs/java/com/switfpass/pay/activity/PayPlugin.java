/*
 * Stand-in for the SwiftPass payment SDK, a billing service that is not rebuilt.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    static final int REQUEST_CODE = 0x5f;

    /**
     * Opens the SDK's pay page, which answers the calling activity through onActivityResult.
     */
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra("requestMsg", msg);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
