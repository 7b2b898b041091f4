/*
 * Entry screen for bank-card recognition: after the base class's camera-permission check it shows
 * a single BcRecogFragment in the content container and forwards activity results to it. The
 * handler is registered before checkPermissions so the base class's 0 or -1 message reaches it;
 * below Android M the fragment is shown directly.
 */
package com.elveza.recognize.activitys;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.recognize.R;
import com.elveza.recognize.fragments.BcRecogFragment;

/**
 * 银行卡识别
 */
public class BcCardActivity extends BaseActivity {

  private BcRecogFragment recogFragment = null;
  /**
   * Created on the main thread as a field, so messages are handled there: -1 closes the screen and
   * 0 shows the fragment.
   */
  private Handler messageHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what){
        // 授权失败
        case -1:
          finish();
          break;
        // 授权成功
        case 0:
          initFragment();
          break;
        default:
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.recog_activity_bc_scan);
    setHandler(messageHandler);

    boolean isNeedCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    if(isNeedCheck){
      checkPermissions();
    }else{
      initFragment();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results arriving before the fragment exists are dropped, and super is not called, so the
    // fragment is the only receiver.
    if(recogFragment != null){
      recogFragment.handleActivityResult(requestCode, resultCode, data);
    }
  }

  private void initFragment() {
    try {
      // The fragment instance is created once and reused on later calls.
      if (null == recogFragment) {
        recogFragment = new BcRecogFragment();
      }
      showFragment(recogFragment, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showFragment(Fragment fragment, boolean addToBackStack) {
    FragmentManager manager = getFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    // Added on first use and only shown afterwards; commitAllowingStateLoss does not throw if the
    // activity's state was already saved, though that transaction may then not be restored.
    if (!fragment.isAdded()) {
      transaction.add(R.id.content, fragment);
    } else {
      transaction.show(fragment);
    }
    if (addToBackStack) {
      transaction.addToBackStack(null);
    }
    transaction.commitAllowingStateLoss();
  }

}
