/*
 * Verifies an A-share account through QuickLoginOpenPresenter2, and login proceeds only when every
 * layered notice can be closed. Presenter results come back through the view methods here: a
 * message or a network error closes the progress dialog and shows a confirm dialog. On cancel,
 * quick login is finished and the protocol signing request is sent.
 */
package com.elveza.android.common.fragment;

import android.os.Build;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.presenter.QuickLoginOpenPresenter2;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 沪深账户验证
 */
public class HSVerifyAccountFragment extends VerifyAccountBaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		// Notices for the A market are shown again on each resume.
		NoticeUtils.getInstance().startWithContext(mActivity, 1, true, NoticeUtils.MarketType.A);
	}

	@Override
	protected void loadAccountData() {
		presenter = new QuickLoginOpenPresenter2();
		presenter.setView(this);
	}

	@Override
	public void showProgress() {

	}

	@Override
	public void verifyAccount(String account, String password) {
		// If any notice cannot yet be closed, the notices are shown again and login is not
		// attempted.
		if (!NoticeUtils.getInstance().isAllClosable(1)) {
			NoticeUtils.getInstance().startWithContext(mActivity, 1, true, NoticeUtils.MarketType.A);
			return;
		}
		showProgressDialog(R.string.dlg_progress_loading);
		presenter.openQuickLogin(account, password, getOnlineTimeValue());
	}

	@Override
	protected int[] getOnlineTimeValues() {
		return MarketCodeConstants.refreshIntervals;
	}

	@Override
	public void showMessage(String msg) {
		hideProgressDialog();
		showConfirmDialog(msg, null);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		finishWithQuickLogin();
		openProtocolContent();
	}

	@Override
	public void networkException() {
		hideProgressDialog();
		showConfirmDialog("网络异常，请检查您的网络，稍后再试", null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The presenter is created in loadAccountData and is unregistered here after the base
		// class has run its own destroy.
		presenter.unregister();
	}

	/**
	 * 提交协议签署
	 */
	protected void openProtocolContent() {
		Map<String, Object> fParam = new HashMap<String, Object>();

		fParam.put("Sblx", "1"); //设备类型
		fParam.put("Sjhm", UserInfo.getInstance().getUser().getMobile()); //手机号码
		fParam.put("Yjxx", UserInfo.getInstance().getUser().getHardwareinfo()); //硬件信息
		fParam.put("Czxt", android.os.Build.MODEL + " Android" + android.os.Build.VERSION.RELEASE); //操作系统
		fParam.put("Version", 100226);
		fParam.put("User_id", fundAccount);
		fParam.put("Type", "131");
		fParam.put("Yybdm", TradeRule.getBranchCode(fundAccount));
		fParam.put("Czdz", "A");

		// The session id stays empty when there is no current user for fundAccount.
		String sSessionId = "";
		if (UserInfo.getInstance().getCurrentUser(fundAccount) != null) {
			sSessionId = UserInfo.getInstance().getCurrentUser(fundAccount).getSessionId();
		}
		// The signing request goes out only when protocolResult is set; otherwise the map built
		// above is dropped.
		if (protocolResult != null) {
			String methodurl = TradeGlobalConfigManager.tradeServerUrl + "/external/SignProtocol?" + TradeJumpUtils.buildCommonQuery();
			TradeApiImpl.getInstance().requestSubmitVoid(methodurl, fundAccount, sSessionId, protocolResult.Protocalid,
					protocolResult.Protocalname, protocolResult.Pversion, fParam);
		}
	}
}
