package com.elveza.android.imessage.chatui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * IM页面的基类: 子类在onRealCreateView中创建视图
 */
public abstract class EmIMBaseFragment extends Fragment {

	private Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onRealCreateView(inflater, container, savedInstanceState);
	}

	protected abstract View onRealCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected Context getFragmentContext() {
		return mContext != null ? mContext : getActivity();
	}

	/**
	 * 返回键: 结束所在页面
	 */
	protected void onBackPressed() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}
