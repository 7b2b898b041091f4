/*
 * Handles clicks on the register button: it registers back params, then opens RegActivity with
 * FromOpenExpeActivity and the current funcType in its extras.
 */
package com.elveza.android.choosestocks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.stocksync.activity.RegActivity;

class OpenExpeActivityA3$2
  implements View.OnClickListener
{
  final OpenExpeActivityA3 activity;
  /**
   * This intent and bundle are shared with the login button's listener, so each click overwrites
   * the same target class and extras.
   */
  final Intent intent;
  final Bundle bundle;

  OpenExpeActivityA3$2(OpenExpeActivityA3 paramOpenExpeActivityA3, Intent paramIntent, Bundle paramBundle)
  {
    this.activity = paramOpenExpeActivityA3;
    this.intent = paramIntent;
    this.bundle = paramBundle;
  }

  public void onClick(View paramView)
  {
    // The view is unclickable only while this call sets up and starts the launch.
    paramView.setClickable(false);
    this.activity.setGoBack();
    this.intent.setClass(this.activity, RegActivity.class);
    this.bundle.putBoolean("FromOpenExpeActivity", true);
    this.bundle.putInt("FuncType", this.activity.funcType);
    this.intent.putExtras(this.bundle);
    this.activity.startActivity(this.intent);
    paramView.setClickable(true);
  }
}
