/*
 * Handles clicks on the submit button: it logs an event, then either alerts that the code is wrong
 * when the trimmed input is empty, or sends the trimmed code with the user's stored phone number
 * to verifyCode.
 */
package com.elveza.android.choosestocks;

import android.view.View;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.logevent.EventLogger;

class OpenExpeActivityA22$2
  implements View.OnClickListener
{
  final OpenExpeActivityA22 activity;

  OpenExpeActivityA22$2(OpenExpeActivityA22 paramOpenExpeActivityA22)
  {
    this.activity = paramOpenExpeActivityA22;
  }

  public void onClick(View paramView)
  {
    EventLogger.log(this.activity, "lianlian.yanzheng.next");

    if (this.activity.codeEdit.getText().toString().trim().equals(""))
    {
      this.activity.showAlert("您输入的验证码有误，请重新输入", -1);
    }
    else
      this.activity.verifyCode(MyApp.userInfo.getPhoneNum(), this.activity.codeEdit.getText().toString().trim());
  }
}
