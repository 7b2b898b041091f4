/*
 * Unlocks a saved quick-login account and restores its session. quickLogin sends the account, the
 * Base64 secure Android ID and the stored quick-login key, and keeps the returned request id.
 * onEvent, subscribed on the default EventBus from the constructor, reacts only to the reply with
 * that id. A success whose first item has Rapid_Flag "1" saves the session as the current account,
 * clears HK messages and hides loading. Any other success, or a failure with a non-zero code,
 * closes quick login for the account and shows the result, while a failure with code 0 only calls
 * onCancel.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.view.TradeResultView;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.QuickLoginUnlockResult;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.request.QuickLoginUnlockRequest;
import com.elveza.service.trade.util.CryptoUtil;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickLoginUnlockPresenter implements OptionsQueryPresenter {

    /**
     * Must be set via setView before a reply arrives; onEvent calls it without a null check.
     */
    private TradeResultView view;

    /**
     * Request id of the latest unlock; replies to earlier calls are ignored.
     */
    private int requestId;

    /**
     * Account of the pending unlock, used as the saved user's id and key and passed to showResult.
     */
    private String account;

    public QuickLoginUnlockPresenter() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(TradeResultView view) {
        this.view = view;
    }

    @Override
    public void quickLogin(String accountId) {
        this.account = accountId;
        QuickLoginUnlockRequest request = new QuickLoginUnlockRequest(accountId,
                CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()),
                HkTradeAccountManager.getInstance().getQuKey(accountId), "");
        requestId = TradeApiImpl.getInstance().getQuickLoginUnlockResult(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(HkTradeEvent event) {
        if (event.requestId == requestId) {
            if (event.success) {
                if (event.data != null) {
                    // The first list item is read without a size check, so a successful reply is
                    // expected to hold at least one.
                    QuickLoginUnlockResult account = (QuickLoginUnlockResult) ((List) event.data).get(0);
                    if ("1".equals(account.getRapid_Flag())) { //Rapid_Flag
                        saveUnlockedUser(account);
                        clearMessages(); //清除消息
                        view.hideLoading();
                    }
                    else {
                        HkTradeAccountManager.getInstance().closeQuickLogin(HkTradeAccountManager.getInstance().getCurrentUser(this.account));
                        view.showResult(this.account, event.msg);
                    }
                }
                else {
                    // Here account refers to the field, since the local result variable exists
                    // only inside the branch above.
                    HkTradeAccountManager.getInstance().closeQuickLogin(HkTradeAccountManager.getInstance().getCurrentUser(account));
                    view.showResult(this.account, event.msg);
                }
            }
            else {
                // Code 0 is treated as a cancel: the view is told, but quick login stays open,
                // unlike every other failure code.
                if (event.code == 0) {
                    view.onCancel();
                }
                else {
                    HkTradeAccountManager.getInstance().closeQuickLogin(HkTradeAccountManager.getInstance().getCurrentUser(account));
                    view.showResult(this.account, event.msg);
                }
            }
        }
    }

    /**
     * Matches the open flow's record (empty password, quick-login flag set), but the quick-login
     * key is looked up again from the manager and the timeout comes from the reply's Cssj field.
     */
    private void saveUnlockedUser(QuickLoginUnlockResult account){
        HkUser hkUser = new HkUser();
        hkUser.setUserId(this.account);
        hkUser.setKey(this.account);
        hkUser.setKhmc(account.getmKhmc());
        hkUser.setHsUserId(account.getmUserId());
        hkUser.setPassword("");
        hkUser.setYybdm("100");
        hkUser.setMac(DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false));
        hkUser.setVersioncode(AppUtil2.getVersionCode());
        hkUser.setHardwareinfo(CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes())
                + "|" + account.getmClientip());
        hkUser.setDisplayName(account.getmKhmc());
        hkUser.setType((short)1);
        hkUser.setUuid(UUID.randomUUID().toString());
        hkUser.setmToken(account.getmSyspm3());
        hkUser.setmQuickLogin(true);
        hkUser.setLoginStatus(true);
        hkUser.setLoginTimeoutStatus(false);
        hkUser.setmQuKey(HkTradeAccountManager.getInstance().getQuKey(this.account));
        hkUser.setMgkrz(account.getmMgkrz());
        hkUser.setGgkrz(account.getmGgkrz());

        // An empty or non-numeric Cssj leaves mTimeout unset.
        if (!TextUtils.isEmpty(account.getCssj())) {
            try{
                int seconds = Integer.parseInt(account.getCssj());
                hkUser.setmTimeout(seconds);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // The user is made current before addUser, and the real-time quote flag is then read back
        // through getUser().
        HkTradeAccountManager.getInstance().setCurrentFundId(this.account);
        HkTradeAccountManager.getInstance().addUser(hkUser);
        if ("1".equals(HkTradeAccountManager.getInstance().getUser().getmSfhqsshq())) { //是否获取实时行情
            HkTradeLocalManager.saveAccountTime(AppContextHolder.getContext());
        }
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void clearMessages() {
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.HK).clear();
    }
}
