/*
 * Drives Hong Kong trading login and multi-account switching for a PhoneAuthLoginView. A login,
 * manual or silent, first requests an RSA public key, and the key reply triggers the encrypted
 * login request. A successful login saves the account into HkTradeAccountManager and may then
 * fetch the customer's phone number to ask for phone authentication. Replies arrive as
 * HkTradeEvent objects on the default EventBus, which the constructor subscribes to, and each is
 * matched to its step by comparing its request id with the id stored when that request was sent.
 * unregister() must be called to stop delivery.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.view.PhoneAuthLoginView;
import com.elveza.android.decode.RsaUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.CustomerInfo;
import com.elveza.service.hk.trade.bean.GetPhoneCaptcha;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.request.CustomerInfoRequest;
import com.elveza.service.hk.trade.request.LoginRequest;
import com.elveza.service.hk.trade.request.PublicKeyRequest;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.util.CryptoUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HkLoginPresenter implements TradeAccountPresenter {
    private final String TAG = HkLoginPresenter.class.getSimpleName();
    /**
     * Used without a null check in most paths, so a view is expected for the presenter's whole
     * life; only cancelLogin, notifyLoginSuccess and showPhoneAuth check for null.
     */
    private PhoneAuthLoginView view;

    /**
     * Credentials of the login in progress, set by login() or autoLoginSilently() and read later
     * when the public-key reply arrives; saveCustomerAccount also stores this password in the
     * saved HkUser.
     */
    protected String accountId;
    protected String password;

    protected boolean autoLogin = false; //是否是自动登录 true:自动登录掉线token的用户 false:手动登录用户

	/**
	 * Base64 of the secure Android ID, filled lazily by getDeviceId().
	 */
	private String deviceId;
	/**
	 * Key text from the latest public-key reply; sendLoginRequest encrypts the password with it.
	 */
	private String publicKey;
	/**
	 * Login timeout in seconds chosen from RETRY_INTERVALS by login(); autoLoginSilently leaves
	 * the previous value in place.
	 */
	private int timeout;

    /**
     * Request ids returned by TradeApiImpl; onEvent ignores an event whose id differs from the one
     * stored for its type, so only the latest request of each kind is handled.
     */
    private int publicKeyReqId; //请求公钥的请求ID
    private int customerReqId; //登录请求的ID
    private int quickReqId;
	private int mobileReqId; //获取客户手机号码请求的ID
	private int captchaReqId; //获取手机验证码请求的ID
	private int verifyReqId;

    /**
     * Timeouts in seconds: 900, 1800, 3600, 10800 and 10800, picked by getIntervalSeconds.
     */
    protected static final int[] RETRY_INTERVALS = new int[] { 1 * 15 * 60, //第一次，15分钟
            2 * 15 * 60, //第二次，半小时
            4 * 15 * 60, //第三次，一小时
            12 * 15 * 60, //第四次，3小时
            12 * 15 * 60, //第第五次，3小时
    };

    /**
     * Registration happens at once so replies can reach onEvent from the first request; pair each
     * instance with unregister().
     */
    public HkLoginPresenter(PhoneAuthLoginView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }
    
    /**
     * Second step of a login, run only after the public-key reply: the password is RSA-encrypted
     * with publicKey, Base64-encoded and sent with the account, timeout, device id and the
     * verification code currently typed in the view. The returned request id is kept so onEvent
     * can match the login reply. Any exception, such as an unusable key, is reported through
     * view.loginFail instead of being thrown.
     */
    private void sendLoginRequest() {
        try {
            String verCode = view.getVerCodeText();
            byte[] map = RsaUtils.encryptByPublicKey(password.getBytes(), publicKey);
            String nedPassword = CryptoUtil.Base64Util.encode(map);
            // The timeout is sent as a decimal string, e.g. 900 becomes "900".
            LoginRequest params = new LoginRequest("1", accountId, nedPassword, "" + timeout, getDeviceId(), verCode);
			customerReqId = TradeApiImpl.getInstance().getCustomer(accountId, HkTradeConfig.getInstance().getUrl(), params).requestId;
        } catch (Exception e) {
            e.printStackTrace();
            view.loginFail(e.getMessage());
        }
    }

    @Override
    public void showLoginPage() {
        view.jumpToLoginPage(true);
    }

    /**
     * Silent relogin for a timed-out account using its stored password; unlike login() it keeps
     * the current timeout and sets autoLogin.
     */
    protected void autoLoginSilently(String userId, String pswd){
        TradeLog.logDebug(TAG, "autoLoginSilently " + userId);
        view.loginStart();
        autoLogin = true;
        this.accountId = userId;
        this.password = pswd;
        requestPublicKey();
    }

    /**
     * A null user is ignored; a logged-in account becomes current and the view refreshes,
     * otherwise the view opens the short login page for that key.
     */
    @Override
    public void switchToAccount(User user){
        if(user == null){
            return;
        }
        if (HkTradeAccountManager.getInstance().isLogin(user.getKey())) { //如果用户已经登录，则直接切换
            HkTradeAccountManager.getInstance().setCurrentFundId(user.getKey());
            view.notifyAccountStateChanged();
        }
        else { //没有登录，展示过渡登录页面
            view.jumpToLoginStreamlinePage(user.getKey());
        }
    }

    /**
     * The switch runs before removeFunc, while the account is still held by the manager, so
     * switchToNextFund can find its position among the keys.
     */
    @Override
    public void removeAccount(User user) {
        if (user == null) {
            return;
        }
        String userId = user.getKey();
        if (userId.equals(HkTradeAccountManager.getInstance().getCurrentFundId())) { //移除的是当前账户
            switchToNextFund();
        }
        HkTradeAccountManager.getInstance().removeFunc(userId);
    }

    @Override
    public void cancelLogin(User user) {
        if (user == null) {
            return;
        }
        HkTradeAccountManager.getInstance().loginOutFunc(user.getKey());
        if (view != null) {
            view.notifyAccountStateChanged();
        }
    }

    @Override
    public void logoutAll() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        view.notifyAccountStateChanged();
    }

    @Override
    public void switchAccount() {
        switchToNextFund();
    }

    /**
     * Logs out the current account and moves to its neighbour in the manager's view-pager map
     * order. With keys [A, B, C] and B current, index 1 gives (1 - 1 + 3) % 3 = 0, so A is chosen;
     * with A current, (0 - 1 + 3) % 3 = 2 picks C. The next account becomes current if it is
     * logged in, or is logged in silently if it timed out; in any other state nothing more
     * happens. If the current id is not among the keys nothing changes, and with one key or none
     * the current id is cleared and that account logged out.
     */
    private void switchToNextFund() {
        String currentFundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        LinkedHashMap<String, HkUser> map = HkTradeAccountManager.getInstance().filterMapForViewPager();

        String[] keys = new String[map.keySet().size()];
        keys = map.keySet().toArray(keys);
        if (keys != null && keys.length > 1) { //大于1个才有意义切换
            int currentIndex = -1;
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(currentFundId)) {
                    currentIndex = i;
                    break;
                }
            }
            if (currentIndex != -1) { //当前基金id在配置中
                int nextPos = (currentIndex - 1 + keys.length) % keys.length; //顺时针切换
                String nextFundId = keys[nextPos];
                HkTradeAccountManager.getInstance().loginOutFunc(currentFundId); //移除当前基金

                // With at least two distinct keys the formula never returns the current index, so
                // this branch is the one taken.
                if (nextFundId != currentFundId) { //有两个以上账户，判断下一个账户状态
                    HkUser hkUser = map.get(nextFundId);
                    if (HkTradeAccountManager.getInstance().isLogin(nextFundId)) { //切换到已经是登录状态的账户
                        HkTradeAccountManager.getInstance().setCurrentFundId(nextFundId);
                        view.notifyAccountStateChanged();
                    }
                    else if (HkTradeAccountManager.getInstance().isLoginTimeout(nextFundId)) { //切换到掉线状态的账户，自动登录
                        this.autoLoginSilently(hkUser.getUserId(), hkUser.getPassword());
                    }
                }
                else { //切换只有一个账户,此处一般不会走到
                    view.notifyAccountStateChanged();
                }
            }
        }
        else { //只有一个账户，切换时移除了这个账户
            HkTradeAccountManager.getInstance().setCurrentFundId(null);
            HkTradeAccountManager.getInstance().loginOutFunc(currentFundId);
            view.notifyAccountStateChanged();
        }
    }

    /**
     * First step of every login; the reply comes back to onEvent as type 16 and leads to
     * sendLoginRequest.
     */
    private void requestPublicKey() {
        PublicKeyRequest params = new PublicKeyRequest(getDeviceId());
		publicKeyReqId = TradeApiImpl.getInstance().getPublicKey(accountId, HkTradeConfig.getInstance().getUrl(), params).requestId;
    }


    /**
     * Computed once per presenter and reused for the key request, the login request and the saved
     * hardware info.
     */
    private String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            String id = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());
            deviceId = CryptoUtil.Base64Util.encode(id.getBytes());
        }
        return deviceId;
    }
    
    /**
     * Runs on the thread that posts the event (POSTING mode), so view calls happen there. Every
     * HkTradeEvent on the bus arrives here, and the type and request-id checks pick this
     * presenter's steps: 1 login, 16 public key, 28 customer info, 29 phone captcha.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(HkTradeEvent event) {
		TradeLog.logDebug(TAG, "onHandleTradeEvent event.type=" + event.type + ",event.code=" + event.code + ",event.requestId=" + event.requestId + ",customerReqId=" + customerReqId + ",publicKeyReqId=" + publicKeyReqId);
		// A code 0 reply to the login or key request is shown as a network failure. Because this
		// test comes first, any type 1 or 16 event with code 0 skips the branches below, even when
		// its id matches nothing here.
		if ((1 == event.type && event.code == 0) || (16 == event.type && event.code == 0)) {
            if (customerReqId == event.requestId || publicKeyReqId == event.requestId) {
                view.networkException();
                return;
            }
        }
		else if (1 == event.type && customerReqId == event.requestId) {//登录
			if (event.success) {
				// The first customer record is saved and its device flag decides the next step:
				// "1" fetches the phone number for authentication, anything else finishes the
				// login. An empty or null list saves nothing and still reports success.
				List<Customer> customers = (List<Customer>) event.data;
                String sfsc = "";
				if (customers != null && customers.size() > 0) {
					saveCustomerAccount(customers.get(0));
                    sfsc = customers.get(0).getmDevice();
                }
			    clearMessages(); //清除消息
                // Clears the flag set by an earlier failed login that demanded a verification
                // code.
                HkTradeConfig.setNeedShowVerCodeView(false);
                //需要身份验证
                if ("1".equals(sfsc)) {
                    // saveCustomerAccount has just made this account current, so the phone lookup
                    // targets the account that logged in.
                    CustomerInfoRequest params = new CustomerInfoRequest(HkTradeAccountManager.getInstance().getCurrentFundId());
                    mobileReqId = TradeApiImpl.getInstance().getCustomerInfo(HkTradeConfig.getInstance().getUrl(), params).requestId;
                }
                else {
                    notifyLoginSuccess();
                }
			}else {
                List<Customer> customers = (List<Customer>) event.data;
                // The verification-code field is shown before the failure message; the next
                // attempt picks the typed code up in sendLoginRequest.
                if (customers != null && customers.size() > 0 && "1".equals(customers.get(0).getmSfxyyzm())) { //登录失败返回是否需要验证码
                    HkTradeConfig.setNeedShowVerCodeView(true);
                    view.showVerCode();
                }
			    view.loginFail(event.msg);
			}
		} else if (16 == event.type && publicKeyReqId == event.requestId) {//获取公钥
            if (event.success) {
                // Only the first key is used; a failed reply, an empty list or a null key text
                // ends the login through loginFail.
                List<HkPublicKey> keys = (List<HkPublicKey>) event.data;
                if (keys != null && keys.size() > 0) {
                    HkPublicKey key = keys.get(0);
                    publicKey = key.getKeyContent();
                    if (publicKey != null) {
                        sendLoginRequest();
                        return;
                    }
                }
                view.loginFail(event.msg);
            } else {
                view.loginFail(event.msg);
            }
        } else if (28 == event.type && mobileReqId == event.requestId) { //获取客户手机号码
            // Only a non-empty mobile number leads to phone authentication; a failed reply, an
            // empty list or a blank number all complete the login directly.
            if (event.success) {
                List<CustomerInfo> list = (List<CustomerInfo>) event.data;
                if (list != null && list.size() > 0) {
                    String mobile = list.get(0).getMobile();
                    if(TextUtils.isEmpty(mobile)) {
                        notifyLoginSuccess();
                    }
                    else {
                        showPhoneAuth(mobile);
                    }
                }
                else {
                    notifyLoginSuccess();
                }
            }
            else {
                notifyLoginSuccess();
            }
        }
        else if (29 == event.type && captchaReqId == event.requestId) { //获取手机验证码
            if (event.success) {
                List<GetPhoneCaptcha> list = (List<GetPhoneCaptcha>) event.data;
                if(list != null && list.size() > 0){
                    list.get(0).getFsjg();
                }
            }
		} else if (30 == event.type && verifyReqId == event.requestId) {
            //暂不处理
        } else if (31 == event.type && quickReqId == event.requestId ) {
            //暂不处理
        }
    }

    /**
     * Ends a login with success plus an account-state refresh, skipped when the view is null.
     */
    private void notifyLoginSuccess() {
        if(view != null) {
            view.loginSuccess();
            view.notifyAccountStateChanged();
        }
    }

    private void showPhoneAuth(String phone) {
        if(view != null) {
            view.loginSuccessAndNeedPhoneAuth(phone);
        }
    }


    /**
     * Builds the stored record from the login reply plus this presenter's state: accountId as both
     * user id and key, the entered password kept for silent relogin, the timeout, and the
     * quick-login key the manager holds for the account. The user is added and made current before
     * the real-time quote flag is read back through getUser().
     */
    private void saveCustomerAccount(Customer account){
        HkUser hkUser = new HkUser();
        hkUser.setUserId(accountId);
        hkUser.setKey(accountId);
        hkUser.setKhmc(account.getmKhmc());
        hkUser.setHsUserId(account.getmUserId());
        hkUser.setPassword(password);
        hkUser.setYybdm("100");
        hkUser.setMac(DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false));
        hkUser.setVersioncode(AppUtil2.getVersionCode());
        // Joins the encoded device id and the client IP from the reply with "|".
        hkUser.setHardwareinfo(getDeviceId() + "|" + account.getmClientip());
        hkUser.setDisplayName(account.getmKhmc());
        hkUser.setType((short)1);
        hkUser.setUuid(UUID.randomUUID().toString());
        hkUser.setmTimeout(timeout);
        hkUser.setmToken(account.getmSyspm3());
        hkUser.setmQuickLogin(false);
        hkUser.setLoginStatus(true);
        hkUser.setLoginTimeoutStatus(false);
        hkUser.setmQuKey(HkTradeAccountManager.getInstance().getQuKey(accountId));
        hkUser.setMgkrz(account.getmMgkrz());
        hkUser.setGgkrz(account.getmGgkrz());
        hkUser.setmDevice(account.getmDevice());

        HkTradeAccountManager.getInstance().addUser(hkUser);
        HkTradeAccountManager.getInstance().setCurrentFundId(accountId);
        if ("1".equals(HkTradeAccountManager.getInstance().getUser().getmSfhqsshq())) { //是否获取实时行情
            HkTradeLocalManager.saveAccountTime(AppContextHolder.getContext());
        }
    }

    /**
     * Indexes 0 to 4 select that entry, and any index of 5 or more falls back to entry 3; for
     * example index 1 gives 1800 seconds and index 7 gives 10800.
     */
    protected int getIntervalSeconds(int index){
        int temp = index >= RETRY_INTERVALS.length ? 3 : index;
        return RETRY_INTERVALS[temp];
    }

	/**
	 * Manual login: clears autoLogin, stores the credentials and the timeout for this index, shows
	 * progress, then starts the key request; the rest continues in onEvent.
	 */
	@Override
	public void login(String userId, String pswd, int index){
        autoLogin = false;
        accountId = userId;
        password = pswd;
        timeout = getIntervalSeconds(index);
        view.loginStart();
        requestPublicKey();
    }

    /**
     * After this, replies to requests already sent are no longer handled.
     */
    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called after each successful login reply, before any phone-authentication step.
     */
    private void clearMessages(){
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.HK).clear();
    }
}
