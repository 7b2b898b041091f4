/*
 * Turns the message posted by OpenExpeActivityA1.httpCompleted into UI work on the handler's
 * looper. A what-30 message with arg1 -1 shows a failure alert. With arg1 0 it saves the trial
 * permission to preferences, finishes any open OpenExpeActivityA2 and opens a screen chosen by the
 * activity's funcType. Every message except the funcType 22 success path then reaches
 * Handler.handleMessage.
 */
package com.elveza.android.choosestocks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.berlin.GuessActivity;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.util.log.Logger;

class ResultHandler extends Handler {

    final OpenExpeActivityA1 activity;

    ResultHandler(OpenExpeActivityA1 a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        int responseText = msg.what;
        int type = msg.arg1;
        switch (responseText) {
            case 30:
                switch (type) {
                    case -1:
                        // Action code -2 matches no case in DialogClickListener, so the button
                        // only dismisses the alert.
                        activity.showAlert("开通体验失败，请重新开通体验。",
                                -2);
                        break;
                    case 0:
                        // 保存体验权限状态
                        Editor editor = activity.getSharedPreferences(
                                "eastmoney", Context.MODE_PRIVATE).edit();
                        // 是否有选股权限
                        editor.putString("ChooseStocksPermission", "yes");
                        // 记录最新的开通体验日期
                        editor.putInt("RecentOpenExpDate",
                                MyApp.currentUser.getPermissionStartDate());
                        // UseCount is set to 1, and the start and end dates come from
                        // MyApp.currentUser, which httpCompleted filled before sending this
                        // message.
                        editor.putInt("UseCount", 1);
                        // 设置开通体验期的起止时间
                        editor.putInt("PermissionStartDate",
                                MyApp.currentUser.getPermissionStartDate());
                        editor.putInt("PermissionEndDate",
                                MyApp.currentUser.getPermissionEndDate());
                        // commit writes synchronously, so the values are stored before the next
                        // screen starts.
                        editor.commit();

                        if(ActivityNavigator.isActivityOpen(OpenExpeActivityA2.class.getName())){
                            ActivityNavigator.finishActivity(OpenExpeActivityA2.class.getName());
                        }

                        Bundle b = new Bundle();
                        Intent intent = new Intent();

                        // ChooseStockList is the default target; funcType 1, 2 and 3 pass it type
                        // 0, 1 and 2, i.e. funcType minus one, and other values pass no extras.
                        intent.setClassName(activity,
                                "com.elveza.android.stocktable.activity.ChooseStockList");
                        Logger.log("OpenExpe", "A1 FuncType:" + activity.funcType);
                        switch (activity.funcType) {
                            case 1:
                                b.putInt("type", 0);
                                intent.putExtras(b);
                                break;
                            case 2:
                                b.putInt("type", 1);
                                intent.putExtras(b);
                                break;
                            case 3:
                                b.putInt("type", 2);
                                intent.putExtras(b);
                                break;
                            // 21 and 23 replace the target class.
                            case 21:
                                intent.setClass(activity,
                                        GuessActivity.class);
                                break;
                            case 22:
                                // 22 leaves through ActivityLauncher.launch and returns early, so
                                // A1 is not finished and super.handleMessage is skipped.
                                ActivityLauncher.launch(activity);
                                return;
                            case 23:
                                intent.setClassName(activity,"com.elveza.android.virtualtrade.activity.VMainActivity");
                                break;
                            default:
                                break;
                        }

                        // Finishing A1 after starting the next screen removes the trial screen
                        // from the back stack.
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
