/*
 * Shows TheStockFriendOpinionListFragment in fragContent for a logged-in user and
 * RecommendFriendsFragment otherwise. The check runs in onCustomResumed, and the child is replaced
 * only when the login state or the UID has changed.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.pages.TheStockFriendOpinionListFragment;

public class SelfStockFriendFragment extends ParentFragment {

    private Fragment mFragment;
    private String mUid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gubainfo_self_stockfriend, null);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (isLogin() && AccountManager.accountInfo.getUID().equals(mUid) && mFragment != null && mFragment instanceof TheStockFriendOpinionListFragment) {
            return;
        }
        if (!isLogin() && mFragment != null && mFragment instanceof RecommendFriendsFragment) {
            return;
        }
        if (isLogin()) {
            mFragment = new TheStockFriendOpinionListFragment();
            mUid = AccountManager.accountInfo.getUID();
        } else {
            mFragment = new RecommendFriendsFragment();
        }
        // commitAllowingStateLoss lets the swap go through even after the host state has been
        // saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fragContent, mFragment).commitAllowingStateLoss();
    }
}
