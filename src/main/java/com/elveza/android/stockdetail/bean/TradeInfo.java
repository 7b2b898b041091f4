/*
 * Turns one raw trade record into display strings and colors. The full constructor formats time,
 * price, volume and amount, colors the price by comparing it with preClose through
 * DataFormatter.getColorResIdIndex and colorOf, and labels and colors the trade side from flagRaw
 * and the big-order flag. bsLevel is an 8-bit mask read by the isXxx tests, which getFlagText
 * turns into one label, and colorOfText maps such label text back to a color.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public class TradeInfo {
    long timeRaw;
    long priceRaw;
    long sequence;
    String time;
    String tradeNo;
    long tradeNoRaw;
    String price;
    String volume;
    String tradeFlag;
    String amount;
    boolean bigOrder;
    short bsLevel;
    int priceColor;
    int flagColor;

    /**
     * Leaves every text field null and both colors at the colorOf(0) value, with sequence -1.
     */
    public TradeInfo() {
        this.sequence = -1L;
        this.bigOrder = false;
        this.bsLevel = 0;
        this.priceColor = this.colorOf(0);
        this.flagColor = this.colorOf(0);
    }

    public TradeInfo(long timeRaw, long tradeNoRaw, long priceRaw, long volumeRaw, short flagRaw, short bsLevelRaw, long amountRaw, boolean bigOrderRaw, int preClose, int decimal) {
        this.sequence = -1L;
        this.bigOrder = false;
        this.bsLevel = 0;
        this.priceColor = this.colorOf(0);
        this.flagColor = this.colorOf(0);
        this.timeRaw = timeRaw;
        this.priceRaw = priceRaw;
        this.tradeNoRaw = tradeNoRaw;
        // sequence mirrors tradeNoRaw, replacing the -1 set just above.
        this.sequence = tradeNoRaw;
        this.time = timeRaw + "";

        // Left-pads with zeros to six digits so the split below works for early times: timeRaw
        // 93005 becomes "093005" and then "09:30:05".
        for(int len = this.time.length(); len < 6; ++len) {
            this.time = "0" + this.time;
        }
        this.tradeNo = String.valueOf(tradeNoRaw);
        // Relies on the padding for at least six characters; a longer string keeps everything from
        // index 4 on as the last part.
        this.time = this.time.substring(0, 2) + ":" + this.time.substring(2, 4) + ":" + this.time.substring(4);
        this.price = DataFormatter.formatPrice(priceRaw, decimal);
        this.volume = DataFormatter.formatMoneyOuter2(volumeRaw);
        this.amount = DataFormatter.formatMoneyOuter2(amountRaw);
        this.bigOrder = bigOrderRaw;
        this.bsLevel = bsLevelRaw;
        this.priceColor = this.colorOf(DataFormatter.getColorResIdIndex(priceRaw, preClose));
        // flagRaw 1 gives "卖", 0 gives "买" and any other value "平"; big orders use colors 23_1 and
        // 21 instead of 19 and 20, while the "平" case ignores bigOrderRaw.
        if (flagRaw == 1) {
            this.tradeFlag = "卖";
            if (bigOrderRaw) {
                this.flagColor = SkinColors.getSkinColor(R.color.em_skin_color_23_1);
            } else {
                this.flagColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
            }
        } else if (flagRaw == 0) {
            this.tradeFlag = "买";
            if (bigOrderRaw) {
                this.flagColor = SkinColors.getSkinColor(R.color.em_skin_color_21);
            } else {
                this.flagColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
            }
        } else {
            this.tradeFlag = "平";
            this.flagColor = SkinColors.getSkinColor(R.color.em_skin_color_12);
        }

    }

    public long getSequence() {
        return this.sequence;
    }

    public String getTime() {
        return this.time;
    }

    public String getPrice() {
        return this.price;
    }

    public String getVolume() {
        return this.volume;
    }

    public String getTradeFlag() {
        return this.tradeFlag;
    }

    public int getPriceColor() {
        return this.priceColor;
    }

    public int getFlagColor() {
        return this.flagColor;
    }

    public String getAmount() {
        return this.amount;
    }

    /**
     * Only the low eight bits count because of the & 255 mask, so a bsLevel of 256 reports no
     * flag.
     */
    public boolean hasNoFlag() {
        return (this.bsLevel & 255) == 0;
    }

    public boolean isBuy1() {
        return (this.bsLevel & 1 & 255) != 0;
    }

    public boolean isBuy2() {
        return (this.bsLevel & 2 & 255) != 0;
    }

    public boolean isBuy3() {
        return (this.bsLevel & 4 & 255) != 0;
    }

    public boolean isLimitUp() {
        return (this.bsLevel & 8 & 255) != 0;
    }

    public boolean isSell1() {
        return (this.bsLevel & 16 & 255) != 0;
    }

    public boolean isSell2() {
        return (this.bsLevel & 32 & 255) != 0;
    }

    public boolean isSell3() {
        return (this.bsLevel & 64 & 255) != 0;
    }

    public boolean isLimitDown() {
        return (this.bsLevel & 128 & 255) != 0;
    }

    /**
     * Maps 1 to skin color 20, 2 to 19 and everything else, including 0, to 12.
     */
    private int colorOf(int colorIndex) {
        int colorId;
        switch(colorIndex) {
            case 1:
                colorId = SkinColors.getSkinColor(R.color.em_skin_color_20);
                return colorId;
            case 2:
                colorId = SkinColors.getSkinColor(R.color.em_skin_color_19);
                return colorId;
            default:
                colorId = SkinColors.getSkinColor(R.color.em_skin_color_12);
                return colorId;
        }
    }

    /**
     * Tests bits in fixed order from value 1 up to 128 and returns the first label found, so only
     * one flag is shown: bsLevel 18 (bits 2 and 16) yields "买2" and the 16 bit is ignored.
     */
    public String getFlagText() {
        if (this.hasNoFlag()) {
            return "";
        } else {
            String ret = "";
            if (this.isBuy1()) {
                ret = "买1";
            } else if (this.isBuy2()) {
                ret = "买2";
            } else if (this.isBuy3()) {
                ret = "买3";
            } else if (this.isLimitUp()) {
                ret = "涨停";
            } else if (this.isSell1()) {
                ret = "卖1";
            } else if (this.isSell2()) {
                ret = "卖2";
            } else if (this.isSell3()) {
                ret = "卖3";
            } else if (this.isLimitDown()) {
                ret = "跌停";
            }

            return ret;
        }
    }

    /**
     * "涨" and "买" are checked first, so text containing characters from both groups gets
     * colorOf(1); text with none of the four gets colorOf(0).
     */
    public int colorOfText(String text) {
        int color;
        if (!text.contains("涨") && !text.contains("买")) {
            if (!text.contains("跌") && !text.contains("卖")) {
                color = this.colorOf(0);
            } else {
                color = this.colorOf(2);
            }
        } else {
            color = this.colorOf(1);
        }

        return color;
    }

    public String toString() {
        return "TradeInfoData{bigType=" + this.bigOrder + ", bsLevel=" + this.bsLevel + ", time='" + this.time + '\'' + ", tradeNo='" + this.tradeNo + '\'' + ", price='" + this.price + '\'' + ", volume='" + this.volume + '\'' + ", tradeflag='" + this.tradeFlag + '\'' + ", amount='" + this.amount + '\'' + '}';
    }
}
