/*
 * Holds one quote row for a global index, exchange rate or commodity, and maps a market-qualified
 * code to a flag drawable. The fields are plain get/set pairs with no cross-checks, so numeric
 * values and their display strings are set independently and can disagree. getFlagDrawableId needs
 * no instance. Empty codes and unmatched codes get the de flag, and codes for which
 * StockMarketUtil.hasSeparator is false get the cn flag. All other codes are matched exactly
 * against a fixed list in which several codes share one drawable.
 */
package com.elveza.android.stocktable.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.stock.R;
import com.elveza.stock.util.StockMarketUtil;

public class GlobalIndex {
    /**
     * Stored as given; no logic in this class reads it.
     */
    private boolean isCommon;
    /**
     * Numeric change. Its display text is kept separately in changeStr and is not derived from it.
     */
    private int change;
    private String changeStr;
    private String code;
    private String name;
    /**
     * Price as a long, kept beside its preformatted text priceStr. This class never converts one
     * into the other, so the scale of the long is set by whoever fills it.
     */
    private long price;
    private String priceStr;
    /**
     * Int change percent. Like change and price, its text form is set on its own.
     */
    private int changePercent;
    private String changePercentStr;
    /**
     * Drawable resource id, which a caller may fill from getFlagDrawableId(code). Nothing here
     * sets it automatically, so it stays 0 until set.
     */
    private @DrawableRes int flagId;
    /**
     * Whether the item is one of the user's self stocks, as set by the caller.
     */
    private boolean isSelfStock;

    public boolean isCommon() {
        return isCommon;
    }

