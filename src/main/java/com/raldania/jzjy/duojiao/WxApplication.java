/*
 * Application subclass whose third-party parameter initialization hook is left empty.
 */
package com.raldania.jzjy.duojiao;

import com.fivegame.fgsdk.ui.FGApplication;

public class WxApplication extends FGApplication {
    @Override
    protected void initTPParams() {}
}
