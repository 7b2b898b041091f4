/*
 * Installs a permission policy in the library PermissionManager, backed by the Permission enum,
 * whose constants each pair a string key with a live check of login, trade account, market data or
 * module state. hasPermissions tests requested "on"/other values against those checks,
 * getPermissionStates snapshots every check into a map, and allPermitted compares such a snapshot
 * with current state. In both comparisons, keys not found in the enum are skipped.
 */
package com.elveza.android.berlin.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.permission.PermissionPolicy;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.panel.PanelHost;

import java.util.HashMap;
import java.util.Map;

public class PermissionManager {

    public static void registerPermissionChecker() {
        // Each call passes a new anonymous policy object to setPolicy.
        com.elveza.permission.PermissionManager.setPolicy(new PermissionPolicy() {
            @Override
            public boolean hasPermissions(@android.support.annotation.Nullable Map<String, String> permissionsMap) {
                // A null map carries no requirements and passes.
                if (permissionsMap == null) {
                    return true;
                }

                boolean hasPermission = true;
                for (Map.Entry<String, String> entry : permissionsMap.entrySet()) {
                    // Stops at the first mismatch, so later entries are not checked once one
                    // fails.
                    if (!hasPermission) {
                        break;
                    }
                    String key = entry.getKey();
                    String value = entry.getValue();

                    // An empty key or value, or "all", puts no constraint on that entry.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || "all".equalsIgnoreCase(value)) {
                        continue;
                    }
                    Permission permission = Permission.find(key);
                    if (permission != null) {
                        // Any value other than "on" expects the permission to be absent, e.g.
                        // {"account":"off"} passes only while logged out; an unknown key leaves
                        // the result unchanged.
                        boolean expectPermission = "on".equalsIgnoreCase(value);
                        boolean actualPermission = permission.hasPermission();
                        hasPermission = actualPermission == expectPermission;
                    }
                }
                return hasPermission;
            }

            @Override
            public Map<String, Boolean> getPermissionStates() {
                Map<String, Boolean> states = new HashMap<>();
                for (Permission permission : Permission.values()) {
                    // Runs every constant's check, keyed by its string key such as "hsTrade".
                    states.put(permission.key, permission.hasPermission());
                }
                return states;
            }

            @Override
            public boolean allPermitted(Map<String, Boolean> states) {
                // A null snapshot counts as not permitted, unlike hasPermissions, which passes
                // null.
                if (states == null) {
                    return false;
                }

                for (Map.Entry<String, Boolean> entry : states.entrySet()) {
                    Permission permission = Permission.find(entry.getKey());
                    // Fails when a known key's recorded state differs from now, e.g. {"account":
                    // true} recorded while logged in, then checked after logout; null values and
                    // unknown keys are ignored.
                    if (permission != null && entry.getValue() != null && !entry.getValue().equals(permission.hasPermission())) {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Each constant overrides hasPermission with its own live check; key is the string used in the
     * policy maps.
     */
    enum Permission {
        ACCOUNT("account") {
            @Override
            boolean hasPermission() {
                return AccountManager.isLogin();
            }
        },
        HSTRADE("hsTrade") {
            @Override
            boolean hasPermission() {
                return TradeLocalManager.isHasLoginAccount(AppContextHolder.getContext());
            }
        },
        GMTRADE("gmTrade") {
            @Override
            boolean hasPermission() {
                return HkTradeLocalManager.isHasLoginAccount(AppContextHolder.getContext());
            }
        },
        HSL2("hsL2") {
            @Override
            boolean hasPermission() {
                return com.elveza.android.sdk.net.socket.PermissionManager.hasHsPermission();
            }
        },
        HKL2("hkL2") {
            @Override
            boolean hasPermission() {
                return com.elveza.android.sdk.net.socket.PermissionManager.hasHkPermission();
            }
        },
        PHONEBIND("phoneBindStatus") {
            @Override
            boolean hasPermission() {
                return AccountManager.AccountInfo2.bindPhoneState();
            }
        },
        HSTRADEBIND("hsTradeBindStatus") {
            @Override
            boolean hasPermission() {
                return AccountManager.AccountInfo2.isHasSecurities();
            }
        },
        DK("dk") {
            @Override
            boolean hasPermission() {
                return ModuleRouter.getService(PanelHost.class).hasData();
            }
        },
        TRADEACCOUNT("tradeAccount") {
            @Override
            boolean hasPermission() {
                return ModuleRouter.getService(TradeConfig.class).isReady();
            }
        };

        final String key;

        Permission(@NonNull String key) {
            this.key = key;
        }

        @Nullable
        public   static Permission find(@Nullable String key) {
            for (Permission permission : Permission.values()) {
                String itemKey = permission.key;
                if (itemKey != null && itemKey.equals(key)) {
                    return permission;
                }
            }
            return null;
        }

        abstract boolean hasPermission();
    }

}
