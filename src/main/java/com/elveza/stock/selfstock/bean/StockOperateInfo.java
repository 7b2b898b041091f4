/*
 * Holds a watch-list stock's added date and cost price, plus ex-rights/ex-dividend price records,
 * and derives display values from them. getDisplayAddPrice picks which stored price to show, and
 * hasRightPrice builds on that choice. The date methods parse addDate with the pattern
 * yyyyMMddHHmmss. Instances are Serializable, so the cached addDateValue is carried along with the
 * other fields.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.group.SelfStockJsonParser;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StockOperateInfo implements Serializable {

    private String addDate;// 添加日期
    private String displayAddDate;// 显示的添加日期
    private String addPrice;// 自选股成本价
    private String newExRDCDate;// 记录除权除息日期
    private String newExRDCPrice;// 记录除权除息价
    private String lastExRDCPrice;// 历史除权除息价
    private long addDateValue;

    public StockOperateInfo(String addDate, String addPrice) {
        this.addDate = addDate;
        this.addPrice = addPrice;
    }

    public StockOperateInfo(String addPrice) {
        this.addDate = SelfStockJsonParser.formatNow();
        this.addPrice = addPrice;
    }

    public String getDisplayAddPrice() {
        // Uses newExRDCPrice once isDateReached reports newExRDCDate as reached, otherwise
        // lastExRDCPrice. A blank or null choice falls back to addPrice. Example: if the date is
        // not reached and lastExRDCPrice is null, the method returns addPrice.
        String price;
        if (SelfStockJsonParser.isDateReached(newExRDCDate)) {
            price = newExRDCPrice;
        } else {
            price = lastExRDCPrice;
        }
        if (!StringUtil.isNotBlank(price)) {
            price = addPrice;
        }
        return price;
    }

    /**
     * 成本价大于0，就表示有存成本价
     */
    public boolean hasRightPrice() {
        double p = 0;
        try {
            // A null price throws NullPointerException and text like "abc" throws
            // NumberFormatException. Both are swallowed and leave 0, so the result is false, just
            // as it is for "0" or a negative price.
            p = Double.valueOf(getDisplayAddPrice());
        } catch (Exception e) {
        }
        return p > 0;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getDisplayAddDate() {
        // Recomputed from addDate on every call, so a value stored through setDisplayAddDate is
        // overwritten here.
        displayAddDate = getDisplayAddDate(addDate);
        return displayAddDate;
    }

    public static String getDisplayAddDate(String addDate) {
        if (addDate == null || addDate.equals(DataFormatter.SYMBOL_DASH)) {
            return DataFormatter.SYMBOL_DASH;
        }
        String display = DataFormatter.SYMBOL_DASH;
        try {
            // Reformats yyyyMMddHHmmss text as yy/MM/dd. Text that fails to parse leaves the dash
            // symbol as the result.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(addDate);
            display = new SimpleDateFormat("yy/MM/dd").format(date);
        } catch (Exception e) {
        }
        return display;
    }

    public void setDisplayAddDate(String displayAddDate) {
        this.displayAddDate = displayAddDate;
    }

    public long getAddDateValue() {
        if (StringUtil.isBlank(addDate)) {
            return 0;
        }
        // Caches epoch milliseconds after the first successful parse. addDate has no setter, so
        // the cache cannot go stale. A parse failure keeps 0 and is retried on each call.
        if (addDateValue > 0) {
            return addDateValue;
        }
        try {
            addDateValue = new SimpleDateFormat("yyyyMMddHHmmss").parse(addDate).getTime();
        } catch (Exception ex) {
        }
        return addDateValue;
    }

    public String getAddPrice() {
        return addPrice;
    }

    public String getNewExRDCDate() {
        return newExRDCDate;
    }

    public void setNewExRDCDate(String newExRDCDate) {
        this.newExRDCDate = newExRDCDate;
    }

    public String getNewExRDCPrice() {
        return newExRDCPrice;
    }

    public void setNewExRDCPrice(String newExRDCPrice) {
        this.newExRDCPrice = newExRDCPrice;
    }

    public String getLastExRDCPrice() {
        return lastExRDCPrice;
    }

    public void setLastExRDCPrice(String lastExRDCPrice) {
        this.lastExRDCPrice = lastExRDCPrice;
    }
}
