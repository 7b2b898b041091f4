/*
 * Hosts one child fragment in fragContent, chosen by login state: FollowGubaPostListFragment for a
 * logged-in user and HotGbFragment otherwise. onResume swaps it only when the login state or the
 * user id has changed. The fragment also bridges local broadcasts: setRefreshButtonClicked sends
 * the refresh action, and the receiver forwards the refresh-end action to the title-bar listener.
 * The receiver is registered in onCreateView and unregistered in onDestroyView, both on the
 * application context.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.content.R;
import com.elveza.android.listener.TitleBarRefreshListener;
import com.elveza.android.util.LocalBroadcastUtil;

public class SelfGubaFragment extends AbsSelfStockFragment {

    private Fragment mFragment;
    private String mUid;
    private boolean mIsNested;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener set, the broadcast is ignored.
            if (onTitleBarRefreshListener != null)
                onTitleBarRefreshListener.onRefresh();
        }
    };
    private TitleBarRefreshListener onTitleBarRefreshListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The isNested argument picks the nested layout in onCreateView and defaults to false.
            mIsNested = bundle.getBoolean("isNested");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity != null) {
            IntentFilter filter = new IntentFilter("com.action.gubainfo.refresh.end");
            LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), receiver, filter);
        }
        if (mIsNested) {
            return inflater.inflate(R.layout.fragment_gubainfo_self_guba_nested, null);
        } else {
            return inflater.inflate(R.layout.fragment_gubainfo_self_guba, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mActivity != null) {
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), receiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current child is kept while the same user is still logged in and the follow list is
        // showing, or while the user is still logged out and the hot list is showing. A different
        // UID rebuilds the follow list.
        if (isLogin() && AccountManager.accountInfo.getUID().equals(mUid) && mFragment != null && mFragment instanceof FollowGubaPostListFragment) {
            return;
        }
        if (!isLogin() && mFragment != null && mFragment instanceof HotGbFragment) {
            return;
        }
        if (isLogin()) {
            mFragment = new FollowGubaPostListFragment();
            // The UID is recorded with the new follow list so a later account switch can be
            // detected.
            mUid = AccountManager.accountInfo.getUID();
        } else {
            mFragment = new HotGbFragment();
            Bundle bundle = new Bundle();
            mFragment.setArguments(bundle);
        }
        // replace removes any previous child before adding the new one.
        getChildFragmentManager().beginTransaction().replace(R.id.fragContent, mFragment).commit();
    }

    public void startBackgroundThread() {

    }

    public void setRefreshButtonClicked() {
        Intent intent = new Intent("com.action.gubainfo.refresh");
        LocalBroadcastUtil.sendBroadcast(mActivity, intent);
    }

    public void setOnTitleBarRefreshListener(TitleBarRefreshListener listener) {
        onTitleBarRefreshListener = listener;
    }

    private boolean isLogin() {
        FragmentActivity activity = getActivity();
        // Login counts only when the host is a BaseActivity; any other host, or a detached
        // fragment, reads as logged out.
        if (activity != null && activity instanceof BaseActivity) {
            return BaseActivity.isLogin();
        } else {
            return false;
        }
    }
}
