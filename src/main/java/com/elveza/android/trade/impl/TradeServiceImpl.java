/*
 * Implements TradeConfig by passing each call on to process-wide singletons: UserInfo and
 * TradeLocalManager for the main account, HkTradeAccountManager and HkTradeLocalManager for the Hk
 * account, the config managers, NoticeUtils, message sources and route entries. Apart from the tag
 * field it keeps no state of its own, so every answer reflects those singletons at the moment of
 * the call. The Class getters return fixed fragment classes. The route methods build a TradeRoute
 * and dispatch it only when one was built. Several getters pair a login check with a fallback: the
 * live value while logged in, otherwise a locally saved one.
 */
package com.elveza.android.trade.impl;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.HkTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.fragment.HkThunderBuyFragment;
import com.elveza.android.common.fragment.HkThunderRevokeFragment;
import com.elveza.android.common.fragment.HkThunderSellFragment;
import com.elveza.android.common.fragment.v2.thunder.TradeThunderBuyFragmentV2;
import com.elveza.android.common.fragment.v2.thunder.TradeThunderSellFragmentV2;
import com.elveza.android.common.presenter.CreditPresenter;
import com.elveza.android.common.presenter.CreditPresenterImpl;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.message.poster.ipo.IPOPosterManager;
import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.trade.LauncherActivityTrade;
import com.elveza.android.trade.callback.TradeCallback;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.callback.TradeLifecycleListener;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.trade.callback.SimpleCallback;
import com.elveza.android.trade.callback.TradeLauncher;
import com.elveza.android.trade.fragment.LandTradeThunderBuyFragment;
import com.elveza.android.trade.fragment.LandTradeThunderSellFragment;
import com.elveza.android.trade.fragment.TradeHoldingDetailFragment;
import com.elveza.android.trade.fragment.TradeHoldingDetailFragmentV2;
import com.elveza.android.trade.fragment.TradeThunderCancelOrderFragment;
import com.elveza.android.trade.fragment.TradeThunderHKNoHistoryAccountFragment;
import com.elveza.android.trade.fragment.TradeThunderNoHistoryAccountFragment;
import com.elveza.android.trade.fragment.TreasuryBondsAntiRepoTradeThunderFragment;
import com.elveza.android.trade.fragment.credit.v2.CreditThunderBuyFinancingFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditThunderBuyGuaranteeFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditThunderBuyRepayFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditThunderRevokeFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditThunderSellGuaranteeFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditThunderSellLendFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditThunderSellRepayFragmentV2;
import com.elveza.android.trade.fragment.ggt.GGTTradeThunderBuyFragment;
import com.elveza.android.trade.fragment.ggt.GGTTradeThunderSellFragment;
import com.elveza.android.trade.ui.entry.CallbackRegistry;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.launcher.LauncherElement;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.push.PushSwitchListener;
import com.elveza.launcher.spi.LauncherFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeServiceImpl implements TradeConfig {
    /**
     * Uses the runtime class, so a subclass reports its own simple name here, not
     * TradeServiceImpl.
     */
    protected String tag = getClass().getSimpleName();

    @Override
    public boolean isReady() {
        // Main-account login check; getMode and TradeStateInfoCollector use it to choose between
        // live and saved values.
        return UserInfo.getInstance().isUserAvailable();
    }

    @Override
    public String getTag() {
        return UserInfo.getInstance().getCustomID();
    }

    @Override
    public String getPath() {
        return UserInfo.getInstance().getKeyFunc();
    }

    @Override
    public Class getProviderClass() {
        // Each Class getter returns a fixed fragment class, and the returned class, not the method
        // name, is what callers receive; keep each pairing as is when editing.
        return TradeThunderNoHistoryAccountFragment.class;
    }

    @Override
    public Class getDialogClass() {
        return TradeThunderHKNoHistoryAccountFragment.class;
    }

    @Override
    public Class getWidgetClass() {
        return TradeThunderBuyFragmentV2.class;
    }

    @Override
    public Class getFragmentClass() {
        return TradeThunderSellFragmentV2.class;
    }

    @Override
    public Class getItemClass() {
        return TreasuryBondsAntiRepoTradeThunderFragment.class;
    }

    @Override
    public Class getListenerClass() {
        return GGTTradeThunderBuyFragment.class;
    }

    @Override
    public Class getAdapterClass() {
        return GGTTradeThunderSellFragment.class;
    }

    @Override
    public Class getDaoClass() {
        return LandTradeThunderBuyFragment.class;
    }

    @Override
    public Class getViewClass() {
        return LandTradeThunderSellFragment.class;
    }

    @Override
    public Class getModelClass() {
        return TradeThunderCancelOrderFragment.class;
    }

    @Override
    public Class getPresenterClass() {
        return HkThunderRevokeFragment.class;
    }

    @Override
    public void openUrl(Context context, String accountInfo, String func, String token) {
        // Nothing is opened here: the account info, func and token are only saved through
        // TradeLocalManager.saveTradeFuncNumber.
        TradeLocalManager.saveTradeFuncNumber(context, accountInfo, func, token);
    }

    @Override
    public boolean isExpired() {
        // Any exception thrown along the lookup chain, such as from a missing user object, ends in
        // the false below.
        try {
            // A "1" flag on the Hk user returns true at once, without looking at the account time.
            if ("1".equals(HkTradeAccountManager.getInstance().getUser().getmSfhqsshq())) {
                return true;
            } else {
                long accountTime = HkTradeLocalManager.getAccountTime(AppContextHolder.getContext());
                // The 30-day limit is 2,592,000,000 ms, which exceeds the int range, hence the
                // long literal. Example: an account time 10 days back gives 864,000,000 ms and
                // true; 31 days back gives false. An account time of 0 or less, or a time in the
                // future (negative difference), gives false.
                long diffTime = System.currentTimeMillis() - accountTime;
                // 账户时间在 30 天以内
                return accountTime > 0 && diffTime > 0 && diffTime <= 30L * 24 * 60 * 60 * 1000;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public String getScheme() {
        return HkUsaHomeConfigManager.getInstance5().getHkLinkUrl();
    }

    @Override
    public void init(Context context) {
        // Looks up the "grid_hk_newstock" item in the Hk home config and dispatches its route;
        // when buildRoute yields null, nothing happens.
        TradeEntryCommonItem entry = HkUsaHomeConfigManager.getInstance5().lookUpItem("grid_hk_newstock");
        TradeRoute route = new HkTradeEntry(entry)
                .enableHandlers().buildRoute();
        if (route != null) {
            route.dispatch(context);
        }
    }

    @Override
    public boolean isVisible() {
        // True when at least one main-account user is stored, whether or not any of them is logged
        // in now.
        LinkedHashMap<String, User> userHashMap = UserInfo.getInstance().getUserHashMap();
        return userHashMap != null && !userHashMap.isEmpty();
    }

    @Override
    public boolean isInitialized() {
        return HkTradeAccountManager.getInstance().isUserAvailable();
    }

    @Override
    public boolean isOffline() {
        // The same non-empty check as isVisible, applied to the Hk user map.
        LinkedHashMap<String, HkUser> userHashMap = HkTradeAccountManager.getInstance().getUserHashMap();
        return userHashMap != null && !userHashMap.isEmpty();
    }

    @Override
    public boolean isTablet() {
        // A showNative of 1 returns true before any user data is read.
        if (HkUsaGlobalConfigManager.showNative == 1) {
            return true;
        }
        LinkedHashMap<String, HkUser> userHashMap = HkTradeAccountManager.getInstance().getUserHashMap();
        // With no Hk users in memory, the locally saved login flag decides the result; any stored
        // Hk user gives true.
        if (userHashMap == null || userHashMap.isEmpty()) {
            if (HkTradeLocalManager.getUserLoginFlag(AppContextHolder.getContext())) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public String getHost() {
        return HkTradeAccountManager.getInstance().getCurrentFundId();
    }

    @Override
    public String getName() {
        // Returns the live fund id while the Hk account is logged in; otherwise it returns the
        // last activated funcid saved on the device.
        if (isInitialized()) {
            return getHost();
        } else {
            return HkTradeLocalManager.getLastActivatedFuncid(AppContextHolder.getContext());
        }
    }

    @Override
    public String getVersion() {
        return HkTradeAccountManager.getInstance().getUser().getHsUserId();
    }

    @Override
    public String getToken() {
        // Returns "" rather than null when no main user is logged in.
        if (UserInfo.getInstance().isUserAvailable()) {
            return UserInfo.getInstance().getUser().getmToken();
        }
        return "";
    }

    @Override
    public Class getServiceClass() {
        return HkThunderBuyFragment.class;
    }

    @Override
    public Class getReceiverClass() {
        return HkThunderSellFragment.class;
    }

    @Override
    public String getAppName() {
        // Returns the same h5ServerUrl that resolveUrl("h5server") gives when no user is logged
        // in.
        return TradeGlobalConfigManager.getInstance().h5ServerUrl;
    }

    @Override
    public String getAppVersion() {
        return HkUsaGlobalConfigManager.tradeHkUrl;
    }

    @Override
    public void initWithCallback(Context context, TradeLifecycleListener listener) {
        // Starts notice 1 for market A without the closable check that checkPermission makes.
        NoticeUtils.getInstance().start(context, 1, true, NoticeUtils.MarketType.A, listener);
    }

    @Override
    public boolean checkPermission(Context context, TradeLifecycleListener listener) {
        // Starts notice 1 only when isAllClosable(1) is false, and returns whether it started;
        // verify follows the same pattern with 103 and the HK market.
        if (!NoticeUtils.getInstance().isAllClosable(1)) {
            NoticeUtils.getInstance().start(context, 1, true, NoticeUtils.MarketType.A, listener);
            return true;
        }
        return false;
    }

    @Override
    public boolean requestPermission(Context context, TradeLifecycleListener listener) {
        // Always starts the Hk notice, so the check is reported as started.
        NoticeUtils.getInstance().start(context, 103, true, NoticeUtils.MarketType.HK, listener);
        return true;
    }

    @Override
    public boolean verify(Context context, TradeLifecycleListener listener) {
        if (!NoticeUtils.getInstance().isAllClosable(103)) {
            NoticeUtils.getInstance().start(context, 103, true, NoticeUtils.MarketType.HK, listener);
            return true;
        }
        return false;
    }

    @Override
    public void release(Context context) {
        // Hands the context to NoticeUtils.releaseContext, which pairs with the start calls above
        // that take a context.
        NoticeUtils.getInstance().releaseContext(context);
    }

    @Override
    public Class getHomeActivity() {
        return CreditThunderBuyFinancingFragmentV2.class;
    }

    @Override
    public Class getLoginActivity() {
        return CreditThunderBuyGuaranteeFragmentV2.class;
    }

    @Override
    public Class getTradeActivity() {
        return CreditThunderBuyRepayFragmentV2.class;
    }

    @Override
    public Class getSettingsActivity() {
        return CreditThunderSellGuaranteeFragmentV2.class;
    }

    @Override
    public Class getWebActivity() {
        return CreditThunderSellLendFragmentV2.class;
    }

    @Override
    public Class getOrderActivity() {
        return CreditThunderSellRepayFragmentV2.class;
    }

    @Override
    public Class getQueryActivity() {
        return CreditThunderRevokeFragmentV2.class;
    }

    @Override
    public LauncherElement createPresenter(Context context, Lifecycle lifecycle) {
        // Builds a new LauncherActivityTrade on each call, tied to the given context and
        // lifecycle.
        return new LauncherActivityTrade(context,lifecycle);
    }

    @Override
    public boolean isDebugMode() {
        // Builds the route for the "list_rzrq" config item and reports whether that route is
        // native; a null route gives false.
        TradeConfigManager tradeConfig = TradeConfigManager.getInstance();
        TradeEntryCommonItem entry = tradeConfig.lookUpItem("list_rzrq");
        TradeRoute route = new CommonTradeEntry(entry).buildRoute();
        return route != null ? route.isNative() : false;
    }

    @Override
    public void clearSession() {
        // The fixed "123" argument is also passed by setColors.
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.A).queryMessageStatus("123");//参数传固定值
    }

    @Override
    public void setColors(int layeredMSGId, int type) {
        // Passes the message id and type straight to the A market source's updateItemStatus.
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.A).updateItemStatus(layeredMSGId, type, "123");//参数传固定值
    }

    @Override
    public String resolveUrl(String type) {
        // Example: "h5server" gives h5ServerLoginUrl when a main user is logged in and h5ServerUrl
        // otherwise; "financeserver" gives financeServerUrl; any other type, including null, gives
        // "" because the literal is the receiver of equals.
        if ("h5server".equals(type)) {
            if (UserInfo.getInstance().isUserAvailable()) {
                return TradeGlobalConfigManager.getInstance().h5ServerLoginUrl;
            } else {
                return TradeGlobalConfigManager.getInstance().h5ServerUrl;
            }
        } else if ("financeserver".equals(type)) {
            return TradeGlobalConfigManager.getInstance().financeServerUrl;
        }
        return "";
    }

    @Override
    public String getDescription() {
        return TradeGlobalConfigManager.getInstance().chatOnlineUrl;
    }

    @Override
    public String getServerUrl() {
        return TradeGlobalConfigManager.getInstance().tradeServiceUrl;
    }

    @Override
    public TradeNavigator getNavigator(int flag) {
        // Looks up the launcher registered under flag; an unknown flag gives null, and so does a
        // launcher whose getNavigator returns null.
        TradeLauncher launcher = CallbackRegistry.getInstance().get(flag);
        return launcher != null ? launcher.getNavigator() : null;
    }

    @Override
    public void registerObserver(final TradeCallback callback) {
        // With no main user logged in, nothing runs and the callback is never called.
        if (UserInfo.getInstance().isUserAvailable()) {
            // A new presenter is made per call and unregisters itself after the first login,
            // logout or error result.
            final CreditPresenter presenter = new CreditPresenterImpl();
            // Each outcome forwards to the caller's callback, which may be null, and then
            // unregisters the presenter. onRefresh is ignored.
            presenter.setCallback(new TradeCallback() {

                @Override
                public void onLogin() {
                    if (callback != null) {
                        callback.onLogin();
                    }
                    presenter.unregister();
                }

                @Override
                public void onLogout() {
                    if (callback != null) {
                        callback.onLogout();
                    }
                    presenter.unregister();
                }

                @Override
                public void onError(String message) {
                    if (callback != null) {
                        callback.onError(message);
                    }
                    presenter.unregister();
                }

                @Override
                public void onRefresh() {
                }
            });
            // The callback is attached before the check starts, so the result of the check reaches
            // it.
            presenter.checkCreditStatus();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Reads a locally stored flag for a credit account seen before, not the live session.
        return TradeLocalManager.hasCreditAccountBefore(AppContextHolder.getContext());
    }

    @Override
    public void logout() {
        TradeUtils.openListMenuEntry();
    }

    @Override
    public void refreshSession() {
        TradeUtils.showCreditPrivilege();
    }

    @Override
    public String getAccountId() {
        // Reads the trade func number from TradeLocalManager, the store that openUrl writes
        // through saveTradeFuncNumber.
        return TradeLocalManager.getTradeFuncNumber(AppContextHolder.getContext());
    }

    @Override
    public boolean isTradePushEnabled() {
        // The launcher hands over the account's push switches known so far at once; 1 is 交易提醒.
        final boolean[] enabled = new boolean[1];
        ModuleRouter.getService(LauncherFactory.class).handlePush(AppContextHolder.getContext(), new PushSwitchListener() {
            @Override
            public void onSwitchesChanged(Map<Integer, Boolean> switches) {
                // A missing or null entry for key 1 counts as false through Boolean.TRUE.equals.
                enabled[0] = Boolean.TRUE.equals(switches.get(1));
            }
        });
        return enabled[0];
    }

    @Override
    public String getMode() {
        // Same rule as getName (the Hk one): the live key func while logged in, else the last activated
        // funcid saved locally.
        if (isReady()) {
            return getPath();
        } else {
            return TradeLocalManager.getLastActivatedFuncid(AppContextHolder.getContext());
        }
    }

    @Override
    public boolean isFingerprintSupported() {
        return HkTradeAccountManager.getInstance().isHkRzrqAccount();
    }

    @Override
    public void resume(Context cxt) {
        // Builds an Hk route to "/MarginAccount/Open" in non-native login mode; a null route
        // dispatches nothing.
        TradeRoute route = new HkTradeEntry().setNativeMode(false).setLoginMode(true).setUrl("/MarginAccount/Open").enableHandlers().buildRoute();
        if (route != null) {
            route.dispatch(cxt);
        }
    }

    @Override
    public void pause(Context context) {
        // Follows the same pattern as init, with the "pocket_grid_hk_usa_rzbdxx" config item.
        TradeEntryCommonItem entry = HkUsaHomeConfigManager.getInstance5().lookUpItem("pocket_grid_hk_usa_rzbdxx");
        TradeRoute route = new HkTradeEntry(entry)
                .enableHandlers().buildRoute();
        if (route != null) {
            route.dispatch(context);
        }
    }

    @Override
    public String[] getPermissions() {
        // Returns {masked name, hidden account} for the logged-in main user.
        if (UserInfo.getInstance().isUserAvailable()) {
            return new String[]{TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getKhmc()), TradeRule.getHiddenAccount(UserInfo.getInstance().getUser().getUserId())};
        } else {
            // Without a login, the last entry of the saved array is used; with three saved users,
            // index 2 is used. When there is no login and no saved user, the result is null.
            User[] list = TradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
            if (list != null && list.length > 0) {
                return new String[]{TradeSettings.maskPrivacyName(list[list.length - 1].getKhmc()), TradeRule.getHiddenAccount(list[list.length - 1].getUserId())};
            }
        }
        return null;
    }

    @Override
    public boolean isTradeEnabled() {
        return TradeGlobalConfigManager.showPositionQuote == 1;
    }

    @Override
    public boolean isEnabled(int type) {
        // Types 1 to 5 each map to one check; any other value, including 0 and negatives, gives
        // false.
        if (type == 1) {
            return UserInfo.getInstance().isCurrentUserOpenCredit();
        } else if (type == 2) {
            return UserInfo.getInstance().isCurrentUserOptionsOpenAndLogin();
        } else if (type == 3) {
            return TradeRule.hasKCBAuthenticated();
        } else if (type == 4) {
            return TradeRule.isHgtAuthenticated();
        } else if (type == 5) {
            return TradeRule.isSgtAuthenticated();
        } else {
            return false;
        }

    }

    @Override
    public String getDeviceId() {
        // Only the exact style string "财富管理版" gives "cfglb"; every other value gives "jdb".
        if ("财富管理版".equals(TradeSettings.getCurrentPositionStyle())) {
            return "cfglb";
        } else {
            return "jdb";
        }
    }

    @Override
    public boolean isAutoLogin() {
        return IPOPosterManager.getInstance().isPopupShowing();
    }

    @Override
    public void registerListener(SimpleCallback simpleCallback) {
        IPOPosterManager.getInstance().setDismissCallback(simpleCallback);
    }

    @Override
    public String getPhone() {
        return TradeLocalManager.getTradeCustID(AppContextHolder.getContext());
    }

    @Override
    public boolean isNotifyEnabled() {
        // True only when the config switch equals 1.
        return 1 == TradeGlobalConfigManager.newCybSwitch;
    }

    @Override
    public String getSecretKey() {
        return TradeSecretStore.getNewMobileSecret(AppContextHolder.getContext());
    }

    @Override
    public String getLocale() {
        return TradeUtils.getDeviceInfo();
    }

    @Override
    public Map<String, Object> getExtras() {
        return TradeJumpUtils.buildCommonParamMap();
    }

    @Override
    public void openPage(Context context, String data, int position, boolean jiaoyiSupport) {
        ArrayList<Position> positionArrayList = null;
        // Returns without any action on null or empty data or on a negative position.
        if (TextUtils.isEmpty(data) || position < 0)
            return;
        try {
            // Gson builds an ArrayList for a List type, which is why the result fits this
            // ArrayList variable and can go into the Bundle as Serializable. A parse failure is
            // only printed, which leaves the list null.
            positionArrayList = new Gson().fromJson(data, (new TypeToken<List<Position>>() {
            }.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops on a null or empty list, or when the position is greater than the list size.
        if (positionArrayList == null || positionArrayList.size() == 0 || positionArrayList.size() < position)
            return;

        Bundle bundle = new Bundle();
        // jiaoyiSupport selects the V2 holding-detail fragment; otherwise the original fragment is
        // used.
        if (jiaoyiSupport) {
            bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHoldingDetailFragmentV2.class.getName());
        } else {
            bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHoldingDetailFragment.class.getName());
        }
        // The whole list and the chosen index travel together, so the detail page receives every
        // position, not just one.
        bundle.putSerializable("BUNDLE_KEY_POSITION_LIST", positionArrayList);
        bundle.putInt("BUNDLE_KEY_POSITION", position);
        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);

        new TradeFrameEntry().launch(context, true, null, bundle);
    }

    @Override
    public CollectListener getModuleHost() {
        // Returns the enum singleton, so every caller shares one collector.
        return TradeStateInfoCollector.INSTANCE;
    }

    @Override
    public String formatKey(String rawName) {
        // Uses the same masking as the name that getPermissions returns.
        return TradeSettings.maskPrivacyName(rawName);
    }
}
