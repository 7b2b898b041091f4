/*
 * Hosts one child fragment in fragContent, chosen by login state: FollowGubaPostListFragment for a
 * logged-in user and HotGbFragment otherwise. The isNested argument picks the layout, and onResume
 * swaps the child only when the login state or the UID has changed. There is no broadcast or
 * title-bar refresh wiring.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;

public class SelfGubaWhiteFragment extends BaseFragment {

	private Fragment mFragment;
	private String mUid;
	private boolean mIsNested;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mIsNested = bundle.getBoolean("isNested");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mIsNested) {
			return inflater.inflate(R.layout.fragment_gubainfo_self_guba_nested, null);
		} else {
			return inflater.inflate(R.layout.fragment_gubainfo_self_guba, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This early return keeps the existing child; a UID change or a login/logout falls through
		// and replaces it.
		if (isLogin() && AccountManager.accountInfo.getUID().equals(mUid) && mFragment != null && mFragment instanceof FollowGubaPostListFragment) {
			return;
		}
		if (!isLogin() && mFragment != null && mFragment instanceof HotGbFragment) {
			return;
		}
		if (isLogin()) {
			mFragment = new FollowGubaPostListFragment();
			mUid = AccountManager.accountInfo.getUID();
		} else {
			mFragment = new HotGbFragment();
			Bundle bundle = new Bundle();
			mFragment.setArguments(bundle);
		}
		getChildFragmentManager().beginTransaction().replace(R.id.fragContent, mFragment).commit();
	}
}
