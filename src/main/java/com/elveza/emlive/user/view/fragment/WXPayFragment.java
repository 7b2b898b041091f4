/*
 * Fragment whose only behaviour is to log intents passed to onNewIntent and hand them to
 * WXPayHelper; newInstance stores the caller name under the same key PayFragment uses.
 */
package com.elveza.emlive.user.view.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.emlive.base.BaseFragment;
import com.elveza.third.pay.WXPayHelper;
import com.elribex.android.util.haitunutil.Logger;

public class WXPayFragment extends BaseFragment
{
  private static final String CALL_NAME_KEY = "call_name_key";
  public static final String TAG = "WXPayFragment";

  public static WXPayFragment newInstance(String callName)
  {
    Bundle bundle = new Bundle();
    bundle.putString("call_name_key", callName);
    WXPayFragment fragment = new WXPayFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The host activity has to call this when a new intent arrives, because this fragment does not
   * receive intents on its own.
   */
  public void onNewIntent(Intent intent) {
    Logger.d("WXPayFragment", "on new intent");
    WXPayHelper.handleIntent(intent);
  }
}
