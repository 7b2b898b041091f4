/*
 * Turns result messages posted by the activity's httpCompleted into alerts and navigation. The
 * message's what selects the request kind (1000 or 1001), arg1 is the outcome with 0 meaning
 * success, and obj is the text shown on failure. On a successful bind it records BindMob in shared
 * preferences, closes OpenExpeActivityA2 if it is open, and navigates according to the activity's
 * funcType.
 */
package com.elveza.android.choosestocks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.berlin.GuessActivity;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.stocksync.activity.BindAccountActivity;

class OpenExpeActivityA22$7 extends Handler
{
  final OpenExpeActivityA22 activity;

  OpenExpeActivityA22$7(OpenExpeActivityA22 paramOpenExpeActivityA22)
  {
    this.activity = paramOpenExpeActivityA22;
  }

  public void handleMessage(Message paramMessage)
  {
    String str = (String)paramMessage.obj;
    int i = paramMessage.what;
    int j = paramMessage.arg1;
    SharedPreferences localSharedPreferences;
    switch (i)
    {
    case 1000:
      // For request 1000, success is silent and only a nonzero outcome shows an alert.
      if (j != 0)
        this.activity.showAlert(str, -1);
      break;
    case 1001:
      switch (j)
      {
      case 0:
        localSharedPreferences = this.activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        localSharedPreferences.edit().putString("BindMob", "yes").commit();
        if (ActivityNavigator.isActivityOpen(OpenExpeActivityA2.class.getName()))
          ActivityNavigator.finishActivity(OpenExpeActivityA2.class.getName());
        // funcType 21 opens GuessActivity, 23 opens the virtual trade screen by class name, and 24
        // sets bindmobile and returns to BindAccountActivity; any other value goes to
        // ActivityLauncher.
        if (this.activity.funcType == 21)
        {
          Intent localIntent3 = new Intent();
          localIntent3.setClass(this.activity, GuessActivity.class);
          this.activity.startActivity(localIntent3);
          this.activity.finish();
          break;
        }
        if (this.activity.funcType == 23)
        {
          Intent localIntent2 = new Intent();
          localIntent2.setClassName(this.activity, "com.elveza.android.virtualtrade.activity.VMainActivity");
          this.activity.startActivity(localIntent2);
          this.activity.finish();
          break;
        }
        if (this.activity.funcType == 24)
        {
          localSharedPreferences.edit().putString("bindmobile", "1").commit();
          ActivityNavigator.backTo(this.activity, BindAccountActivity.class.getName());
          break;
        }
        ActivityLauncher.launch(this.activity);
        break;
      // Any nonzero arg1 is a failure: it records BindMob as no, shows obj and clears the code
      // field so the user can type it again.
      default:
        localSharedPreferences = this.activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        localSharedPreferences.edit().putString("BindMob", "no").commit();
        this.activity.showAlert(str, 1001);
        this.activity.codeEdit.setText("");
        break;
      }
      break;
    default:
      break;
    }
    super.handleMessage(paramMessage);
  }
}
