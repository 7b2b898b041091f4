/*
 * Lets the user pick one of three visibility levels with radio buttons and saves the choice to the
 * server, keeping a local cached copy as a HideInfo. onCreate reads the cached HideInfo to
 * preselect a button. The save button works only when a network is up and no save is pending: it
 * reads the checked index, stores it in hideInfo, sends the request and keeps its request id.
 * onHandleGubaEvent matches that id. On success it caches hideInfo, returns the matching display
 * text as the result and finishes; on failure it clears isSaving so the user can retry.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.HideInfo;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.guba.bean.WriteRespData;

import skin.lib.SkinManager;

/**
 * 权限设置页面
 * 
 */
public class SelectedPermissionActivity extends HttpListenerActivity {

	private EMTitleBar mTitlebar;
	private Button mBtnSave;

	public static final String PERMISSION = "permission";
	/**
	 * Session-cache key, read in initPermissionId and written after a successful save, so both
	 * sides must use this same value.
	 */
	private final String KEY_HIDEINFO = "permission_hideinfo";
	/**
	 * Button i stands for permission id i, following the order of permission_ids; initView and
	 * sendRequest both rely on that order.
	 */
	private RadioButton[] mRBPermissions;

	/** 是否正在保存 */
	private boolean isSaving = false;

	/**
	 * 权限设定ID( 0全部可见 ； 1关注者可见；2所有人隐藏)
	 */
	private int mPermissionId;

	/** 请求id */
	private int mRequestId;

	/** 权限id */
	private final int[] permission_ids = new int[] { R.id.rb_all, R.id.rb_part,
			R.id.rb_none };

    /** 持有的隐私信息 */
    private HideInfo hideInfo;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_permission);
		initTitleBar();
		initPermissionId();
		initView();
	}

	/**
	 * Guba消息监听
	 * @param gubaNetworkTask 网络请求包装类
	 */
	@Override
	public void onHandleGubaEvent(final GubaNetworkTask gubaNetworkTask) {
		// Replies to any other request, including earlier saves, are dropped; only the id stored
		// by the latest sendRequest gets through.
		if (gubaNetworkTask.requestId != mRequestId) {
			return;
		}
		if (gubaNetworkTask.type == 90) {
			if (gubaNetworkTask.success) {
				WriteRespData respData =
					(WriteRespData) gubaNetworkTask.data;
				GubaSessionManager gubaSessionManager = new GubaSessionManager(this);
				//缓存数据
				gubaSessionManager.insert(KEY_HIDEINFO, hideInfo, 7);
				gubaSessionManager.close(gubaSessionManager.getGubaDao());
				closeProgress();
				// dispatchMessage runs handleMessage right away on this thread, so setResult is in
				// place before finish() below.
				setDataHandler.dispatchMessage(Message.obtain());
				finish();
			} else {
				// Clearing the flag lets the save button's click handler send again; on success it
				// stays set because the activity finishes.
				isSaving = false;
				// sendMessage only queues the message, so the failure toast shows after this
				// method returns.
				errorHandler.sendMessage(Message.obtain());
				closeProgress();
			}
		}
	}

	/**
	 * init Title bar
	 */
	private void initTitleBar() {
		mTitlebar = (EMTitleBar) findViewById(R.id.title_bar);
		mTitlebar.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(final View v) {
				finish();
			}
		});
		mTitlebar.setTitleText(getString(R.string.gubainfo_hide_setting_tv_permission_setting));
	}

	/**
	 * init permission data
	 */
	private void initPermissionId() {
		GubaSessionManager gubaSessionManager = new GubaSessionManager(this);
		//查询缓存
		hideInfo = gubaSessionManager.select(KEY_HIDEINFO, HideInfo.class);
		gubaSessionManager.close(gubaSessionManager.getGubaDao());
		// With no cached entry, a fresh HideInfo stands in, so sendRequest always has an object to
		// update.
		if (hideInfo == null) {
			hideInfo = new HideInfo();
		}

		//有缓存拿缓存数据，没有默认为全部可见
		mPermissionId = hideInfo != null ? hideInfo.getType() : 0;
	}

	/**
	 * init view
	 */
	private void initView() {
		mBtnSave = (Button) findViewById(R.id.btn_save);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
		gd.setCornerRadius(ScreenUtils.dpToPx(5.0F));
		mBtnSave.setBackgroundDrawable(gd);
		mRBPermissions = new RadioButton[permission_ids.length];
		for (int i = 0; i < permission_ids.length; i++) {
			mRBPermissions[i] = (RadioButton) findViewById(permission_ids[i]);
		}
		// mPermissionId indexes the three buttons directly, so the cached type must be 0, 1 or 2.
		mRBPermissions[mPermissionId].setChecked(true);
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(final View v) {
				if (!isSaving) {
					// The offline toast appears only when both checks report no connection.
					if (!NetworkUtil.isConnected()
							&& !NetworkUtil.isWifiConnected()) {
						errorHandler.sendMessage(Message.obtain());
						return;
					} else {
						// sendRequest sets isSaving first, so further taps are ignored until a
						// reply arrives.
						sendRequest();
						startProgress();
					}
				}
			}
		});
	}

	/**
	 * 发送设置隐私状态请求
	 */
	private void sendRequest() {
		isSaving = true;
		// Takes the checked button's index, e.g. rb_part checked gives 1, which is then sent as
		// the permission; if none is checked the previous value stays.
		for (int i = 0; i < mRBPermissions.length; i++) {
			if (mRBPermissions[i].isChecked()) {
				mPermissionId = i;
			}
		}

		//有缓存更新发送的数据
		if (hideInfo != null) {
			hideInfo.setType(mPermissionId);
		}

		mRequestId = GubaApiImpl.getInstance().requestPermission(mPermissionId).requestId;
	}

	/**
	 * handler to set data
	 */
	private Handler setDataHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			final String str;
			String value = "";
			// Maps the id that was sent to its display text; any value outside 0 to 2 leaves the
			// text empty.
			if (mPermissionId == 0) {
				value = "允许所有人查看";
			} else if (mPermissionId == 1) {
				value = "允许关注我的人查看";
			} else if (mPermissionId == 2) {
				value = "不允许任何人查看";
			}
			str = value;
			// The caller receives the display text under PERMISSION.
			setResult(RESULT_OK, new Intent().putExtra(PERMISSION, str));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EMToast.show("修改成功");
				}
			});
		}
	};

	/**
	 * handler to error user
	 */
	private Handler errorHandler = new Handler() {
		// Used both for a tap while offline and for a failed save reply.
		@Override
		public void handleMessage(final Message msg) {
			EMToast.show(getString(R.string.ac_selected_setting_failed_setting));
			closeProgress();
		}
	};
}
