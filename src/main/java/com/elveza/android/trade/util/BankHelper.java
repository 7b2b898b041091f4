/*
 * Static helpers that classify Bank records and map a numeric bank code string to display
 * resources. isMainAccount is the single test for a main account, and both getMainCapitalAccount
 * and getAccountTypeName build on it, so changing its rule changes both. getBankBackground and
 * getBankIconResId parse the code only when TradeUtils.isDecimal accepts it. They share the same
 * nineteen codes and fall back to a default resource for unlisted or non-numeric input. No state
 * is held; the background lookup reads Resources through the AppContextHolder singleton, while the
 * icon lookup returns only an id and touches no Resources.
 */
package com.elveza.android.trade.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.bean.Bank;

import java.util.List;

public final class BankHelper {

    /**
     * True only when bank is non-null and its getZhlb value equals "B" ignoring case; the literal
     * is the receiver, so a null getZhlb gives false rather than throwing.
     */
    public static boolean isMainAccount(Bank bank) {
        return bank != null && ("B".equalsIgnoreCase(bank.getZhlb()));

    }

    /**
     * Scans in list order and returns getZjzh of the first main account, so with two main entries
     * the earlier one wins. Returns null for a null or empty list, or when nothing matches; null
     * elements are skipped because isMainAccount rejects them. A match whose getZjzh is null also
     * yields null, which callers cannot tell apart from no match.
     */
    public static String getMainCapitalAccount(List<Bank> bankList) {
        if (bankList != null && bankList.size() > 0) {
            for (Bank bank : bankList) {
                if (isMainAccount(bank)) {
                    return bank.getZjzh();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * A null bank, or any getZhlb other than "B", gets the second label.
     */
    public static String getAccountTypeName(Bank bank) {
        return isMainAccount(bank) ? "主账户" : "辅账户";
    }

    /**
     * Non-numeric input and unlisted codes both fall back to trade_bank_bg_default; for example
     * "2004" gives trade_bank_bg_zgyh, while "2005" or "abc" gives the default.
     */
    public static Drawable getBankBackground(String appType) {
        Resources resources = AppContextHolder.getInstance().getResources();

        Drawable drawable;

        if (TradeUtils.isDecimal(appType)) {

            // Parsing runs only after isDecimal accepts the string, and the Integer result is
            // unboxed for the switch.
            int s = Integer.valueOf(appType);
            // Keep these cases in step with getBankIconResId, which lists the same codes with
            // matching resource suffixes.
            switch (s) {
                case 2002:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_gsyh);
                    break;
                case 2003:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_nyyh);
                    break;
                case 2004:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_zgyh);
                    break;
                case 2029:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_hxyh);
                    break;
                case 2027:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_shyh);
                    break;
                case 2031:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_pfyh);
                    break;
                case 2023:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_msyh);
                    break;
                case 2011:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_gdyh);
                    break;
                case 2021:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_jtyh);
                    break;
                case 2028:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_payh);
                    break;
                case 2026:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_xyyh);
                    break;
                case 2007:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_jsyh);
                    break;
                case 2009:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_bjyh);
                    break;
                case 2035:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_njyh);
                    break;
                case 2033:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_nbyh);
                    break;
                case 2032:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_ycyh);
                    break;
                case 2020:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_zsyh);
                    break;
                case 2030:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_zxyh);
                    break;
                case 2034:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_gfyh);
                    break;

                default:
                    drawable = resources.getDrawable(R.drawable.trade_bank_bg_default);
                    break;
            }
        } else {
            drawable = resources.getDrawable(R.drawable.trade_bank_bg_default);
        }

        return drawable;
    }

    /**
     * Returns a drawable resource id rather than a Drawable, so callers load it themselves. The
     * default id is assigned up front, which is why the switch needs no default branch: "2020"
     * yields trade_bank_icon_zsyh, while any unlisted or non-numeric value keeps
     * trade_bank_icon_default.
     */
    public static int getBankIconResId(String appType) {
        int resId = R.drawable.trade_bank_icon_default;
        if (TradeUtils.isDecimal(appType)) {
            int s = Integer.valueOf(appType);
            switch (s) {
                case 2002:
                    resId = R.drawable.trade_bank_icon_gsyh;
                    break;
                case 2003:
                    resId = R.drawable.trade_bank_icon_nyyh;
                    break;
                case 2004:
                    resId = R.drawable.trade_bank_icon_zgyh;
                    break;
                case 2029:
                    resId = R.drawable.trade_bank_icon_hxyh;
                    break;
                case 2027:
                    resId = R.drawable.trade_bank_icon_shyh;
                    break;
                case 2031:
                    resId = R.drawable.trade_bank_icon_pfyh;
                    break;
                case 2023:
                    resId = R.drawable.trade_bank_icon_msyh;
                    break;
                case 2011:
                    resId = R.drawable.trade_bank_icon_gdyh;
                    break;
                case 2021:
                    resId = R.drawable.trade_bank_icon_jtyh;
                    break;
                case 2028:
                    resId = R.drawable.trade_bank_icon_payh;
                    break;
                case 2026:
                    resId = R.drawable.trade_bank_icon_xyyh;
                    break;
                case 2007:
                    resId = R.drawable.trade_bank_icon_jsyh;
                    break;
                case 2009:
                    resId = R.drawable.trade_bank_icon_bjyh;
                    break;
                case 2035:
                    resId = R.drawable.trade_bank_icon_njyh;
                    break;
                case 2033:
                    resId = R.drawable.trade_bank_icon_nbyh;
                    break;
                case 2032:
                    resId = R.drawable.trade_bank_icon_ycyh;
                    break;
                case 2020:
                    resId = R.drawable.trade_bank_icon_zsyh;
                    break;
                case 2030:
                    resId = R.drawable.trade_bank_icon_zxyh;
                    break;
                case 2034:
                    resId = R.drawable.trade_bank_icon_gfyh;
                    break;
            }
        }
        return resId;
    }

}
