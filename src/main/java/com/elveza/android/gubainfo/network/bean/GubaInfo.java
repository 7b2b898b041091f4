/*
 * Holds stock bar statistics and follow state parsed from a JSON string through ParseJSONUtil.
 * From these it derives look-high and look-low percentages. All counts are stored as strings and
 * converted to int only when a rate is computed. The static add helper increments such a count
 * string.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class GubaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;
    private String stockbar_fans_count;
    private String stockbar_post_count;
    private String stockbar_look_high_count;
    private String stockbar_look_low_count;

    private String stockbar_type;
    private String stockbar_code;
    private String stockbar_name;
    private String stockbar_market;
    private String stockbar_is_following;

    /**
     * Any failure, such as text that is not valid JSON, is printed and leaves the empty GubaInfo
     * created first as the result, so callers never receive null.
     */
    public static GubaInfo parseData(String srcJSONData) {
        GubaInfo homeEntity = new GubaInfo();
        try {
            JSONObject jsonObj = new JSONObject(srcJSONData);
            homeEntity = ParseJSONUtil.parseString(jsonObj, homeEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeEntity;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getStockbar_fans_count() {
        return stockbar_fans_count;
    }

    public void setStockbar_fans_count(String stockbar_fans_count) {
        this.stockbar_fans_count = stockbar_fans_count;
    }

    public String getStockbar_post_count() {
        return stockbar_post_count;
    }

    public void setStockbar_post_count(String stockbar_post_count) {
        this.stockbar_post_count = stockbar_post_count;
    }

    public String getStockbar_look_high_count() {
        return stockbar_look_high_count;
    }

    public void setStockbar_look_high_count(String stockbar_look_high_count) {
        this.stockbar_look_high_count = stockbar_look_high_count;
    }

    public String getStockbar_look_low_count() {
        return stockbar_look_low_count;
    }

    public void setStockbar_look_low_count(String stockbar_look_low_count) {
        this.stockbar_look_low_count = stockbar_look_low_count;
    }

    public String getStockbar_type() {
        return stockbar_type;
    }

    public void setStockbar_type(String stockbar_type) {
        this.stockbar_type = stockbar_type;
    }

    public String getStockbar_code() {
        return stockbar_code;
    }

    public void setStockbar_code(String stockbar_code) {
        this.stockbar_code = stockbar_code;
    }

    public String getStockbar_name() {
        return stockbar_name;
    }

    public void setStockbar_name(String stockbar_name) {
        this.stockbar_name = stockbar_name;
    }

    public String getStockbar_market() {
        return stockbar_market;
    }

    public void setStockbar_market(String stockbar_market) {
        this.stockbar_market = stockbar_market;
    }

    public String getStockbar_is_following() {
        return stockbar_is_following;
    }

    public void setStockbar_is_following(String stockbar_is_following) {
        this.stockbar_is_following = stockbar_is_following;
    }

    @Override
    public String toString() {
        return "StockInfo [rc=" + rc + ", me=" + me + ", stockbar_fans_count=" + stockbar_fans_count
                + ", stockbar_post_count=" + stockbar_post_count + ", stockbar_look_high_count="
                + stockbar_look_high_count + ", stockbar_look_low_count=" + stockbar_look_low_count
                + ", stockbar_type=" + stockbar_type + ", stockbar_code=" + stockbar_code + ", stockbar_name="
                + stockbar_name + ", stockbar_market=" + stockbar_market + "]";
    }

    /**
     * 看高百分比
     */
    public String getLookHighRate() {
        // Appends "%" to the integer rate, for example 30 gives "30%".
        return (getLookHighRateInt()) + "%";
    }

    /**
     * 看低百分比
     */
    public String getLookLowRate() {
        return (getLookLowRateInt()) + "%";
    }

    /**
     * Computes high * 100 / (high + low) with integer division. For high "1" and low "2" that is
     * 100 / 3 = 33.
     */
    public int getLookHighRateInt() {
        return getRateInt(stockbar_look_high_count, stockbar_look_low_count);
    }

    /**
     * Defined as the complement of the high rate, so the two always sum to 100. When the high rate
     * falls back to 0, for missing or zero counts, this reports 100.
     */
    public int getLookLowRateInt() {
        return 100 - getLookHighRateInt();
    }

    /**
     * 是否已关注过
     */
    public boolean getStockBarIsFollowingFormat() {
        // Exact, case-sensitive comparison: "True", "1" or null all give false.
        if ("true".equals(stockbar_is_following)) {
            return true;
        }
        return false;
    }

    /**
     * 获取比率
     */
    private int getRateInt(String code, String mark) {
        // A blank count on either side yields 0 without attempting to parse.
        if (StringUtil.isBlank(code) || StringUtil.isBlank(mark)) {
            return 0;
        }
        // Non-numeric counts, and both counts "0" (division by zero), throw inside this block; the
        // exception is printed and 0 is returned.
        try {
            int p = Integer.parseInt(code);
            int t = Integer.parseInt(mark) + p;
            return p * 100 / t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Parses source and adds incrValue: add("12", 3) returns "15". If source is null or not an
     * integer, the result is incrValue alone, so add(null, 3) returns "3".
     */
    public static String add(String source, int incrValue) {
        String target = "" + incrValue;
        try {
            int i = Integer.parseInt(source) + incrValue;
            target = "" + i;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }
    
}
