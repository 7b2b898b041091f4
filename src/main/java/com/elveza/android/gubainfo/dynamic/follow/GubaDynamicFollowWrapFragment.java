/*
 * Shows the follow feed to logged-in users and recommended friends to everyone else. The login
 * state is rechecked on each custom resume, and the child in frag_content is swapped when it no
 * longer matches. doRefresh forwards a pull-to-refresh request to whichever child is current.
 */
package com.elveza.android.gubainfo.dynamic.follow;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.RecommendFriendsFragment;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;

public class GubaDynamicFollowWrapFragment extends BaseFragment {
    private Fragment mFragment;

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guba_dynamic_follow_wrap, container, false);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        // Keep the current child if it already matches the login state
        if (isLogin() && mFragment instanceof GubaDynamicFollowFragment) {
            return;
        } else if (!isLogin() && mFragment instanceof RecommendFriendsFragment) {
            return;
        }

        if (isLogin()) {
            mFragment = new GubaDynamicFollowFragment();
        } else {
            mFragment = new RecommendFriendsFragment();
        }

        // commit() is asynchronous, so the new child attaches after this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.frag_content, mFragment).commit();
    }

    public void doRefresh() {
        // Before the first resume mFragment is null, neither branch matches, and nothing is
        // refreshed.
        if (mFragment instanceof GubaDynamicFollowFragment) {
            ((GubaDynamicFollowFragment) mFragment).ptrRefresh();
        } else if (mFragment instanceof RecommendFriendsFragment) {
            ((RecommendFriendsFragment) mFragment).ptrRefresh();
        }
    }
}
