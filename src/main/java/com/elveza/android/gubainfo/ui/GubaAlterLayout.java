/*
 * Builds the body of an action sheet about another user. It offers a report action and a blacklist
 * action, whose direction is fixed by the isblackList flag given at construction. Reporting first
 * opens the hosting BaseActivity's login dialog. The login callback then either opens a web report
 * page for mUid or runs a native flow: a reason picker followed by a confirmation. Outcomes go to
 * a single onItemContentListener. Each click this view handles ends by clicking the cancel button,
 * so the dismiss listener from setOnDisMissListener runs.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.config.GubaConfig;
import com.elveza.config.JuBaoConfig;

public class GubaAlterLayout extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private Button btn_report, btn_pull_black, btn_cancel;
	private View view;
	/**
	 * Must be set through setonPullBlackClickListener before any dialog outcome, because the
	 * dialog callbacks dereference it without a null check.
	 */
	private onItemContentListener mItemClicklistener;
	private boolean isblackList;
	private String mUid;
	/**
	 * mContext is later cast to BaseActivity and Activity, so the context passed here must be such
	 * an activity.
	 */
	public GubaAlterLayout(Context context, boolean isblackList,String mUid) {
		super(context);
		this.mContext = context;
		this.isblackList = isblackList;
		this.mUid = mUid;
		initView();
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(R.layout.ui_guba_alter_dialog, this);
		btn_report = (Button) view.findViewById(R.id.report_txt);
		btn_report.setOnClickListener(this);

		btn_pull_black = (Button) view.findViewById(R.id.pull_the_balck);
		btn_pull_black.setOnClickListener(this);

		// The cancel button gets no listener here; what it does comes only from
		// setOnDisMissListener.
		btn_cancel = (Button) view.findViewById(R.id.btn_cancle);
		// The pull-black button label depends on whether this user is already blacklisted.
		if(isblackList){

			btn_pull_black.setText("");
		}else{
			btn_pull_black.setText("");
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.report_txt) {
			((BaseActivity)mContext).openLoginDialog(loginCallBack);
		} else if (v.getId() == R.id.pull_the_balck) {
			// Adding to the blacklist first shows a confirmation dialog, whose positive button
			// triggers onPullBlackClick. Removing from the blacklist notifies the listener
			// immediately, without asking.
			if(!isblackList) {
				DialogUtils.showTwoButtonDialog((Activity)mContext, "", "被加入黑名单的人将无法看到您的动态、评论您。如果您已经关注他，将会自动解除关注。是否确认加入黑名单？", "", "", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mItemClicklistener.onPullBlackClick();
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
			} else {
				mItemClicklistener.onCanclePullBlackClick();
			}
		}
		// Runs right after the login prompt or confirmation dialog is launched, so the sheet's
		// dismiss listener fires without waiting for the user to finish those dialogs.
		btn_cancel.performClick();
	}

	/**
	 * As a field initializer, this callback exists before the constructor body runs and before any
	 * click can use it.
	 */
	final RouteCallback loginCallBack = new RouteCallback() {
		@Override
		public void callBack(Bundle bundle) {
			if (mContext == null) {
				return;
			}
			// With the flag on and mUid "42", the query appended to reportH5Url is
			// ?report_type=person&uid=42, passed to the router as the url parameter.
			if (JuBaoConfig.isNewPage.get()) {
				String reportUrl = GubaConfig.reportH5Url.get() + "?report_type=person&uid=" + mUid;
				Router.newBuilder("", "").addParam("url", reportUrl).navigate(AppContextHolder.getAppContext());
			} else {
				selectedReason();
			}
		}
	};

	/**
	 * Holds the last reason tapped in the picker. It is a field because the choice callback and
	 * the confirm callback run separately.
	 */
	private int selectedIndex = 0;

	private void selectedReason() {
		String[] reasons = new String[] { getStrResoure(R.string.frg_content_report_reason1) ,
		 mContext.getResources().getString(R.string.frg_content_report_reason2) ,
		 mContext.getResources().getString(R.string.frg_content_report_reason3)};
		new AlertDialog.Builder(mContext, R.style.EMDialogListTheme)
				.setTitle(getStrResoure(R.string.frg_content_report_selected_report_reason))
				.setSingleChoiceItems(reasons, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex = which;
					}
				})
				.setPositiveButton(getStrResoure(R.string.gubainfo_double_dialog_tv_sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Report types are 1-based: picking the third reason (which = 2)
								// gives type 3.
								int type = (selectedIndex + 1);
								makeSure(type);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getStrResoure(R.string.gubainfo_btn_cancel), null)
				.create()
		.show();
	}
	private String getStrResoure(int resId) {
		return mContext.getResources().getString(resId);
	}
	/**
	 * A second confirmation step: only its positive button reaches onReportClick, and the other
	 * button's handler is empty.
	 */
	private void makeSure( final int type) {
		DialogUtils.showTwoButtonDialog((Activity)mContext, "", getStrResoure(R.string.frg_content_report_someone),getStrResoure(R.string.frg_content_report_someone),
				getStrResoure(R.string.gubainfo_double_dialog_tv_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mItemClicklistener.onReportClick(type);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	/**
	 * Attaches the listener to the cancel button, which onClick also clicks programmatically after
	 * each handled action.
	 */
	public void setOnDisMissListener(android.view.View.OnClickListener listener){
		btn_cancel.setOnClickListener(listener);

	}

	public interface onItemContentListener {
		void onPullBlackClick();
		void onCanclePullBlackClick();
		void onReportClick(int mType);
	}

	public void setonPullBlackClickListener(onItemContentListener mItemclickListener) {
		this.mItemClicklistener = mItemclickListener;
	}
}
