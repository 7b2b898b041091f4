/*
 * Launches the trade module, optionally logging out first, and reports success with a result
 * Bundle.
 */
package com.elveza.android.trade.callback;

import android.content.Context;
import android.os.Bundle;

/**
 * 功能：启动器接口
 */
public interface TradeLauncher {

    TradeNavigator getNavigator();

    void launch(Context context, boolean logoutBeforeLogin, LaunchResultListener listener, Bundle extras);

    interface LaunchResultListener {
        void onLaunchResult(boolean success, Bundle data);
    }

}
