/*
 * Drives a security-center screen covering password-change status, trusted devices and login
 * history. Each part is served from SecurityCenterManager's per-user cache when present (the
 * password time only if it is within a year) and otherwise requested through AccountLoginApi.
 * Replies arrive as AccountEvents on the EventBus subscription opened in attachView. onEvent
 * routes them by type, and each handler drops replies whose request id differs from the one stored
 * when the request was sent, then parses, caches and posts the view update through AppUtil2.post.
 * A password change runs through requestPwdChange and the inner PwdChangeCallback; pwdChanging
 * blocks loadSecurityInfo until the callback clears it, and success triggers a full reload.
 */
package com.elveza.android.account.presenter;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.LoginCallback;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.bean.HistoryLoginInfoPo;
import com.elveza.android.account.bean.PwdChangeTimeInfoPo;
import com.elveza.android.account.bean.TrustDeviceInfoPo;
import com.elveza.android.account.manager.SecurityCenterManager;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;

import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 安全中心的逻辑处理类
 */
public class SecurityCenterPresenter {
    /**
     * Nulled by detachView; loaders and handlers copy it into a final local so posted runnables
     * use the reference taken when they were scheduled.
     */
    private ISecurityCenterView view;
    /**
     * These three ids are each set when a request is sent and compared in the matching handler to
     * discard other replies.
     */
    private int deviceListRequestId;
    private int historyRequestId;
    private int pwdChangeRequestId;
    /**
     * Created on first use and reused; its requestId is overwritten on every change request.
     */
    private PwdChangeCallback pwdChangeCallback;
    private boolean attached = false;
    /**
     * Set by requestPwdChange and cleared by every outcome of PwdChangeCallback; while set,
     * loadSecurityInfo does nothing.
     */
    private AtomicBoolean pwdChanging = new AtomicBoolean(false);

    public void attachView(ISecurityCenterView view) {
        this.view = view;
        if (!attached) {
            attached = true;
            EventBus.getDefault().register(this);
        }
    }

    public void detachView(ISecurityCenterView view) {
        if (attached) {
            EventBus.getDefault().unregister(this);
            attached = false;
        }
        this.view = null;
    }

    public void loadSecurityInfo() {
        // Skips reloading while a password change is pending; the success callback clears the flag
        // before calling this again.
        if (pwdChanging.get()) {
            return;
        }
        final String uid = AccountManager.accountInfo.getUID();
        // One snapshot of the view is shared by all three loaders, even if detachView clears the
        // field meanwhile.
        final ISecurityCenterView view = this.view;
        loadPwdChangeTime(view, uid);
        loadTrustDevices(view, uid);
        loadHistoryLogins(view, uid);
    }

    public void requestPwdChange(String vcode) {
        this.pwdChanging.set(true);
        if (this.pwdChangeCallback == null) {
            this.pwdChangeCallback = new PwdChangeCallback();
        }
        // This id is what forwardPwdChangeCallback matches against incoming 1027 events.
        this.pwdChangeCallback.requestId = AccountLoginApi.getInstance().changePwd(vcode).requestId;
    }

