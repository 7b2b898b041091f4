/*
 * Cloud-sync listener that saves and restores seven SelfStockSettings market toggles. onCollect
 * writes each toggle into the TypedDataMap as a flag string under its SettingKeys key; onRecovery
 * reads the same keys back and applies only entries that are present and parse to a value other
 * than -999, so missing or unreadable keys leave the local setting untouched. Both methods use the
 * same key-to-setting pairing, which must stay in step when a market is added.
 */
package com.elveza.android.stockdetail.listener;

import android.text.TextUtils;

import com.elveza.android.data.TypedDataMap;
import com.elveza.cloudsync.SettingKeys;
import com.elveza.cloudsync.SyncListener;
import com.elveza.stock.selfstock.index.SelfStockSettings;

public class SelfStockSyncHandler implements SyncListener {

    /**
     * Eagerly created single shared instance; the class holds no state of its own.
     */
    private static SelfStockSyncHandler instance = new SelfStockSyncHandler();

    public static SelfStockSyncHandler getInstance() {
        return instance;
    }

    @Override
    public void onCollect(TypedDataMap dataMap) {
        // Each boolean is encoded with SettingKeys.toFlagString so that parseBoolFlag in
        // onRecovery can read it back.
        dataMap.put2(SettingKeys.zxglHSKey, SettingKeys.toFlagString(SelfStockSettings.isHzMarketOpen()));
        dataMap.put2(SettingKeys.zxglHKKey, SettingKeys.toFlagString(SelfStockSettings.isHkMarketOpen()));
        dataMap.put2(SettingKeys.zxglUSKey, SettingKeys.toFlagString(SelfStockSettings.isUsaMarketOpen()));
        dataMap.put2(SettingKeys.zxglUKKey, SettingKeys.toFlagString(SelfStockSettings.isUkMarketOpen()));
        dataMap.put2(SettingKeys.zxglGZKey, SettingKeys.toFlagString(SelfStockSettings.isThirdBoardMarketOpen()));
        dataMap.put2(SettingKeys.zxglFDKey, SettingKeys.toFlagString(SelfStockSettings.isJijinMarketOpen()));
        dataMap.put2(SettingKeys.zxglSPKey, SettingKeys.toFlagString(SelfStockSettings.isSpMarketOpen()));
    }

    @Override
    public void onRecovery(TypedDataMap dataMap) {
        // Empty or absent values are skipped, so a payload lacking this key keeps the current
        // setting.
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.zxglHSKey))) {
            int val = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.zxglHSKey));
            // A parsed value of -999 is skipped; any other value is turned into a boolean by
            // isFlagSet and stored.
            if (val != -999) {
                SelfStockSettings.setHzMarketOpen(SettingKeys.isFlagSet(val));
            }
        }

        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.zxglHKKey))) {
            int val = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.zxglHKKey));
            if (val != -999) {
                SelfStockSettings.setHkMarketOpen(SettingKeys.isFlagSet(val));
            }
        }

        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.zxglUSKey))) {
            int val = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.zxglUSKey));
            if (val != -999) {
                SelfStockSettings.setUsaMarketOpen(SettingKeys.isFlagSet(val));
            }
        }

        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.zxglUKKey))) {
            int val = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.zxglUKKey));
            if (val != -999) {
                SelfStockSettings.setUkMarketOpen(SettingKeys.isFlagSet(val));
            }
        }

        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.zxglGZKey))) {
            int val = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.zxglGZKey));
            if (val != -999) {
                SelfStockSettings.setThirdBoardMarketOpen(SettingKeys.isFlagSet(val));
            }
        }

        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.zxglFDKey))) {
            int val = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.zxglFDKey));
            if (val != -999) {
                SelfStockSettings.setJijinMarketOpen(SettingKeys.isFlagSet(val));
            }
        }

        // Same check for the last key; each block runs on its own, so one bad entry does not stop
        // the others from being restored.
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.zxglSPKey))) {
            int val = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.zxglSPKey));
            if (val != -999) {
                SelfStockSettings.setSpMarketOpen(SettingKeys.isFlagSet(val));
            }
        }
    }
}
