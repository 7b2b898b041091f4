/*
 * Holds a theme the user follows, with a linked stock, parsed from rows of a delimited server
 * table. parseToList splits each row with the response's split symbol, finds each column by header
 * name through the field-name map and also keeps a reformatted copy of the focus date. The two
 * comparators sort entries by raw focus date or by category change, each taking a state of 0, 1 or
 * 2 for no order, ascending or descending.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.android.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyFocusedThemes {
    public static final String TAG = "MyFocusedThemes";
    private String CategoryCode;
    private String CategoryName;
    private String IsImportant;//0:非重点   1:重点
    private String FocusedDate;
    /**
     * Set once during parsing from FocusedDate; empty when that date fails to parse.
     */
    private String formatedFocusDate;
    private String ParentCode;
    private String ParentName;
    private String CategoryPchg;
    private String SecuCode;
    private String SecuName;
    private String Market;


    /**
     * Returns null for null data or a null row array and an empty list for no rows; a row that
     * throws is printed and left out.
     */
    public static List<MyFocusedThemes> parseToList(InvestResp.Data data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] datas = data.getDatas();
        List<MyFocusedThemes> list = new ArrayList<>(datas.length);
        Map<String, Integer> fieldNameMap = data.getFieldNameMap();
        for (String s : datas) {
            try {
                List<String> items = InvestResp.splitBySymbol(s, data.getSplitSymbol());
                MyFocusedThemes info = new MyFocusedThemes();
                info.CategoryCode = InvestResp.findValue(items, fieldNameMap.get("CategoryCode"));
                info.CategoryName = InvestResp.findValue(items, fieldNameMap.get("CategoryName"));
                info.IsImportant = InvestResp.findValue(items, fieldNameMap.get("IsImportant"));
                info.FocusedDate = InvestResp.findValue(items, fieldNameMap.get("FocusedDate"));
                info.formatedFocusDate = formatDateStr(info.FocusedDate);
                info.ParentCode = InvestResp.findValue(items, fieldNameMap.get("ParentCode"));
                info.ParentName = InvestResp.findValue(items, fieldNameMap.get("ParentName"));
                info.CategoryPchg = InvestResp.findValue(items, fieldNameMap.get("CategoryPchg"));
                info.SecuCode = InvestResp.findValue(items, fieldNameMap.get("SecuCode"));
                info.SecuName = InvestResp.findValue(items, fieldNameMap.get("SecuName"));
                info.Market = InvestResp.getMarket(InvestResp.findValue(items, fieldNameMap.get("Market")));

                list.add(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public boolean isTopTheme() {
        return "1".equals(IsImportant);
    }

    public String getFocusedDate() {
        return FocusedDate;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getCategoryPchg() {
        return CategoryPchg;
    }

    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    public String getMarket() {
        return Market;
    }

    /**
     * Plain string concatenation, market first; a null part becomes the text "null".
     */
    public String getCodeWithMarket() {
        return Market + SecuCode;
    }

    public String getFormatedFocusDate() {
        return formatedFocusDate;
    }

    /**
     * Requires code, name and market to be non-blank; isSendHQStockDataValid below skips the name
     * check.
     */
    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) && StringUtil.isNotBlank(Market);
    }

    public boolean isSendHQStockDataValid() {
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(Market);
    }

    /**
     * Parses with the pattern yyyy/MM/dd hh:mm:ss, then switches the same formatter to MM/dd/yyyy
     * and formats the parsed Date back out. Input that fails to parse returns the empty string,
     * because the exception is swallowed.
     */
    private static String formatDateStr(String dateStr){
        SimpleDateFormat mFormat;
        String formatStr = "";
        try {
            mFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.getDefault());
            Date date = mFormat.parse(dateStr);
            mFormat.applyPattern("MM/dd/yyyy");
            formatStr = mFormat.format(date);
        } catch (Exception e) {
        }

        return formatStr;
    }

    public static final class GZRQComparator implements Comparator<MyFocusedThemes> {
        private int state;//state 0:不排序    1:升序       2:降序

        public GZRQComparator(int state) {
            this.state = state;
        }

        @Override
        public int compare(MyFocusedThemes stock0, MyFocusedThemes stock1) {

            try {
                SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                // The difference is stock1 minus stock0 in milliseconds. If stock1 was focused one
                // hour later, l is 3,600,000 and res is 1, placing stock0 after stock1: newest
                // first for state 2, while state 1 flips it to oldest first.
                long l = mFormat.parse(stock1.getFocusedDate()).getTime() - mFormat.parse(stock0.getFocusedDate()).getTime(); //毫秒为单位
                int res = l > 0 ? 1 : (l < 0 ? -1 : 0);
                if (state == 1) {
                    res = -res;
                } else if (state != 2) {
                    // Any state other than 1 or 2 treats all pairs as equal, so a stable sort
                    // keeps the current order.
                    res = 0;
                }
                return res;
            } catch (Exception e) {
            }
            // Reached only when a focus date fails to parse; that pair then compares as equal.
            return 0;
        }
    }

    public static final class ZFComparator implements Comparator<MyFocusedThemes> {
        private int state;//state 0:不排序    1:升序       2:降序

        public ZFComparator(int state) {
            this.state = state;
        }

        @Override
        public int compare(MyFocusedThemes stock0, MyFocusedThemes stock1) {
            try {
                String zftemp0 = stock0.getCategoryPchg();
                String zftemp1 = stock1.getCategoryPchg();
                // Empty change values sort after non-empty ones whatever the state, and two empty
                // values compare equal.
                if (TextUtils.isEmpty(zftemp0)) {
                    return TextUtils.isEmpty(zftemp1) ? 0 : 1;
                }
                if (TextUtils.isEmpty(zftemp1)) {
                    return -1;
                }

                // With stock0 at "1.5" and stock1 at "3.0", l is 1.5 and res is 1, so the larger
                // change comes first for state 2; state 1 reverses this and any other state
                // returns 0. Text that is not a number throws and falls through to 0.
                float l = Float.parseFloat(zftemp1) - Float.parseFloat(zftemp0);
                int res = l > 0 ? 1 : (l < 0 ? -1 : 0);
                if (state == 1) {
                    res = -res;
                } else if (state != 2) {
                    res = 0;
                }
                return res;
            } catch (Exception e) {
            }
            return 0;
        }
    }
}
