/*
 * Menu processor that drops hidden items and also drops the list_hstrade entry whenever the
 * device's config check reports native trade. The check encodes the secure Android ID's bytes in
 * Base64 and asks the TradeGlobalConfigManager singleton. Because the filter tests the name before
 * calling the check, the check runs only for items named list_hstrade.
 */
package com.elveza.android.trade.menu;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.util.AppContextHolder;
import com.elveza.home.config.ConfigParser;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.trade.util.CryptoUtil;

public class HsTradeMenuProcessor extends TradeMenuProcessor{

    //filters out the list_hstrade entry when the device-based config check passes
    public ConfigParser.ItemFilter hsTradeFilter = new ConfigParser.ItemFilter() {
        @Override
        public boolean matches(TradeEntryCommonItem itemParcelable) {
            return "list_hstrade".equals(itemParcelable.getmMenuName()) && isHsTradeEnabled();
        }
    };

    public HsTradeMenuProcessor(){
        super();
        addFilter(hiddenItemFilter);
        // Added after the hidden filter, so a hidden list_hstrade item is matched before the
        // device lookup is ever reached.
        addFilter(hsTradeFilter);
    }

    protected boolean isHsTradeEnabled(){
        String base64deviceId = CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes());
        TradeGlobalConfigManager configManager = TradeGlobalConfigManager.getInstance();
        return configManager.isNativeTrade(base64deviceId);
    }

}
