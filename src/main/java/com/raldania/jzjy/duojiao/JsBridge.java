/*
 * Subclass of JsInteration that only passes its Android context to the parent constructor.
 */
package com.raldania.jzjy.duojiao;

import android.content.Context;

import com.fivegame.fgsdk.tencent.X5.JsInteration;

public class JsBridge extends JsInteration {

    public JsBridge(Context context) {
        super(context);
    }
}
