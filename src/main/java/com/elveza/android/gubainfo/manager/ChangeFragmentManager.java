/*
 * Switches fragments inside one container, with each fragment identified by the tag at its index
 * in tabStr. changeFragment hides the current fragment and shows the target, adding it the first
 * time. replaceFragment swaps in a new instance. init must be called before either method, or both
 * throw.
 */
package com.elveza.android.gubainfo.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * fragment 管理基类
 */
public abstract class ChangeFragmentManager {
	private FragmentManager fm;
	/**
	 * 当前的fragment index
	 */
	private int mCurrent;
	private String []tabStr;
	private boolean hasInit;
	private int resId;

	public void init(FragmentManager manager,String []str,int resId){
		this.fm = manager;
		this.tabStr = str;
		this.resId = resId;
		hasInit = true;
	}
	/**
	 * 改变fragment
	 * @param current 跳转的fragment index
	 */
	public void changeFragment(int current) {
		if(!hasInit){
			throw new RuntimeException("ChangeFragmentManager must be init");
		}
		if(fm==null||fm.isDestroyed())
			return;
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag(tabStr[mCurrent]);
		if (fragment != null) {
			ft.hide(fragment);
		}
		fragment = fm.findFragmentByTag(tabStr[current]);
		if (fragment == null) {
			// getFragment is called only when no fragment with this tag exists yet.
			fragment = getFragment(current);
			ft.add(resId,fragment,tabStr[current]);
		} else {
			ft.show(fragment);
		}
		ft.commitAllowingStateLoss();
		// Running the commit at once lets the next findFragmentByTag see the added fragment.
		fm.executePendingTransactions();

		mCurrent = current;
	}

	/**
	 * 替换fragment
	 * @param current 跳转的fragment index
	 */
	public void replaceFragment(int current){
		if(!hasInit){
			throw new RuntimeException("ChangeFragmentManager must be init");
		}
		if(fm==null||fm.isDestroyed())
			return;
		FragmentTransaction ft = fm.beginTransaction();
		// Unlike changeFragment, this always asks getFragment for a new instance.
		Fragment fragment = getFragment(current);
		ft.replace(resId,fragment,tabStr[current]);
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions(); // 立即执行

		mCurrent = current;
	}

	/**
	 *
	 * @return 获取fragment
	 */
	public abstract Fragment getFragment(int i);

	/**
	 * Changes only the index. The fragment on screen stays as it is.
	 */
	public void setCurrent(int current) {
		this.mCurrent = current;
	}

	public int getmCurrent() {
		return mCurrent;
	}

	public Fragment getFragmentHasAdd(int current){
		if (fm == null){
			return null;
		}
		return fm.findFragmentByTag(tabStr[current]);
	}
}
