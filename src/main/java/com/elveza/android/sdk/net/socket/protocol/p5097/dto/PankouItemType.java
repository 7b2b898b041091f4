/*
 * Unpacks a 16-bit item header into value type, decimals, color, power-of-ten scale, and the
 * multiply, percent, link and ext flags, then formats a raw numeric value for display. format
 * scales the value by 10^power, dividing or multiplying according to mdFlag. With ext 0 it
 * shortens the result with 万, 亿 or 万亿 units; with ext 1 it rounds to the header's decimals. It
 * appends % when the percent bit is set. parseHeader must run before the getters or format, since
 * each field keeps its default until then.
 */
package com.elveza.android.sdk.net.socket.protocol.p5097.dto;

import java.io.EOFException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class PankouItemType {
    /**
     * @Fields mType : 类型：1B bit0-2 0:int 1:long 2:ulong 3:string 4:string
     */
    private int type;
    /**
     * @Fields mDec : 小数位数：1B bit3-5
     */
    private int decimals;
    /**
     * @Fields mColor : 颜色标志1B bit6-7
     */
    private int color = 0;
    /**
     * @Fields mPower : 基准单位（10 的幂）：1B bit8-11 默认0
     */
    private int power;
    /**
     * @Fields mMDFlag : 乘除标志1B bit12 1：乘 0：除
     */
    private int mdFlag;
    /**
     * @Fields mPercent : 特殊显示%1B bit13 1：显示% 0：不显示%
     */
    private int percent;
    /**
     * @Fields mLink : 字段关联单位 1B bit14
     */
    private int link = 0;
    private String label = "";
    /**
     * @Fields mExt : 扩展位:bit15 0:按万或亿格式化 1:按小数位数格式化
     */
    private int ext = 0;

    private int[] percentTypes = { 13, 16, 17, 35, 105, 106, 114, 120 };
    private int[] linkTypes = new int[] { 14, 40, 41, 42, 43, 55, 56, 115, 125 };

    /**
     * 解析header
     */
    public void parseHeader(int h) {
        int hint = h & 0xFF;
        int hint2 = (h >>> 8) & 0xFF;
        hint = hint | hint2;
        try {
            if (hint < 0) {
                throw new EOFException();
            } else {
                // Example: h = 0x0212 has low byte 0x12, giving type 2, decimals 2 and color 0;
                // high byte 0x02 gives power 2, with mdFlag, percent, link and ext all 0.
                type = (h & 255) & 7;
                decimals = (h & 255) >>> 3 & 7;
                color = (h & 255) >>> 6 & 3;
                power = ((h >>> 8) & 255) & 15;
                mdFlag = ((h >>> 8) & 255) >>> 4 & 1;// 1的时候乘
                percent = ((h >>> 8) & 255) >>> 5 & 1;
                link = ((h >>> 8) & 255) >>> 6 & 1;
                ext = ((h >>> 8) & 255) >>> 7 & 1;
            }

        } catch (EOFException ignored) {
        }
    }

    public int getType() {
        return type;
    }

    public int getDecimals() {
        return decimals;
    }

    public int getColor() {
        return color;
    }

    public int getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "PankouItemDataType [mType=" + type + ", mDec=" + decimals + ", mColor=" + color + ", mPower=" + power + ", mMDFlag=" + mdFlag + ", mPercent=" + percent + ", mLink="
                + link + ", mExt=" + ext + "]";
    }

    /**
     * 格式化数据
     */
    public String format(int type, long srcData) {
        StringBuilder sb = new StringBuilder();
        boolean isPercent = false;
        double tempDou = 0;
        // 在两个类型列表中查找 id，查找结果不影响格式化
        for (int i = 0; i < percentTypes.length; i++) {
            if (type == percentTypes[i]) {
                isPercent = true;
                break;
            }
        }
        if (!isPercent) {
            for (int i = 0; i < linkTypes.length; i++) {
                if (type == linkTypes[i]) {
                    break;
                }
            }
        }
        // power is a 4-bit value from 0 to 15, so p stays within long range; power 2 gives p =
        // 100.
        long p = 1;
        for (int i = 0; i < this.power; i++) {
            p *= 10;
        }
        // 0 - 除以 10^power，1 - 乘以 10^power
        if ((mdFlag) == 0) {
            tempDou = ((double) srcData) / p;
        } else {
            tempDou = ((double) srcData) * p;
        }
        String str = null;
        // With the example header (ext 0) and srcData 12345678, tempDou is 123456.78, which
        // formatValue turns into 12.35万.
        if (ext == 0) {
            str = formatValue(tempDou);
        } else {
            BigDecimal bi = BigDecimal.valueOf(tempDou);
            // ext 1 rounds half-up to the header's decimals instead, so 123456.78 with decimals 1
            // becomes 123456.8.
            str = "" + bi.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        }
        sb.append(str);
        // 百分比标志位为 1 时加上 % 号
        if (percent == 1) {
            sb.append("%");
        }
        return "" + sb;
    }

    /**
     * 数据按万、亿、万亿格式显示：整数部分不超过5位时按小数位数显示，6到8位按万，9到12位按亿，13位及以上按万亿
     */
    private String formatValue(double originalData) {
        // The double goes through its string form into BigDecimal, so the digits counted and
        // rounded are those String.valueOf prints.
        String str = String.valueOf(originalData);
        BigDecimal bi = new BigDecimal(str);
        // Digits are counted on the rounded absolute integer part, so -123456.7 counts as 6
        // digits, and 99999.6 rounds to 100000 and lands in the 万 range as 10.00万.
        BigDecimal bdInteger = new BigDecimal(str).setScale(0, BigDecimal.ROUND_HALF_UP);
        bdInteger = bdInteger.abs();// 取绝对值
        String str2 = bdInteger.toString();
        int bitCount = str2.length();

        // Only this range uses the header's decimals; each unit range below always shows two
        // decimals, so 1234.5 with decimals 2 prints 1234.50.
        if (bitCount <= 5) {
            return "" + bi.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        } else if (bitCount > 5 && bitCount < 9) {// 6到8位数,按万位单位
            return bi.movePointLeft(4).setScale(2, RoundingMode.HALF_UP).toString() + "万";
        } else if (bitCount >= 9 && bitCount < 13) {// 9位数(1亿以上,1万亿以下)
            return bi.movePointLeft(8).setScale(2, RoundingMode.HALF_UP).toString() + "亿";
        } else if (bitCount >= 13) {// 13位数(1万亿以上)
            return bi.movePointLeft(12).setScale(2, RoundingMode.HALF_UP).toString() + "万亿";
        } else {
            return str;
        }
    }

}
