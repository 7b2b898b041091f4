/*
 * Opens the phone binding page in an H5Fragment. The caller's extras are kept, but url is replaced
 * by the "BindMobile" URL from PassportDynConfigManager and bind_phone_no_activity is set to true.
 * New intents, back presses and activity results go to the fragment in R.id.tradetab_content.
 * Finishing returns RESULT_OK together with whether the account is now real-name certified.
 */
package com.elveza.android.berlin.h5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.module.h5.R;
import com.elveza.passport.PassportDynConfigManager;

/**
 * 展示h5页的框架
 *
 */
public class WebH5RealNameCertificationActivity extends BaseActivity {

  public static String TAG = "WebH5RealNameCertificationActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_h5tradehome);
    H5Fragment h5Fragment = new H5Fragment();
    Bundle data = null;
    try {
      data = getIntent().getExtras();
      if (null == data) {
        data = new Bundle();
      }
      // Any url the caller supplied is overwritten here.
      data.putString("url",
          PassportDynConfigManager.getInstance().getUrl("BindMobile", (String) null));
      data.putBoolean("bind_phone_no_activity", true);
      h5Fragment.setArguments(data);
    } catch (Exception e) {
      // If reading the extras or the configured URL fails, the activity ends before any fragment
      // is added.
      e.printStackTrace();
      this.finish();
      return;
    }
    getSupportFragmentManager().beginTransaction().replace(R.id.tradetab_content, h5Fragment, "webH5").commitAllowingStateLoss();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    try {
      setIntent(intent);
      Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.tradetab_content);
      if (newFragment != null && newFragment instanceof H5Fragment) {
        ((H5Fragment) newFragment).forwardNewIntent(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onBackPressed() {
    Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.tradetab_content);
    // When no H5Fragment is present, the back press is consumed without closing the activity.
    if (newFragment != null && newFragment instanceof H5Fragment) {
      ((H5Fragment) newFragment).handleBackPressed();
    }
  }

  @Override
  public void finish() {
    // EMRealNameCertificated is true when accountInfo no longer marks a non-real-name user. It is
    // computed at finish time, so it reflects any certification completed on the page.
    setResult(RESULT_OK, new Intent().putExtra("EMRealNameCertificated", !AccountManager.accountInfo.isNonRealNameUser()));
    super.superFinish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.tradetab_content);
    if (newFragment != null) {
      newFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

}
