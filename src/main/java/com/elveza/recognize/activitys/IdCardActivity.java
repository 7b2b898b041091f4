/*
 * Entry screen for ID-card recognition: it waits for the base class's camera-permission result,
 * then hosts one IdCardRecogFragment in the content container and passes it every activity result.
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
import com.elveza.recognize.fragments.IdCardRecogFragment;

/**
 * 身份证识别
 */
public class IdCardActivity extends BaseActivity {
  private IdCardRecogFragment recogFragment = null;
  /**
   * Codes match the base class's notifyResult: 0 shows the fragment, -1 finishes the screen;
   * handled on the main thread it was created on.
   */
  private Handler messageHandler = new Handler() {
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
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);

    setContentView(R.layout.recog_activity_idcard_scan);
    // Set before checkPermissions so its result has somewhere to go.
    setHandler(messageHandler);

    // Runtime permission checks exist only from Android M; older versions grant at install, so the
    // fragment is shown at once.
    boolean isNeedCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    if(isNeedCheck){
      checkPermissions();
    }else{
      initFragment();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwarded only once the fragment exists; super is never called.
    if(recogFragment != null){
      recogFragment.handleActivityResult(requestCode, resultCode, data);
    }
  }

  private void initFragment() {
    try {
      if (null == recogFragment) {
        recogFragment = new IdCardRecogFragment();
      }
      showFragment(recogFragment, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showFragment(Fragment fragment, boolean addToBackStack) {
    FragmentManager manager = getFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    // The first call adds the fragment to R.id.content and later calls only show it; the commit
    // may be lost if state was already saved, but it does not throw.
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
