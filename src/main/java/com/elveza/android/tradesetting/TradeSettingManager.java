/*
 * Keeps the user's trade settings in line between local preference stores and a server-side config
 * reached through TradeSettingApi. syncFromServer fetches the config: a non-null result is written
 * to local preferences by applySettings and may be posted on EventBus, while a null result or a
 * failure leads to uploadLocalSettings, which sends the local values and then applies the server's
 * reply or the locally built data. The upload methods each send one or a few fields after a local
 * change and ignore the outcome. defaultHomePage lives only in memory, set by applySettings or by
 * a confirmed setDefaultHomePage; the class is a lazily created singleton.
 */
package com.elveza.android.tradesetting;

import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.tradesetting.api.TradeSettingApi;
import com.elveza.android.tradesetting.bean.TradeSettingData;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TradeSettingManager {

    /**
     * volatile makes the double-checked locking in getInstance hand out only a fully constructed
     * instance.
     */
    private static volatile TradeSettingManager instance;
    /**
     * Held in memory only; it is 0 until a sync applies settings or setDefaultHomePage is
     * confirmed by the server.
     */
    private int defaultHomePage;

    private TradeSettingManager() {
    }

    public static TradeSettingManager getInstance() {
        if (instance == null) {
            synchronized (TradeSettingManager.class) {
                if (instance == null) {
                    instance = new TradeSettingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从服务端同步用户交易设置
     *
     * @param updateSettings 是否在获取到服务端配置后广播发送
     */
    public void syncFromServer(final boolean updateSettings) {
        TradeSettingApi.getInstance().fetchConfig(new TradeSettingApi.TradeSettingCallback() {
            @Override
            public void onSuccess2(final TradeSettingData data) {
                // A null config means the server holds nothing for this user, so the local values
                // are uploaded instead.
                if (data == null) {
                    //数据为空，上传本地的数据
                    TradeLog.logDebug("TradeSettingManager", "获取交易配置成功，交易配置为空，需要上传本地数据至服务器");
                    uploadLocalSettings();
                } else {
                    TradeLog.logDebug("TradeSettingManager", "获取交易配置成功，交易配置列表不为空，需要同步服务器数据至本地");
                    applySettings(data);
                    // Posting the fetched data as an EventBus event happens only when the caller
                    // asks for it.
                    if (updateSettings) {
                        EventBus.getDefault().post(data);
                    }
                }
            }

            @Override
            public void onFailure(final String errMsg) {
                TradeLog.logDebug("TradeSettingManager", "" + errMsg);
                // A fetch failure also falls back to uploading local values, so every sync ends
                // with settings being applied locally one way or another.
                uploadLocalSettings();
            }
        });
    }

    /**
     * Builds the same seven fields in both branches; the first branch reads each preference
     * without the encrypted user id and also copies the values into data, while the second reads
     * them by encrypted user id and fills only params, leaving data's fields as constructed.
     */
    private void uploadLocalSettings() {
        final HashMap<String, Object> params = new HashMap<>();
        final TradeSettingData data = new TradeSettingData();
        if (TradeSettings.isTradeSettingEnabled()) {
            // Style-type settings are sent as integers 1 or 0 from comparing the stored string;
            // tradePositionSort is sent as stored.
            data.tradeStyle = !"".equals(TradeSettings.getTradeStyle("")) ? 1 : 0;
            params.put("tradeStyle", data.tradeStyle);
            data.creditTradeStyle = !"".equals(CreditTradePreferences.getTradeStyle("")) ? 1 : 0;
            params.put("creditTradeStyle", data.creditTradeStyle);
            data.tradePositionStyle = !"".equals(TradeSettings.getPositionStyle("")) ? 1 : 0;
            params.put("tradePositionStyle", data.tradePositionStyle);
            data.tradePositionSort = TradeSettings.getPositionSort("");
            params.put("tradePositionSort", data.tradePositionSort);
            // Encoded inverted: 0 means the currency defaults to RMB and 1 means it does not, the
            // same mapping used by applySettings and uploadGgtMoneyType.
            data.ggtMoneyType = TradeLocalManager.isGgtCurrencyDefaultRmb(AppContextHolder.getContext(), "") ? 0 : 1;
            params.put("ggtMoneyType", data.ggtMoneyType);
            data.ggtBuyChannel = !"".equals(GgtTradeSettings.getMrtd(AppContextHolder.getContext(), "")) ? 1 : 0;
            params.put("ggtBuyChannel", data.ggtBuyChannel);
            data.tradePrivacySetting = TradeSettings.isPrivacyHiddenName("") ? 1 : 0;
            params.put("tradePrivacySetting", data.tradePrivacySetting);
        } else {
            final String encryptedUserId = TradeUtils.getEncryptedUserId();
            params.put("tradeStyle", !"".equals(TradeSettings.getTradeStyle(encryptedUserId)) ? 1 : 0);
            params.put("creditTradeStyle", !"".equals(CreditTradePreferences.getTradeStyle(encryptedUserId)) ? 1 : 0);
            params.put("tradePositionStyle", !"".equals(TradeSettings.getPositionStyle(encryptedUserId)) ? 1 : 0);
            params.put("tradePositionSort", TradeSettings.getPositionSort(encryptedUserId));
            params.put("ggtMoneyType", TradeLocalManager.isGgtCurrencyDefaultRmb(AppContextHolder.getContext(), encryptedUserId) ? 0 : 1);
            params.put("ggtBuyChannel", !"".equals(GgtTradeSettings.getMrtd(AppContextHolder.getContext(), encryptedUserId)) ? 1 : 0);
            params.put("tradePrivacySetting", TradeSettings.isPrivacyHiddenName(encryptedUserId) ? 1 : 0);
        }
        // The enabled flag is cleared before the upload whatever its outcome, so later calls take
        // the per-user branch.
        TradeSettings.setTradeSettingEnabled(false);
        TradeSettingApi.getInstance().uploadConfig(params, new TradeSettingApi.TradeSettingCallback() {
            @Override
            public void onSuccess2(final TradeSettingData result) {
                // The server's reply is preferred; without one, the locally built data is applied
                // so local state is still written.
                if (result != null) {
                    applySettings(result);
                } else {
                    applySettings(data);
                }
            }

            @Override
            public void onFailure(final String errMsg) {
                // On upload failure the locally built data is applied anyway.
                applySettings(data);
            }
        });
    }

    /**
     * Writes each field back to its preference store, maps privacy back to a boolean, saves the
     * currency setting under the encrypted user id and copies defaultHomePage into memory; null
     * input is ignored.
     */
    private void applySettings(TradeSettingData data) {
        if (data == null) {
            return;
        }
        TradeLog.logDebug("TradeSettingManager", "" + data.toString());
        TradeSettings.setCurrentTradeStyle(data.tradeStyle == 1 ? "" : "");
        CreditTradePreferences.setTradeStyle(data.creditTradeStyle == 1 ? "" : "");
        TradeSettings.setPositionStyle(data.tradePositionStyle == 1 ? "" : "");
        TradeSettings.setPositionSort(data.tradePositionSort);
        // ggtMoneyType 1 stores false for the RMB default and any other value stores true,
        // reversing the upload encoding.
        TradeLocalManager.saveGgtCurrencyDefaultRmb(AppContextHolder.getContext(), data.ggtMoneyType == 1 ? false : true, TradeUtils.getEncryptedUserId());
        GgtTradeSettings.putSetting(AppContextHolder.getContext(), "", data.ggtBuyChannel == 1 ? "" : "");
        TradeSettings.setPrivacyHiddenName(data.tradePrivacySetting == 1);
        // Besides setDefaultHomePage's success callback, this is the only place the in-memory home
        // page changes.
        defaultHomePage = data.defaultHomePage;
    }

    /**
     * Sends a single field with a null callback, so neither the reply nor a failure is seen and
     * local state is left unchanged.
     */
    public void uploadTradeStyle() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("tradeStyle", !"".equals(TradeSettings.getTradeStyle(TradeUtils.getEncryptedUserId())) ? 1 : 0);
        TradeSettingApi.getInstance().uploadConfig(params, null);
    }

    public void uploadCreditTradeStyle() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("creditTradeStyle", !"".equals(CreditTradePreferences.getTradeStyle(TradeUtils.getEncryptedUserId())) ? 1 : 0);
        TradeSettingApi.getInstance().uploadConfig(params, null);
    }

    public void uploadPositionSettings() {
        final HashMap<String, Object> params = new HashMap<>();
        // tradeStyle is sent together with the two position fields.
        params.put("tradeStyle", !"".equals(TradeSettings.getTradeStyle(TradeUtils.getEncryptedUserId())) ? 1 : 0);
        params.put("tradePositionStyle", !"".equals(TradeSettings.getPositionStyle(TradeUtils.getEncryptedUserId())) ? 1 : 0);
        params.put("tradePositionSort", TradeSettings.getPositionSort(TradeUtils.getEncryptedUserId()));
        TradeSettingApi.getInstance().uploadConfig(params, null);
    }

    public void uploadGgtMoneyType(boolean isRmb) { //港股通切换资金币种状态
        final HashMap<String, Object> params = new HashMap<>();
        // true becomes 0 and false 1, matching the encoding read back in applySettings.
        params.put("ggtMoneyType", isRmb ? 0 : 1);
        TradeSettingApi.getInstance().uploadConfig(params, null);
    }

    public void uploadGgtBuyChannel() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("ggtBuyChannel", !"".equals(GgtTradeSettings.getMrtd(AppContextHolder.getContext(), TradeUtils.getEncryptedUserId())) ? 1 : 0);
        TradeSettingApi.getInstance().uploadConfig(params, null);
    }

    public void uploadPrivacySetting() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("tradePrivacySetting", TradeSettings.isPrivacyHiddenName(TradeUtils.getEncryptedUserId()) ? 1 : 0);
        TradeSettingApi.getInstance().uploadConfig(params, null);
    }

    /**
     * The local value changes only when the server confirms; on failure getDefaultHomePage keeps
     * returning the previous value.
     */
    public void setDefaultHomePage(final int defaultHomePage) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("defaultHomePage", defaultHomePage);
        TradeSettingApi.getInstance().uploadConfig(params, new TradeSettingApi.TradeSettingCallback() {
            @Override
            public void onSuccess2(final TradeSettingData data) {
                TradeSettingManager.this.defaultHomePage = defaultHomePage;
            }

            @Override
            public void onFailure(final String errMsg) {
            }
        });
    }

    public int getDefaultHomePage() {
        return defaultHomePage;
    }
}
