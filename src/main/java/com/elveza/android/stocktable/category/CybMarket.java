/*
 * Describes three variants of a board selection, keyed by the integer ids 0, 1 and 2. Each variant
 * supplies a label, a market code array and a StockType for quote requests. The chosen id and a
 * one-time red-dot flag are kept in preferences. getSavedMarketType reads the stored id and passes
 * it through getMarketTypeById, so any stored value other than 1 or 2 comes back as the id-0
 * variant.
 */
package com.elveza.android.stocktable.category;

import android.support.annotation.NonNull;

import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestType;
import com.elveza.android.util.PrefsHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 创业板市场
 */
public class CybMarket {

    public static class CybMarketType {
        public final int id;
        @NonNull
        public final String label;

        CybMarketType(int id, @NonNull String label) {
            this.id = id;
            this.label = label;
        }

        public boolean isNewRule() {
            return id == 1;
        }

        @NonNull
        public RequestType getRequestType() {
            return RequestType.MARKET_AND_TYPE;
        }

        @NonNull
        public String[] getMarketCodes() {
            // Ids 1 and 2 each get their own code; id 0 and any other id fall to the default
            // branch, which matches the combined variant.
            switch (id) {
                case 1:
                    return new String[]{"7"};
                case 2:
                    return new String[]{"8"};
                default:
                    return new String[]{"3"};
            }
        }

        @NonNull
        public StockType getStockType() {
            switch (id) {
                case 1:
                    return StockType.T69_ZHU_CE_ZHI_CYB;
                case 2:
                    return StockType.T70_HE_ZHUN_ZHI_CYB;
                default:
                    return StockType.T5_CHUANG_YE_BAN;
            }
        }

        /**
         * Equality compares the id alone, so a fresh instance from getMarketTypeById or
         * getSavedMarketType matches the entry with the same id in getAllMarketTypes when searched
         * with indexOf or contains.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof CybMarketType) {
                return ((CybMarketType) o).id == this.id;
            }
            return super.equals(o);
        }

    }

    @NonNull
    public static CybMarketType getMarketTypeById(int id) {
        // Builds a new instance on each call; every id other than 1 and 2, negatives included,
        // maps to id 0.
        switch (id) {
            case 1:
                return new CybMarketType(1, "注册制创业板（新规后）");
            case 2:
                return new CybMarketType(2, "核准制创业板（新规前）");
            default:// 0
                return new CybMarketType(0, "全部创业板");
        }
    }

    public static List<CybMarketType> getAllMarketTypes() {
        return Arrays.asList(
                new CybMarketType(0, "全部创业板"),
                new CybMarketType(1, "注册制创业板（新规后）"),
                new CybMarketType(2, "核准制创业板（新规前）")
        );
    }

    @NonNull
    public static CybMarketType getSavedMarketType() {
        return getMarketTypeById(PrefsHelper.getInt("quote_cyb_market_type", 0));
    }

    /**
     * Only the id is stored; the label and codes are rebuilt from it on load.
     */
    public static void saveMarketType(@NonNull CybMarketType type) {
        PrefsHelper.putInt("quote_cyb_market_type", type.id);
    }

    /**
     * Defaults to true until disableRedDot has written false; nothing in this class sets it back.
     */
    public static boolean isRedDotEnabled() {
        return PrefsHelper.getBoolean("zcz_cyb_red_dot_enabled", true);
    }

    public static void disableRedDot() {
        PrefsHelper.putBoolean("zcz_cyb_red_dot_enabled", false);
    }

}
