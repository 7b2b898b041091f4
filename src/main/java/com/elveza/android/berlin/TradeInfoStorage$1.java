/*
 * A callback for the trading module that keeps the Activity it was built with and reacts to three
 * type codes in setData. Type 0 swaps the TradeActivity given as data for the activity
 * ActivityClassResolver returns for BrokerConfigActivity. Type 1 copies brokerId and brachId from
 * a Bundle into the private "trade_info" preferences and logs an event. Type 4 finishes the given
 * Activity and goes back to ActivityLauncher.returnActivityName.
 */
package com.elveza.android.berlin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.util.ActivityClassResolver;
import com.elveza.android.util.log.LogUtil;
import com.ez08.trade.activity.TradeActivity;
import com.ez08.trade.port.ITradeCallBack;

final class TradeInfoStorage$1 implements ITradeCallBack {
    /**
     * Used for the log hash, the preferences and the application context, so it must be non-null
     * for types 0 and 1.
     */
    final /* synthetic */ Activity val$activity;

    TradeInfoStorage$1(Activity activity) {
        this.val$activity = activity;
    }

    @Override
    public void setData(int type, Object data) {
        switch (type) {
            case 0:
                // Each type casts data to its own class, so a mismatched payload throws
                // ClassCastException.
                TradeActivity ctx = (TradeActivity) data;
                Intent intent = new Intent();
                intent.setClass(ctx, ActivityClassResolver.resolve("BrokerConfigActivity"));
                ctx.startActivity(intent);
                // Finishing after startActivity takes the trade screen off the back stack.
                ctx.finish();
                LogUtil.info("MyTradeAPP", "REQUEST_DEMPART activity==>>" + this.val$activity.hashCode());
                break;
            case 1:
                Bundle bundle = (Bundle) data;
                String brokerId = bundle.getString("brokerId");
                String brachId = bundle.getString("brachId");
                LogUtil.info("MyTradeAPP", "LOG_SUCCESS brokerId==>>>" + brokerId + ",brachId==>>>" + brachId);
                SharedPreferences.Editor editor = this.val$activity.getSharedPreferences("trade_info", Context.MODE_PRIVATE).edit();
                editor.putString("brokerId", brokerId);
                editor.putString("brachId", brachId);
                // commit writes synchronously, so the IDs are stored before the event is logged.
                editor.commit();
                EventLogger.onEvent(this.val$activity.getApplicationContext(), "jiaoyi.btn.start");
                break;
            case 4:
                // Leaves trading, returning to ActivityLauncher.returnActivityName. Unlisted types are
                // ignored.
                Activity activity = (Activity) data;
                LogUtil.info("MyTradeAPP", "BACK_EASTMONEY_UI activity==>>" + activity.hashCode());
                activity.finish();
                ActivityNavigator.backTo(activity, ActivityLauncher.returnActivityName);
                break;
        }
    }
}
