/*
 * Shared base for stock-table screens: it holds the title, sorting, request-parameter and
 * activity-flag state that subclasses use, and drives a spinning refresh indicator on the title
 * bar. Callers start or stop the spin with requestRightCtvShow and requestRightCtvHide, which only
 * post messages, and the handler then picks which title-bar view to animate. startStockActivity
 * opens the stock detail screen by class name.
 */
package com.elveza.android.stocktable.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;

import com.elveza.android.base.fragment.TitleBarFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

public class BaseStockTableFragment extends TitleBarFragment {

	protected EMTitleBar titleBar;
	protected String titleName;// 标题栏显示的名称，由子类从参数中读取
	protected int sortMode = 0;
	protected StringBuilder requestParams = new StringBuilder("0");
	protected String sortKey = "";
	protected volatile boolean active = true;// UI是否激活
	protected boolean needRefresh = false;
	protected volatile boolean stopped=false;
	

	public void setActive(boolean value) {
		active = value;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	/**
	 * Created without a Looper argument, so it handles messages on the looper of the thread that
	 * constructs the fragment. Message 0 starts the rotation, 1 stops it, and any other value is
	 * ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (titleBar != null) {
					AppCompatCheckedTextView mRightSecondaryCtv = titleBar
							.getRightSecondaryCtv();
					// With no secondary view, the right view spins. A visible secondary view with
					// null or empty text spins instead. A secondary view that shows text, or is
					// not visible, means nothing is animated.
					if (mRightSecondaryCtv == null) {
						startRotateAnimation(titleBar.getRightCtv());
					} else {
						if (mRightSecondaryCtv.getVisibility() == View.VISIBLE) {
							if (mRightSecondaryCtv.getText()!=null&&!mRightSecondaryCtv.getText().equals("")) {

							} else {
								startRotateAnimation(titleBar
										.getRightSecondaryCtv());
							}
						}
					}
				}
				break;
			case 1:
				if (titleBar != null) {
					AppCompatCheckedTextView mRightSecondaryCtv = titleBar
							.getRightSecondaryCtv();
					if (mRightSecondaryCtv == null) {
						stopRotateAnimation(titleBar.getRightCtv());
					} else {
						if (mRightSecondaryCtv.getVisibility() == View.VISIBLE) {
							if (mRightSecondaryCtv.getText()!=null&& !mRightSecondaryCtv.getText().equals("")) {

							} else {
								stopRotateAnimation(titleBar
										.getRightSecondaryCtv());
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	protected void requestRightCtvShow() {
		handler.sendEmptyMessage(0);
	}

	protected void requestRightCtvHide() {
		handler.sendEmptyMessage(1);
	}

	protected void startStockActivity(NearStockManager nsm, Stock stock) {
		// Without both a code and a name there is nothing to show, so blank values silently skip
		// navigation.
		if (stock == null || StringUtil.isBlank(stock.getCode())
				|| StringUtil.isBlank(stock.getStockName())) {
			return;
		}
		// 跳转到个股详情页面
		Intent i = new Intent();
		i.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nsm);
		i.putExtras(bundle);
		startActivity(i);
	}
}