    private void loadPwdChangeTime(final ISecurityCenterView view, final String uid) {
        final PwdChangeTimeInfoPo info = SecurityCenterManager.loadPwdChangeTime(uid);
        // The cached time is used only when it parses and lies within a year. No cache, an empty
        // or unparsable time, or an older change all fall through to a network query.
        if (info != null && isPwdChangedWithinYear(info.getTime())) {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        showPwdChangeStatus(view, info);
                    }
                }
            });
        } else {
            final String cToken = AccountManager.accountInfo.getCToken();
            final String uToken = AccountManager.accountInfo.getUToken();
            pwdChangeRequestId = AccountLoginApi.getInstance().requestPwdChangeTime(cToken, uToken).requestId;
        }
    }

    private void loadTrustDevices(final ISecurityCenterView view, final String uid) {
        final TrustDeviceInfoPo trustDevices = SecurityCenterManager.loadTrustDeviceList(uid);
        // A cache miss triggers a network request; a hit is posted to the view directly.
        if (trustDevices == null) {
            final String cToken = AccountManager.accountInfo.getCToken();
            final String uToken = AccountManager.accountInfo.getUToken();
            deviceListRequestId = AccountLoginApi.getInstance().requestTrustDevices(cToken, uToken).requestId;
        } else {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showTrustDevices(trustDevices);
                    }
                }
            });
        }
    }

    private void loadHistoryLogins(final ISecurityCenterView view, final String uid) {
        final SecurityCenterManager.HistoryLoginInfoWrapper wrapper = SecurityCenterManager.loadHistoryLoginInfo(uid);
        // Same pattern as the device list: a cache miss queries the network, a hit is shown
        // directly.
        if (wrapper == null) {
            final String cToken = AccountManager.accountInfo.getCToken();
            final String uToken = AccountManager.accountInfo.getUToken();
            historyRequestId = AccountLoginApi.getInstance().requestHistoryLogins(cToken, uToken).requestId;
        } else {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showHistoryLogins(wrapper);
                    }
                }
            });
        }
    }

    public void showPwdChangeStatus(ISecurityCenterView view, PwdChangeTimeInfoPo netPwdTimeInfo) {
        if (view == null) {
            return;
        }
        // A null info means no known change time, which isPwdChangedWithinYear treats as false.
        String changePwdTime = netPwdTimeInfo == null ? null : netPwdTimeInfo.getTime();
        boolean isMobileBinded = AccountManager.accountInfo.bindPhoneState();
        boolean hasSecuritiesAccount = AccountManager.accountInfo.isHasSecurities();
        boolean isPwdTimeChangedInYear = isPwdChangedWithinYear(changePwdTime);
        int status;

        // Status 1 means no phone bound. Status 2 means a phone is bound but there is no
        // securities account or no password change within a year. Status 3 means all three hold.
        // Example: bound, has securities, password changed 400 days ago gives 2.
        if (isMobileBinded) {
            if (hasSecuritiesAccount && isPwdTimeChangedInYear) {
                status = 3;
            } else {
                status = 2;
            }
        } else {
            status = 1;
        }
        view.showSecurityStatus(new ISecurityCenterView.SecurityStatus(status, isMobileBinded, hasSecuritiesAccount, isPwdTimeChangedInYear));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountEvent event) {
        if (event == null) {
            return;
        }
        // Routing by type: 1033 device list, 1032 login history, 1034 password-change time, 1027
        // password-change result.
        if (event.getType() == 1033) {
            handleTrustDevicesResponse(event);
        } else if (event.getType() == 1032) {
            handleHistoryLoginsResponse(event);
        } else if (event.getType() == 1034) {
            handlePwdChangeResponse(event);
        } else if (event.getType() == 1027) {
            forwardPwdChangeCallback(event);
        }
    }

    private void handleTrustDevicesResponse(AccountEvent event) {
        final ISecurityCenterView view = this.view;
        // The view is checked before the id, so a reply arriving while detached is neither cached
        // nor shown.
        if (view == null) {
            return;
        }
        if (event.getRequestId() != this.deviceListRequestId) {
            return;
        }
        if (event.isNetworkError()) {
            // 网络错误
            EMToast.show(R.string.network_error_hint);

        } else {
            //解析收到的解锁设备列表json，转换成 TrustDeviceInfoPo对象
            try {
                final JSONObject result = AccountLoginHelper.parseResponse(event);
                if (AccountLoginHelper.isSuccessCode(AccountLoginHelper.getReturnCode(result))) {
                    String data = AccountLoginHelper.getData(result).toString();//获取服务器返回的json的串

                    final TrustDeviceInfoPo trustDevice = JsonUtil2.fromJson(data, TrustDeviceInfoPo.class);
                    // The current device is moved to the top before caching, so the cached and
                    // shown lists share that order.
                    SecurityCenterManager.moveCurrentDeviceToTop(trustDevice);

                    // The list is cached under the uid carried in the response.
                    SecurityCenterManager.saveTrustDeviceList(trustDevice.getUid(), trustDevice);
                    AppUtil2.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showTrustDevices(trustDevice);
                        }
                    });

                } else {
                    EMToast.show(AccountLoginHelper.getMessage(result));
                }

            } catch (Exception e) {
                // Any exception during parsing, including a null result from fromJson, is logged
                // and leaves the view unchanged.
                Logger3.error(SecurityCenterPresenter.class.getSimpleName(), "when parse device list json", e);
            }

        }
    }

    private void handlePwdChangeResponse(AccountEvent event) {
        // Unlike the other handlers, this one checks only the id and does not require a view, so a
        // successful reply is cached even when detached.
        if (event.getRequestId() != this.pwdChangeRequestId) {
            return;
        }
        final ISecurityCenterView view = this.view;
        if (event.isNetworkError()) {
            // 网络错误
            EMToast.show(R.string.network_error_hint);
            // On network error the cached info is shown instead; it may be null, in which case the
            // status is computed as not changed within a year.
            final PwdChangeTimeInfoPo info = SecurityCenterManager.loadPwdChangeTime(AccountManager.accountInfo.getUID());
            if (info != null && TextUtils.isEmpty(info.getTime())) {
                // An empty change time falls back to the registration time, stored in seconds and
                // multiplied by 1000 for Date, e.g. 60 becomes 60000 ms.
                info.setTime(DateUtils.DATE_TIME_FORMAT.format(new Date(AccountManager.accountInfo.getRegisterTime() * 1000L)));
                Logger3.info(SecurityCenterPresenter.class.getSimpleName(), "use registeTime insteadof changePwdTime : " + info.getTime());
            }

            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        showPwdChangeStatus(view, info);
                    }
                }
            });
        } else {
            //解析收到的消息json，转换成 PwdChangeTimeInfoPo对象
            try {
                final JSONObject result = AccountLoginHelper.parseResponse(event);
                if (AccountLoginHelper.isSuccessCode(AccountLoginHelper.getReturnCode(result))) {
                    String data = AccountLoginHelper.getData(result).toString();//获取服务器返回的json的串

                    final PwdChangeTimeInfoPo info = JsonUtil2.fromJson(data, PwdChangeTimeInfoPo.class);
                    if (info != null && TextUtils.isEmpty(info.getTime())) {
                        info.setTime(DateUtils.DATE_TIME_FORMAT.format(new Date(AccountManager.accountInfo.getRegisterTime() * 1000L)));
                        Logger3.info(SecurityCenterPresenter.class.getSimpleName(), "use registeTime insteadof changePwdTime : " + info.getTime());
                    }

                    // Saved under the current account's uid, whereas devices and history are
                    // cached under the uid from the response.
                    SecurityCenterManager.savePwdChangeTime(AccountManager.accountInfo.getUID(), info);

                    AppUtil2.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                showPwdChangeStatus(view, info);
                            }
                        }
                    });

                } else {
                    EMToast.show(AccountLoginHelper.getMessage(result));
                }

            } catch (Exception e) {
                Logger3.error(SecurityCenterPresenter.class.getSimpleName(), "when parse device list json", e);
            }
        }
    }

    private void handleHistoryLoginsResponse(AccountEvent event) {
        final ISecurityCenterView view = this.view;
        // As with devices, a reply arriving without a view is dropped before the id check and is
        // not cached.
        if (view == null) {
            return;
        }
        if (event.getRequestId() != this.historyRequestId) {
            return;
        }
        if (event.isNetworkError()) {
            // 网络错误
            EMToast.show(R.string.network_error_hint);

        } else {
            //解析收到的历史登录json，转换成 HistoryLoginInfoPo对象
            try {
                final JSONObject result = AccountLoginHelper.parseResponse(event);
                if (AccountLoginHelper.isSuccessCode(AccountLoginHelper.getReturnCode(result))) {
                    final String data = AccountLoginHelper.getData(result).toString();//获取服务器返回的json的串

                    HistoryLoginInfoPo po = JsonUtil2.fromJson(data, HistoryLoginInfoPo.class);
                    // The raw response is wrapped by SecurityCenterManager, and that wrapper is
                    // what gets cached and shown.
                    final SecurityCenterManager.HistoryLoginInfoWrapper wrapper = SecurityCenterManager.buildHistoryLoginInfo(po);
                    SecurityCenterManager.saveHistoryLoginInfo(po.getUid(), wrapper);

                    AppUtil2.post(new Runnable() {

                        @Override
                        public void run() {
                            view.showHistoryLogins(wrapper);
                        }
                    });
                } else {
                    EMToast.show(AccountLoginHelper.getMessage(result));
                }

            } catch (Exception e) {
                Logger3.error(SecurityCenterPresenter.class.getSimpleName(), "when parse device list json", e);
            }

        }
    }

    /**
     * 将修改密码请求的结果派遣给回调
     */
    private void forwardPwdChangeCallback(AccountEvent event) {
        // Ignored when no change was requested or when the id belongs to another request.
        if (this.pwdChangeCallback == null || this.pwdChangeCallback.requestId != event.getRequestId()) {
            return;
        }
        // The callback gets the view current at dispatch time, which may be null after detachView;
        // its runnables check for that.
        this.pwdChangeCallback.view = this.view;
        AccountLoginHelper.completeAccountLogin(event, this.pwdChangeCallback);
    }

    /**
     * Empty or unparsable times give false. Otherwise true when less than 365 days (31,536,000,000
     * ms) have passed. Example: 364 days ago gives true, 365 days gives false, and a future time
     * gives a negative delta, hence true.
     */
    private boolean isPwdChangedWithinYear(String changePwdTime) {
        if (TextUtils.isEmpty(changePwdTime)) {
            return false;
        }
        try {
            Date pwdDate = DateUtils.DATE_TIME_FORMAT.parse(changePwdTime);
            long delta = DateUtils.now() - pwdDate.getTime();
            if (delta < 1000L * 60 * 60 * 24 * 365) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every outcome first clears pwdChanging so loadSecurityInfo can run again, then reports to
     * the view on the posted runnable.
     */
    private class PwdChangeCallback extends LoginCallback {
        public ISecurityCenterView view;

        @Override
        public void dealNetworkError() {
            Logger3.info(SecurityCenterPresenter.class.getSimpleName(), "handlePwdChangedEvent->dealNetworkError");
            pwdChanging.set(false);
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        // A null result tells the view the change did not succeed.
                        view.showPwdChangeResult((PwdChangeTimeInfoPo) null);
                    }
                }
            });
            EMToast.show(R.string.network_error_hint);
        }

        @Override
        public void success() {
            Logger3.info(SecurityCenterPresenter.class.getSimpleName(), "handlePwdChangedEvent->success");
            pwdChanging.set(false);
            final PwdChangeTimeInfoPo info = new PwdChangeTimeInfoPo();
            // Records now as the change time, so the reload below finds a cached time within a
            // year and skips the network query for it.
            info.setTime(DateUtils.DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis())));
            SecurityCenterManager.savePwdChangeTime(AccountManager.accountInfo.getUID(), info);

            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showPwdChangeResult(info);
                    }
                    // Runs after pwdChanging was cleared, so the early return in loadSecurityInfo
                    // does not block this reload.
                    SecurityCenterPresenter.this.loadSecurityInfo();//重新请求下最新的解锁设备和历史登录数据
                }
            });
        }

        @Override
        public void fail(String stateCode, String tip, String[] strings) {
            Logger3.info(SecurityCenterPresenter.class.getSimpleName(), "handlePwdChangedEvent->fail");
            pwdChanging.set(false);
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showPwdChangeResult((PwdChangeTimeInfoPo) null);
                    }
                }
            });
        }
    }
}
