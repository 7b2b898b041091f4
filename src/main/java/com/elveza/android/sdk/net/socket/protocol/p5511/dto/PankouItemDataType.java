/*
 * Unpacks a 16-bit flag word into display settings and uses them to turn raw numbers into display
 * text. parseFlags must run before formatValue, because formatValue reads power, mdFlag, ext,
 * decimal and percent, which stay 0 until parseFlags sets them. formatValue scales the raw value
 * by a power of ten, then either rounds it to the decimal count or passes it to formatNumber,
 * which shortens large numbers with a unit suffix.
 */
package com.elveza.android.sdk.net.socket.protocol.p5511.dto;

import java.io.EOFException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class PankouItemDataType {
    private int color = 0;
    private int decimal;
    private int ext = 0;
    private String label = "";
    private int link = 0;
    private int mdFlag;
    private int[] nameSpecialTwo = {13, 16, 17, 35};
    private int percent;
    private int power;
    private int[] priceSpecialList = {14, 40, 41, 42, 43, 99, 100};
    private int type;

    /**
     * Bit layout: in the low byte, bits 0-2 hold type, 3-5 decimal and 6-7 color; in the high
     * byte, bits 0-3 hold power, 4 mdFlag, 5 percent, 6 link and 7 ext. Bits above 15 are ignored.
     * For example, 0x0111 gives type 1, decimal 2, color 0 and power 1.
     */
    public void parseFlags(int code) {
        int min = code & 255;
        int high = (code >>> 8) & 255;
        try {
            if ((min | high) < 0) {
                throw new EOFException();
            }
            this.type = min & 7;
            this.decimal = (min >>> 3) & 7;
            this.color = (min >>> 6) & 3;
            this.power = high & 15;
            this.mdFlag = (high >>> 4) & 1;
            this.percent = (high >>> 5) & 1;
            this.link = (high >>> 6) & 1;
            this.ext = (high >>> 7) & 1;
        } catch (EOFException e) {
        }
    }

    public int getType() {
        return this.type;
    }

    public int getDecimal() {
        return this.decimal;
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public String toString() {
        return "PankouItemDataType [mType=" + this.type + ", mDec=" + this.decimal + ", mColor=" + this.color + ", mPower=" + this.power + ", mMDFlag=" + this.mdFlag + ", mPercent=" + this.percent + ", mLink=" + this.link + ", mExt=" + this.ext + "]";
    }

    public String formatValue(int id, long value) {
        boolean isDigit;
        boolean isSpecialDecimal;
        // The lookup results below do not affect the formatting.
        int i = 0;
        while (true) {
            if (i >= this.nameSpecialTwo.length) {
                isDigit = false;
                break;
            } else if (id == this.nameSpecialTwo[i]) {
                isDigit = true;
                break;
            } else {
                i++;
            }
        }
        if (!isDigit) {
            int i2 = 0;
            while (true) {
                if (i2 >= this.priceSpecialList.length) {
                    isSpecialDecimal = false;
                    break;
                } else if (id == this.priceSpecialList[i2]) {
                    isSpecialDecimal = true;
                    break;
                } else {
                    i2++;
                }
            }
        }
        // pt is 10 raised to power; power has four bits, so pt is at most 10^15 and fits in a
        // long.
        long pt = 1;
        int i3 = 0;
        while (i3 < this.power) {
            pt *= 10;
            i3++;
        }
        // mdFlag 0 divides and 1 multiplies, so value 12345 with power 2 gives 123.45 or 1234500.
        double result = this.mdFlag == 0 ? ((double) value) / ((double) pt) : ((double) value) * ((double) pt);
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so with decimal 2 the value 123.456 becomes
        // 123.46.
        String showText = this.ext == 0 ? formatNumber(result) : "" + BigDecimal.valueOf(result).setScale(this.decimal, 4);
        if (this.percent == 1) {
            return showText + "%";
        }
        return "" + showText;
    }

    /**
     * len counts the integer digits after rounding, ignoring the sign. Up to 5 digits are rounded
     * to the decimal count. Values with 6 to 8 digits are divided by 10^4, 9 to 12 by 10^8, and 13
     * or more by 10^12, each kept to two places with its suffix. For example, 1234567.0 has 7
     * digits and becomes 123.46 with the 10^4 suffix.
     */
    private String formatNumber(double money) {
        String value = String.valueOf(money);
        BigDecimal result = new BigDecimal(value);
        int len = new BigDecimal(value).setScale(0, 4).abs().toString().length();
        if (len <= 5) {
            return "" + result.setScale(this.decimal, 4);
        }
        if (len <= 5 || len >= 9) {
            return (len < 9 || len >= 13) ? len >= 13 ? result.movePointLeft(12).setScale(2, RoundingMode.HALF_UP).toString() + "万亿" : value : result.movePointLeft(8).setScale(2, RoundingMode.HALF_UP).toString() + "亿";
        }
        return result.movePointLeft(4).setScale(2, RoundingMode.HALF_UP).toString() + "万";
    }
}
