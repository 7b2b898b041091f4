/*
 * Maps a stored Shanghai/Shenzhen market filter id to a MarketType and turns that into socket
 * request parameters. The selected id is kept under one preference key with default 0.
 * getHsMarketType turns any id, known or not, into a MarketType. MarketType then derives the
 * request type, stock codes, stock type and block codes from that single id, so the switch
 * statements must agree with one another. A red-dot flag is also stored here; it starts enabled
 * and stays off once disabled.
 */
package com.elveza.android.stocktable.category;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestType;
import com.elveza.android.util.PrefsHelper;

import java.util.Arrays;
import java.util.List;

public class HsMarketManager {
    /**
     * Defaults to true, so the dot shows until disableExceptKcbCybReddot writes false; nothing
     * here sets it back to true.
     */
    public static boolean isExceptKcbCybReddotEnabled() {
        return PrefsHelper.getBoolean("hs_except_kcb_cyb_reddot_enabled", true);
    }

    public static void disableExceptKcbCybReddot() {
        PrefsHelper.putBoolean("hs_except_kcb_cyb_reddot_enabled", false);
    }

    @NonNull
    public static MarketType getCurrentHsMarketType() {
        // With no saved preference the id is 0, which gives the whole-market type.
        int marketId = PrefsHelper.getInt("quote_hs_market_type", 0);
        return getHsMarketType(marketId);
    }

    @NonNull
    public static MarketType getHsMarketType(int marketId) {
        // Id 12 and any other unlisted value, such as -1, fall to the default and come back with
        // id 0, so a stale stored id becomes the whole market. The names must stay in step with
        // getHsMarketTypes, which builds its own instances.
        switch (marketId) {
            case 1:
                return new MarketType(1, "沪深主板");
            case 2:
                return new MarketType(2, "中小板");
            case 3:
                return new MarketType(3, "创业板");
            case 4:
                return new MarketType(4, "科创板");
            case 5:
                return new MarketType(5, "昨日涨停");
            case 6:
                return new MarketType(6, "次新股");
            case 7:
                return new MarketType(7, "沪深股通");
            case 8:
                return new MarketType(8, "融资融券");
            case 9:
                return new MarketType(9, "上证50");
            case 10:
                return new MarketType(10, "沪深300");
            case 11:
                return new MarketType(11, "中证500");
            case 13:
                return new MarketType(13, "沪深全市场（除创业板、科创板）");
            default:
                return new MarketType(0, "沪深全市场");
        }
    }

    public static void saveHsMarketType(@NonNull MarketType marketType) {
        // Only the id is stored; the name is rebuilt from it on each read.
        PrefsHelper.putInt("quote_hs_market_type", marketType.marketId);
    }

    public static List<MarketType> getHsMarketTypes() {
        // The picker order is the whole market first, then id 13, then ids 1 to 11; id 12 is
        // absent. Arrays.asList returns a fixed-size list, so callers cannot add or remove
        // entries.
        return Arrays.asList(
                new MarketType(0, "沪深全市场"),
                new MarketType(13, "沪深全市场（除创业板、科创板）"),
                new MarketType(1, "沪深主板"),
                new MarketType(2, "中小板"),
                new MarketType(3, "创业板"),
                new MarketType(4, "科创板"),
                new MarketType(5, "昨日涨停"),
                new MarketType(6, "次新股"),
                new MarketType(7, "沪深股通"),
                new MarketType(8, "融资融券"),
                new MarketType(9, "上证50"),
                new MarketType(10, "沪深300"),
                new MarketType(11, "中证500")
        );
    }

    /**
     * Identity is the marketId alone: an instance from getHsMarketTypes equals one from
     * getHsMarketType that has the same id.
     */
    public static class MarketType {
        public final int marketId;

        @NonNull
        public final String name;

        /**
         * Package-private, so code in other packages gets instances only through the manager's
         * methods.
         */
        MarketType(int marketId, @NonNull String name) {
            this.marketId = marketId;
            this.name = name;
        }

        // Ids 5..11 are requested as blocks (BK codes), the rest by market and type.
        @NonNull
        public RequestType getRequestType() {
            // This grouping of ids must match the block cases in getStockType and getBlockCodes.
            switch (marketId) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    return RequestType.BK;
                default:
                    return RequestType.MARKET_AND_TYPE;
            }
        }

        @NonNull
        public String[] getStockCodes() {
            // For ids 5 to 11 these are the same BK codes that getBlockCodes returns; id 7 gives
            // two codes, so callers must handle more than one. Id 0 and any unlisted id give "0".
            switch (marketId) {
                case 1:
                    return new String[]{"1"};
                case 2:
                    return new String[]{"2"};
                case 3:
                    return new String[]{"3"};
                case 4:
                    return new String[]{"4"};
                case 5:
                    return new String[]{"BK0815"};
                case 6:
                    return new String[]{"BK0501"};
                case 7:
                    return new String[]{"BK0707", "BK0804"};
                case 8:
                    return new String[]{"BK0596"};
                case 9:
                    return new String[]{"BK0611"};
                case 10:
                    return new String[]{"BK0500"};
                case 11:
                    return new String[]{"BK0701"};
                case 13:
                    return new String[]{"6"};
                default:
                    return new String[]{"0"};
            }
        }

        @NonNull
        public StockType getStockType() {
            // Every block id shares one stock type; the default covers id 0 and any unlisted id.
            switch (marketId) {
                case 1:
                    return StockType.T53_ZB;
                case 2:
                    return StockType.T4_ZHONG_XIAO_BAN;
                case 3:
                    return StockType.T5_CHUANG_YE_BAN;
                case 4:
                    return StockType.T52_KCB;
                case 13:
                    return StockType.T66_HSA_EXCEPT_CYB_KCB;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    return StockType.T43_BK_ZIXUAN;
                default:
                    return StockType.T1_HU_SHEN_A;
            }
        }

        @Nullable
        public String[] getBlockCodes() {
            switch (marketId) {
                case 5:
                    return new String[]{"BK0815"};
                case 6:
                    return new String[]{"BK0501"};
                case 7:
                    return new String[]{"BK0707", "BK0804"};
                case 8:
                    return new String[]{"BK0596"};
                case 9:
                    return new String[]{"BK0611"};
                case 10:
                    return new String[]{"BK0500"};
                case 11:
                    return new String[]{"BK0701"};
                default:
                    return null;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof MarketType) {
                return ((MarketType) o).marketId == marketId;
            }
            return super.equals(o);
        }
    }
}
