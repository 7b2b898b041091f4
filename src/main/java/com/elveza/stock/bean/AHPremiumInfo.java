/*
 * Holds one pairing of an HS-side quote and an HK-side quote, plus a premium ratio between them.
 * Each side keeps codes, a name, raw int amounts next to their formatted text, a rise/fall color
 * and a changed flag. The constructor fills only the side chosen by whether the code contains '|'.
 * mergeHSandHK then builds a new object from the HS side of one instance and the HK side of
 * another. The paired setters write the raw value and its text together, while the single-argument
 * setters write only one of them.
 */
package com.elveza.stock.bean;

import com.elveza.android.data.DataFormatter;

import quote.format.ChangeColors;

public class AHPremiumInfo {
    private String sHSYestPrice;
    /**
     * Raw yesterday price for the HS side. sHSYestPrice holds its text, and setHSYestPrice(int,
     * int) writes both together.
     */
    private int iHSYestPrice;
    private int hsColor;

    private String sHKYestPrice;
    private int iHKYestPrice;
    private int hkColor;

    private String hkCode;
    private String hkFullCode;
    private String hkName;
    private int hkPrice;
    private String hkCurrentPrice;
    private String hkRate;
    private String hkDelta;
    /**
     * Numeric premium parsed by setsRatio. sRatio is the display text, and ratioColor is looked up
     * from the same input string.
     */
    private double dRatio;
    private String sRatio;
    private int ratioColor;
    /**
     * Read only through getDataAt and getColorAt, which fall back to null and -1 when the array is
     * unset.
     */
    private String[] datas;
    private int[] colors;

    //A股代码，A股名称，A股价格，A股涨跌幅，A股涨跌
    private String hsCode;
    private String hsFullCode;
    private String hsName;
    private int hsPrice;
    private String hsCurrentPrice;
    private String hsRate;
    private String hsDelta;

    /**
     * Set when the constructor sees a price different from lastPrice, or no lastPrice at all.
     * Merging copies the flag across.
     */
    private boolean isHSChanged;
    private boolean isHKChanged;

    public AHPremiumInfo() {

    }

    /**
     * Fills the HK fields when the code contains '|' and the HS fields otherwise. HK amounts are
     * formatted with decimal as well as nValue, HS amounts with nValue alone. lastPrice is the
     * earlier raw price; null counts as a change.
     */
    public AHPremiumInfo(String code, String name, int nowPrice, int rate, int delta
            , int yestPrice, int decimal, int nValue, Integer lastPrice) {
        if (code.contains("|")) {
            setHKCodes(code);
            setHkName(name);
            setHKPrice(nowPrice, decimal, nValue);
            // The rate is formatted with a fixed 2 as the second argument, not with nValue.
            setHKRate(rate, 2);
            setHKDelta(delta, decimal, nValue);
            setHKYestPrice(yestPrice, decimal, nValue);

            // 1: 涨, 2: 跌
            if (rate > 0) {
                setHkColor(1);
            } else if (rate < 0) {
                setHkColor(2);
            }

            // Compares raw ints: a nowPrice of 1250 with lastPrice 1250 leaves the flag false,
            // while 1260 sets it. Nothing here clears it.
            if (lastPrice == null || (nowPrice != lastPrice.intValue())) {
                isHKChanged = true;
            }
        } else {
            setHSCodes(code);
            setHsName(name);
            setHSPrice(nowPrice, nValue);
            setHSRate(rate, nValue);
            setHSDelta(delta, nValue);
            setHSYestPrice(yestPrice, nValue);

            // 1: 涨, 2: 跌
            if (rate > 0) {
                setHsColor(1);
            } else if (rate < 0) {
                setHsColor(2);
            }

            if (lastPrice == null || (nowPrice != lastPrice.intValue())) {
                isHSChanged = true;
            }
        }
    }

    /**
     * Returns null if either input is missing. Each side copies its codes, name, raw and formatted
     * price, rate, raw yesterday price, changed flag and color. setHSCodes and setHKCodes re-split
     * the short codes from the full codes, so the full-code form must suit them.
     */
    public static AHPremiumInfo mergeHSandHK(AHPremiumInfo aInfo, AHPremiumInfo hInfo, String sRatio) {
        if (aInfo == null || hInfo == null) {
            return null;
        }
        AHPremiumInfo ahPremiumInfo = new AHPremiumInfo();

        ahPremiumInfo.setHSCodes(aInfo.getHsFullCode());
        ahPremiumInfo.setHsName(aInfo.getHsName());
        ahPremiumInfo.setHsPrice(aInfo.getHsPrice());
        ahPremiumInfo.setHsCurrentPrice(aInfo.getHsCurrentPrice());
        ahPremiumInfo.setHSYestPrice(aInfo.getiHSYestPrice());
        ahPremiumInfo.setHsRate(aInfo.getHsRate());
        ahPremiumInfo.setHSChanged(aInfo.isHSChanged());

        ahPremiumInfo.setHKCodes(hInfo.getHkFullCode());
        ahPremiumInfo.setHkName(hInfo.getHkName());
        ahPremiumInfo.setHkPrice(hInfo.getHkPrice());
        ahPremiumInfo.setHkCurrentPrice(hInfo.getHkCurrentPrice());
        ahPremiumInfo.setHKYestPrice(hInfo.getiHKYestPrice());
        ahPremiumInfo.setHkRate(hInfo.getHkRate());
        ahPremiumInfo.setHKChanged(hInfo.isHKChanged());

        // Goes through Double.valueOf, so a null or non-numeric sRatio throws here.
        ahPremiumInfo.setsRatio(sRatio);

        ahPremiumInfo.setHsColor(aInfo.getHsColor());
        ahPremiumInfo.setHkColor(hInfo.getHkColor());
        return ahPremiumInfo;
    }

