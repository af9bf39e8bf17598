/*
 * Stand-in for the SwiftPass payment SDK's pay page, a billing service that is not rebuilt: it
 * ends at once, unpaid (resultCode NOPAY).
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", "NOPAY"));
        finish();
    }
}
