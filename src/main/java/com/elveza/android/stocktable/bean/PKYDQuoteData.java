/*
 * Represents one quote alert entry: a stock code with market, a sequence number, a timestamp, and
 * a raw comma-separated message payload. Display values come from the message type reported by
 * getMsgType(), which picks the colour, the message text and how msgContent is formatted. The
 * stock name is looked up from the local stock database on first use and cached. A self-stock flag
 * overrides only the name colour.
 */
package com.elveza.android.stocktable.bean;

import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PKYDQuoteData extends PKYDSettingItem implements IStock {

    /**
     * Market-prefixed code set through setCode; it is also the key for the name lookup in getName.
     */
    private String codeWithMarket;
    private long no;
    private long timestamp;
    private String msgContent;
    private boolean selfStock;
    /**
     * Filled lazily by getName; it stays empty until first read unless set elsewhere.
     */
    private String name;
    private byte subType;

    public boolean isSelfStock() {
        return selfStock;
    }

    public void setSelfStock(boolean selfStock) {
        this.selfStock = selfStock;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCode(String codeWithMarket) {
        this.codeWithMarket = codeWithMarket;
    }

    public long getNo() {
        return no;
    }

    public void setNo(long no) {
        this.no = no;
    }

    public String getTimeStr() {
        return BuyDealDrawUtil.formatTime(timestamp, true);
    }

    /**
     * Looks the name up by code only while it is empty; if the lookup also finds nothing, the dash
     * is stored, so later calls return the dash without querying again.
     */
    @Override
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            name = StockDataBaseHelper.getInstance().getStockNameByCode(codeWithMarket);
        }
        if (TextUtils.isEmpty(name)) {
            name = DataFormatter.SYMBOL_DASH;
        }
        return name;
    }

    @Override
    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public int getColor() {
        return getColorByMsgType(getMsgType());
    }

    /**
     * Self stocks get a fixed skin colour; all others get the same colour as getColor.
     */
    public int getNameColor() {
        if (isSelfStock()) {
            return SkinColors.getSkinColor(R.color.em_skin_color_28_1);
        }
        return getColorByMsgType(getMsgType());
    }

    public String getMsg() {
        return getMsgByMsgType(getMsgType());
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Formats the first comma-separated field of msgContent according to the message type: integer
     * counts divided by 100 with 手 appended, decimals rounded to two places half-up, or ratios
     * scaled by 100 with a percent sign. Empty content, an unlisted type or a parse failure all
     * give the dash.
     */
    public String getMsgContent() {
        if (TextUtils.isEmpty(msgContent)) {
            return DataFormatter.SYMBOL_DASH;
        }
        try {
            String[] paramArray = msgContent.split(",");
            switch ((int) getMsgType()) {
                case 1:
                case 2:
                    // Integer division drops the remainder: "12345" gives "123手".
                    return String.valueOf(Long.parseLong(paramArray[0]) / 100) + "手";
                case 4:
                    return new BigDecimal(paramArray[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 8:
                    return new BigDecimal(paramArray[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 16:
                    return new BigDecimal(paramArray[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 32:
                    return new BigDecimal(paramArray[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 64:
                case 128:
                case 256:
                case 512:
                    return String.valueOf(Long.parseLong(paramArray[0]) / 100) + "手";
                case 8193:
                case 8194:
                    return String.valueOf(Long.parseLong(paramArray[0]) / 100) + "手";
                case 8195:
                case 8196:
                    // These types also append the second field after an asterisk, e.g. "50000,3"
                    // gives "500手*3"; a missing second field throws and falls through to the dash.
                    return String.valueOf(Long.parseLong(paramArray[0]) / 100) + "手*" + paramArray[1];
                case 8205:
                case 8206:
                    return String.valueOf(Long.parseLong(paramArray[0]) / 100) + "手";
                case 8201:
                case 8202:
                case 8203:
                case 8204:
                    // movePointRight(2) scales a ratio into a percentage: "0.12345" gives
                    // "12.35%".
                    return new BigDecimal(paramArray[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8207:
                case 8208:
                case 8209:
                case 8210:
                case 8211:
                case 8212:
                    return new BigDecimal(paramArray[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8213:
                case 8214:
                    return new BigDecimal(paramArray[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 8215:
                case 8216:
                    return new BigDecimal(paramArray[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                default:
                    return DataFormatter.SYMBOL_DASH;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DataFormatter.SYMBOL_DASH;
    }

}