    /**
     * Ignores null or blank codes. A code with '|' sets the HK code to its second '|'-separated
     * segment ("a|b|c" gives "b"). Any other code sets the HS fields with the first two characters
     * dropped ("ab1234" gives "1234").
     */
    public void setCodeNames(String code, String name) {
        if (code == null || code.trim().length() <= 0) {
            return;
        }

        if (code.contains("|")) {
            hkFullCode = code;
            // The pipe is escaped because split takes a regex, in which a bare '|' means
            // alternation.
            hkCode = code.split("\\|")[1];
            hkName = name;
        } else {
            hsFullCode = code;
            hsCode = code.substring(2);
            hsName = name;
        }
    }

    public String getHsCode() {
        return hsCode;
    }

    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }

    /**
     * Accepts either code form for the HS side and leaves the name alone. A code without '|' needs
     * at least two characters, or substring throws.
     */
    public void setHSCodes(String code) {
        if (code == null) {
            return;
        }
        hsFullCode = code;
        if (code.contains("|")) {
            hsCode = code.split("\\|")[1];
        } else {
            hsCode = code.substring(2);
        }
    }

    public String getHsFullCode() {
        return hsFullCode;
    }

    public void setHsFullCode(String hsFullCode) {
        this.hsFullCode = hsFullCode;
    }

    public String getHsName() {
        return hsName;
    }

    /**
     * Null is stored as an empty string, whereas setHkName ignores null and keeps the previous
     * name.
     */
    public void setHsName(String hsName) {
        if (hsName == null) {
            this.hsName = "";
        } else {
            this.hsName = hsName;
        }
    }

    public int getHsPrice() {
        return hsPrice;
    }

    public void setHsPrice(int hsPrice) {
        this.hsPrice = hsPrice;
    }

    /**
     * Stores the raw price, which mergeHSandHK copies, together with its DataFormatter text.
     * setHsPrice alone would leave that text unchanged.
     */
    public void setHSPrice(int nowPrice, int nValue) {
        this.hsPrice = nowPrice;
        this.hsCurrentPrice = DataFormatter.format(nowPrice, nValue);
    }

    public String getHsCurrentPrice() {
        return hsCurrentPrice;
    }

    public void setHsCurrentPrice(String hsCurrentPrice) {
        this.hsCurrentPrice = hsCurrentPrice;
    }

    public String getHsRate() {
        return hsRate;
    }

    public void setHsRate(String hsRate) {
        this.hsRate = hsRate;
    }

    public void setHSRate(int rate, int nValue) {
        this.hsRate = DataFormatter.format(rate, nValue);
    }

    public String getHsDelta() {
        return hsDelta;
    }

    public void setHsDelta(String hsDelta) {
        this.hsDelta = hsDelta;
    }

    public void setHSDelta(int delta, int nValue) {
        this.hsDelta = DataFormatter.format(delta, nValue);
    }

    public String getHSYestPrice() {
        return sHSYestPrice;
    }

    public int getiHSYestPrice() {
        return iHSYestPrice;
    }

    public void setHSYestPrice(String sHSYestPrice) {
        this.sHSYestPrice = sHSYestPrice;
    }

    /**
     * Writes only the raw value. mergeHSandHK uses this overload, so merged objects carry no
     * formatted HS yesterday price.
     */
    public void setHSYestPrice(int iHSYestPrice) {
        this.iHSYestPrice = iHSYestPrice;
    }

    public void setHSYestPrice(int yestPrice, int nValue) {
        this.iHSYestPrice = yestPrice;
        this.sHSYestPrice = DataFormatter.format(yestPrice, nValue);
    }

    public void setHsColor(int hsColor) {
        this.hsColor = hsColor;
    }

    public int getHsColor() {
        return hsColor;
    }

    public String getHkCode() {
        return hkCode;
    }

    public void setHKCodes(String code) {
        if (code == null) {
            return;
        }
        hkFullCode = code;
        if (code.contains("|")) {
            hkCode = code.split("\\|")[1];
        } else {
            hkCode = code.substring(2);
        }
    }

    public void setHkCode(String hkCode) {
        this.hkCode = hkCode;
    }

    public String getHkFullCode() {
        return hkFullCode;
    }

    public void setHkFullCode(String hkFullCode) {
        this.hkFullCode = hkFullCode;
    }

    public String getHkName() {
        return hkName;
    }

    public void setHkName(String hkName) {
        if (hkName != null) {
            this.hkName = hkName;
        }
    }

    public int getHkPrice() {
        return hkPrice;
    }

    public void setHkPrice(int hkPrice) {
        this.hkPrice = hkPrice;
    }

    /**
     * Unlike the HS side, the text also depends on decimal through formatWithDecimal.
     */
    public void setHKPrice(int nowPrice, int decimal, int nValue) {
        this.hkPrice = nowPrice;
        this.hkCurrentPrice = DataFormatter.formatWithDecimal(nowPrice, decimal, nValue);
    }

    public String getHkCurrentPrice() {
        return hkCurrentPrice;
    }

    public void setHkCurrentPrice(String hkCurrentPrice) {
        this.hkCurrentPrice = hkCurrentPrice;
    }

    public String getHkRate() {
        return hkRate;
    }

    public void setHkRate(String hkRate) {
        this.hkRate = hkRate;
    }

    public void setHKRate(int rate, int nValue) {
        this.hkRate = DataFormatter.format(rate, nValue);
    }

    public String getHkDelta() {
        return hkDelta;
    }

    public void setHkDelta(String hkDelta) {
        this.hkDelta = hkDelta;
    }

    public void setHKDelta(int delta, int decimal, int nValue) {
        this.hkDelta = DataFormatter.formatWithDecimal(delta, decimal, nValue);
    }

    public String getHKYestPrice() {
        return sHKYestPrice;
    }

    public int getiHKYestPrice() {
        return iHKYestPrice;
    }

    public void setHKYestPrice(String sHKYestPrice) {
        this.sHKYestPrice = sHKYestPrice;
    }

    public void setHKYestPrice(int iHKYestPrice) {
        this.iHKYestPrice = iHKYestPrice;
    }

    public void setHKYestPrice(int yestPrice, int decimal, int nValue) {
        this.iHKYestPrice = yestPrice;
        this.sHKYestPrice = DataFormatter.formatWithDecimal(yestPrice, decimal, nValue);
    }

    public double getdRatio() {
        return dRatio;
    }

    /**
     * The color is looked up from the raw string before any '%' is added. A parsed zero shows the
     * dash symbol. Any other value gets a '%' suffix unless the text already has one, so "12.5"
     * gives dRatio 12.5 and text "12.5%".
     */
    public void setsRatio(String strRatio) {
        this.dRatio = Double.valueOf(strRatio);

        //颜色随溢价而变
        this.setRatioColor(DataFormatter.preminumColorResId(strRatio));
        if (this.dRatio == 0.0f) {
            this.sRatio = DataFormatter.SYMBOL_DASH;
        } else if (strRatio.contains("%")) {
            this.sRatio = strRatio;
        } else {
            this.sRatio = strRatio + "%";
        }
    }

    public String getsRatio() {
        return sRatio;
    }

    public int getRatioColor() {
        return ratioColor;
    }

    public void setRatioColor(int ratioColor) {
        this.ratioColor = ratioColor;
    }

    public void setHKChanged(boolean HKChanged) {
        isHKChanged = HKChanged;
    }

    public boolean isHKChanged() {
        return isHKChanged;
    }

    public void setHSChanged(boolean HSChanged) {
        isHSChanged = HSChanged;
    }

    public boolean isHSChanged() {
        return isHSChanged;
    }

    /**
     * Returns null when datas was never assigned or index is past its end.
     */
    public String getDataAt(int index) {
        if (datas == null || index >= datas.length) {
            return null;
        }
        return datas[index];
    }

    public void setHkColor(int hkColor) {
        this.hkColor = hkColor;
    }

    public int getHkColor() {
        return hkColor;
    }

    /**
     * Returns -1 as the no-color value when colors is unset or index is past its end.
     */
    public int getColorAt(int index) {
        if (colors == null || index >= colors.length) {
            return -1;
        }
        return colors[index];
    }

    /**
     * Same for every instance, because it comes from ChangeColors and not from this object's
     * state.
     */
    public int getChangedBackgroundColor() {
        return ChangeColors.getChangedBackground();
    }

    @Override
    public String toString() {
        return "【HSCode:" + hsFullCode + ",HSName:" + hsName + ",HSPrice:" + hsCurrentPrice + ",HSRate:" + hsRate
                + ",HSDelta:" + hsDelta + "HKCode:" + hkFullCode + ",HKName:" + hkName + ",HKPrice:" + hkCurrentPrice
                + ",HKRate:" + hkRate + ",HKDelta:" + hkDelta + "】";
    }
}
