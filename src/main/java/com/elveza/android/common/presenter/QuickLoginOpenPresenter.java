/*
 * Opens quick login for a Hong Kong trading account and stores the resulting session.
 * openQuickLogin keeps the account and timeout, sends a request carrying the password and the
 * Base64 secure Android ID, and records the returned request id. onEvent, subscribed on the
 * default EventBus from the constructor, handles only the reply with that id. A successful reply
 * with data saves a quick-login HkUser as the current account, clears HK messages and tells the
 * view, while a failure shows its message. unregister() must be called to stop delivery.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.view.NetworkView;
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
import com.elveza.service.hk.trade.bean.QuickLoginOpenResult;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.request.QuickLoginOpenRequest;
import com.elveza.service.trade.util.CryptoUtil;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickLoginOpenPresenter implements OptionsEntrustPresenter {

    /**
     * Set through setView; onEvent calls it without a null check, so it must be set before a reply
     * arrives.
     */
    private NetworkView view;

    /**
     * Id of the latest request; a later openQuickLogin replaces it, so only the newest reply is
     * handled.
     */
    private int requestId;

    private String account;
    private String password;
    /**
     * Kept as a string and parsed to an int only when the user is saved.
     */
    private String timeout;

    public QuickLoginOpenPresenter() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(NetworkView view) {
        this.view = view;
    }

    @Override
    public void openQuickLogin(String accountId, String pswd, String timeoutMin) {
        account = accountId;
        password = pswd;
        timeout = timeoutMin;
        QuickLoginOpenRequest request = new QuickLoginOpenRequest(accountId,
                "1", timeoutMin, pswd,
                CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()));
        requestId = TradeApiImpl.getInstance().getQuickLoginOpenResult(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(HkTradeEvent event) {
        if (event.requestId == requestId) {
            // A successful reply with null data does nothing, and the first list element is cast
            // without a size check, so a success is expected to carry at least one item.
            if (event.success) {
                if (event.data != null) {
                    saveQuickLoginUser((QuickLoginOpenResult) ((List) event.data).get(0));
                    clearMessages(); //清除消息
                    view.onCancelled();
                }
            }
            else {
                view.showMessage(event.msg);
            }
        }
    }

    /**
     * The saved user has an empty password and the quick-login flag set, and takes its quick-login
     * key from the reply. It is made current before addUser, and the real-time quote flag is then
     * read back through getUser().
     */
    private void saveQuickLoginUser(QuickLoginOpenResult account) {
        HkUser hkUser = new HkUser();
        hkUser.setUserId(this.account);
        hkUser.setKey(this.account);
        hkUser.setKhmc(account.getmKhmc());
        hkUser.setHsUserId(account.getmUserId());
        hkUser.setPassword("");
        hkUser.setYybdm("100");
        hkUser.setMac(DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false));
        hkUser.setVersioncode(AppUtil2.getVersionCode());
        hkUser.setHardwareinfo(CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()) + "|" + account.getmClientip());
        hkUser.setDisplayName(account.getmKhmc());
        hkUser.setType((short)1);
        hkUser.setUuid(UUID.randomUUID().toString());
        hkUser.setmToken(account.getmSyspm3());
        hkUser.setmQuKey(account.getQukey());
        hkUser.setmQuickLogin(true);
        hkUser.setLoginStatus(true);
        hkUser.setLoginTimeoutStatus(false);
        hkUser.setMgkrz(account.getmMgkrz());
        hkUser.setGgkrz(account.getmGgkrz());

        // An empty or non-numeric timeout leaves mTimeout unset; for example "30" stores 30.
        if (!TextUtils.isEmpty(this.timeout)) {
            try{
                int seconds = Integer.parseInt(this.timeout);
                hkUser.setmTimeout(seconds);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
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