    public void setCommon(boolean common) {
        isCommon = common;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public String getChangeStr() {
        return changeStr;
    }

    public void setChangeStr(String changeStr) {
        this.changeStr = changeStr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public int getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(int changePercent) {
        this.changePercent = changePercent;
    }

    public String getChangePercentStr() {
        return changePercentStr;
    }

    public void setChangePercentStr(String changePercentStr) {
        this.changePercentStr = changePercentStr;
    }

    public @DrawableRes int getFlagId() {
        return flagId;
    }

    public void setFlagId(@DrawableRes int flagId) {
        this.flagId = flagId;
    }

    public boolean isSelfStock() {
        return isSelfStock;
    }

    public void setSelfStock(boolean selfStock) {
        isSelfStock = selfStock;
    }

    /**
     * Checks run in order and the first match returns. Comparisons are exact and case-sensitive,
     * so "qqzs|djia" falls through to the de flag.
     */
    public static @DrawableRes int getFlagDrawableId(@Nullable String code) {
        // TextUtils.isEmpty is true for both null and "", so a null code gets the de flag rather
        // than reaching code.equals.
        if (TextUtils.isEmpty(code))
            return R.drawable.marketprice_flag_de;
        // Codes without a separator never reach the list below; each one returns the cn flag.
        if (!StockMarketUtil.hasSeparator(code))
            return R.drawable.marketprice_flag_cn;

        // Index codes with the QQZS prefix. Several share a flag: DJIA, SPX, NDX, UDI and CRB all
        // return the us drawable.
        if (code.equals("QQZS|DJIA")) {
            return R.drawable.marketprice_flag_us;

        } else if (code.equals("QQZS|SPX")) {
            return R.drawable.marketprice_flag_us;

        } else if (code.equals("QQZS|FTSE")) {
            return R.drawable.marketprice_flag_en;

        } else if (code.equals("QQZS|FCHI")) {
            return R.drawable.marketprice_flag_fr;

        } else if (code.equals("QQZS|N225")) {
            return R.drawable.marketprice_flag_jp;

        } else if (code.equals("QQZS|KS11")) {
            return R.drawable.marketprice_flag_kr;

        } else if (code.equals("QQZS|KOSPI200")) {
            return R.drawable.marketprice_flag_kr;

        } else if (code.equals("QQZS|HSI")) {
            return R.drawable.marketprice_flag_hk;

        } else if (code.equals("QQZS|TWII")) {
            // TWII and HSCEI return the same cn drawable as a code with no separator.
            return R.drawable.marketprice_flag_cn;

        } else if (code.equals("QQZS|NZ50")) {
            return R.drawable.marketprice_flag_nzl;

        } else if (code.equals("QQZS|STI")) {
            return R.drawable.marketprice_flag_hx;

        } else if (code.equals("QQZS|BVSP")) {
            return R.drawable.marketprice_flag_bx;

        } else if (code.equals("QQZS|MXX")) {
            return R.drawable.marketprice_flag_mex;

        } else if (code.equals("QQZS|BFX")) {
            return R.drawable.marketprice_flag_bl;

        } else if (code.equals("QQZS|CSEALL")) {
            return R.drawable.marketprice_flag_lka;

        } else if (code.equals("QQZS|HSCEI")) {
            return R.drawable.marketprice_flag_cn;

        } else if (code.equals("QQZS|HSAHP")) {
            return R.drawable.marketprice_flag_hk;

        } else if (code.equals("QQZS|SSMI")) {
            return R.drawable.marketprice_flag_rs;

        } else if (code.equals("QQZS|ATX")) {
            return R.drawable.marketprice_flag_aut;

        } else if (code.equals("QQZS|AEX")) {
            return R.drawable.marketprice_flag_hl;

        } else if (code.equals("QQZS|ASE")) {
            return R.drawable.marketprice_flag_grc;

        } else if (code.equals("QQZS|GDAXI")) {
            return R.drawable.marketprice_flag_gr;

        } else if (code.equals("QQZS|MIB")) {
            return R.drawable.marketprice_flag_ita;

        } else if (code.equals("QQZS|IBEX")) {
            return R.drawable.marketprice_flag_esp;

        } else if (code.equals("QQZS|RTS")) {
            return R.drawable.marketprice_flag_rus;

        } else if (code.equals("QQZS|BDI")) {
            // BDI returns the en drawable, the same as FTSE.
            return R.drawable.marketprice_flag_en;

        } else if (code.equals("QQZS|UDI")) {
            return R.drawable.marketprice_flag_us;

        } else if (code.equals("QQZS|CRB")) {
            return R.drawable.marketprice_flag_us;

        } else if (code.equals("QQZS|NDX")) {
            return R.drawable.marketprice_flag_us;

        } else if (code.equals("QQZS|TSX")) {
            return R.drawable.marketprice_flag_ca;

        } else if (code.equals("QQZS|AORD")) {
            return R.drawable.marketprice_flag_az;

        } else if (code.equals("QQZS|AS51")) {
            return R.drawable.marketprice_flag_az;

        } else if (code.equals("QQZS|HEX")) {
            return R.drawable.marketprice_flag_fin;

        } else if (code.equals("QQZS|OMXC20")) {
            return R.drawable.marketprice_flag_dnk;

        } else if (code.equals("QQZS|PSI20")) {
            return R.drawable.marketprice_flag_prt;

        } else if (code.equals("QQZS|OSEAX")) {
            return R.drawable.marketprice_flag_nor;

        } else if (code.equals("QQZS|WIG")) {
            return R.drawable.marketprice_flag_pol;

        } else if (code.equals("QQZS|OMXSPI")) {
            return R.drawable.marketprice_flag_swe;

        } else if (code.equals("QQZS|SX5E")) {
            return R.drawable.marketprice_flag_eu;

        } else if (code.equals("QQZS|SENSEX")) {
            return R.drawable.marketprice_flag_ind;

        } else if (code.equals("QQZS|VNINDEX")) {
            return R.drawable.marketprice_flag_vnm;

        } else if (code.equals("QQZS|SET")) {
            return R.drawable.marketprice_flag_th;

        } else if (code.equals("QQZS|TOP40")) {
            return R.drawable.marketprice_flag_zaf;

        } else if (code.equals("QQZS|JKSE")) {
            return R.drawable.marketprice_flag_yn;

        } else if (code.equals("QQZS|PSI")) {
            return R.drawable.marketprice_flag_phl;

        } else if (code.equals("QQZS|KLSE")) {
            return R.drawable.marketprice_flag_ml;

        } else if (code.equals("QQZS|ISEQ")) {
            return R.drawable.marketprice_flag_irl;

        } else if (code.equals("QQZS|HEX25")) {
            return R.drawable.marketprice_flag_fin;

        } else if (code.equals("QQZS|ICEXI")) {
            return R.drawable.marketprice_flag_icl;

        } else if (code.equals("QQZS|KSE100")) {
            return R.drawable.marketprice_flag_pak;

        } else if (code.equals("QQZS|PX")) {
            return R.drawable.marketprice_flag_cze;
            //外汇-china-----------------------------------
        } else if (code.equals("FOREX|AUDCNY") || code.equals("CNYRATE|AUDCNYC")) {
            return R.drawable.marketprice_flag_audcny;

        } else if (code.equals("FOREX|CADCNY") || code.equals("CNYRATE|CADCNYC")) {
            return R.drawable.marketprice_flag_cadcny;

        } else if (code.equals("FOREX|EURCNY") || code.equals("CNYRATE|EURCNYC")) {
            return R.drawable.marketprice_flag_eurcny;

        } else if (code.equals("FOREX|GBPCNY") || code.equals("CNYRATE|GBPCNYC")) {
            return R.drawable.marketprice_flag_gbpcny;

        } else if (code.equals("FOREX|HKDCNY") || code.equals("CNYRATE|HKDCNYC")) {
            return R.drawable.marketprice_flag_hkdcny;

        } else if (code.equals("FOREX|JPYCNY") || code.equals("CNYRATE|JPYCNYC")) {
            return R.drawable.marketprice_flag_jpycny;

        } else if (code.equals("FOREX|NZDCNY") || code.equals("CNYRATE|NZDCNYC")) {
            return R.drawable.marketprice_flag_nzdcny;

        } else if (code.equals("FOREX|USDCNY") || code.equals("CNYRATE|USDCNYC")) {
            return R.drawable.marketprice_flag_usdcny;

            //外汇-非china-----------------------------------
        } else if (code.equals("FOREX|AUDUSD")) {
            return R.drawable.marketprice_flag_audusd;

        } else if (code.equals("FOREX|EURUSD")) {
            return R.drawable.marketprice_flag_eurusd;

        } else if (code.equals("FOREX|GBPUSD")) {
            return R.drawable.marketprice_flag_gbpusd;

        } else if (code.equals("FOREX|NZDUSD")) {
            return R.drawable.marketprice_flag_nzdusd;

        } else if (code.equals("FOREX|USDCHF")) {
            return R.drawable.marketprice_flag_usdchf;

        } else if (code.equals("FOREX|USDHKD")) {
            return R.drawable.marketprice_flag_usdhkd;

        } else if (code.equals("FOREX|USDJPY")) {
            return R.drawable.marketprice_flag_usdjpy;

        } else if (code.equals("FOREX|USDKRW")) {
            return R.drawable.marketprice_flag_usdkrw;

        } else if (code.equals("CNYOFFS|USDCNH")) {
            // Reuses the usdcny drawable, so "CNYOFFS|USDCNH" and "FOREX|USDCNY" show the same
            // flag.
            return R.drawable.marketprice_flag_usdcny;

            //期货-------------------------------------
        } else if (code.equals("NYMEX|CL00Y")) {
            // NYMEX|CL00Y and IPE|BC share the oil drawable, and COMEX|ZS00Y and LME|LZNS share
            // the zn drawable.
            return R.drawable.marketprice_flag_commodity_oil;

        } else if (code.equals("COMEX|ZS00Y")) {
            return R.drawable.marketprice_flag_commodity_zn;

        } else if (code.equals("COMEX|GC00Y")) {
            return R.drawable.marketprice_flag_commodity_au;

        } else if (code.equals("COMEX|SI00Y")) {
            return R.drawable.marketprice_flag_commodity_ag;

        } else if (code.equals("LME|LALS")) {
            return R.drawable.marketprice_flag_commodity_ai;

        } else if (code.equals("LME|LCPS")) {
            return R.drawable.marketprice_flag_commodity_cu;

        } else if (code.equals("LME|LZNS")) {
            return R.drawable.marketprice_flag_commodity_zn;

        } else if (code.equals("IPE|BC")) {
            return R.drawable.marketprice_flag_commodity_oil;

        } else {
            // A separated code not in the list gets the same de flag as an empty code, so the
            // return value alone cannot tell the two apart.
            return R.drawable.marketprice_flag_de;
        }
    }
}
