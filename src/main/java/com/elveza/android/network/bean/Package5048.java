/*
 * Holds one quote snapshot for a security as ready-to-show strings, plus a colour int for each
 * shown field. The long constructor takes raw integer values whose price scale depends on dec. It
 * formats each one through NumberFormatter or the local FormatVol, FormatPE and FormatGains
 * helpers. It puts NumberFormatter.EMPTY_VALUE in place of several fields whose raw value is zero,
 * or when the block name is blank, and picks price colours by comparing each price with the
 * previous close. The no-argument constructor instead fills every string with "" and sets fixed
 * colours; setters afterwards change one field only and never reformat or recolour related fields.
 */
package com.elveza.android.network.bean;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.data.NumberFormatter;

import java.text.DecimalFormat;

/**
 * 5048 行情内容
 */

public class Package5048 {

    /**
     * Only the no-argument constructor writes this field (to 0); the long constructor uses its dec
     * parameter for formatting but does not store it.
     */
    private int dec;//小数位数

    private String code; //代码

    private String name; //名称

    /**
     * Raw current price in the same scaled units as the other price ints; the long constructor
     * stores it next to the formatted currentPrice.
     */
    private int currentPriceInt;//现价,整形

    private String currentPrice;//现价

    private String zdz;//涨跌值

    private String zdf;//涨跌幅

    private String avgPrice;//均价

    private String openPrice;//开盘

    private String closePrice;//昨收

    private String maxPrice;//最高

    private String minPrice;//最低

    private String LB;//量比

    private String changeHand;//换手

    /**
     * Neither constructor gives this a value other than 0, because the long constructor's
     * parameter of the same name shadows it; only setTotalCountLong changes it.
     */
    private long TotalCountLong;//总手,整形

    private String TotalCount;//总手

    private String TotalMoney;//总金额

    private String upStopPrice;//涨停

    private String downStopPrice;//跌停

    private long outVolLong;//外盘,整形

    private String outVol;//外盘

    private String inVol;//内盘

    private String PE;//市盈率

    private String liuTongShiZhi;//流通市值

    private long gainsLong;//每股收益,整形

    private String gains;//每股收益

    private int seasonInt;//季报,整形

    private String season;//季报

    private String belongBK;//所属板块

    /**
     * Percentage text built from DeltaRateInt in the long constructor, or EMPTY_VALUE when
     * belongBK is blank.
     */
    private String DeltaRate;

    private String zongshizhi;//市值

    private long liutonggubenLong;//流通股本，整形

    private String liutongguben;//流通股本

    private long zonggubenLong;//总股本，整形

    private String zongguben;//总股本

    private String PEStatic;//市盈率(静)

    private int moneyPerStockInt;//每股净资产

    private String MoneyPerStock;//每股净资产

    /**
     * Filled by the long constructor from ShiJinInt through NumberFormatter.formatLong with 2.
     */
    private String ShiJin;

    /**************************************************************************
     * stock color
     **************************************************************************/
    private int closePriceInt;

    /**
     * These price colour fields get -1 from their initializers; the no-argument constructor leaves
     * them at that, while the long constructor recomputes them from the previous close.
     */
    private int currentPriceColor = -1;

    private int avgPriceColor = -1;

    private int openPriceColor = -1;

    /**
     * No initializer here; both constructors set it to -1.
     */
    private int closePriceColor;

    private int maxPriceColor = -1;

    private int minPriceColor = -1;

    private int LBColor;

    private int changeHandColor;

    private int TotalCountColor;

    private int TotalMoneyColor;

    private int upStopPriceColor = -1;

    private int downStopPriceColor = -1;

    private int outVolColor;

    private int inVolColor;

    private int PEColor;

    private int liuTongShiZhiColor;

    private int gainsColor;

    private int seasonColor;

    private int PEStaticColor;

    private int MoneyPerStockColor;

    private int ShiJinColor;

    private int belongBKColor;

    private int DeltaRateColor = -1;


    // Constructors
    /** default constructor */
    public Package5048() {
        // Every string field gets "" rather than null and every numeric field 0, so string getters
        // on an object built this way do not return null.
        this.dec = 0;
        this.code = "";
        this.name = "";
        this.currentPriceInt = 0;
        this.currentPrice = "";
        this.zdz = "";
        this.zdf = "";
        this.avgPrice = "";
        this.openPrice = "";
        this.closePrice = "";
        this.maxPrice = "";
        this.minPrice = "";
        this.LB = "";
        this.changeHand = "";
        this.TotalCountLong = 0;
        this.TotalCount = "";
        this.TotalMoney = "";
        this.upStopPrice = "";
        this.downStopPrice = "";
        this.outVolLong = 0;
        this.outVol = "";
        this.inVol = "";
        this.PE = "";
        this.liuTongShiZhi = "";
        this.gainsLong = 0;
        this.gains = "";
        this.seasonInt = 0;
        this.season = "";
        this.belongBK = "";
        this.DeltaRate = "";
        this.zongshizhi = "";
        this.liutonggubenLong = 0;
        this.liutongguben = "";
        this.zonggubenLong = 0;
        this.zongguben = "";
        this.PEStatic = "";
        this.moneyPerStockInt = 0;
        this.MoneyPerStock = "";
        this.ShiJin = "";

        // Colours for fields without an initializer: outVolColor and inVolColor get their own
        // fixed values, the same two the long constructor uses, and the rest get -1.
        this.closePriceColor = -1;
        this.LBColor = -1;
        this.changeHandColor = -1;
        this.TotalCountColor = -1;
        this.TotalMoneyColor = -1;
        this.outVolColor = -65536;
        this.inVolColor = -16711936;
        this.PEColor = -1;
        this.liuTongShiZhiColor = -1;
        this.gainsColor = -1;
        this.seasonColor = -1;
        this.PEStaticColor = -1;
        this.MoneyPerStockColor = -1;
        this.ShiJinColor = -1;
        this.belongBKColor = -1;
        // Boolean.FALSE unboxes to false, so this block never runs; it only keeps a reference to
        // Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * All price arguments share one integer scale tied to dec. belongBK must be non-null because
     * it is trimmed. Of the integer companion fields only closePriceInt and currentPriceInt are
     * stored, so getDec, getTotalCountLong, getSeasonInt, getGainsLong and the other raw getters
     * return 0 after this constructor.
     */
    public Package5048(String code
            , String name
            , int currentPriceInt
            , int avgPriceInt
            , int openPriceInt
            , int closePriceInt
            , int maxPriceInt
            , int minPriceInt
            , int LBInt
            , int changeHandInt
            , long TotalCountLong
            , long TotalMoney
            , int upStopPriceInt
            , int downStopPriceInt
            , int outVolInt
            , int inVolInt
            , int PEInt
            , long liuTongShiZhiLong
            , int gainsInt
            , long zongshizhiLong
            , byte seasonInt
            , String belongBK
            , int DeltaRateInt
            , int liutonggubenInt
            , int zonggubenInt
            , int PEstaticInit
            , int MoneyPerStockInt
            , int ShiJinInt
            , int dec) {
        this.code = code;
        this.name = name;
        // Each price goes through formatPrice with dec + 1 and dec, the same pair used for every
        // price field below, so all prices are formatted alike.
        this.currentPrice = NumberFormatter.formatPrice(currentPriceInt, dec + 1, dec);
        this.avgPrice = NumberFormatter.formatPrice(avgPriceInt, dec + 1, dec);
        this.openPrice = NumberFormatter.formatPrice(openPriceInt, dec + 1, dec);
        this.closePrice = NumberFormatter.formatPrice(closePriceInt, dec + 1, dec);
        // Stored so callers can read the raw close through getClosePriceInt; the computations
        // below use the parameter directly.
        this.closePriceInt = closePriceInt;
        this.maxPrice = NumberFormatter.formatPrice(maxPriceInt, dec + 1, dec);
        this.minPrice = NumberFormatter.formatPrice(minPriceInt, dec + 1, dec);
        // LBInt is in ten-thousandths: 12345 becomes 1.2345 before formatDecimal is called with 2.
        this.LB = NumberFormatter.formatDecimal(Double.toString(((double) LBInt) / 10000), 2);
        // changeHandInt is in thousandths: 2500 becomes 2.5 before formatting, then a literal % is
        // appended.
        this.changeHand = NumberFormatter.formatDecimal(Double.toString(((double) changeHandInt) / 1000), 2) + "%";
        this.TotalCount = NumberFormatter.formatVolume(TotalCountLong);
        this.TotalMoney = NumberFormatter.formatMoney(TotalMoney);
        this.upStopPrice = NumberFormatter.formatPrice(upStopPriceInt, dec + 1, dec);
        this.downStopPrice = NumberFormatter.formatPrice(downStopPriceInt, dec + 1, dec);
        // Volumes go through the int FormatVol, so counts of six or more digits are shown in 万
        // units and zero becomes EMPTY_VALUE.
        this.outVol = FormatVol(outVolInt);
        this.inVol = FormatVol(inVolInt);
        // PE and PEStatic are both built by FormatPE from the previous close, not the current
        // price, with the same season and gainsInt; they differ only in which ratio argument is
        // passed.
        this.PE = FormatPE(closePriceInt, seasonInt, gainsInt, PEInt, dec);
        this.liuTongShiZhi = NumberFormatter.formatMarketValue(liuTongShiZhiLong);
        this.gains = FormatGains(gainsInt);
        // The raw season byte is kept as text, so 3 becomes "3"; 0 is not replaced with
        // EMPTY_VALUE.
        this.season = seasonInt + "";
        this.belongBK = belongBK;
        // DeltaRateInt is formatted with dec for both arguments, unlike prices, which use dec + 1,
        // and a % is appended.
        this.DeltaRate = NumberFormatter.formatPrice(DeltaRateInt, dec, dec) + "%";
        this.PEStatic = FormatPE(closePriceInt, seasonInt, gainsInt, PEstaticInit, dec);
        // Formatted with the fixed pair 3 and 2, whatever dec is.
        this.MoneyPerStock = NumberFormatter.formatPrice(MoneyPerStockInt, 3, 2);
        this.ShiJin = NumberFormatter.formatLong((long) ShiJinInt, 2);
        this.currentPriceInt = currentPriceInt;
        // Runs after belongBK and DeltaRate are set, so a blank block name replaces both with
        // EMPTY_VALUE; a null belongBK throws NullPointerException here.
        if (belongBK.trim().equals("")) {
            this.belongBK = NumberFormatter.EMPTY_VALUE;
            this.DeltaRate = NumberFormatter.EMPTY_VALUE;
        }
        this.zongshizhi = NumberFormatter.formatMarketValue(zongshizhiLong);
        this.liutongguben = NumberFormatter.formatShareCapital(liutonggubenInt);
        this.zongguben = NumberFormatter.formatShareCapital(zonggubenInt);

        // With no current price the change value is EMPTY_VALUE; otherwise it is current minus
        // close in raw units, e.g. 1050 and 1000 give 50 before formatPrice.
        if (currentPriceInt == 0) {
            this.zdz = NumberFormatter.EMPTY_VALUE;
        } else {
            this.zdz = NumberFormatter.formatPrice(currentPriceInt - closePriceInt, dec + 1, dec);
        }

        // These checks come after the formatted values were assigned, so a raw zero always wins
        // and the field shows EMPTY_VALUE instead of a formatted zero.
        if (maxPriceInt == 0)
            this.maxPrice = NumberFormatter.EMPTY_VALUE;
        if (minPriceInt == 0)
            this.minPrice = NumberFormatter.EMPTY_VALUE;
        if (openPriceInt == 0)
            this.openPrice = NumberFormatter.EMPTY_VALUE;
        if (changeHandInt == 0)
            this.changeHand = NumberFormatter.EMPTY_VALUE;

        // formatChangeRate gets the raw current and close values, so its result does not depend on
        // dec or on the zero checks above.
        this.zdf = NumberFormatter.formatChangeRate(currentPriceInt, closePriceInt);//涨跌幅


        // Each price colour comes from getPriceColor against the previous close; the close itself
        // and the non-price fields get fixed colours.
        this.currentPriceColor = NumberFormatter.getPriceColor(currentPriceInt, closePriceInt);
        this.avgPriceColor = NumberFormatter.getPriceColor(avgPriceInt, closePriceInt);
        this.openPriceColor = NumberFormatter.getPriceColor(openPriceInt, closePriceInt);
        this.closePriceColor = -1;
        this.maxPriceColor = NumberFormatter.getPriceColor(maxPriceInt, closePriceInt);
        this.minPriceColor = NumberFormatter.getPriceColor(minPriceInt, closePriceInt);
        this.LBColor = -1;
        this.changeHandColor = -1;
        this.TotalCountColor = -1;
        this.TotalMoneyColor = -1;
        this.upStopPriceColor = NumberFormatter.getPriceColor(upStopPriceInt, closePriceInt);
        this.downStopPriceColor = NumberFormatter.getPriceColor(downStopPriceInt, closePriceInt);
        // Outer and inner volume keep fixed colours, the same values the no-argument constructor
        // sets.
        this.outVolColor = -65536;
        this.inVolColor = -16711936;
        this.PEColor = -1;
        this.liuTongShiZhiColor = -1;
        this.gainsColor = -1;
        this.seasonColor = -1;
        this.PEStaticColor = -1;
        this.MoneyPerStockColor = -1;
        this.ShiJinColor = -1;
        this.belongBKColor = -1;
        // Depends only on DeltaRateInt, not on the close, and is computed even when DeltaRate was
        // replaced by EMPTY_VALUE.
        this.DeltaRateColor = NumberFormatter.getChangeColor(DeltaRateInt);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getDec() {
        return this.dec;
    }

    public void setDec(int dec) {
        this.dec = dec;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurrentPriceInt() {
        return this.currentPriceInt;
    }

    public void setCurrentPriceInt(int currentPriceInt) {
        this.currentPriceInt = currentPriceInt;
    }

    public String getCurrentPrice() {
        return this.currentPrice;
    }

    /**
     * Changes only the text; currentPriceInt, zdz, zdf and currentPriceColor keep their earlier
     * values.
     */
    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }


    public String getAvgPrice() {
        return this.avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }


    public String getOpenPrice() {
        return this.openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }


    public String getClosePrice() {
        return this.closePrice;
    }

    public void setClosePrice(String closePrice) {
        this.closePrice = closePrice;
    }


    public String getMaxPrice() {
        return this.maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }


    public String getMinPrice() {
        return this.minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }


    public String getLB() {
        return this.LB;
    }

    public void setLB(String LB) {
        this.LB = LB;
    }


    public String getChangeHand() {
        return this.changeHand;
    }

    public void setChangeHand(String changeHand) {
        this.changeHand = changeHand;
    }


    public long getTotalCountLong() {
        return this.TotalCountLong;
    }

    public void setTotalCountLong(long TotalCountLong) {
        this.TotalCountLong = TotalCountLong;
    }

    public String getTotalCount() {
        return this.TotalCount;
    }

    public void setTotalCount(String TotalCount) {
        this.TotalCount = TotalCount;
    }


    public String getTotalMoney() {
        return this.TotalMoney;
    }

    public void setTotalMoney(String TotalMoney) {
        this.TotalMoney = TotalMoney;
    }


    public String getUpStopPrice() {
        return this.upStopPrice;
    }

    public void setUpStopPrice(String upStopPrice) {
        this.upStopPrice = upStopPrice;
    }


    public String getDownStopPrice() {
        return this.downStopPrice;
    }

    public void setDownStopPrice(String downStopPrice) {
        this.downStopPrice = downStopPrice;
    }


    public long getOutVolLong() {
        return this.outVolLong;
    }

    public void setOutVolLong(long outVolLong) {
        this.outVolLong = outVolLong;
    }

    public String getOutVol() {
        return this.outVol;
    }

    public void setOutVol(String outVol) {
        this.outVol = outVol;
    }


    public String getInVol() {
        return this.inVol;
    }

    public void setInVol(String inVol) {
        this.inVol = inVol;
    }


    public String getPE() {
        return this.PE;
    }

    public void setPE(String PE) {
        this.PE = PE;
    }


    public String getLiuTongShiZhi() {
        return this.liuTongShiZhi;
    }

    public void setLiuTongShiZhi(String liuTongShiZhi) {
        this.liuTongShiZhi = liuTongShiZhi;
    }


    public long getGainsLong() {
        return this.gainsLong;
    }

    public void setGainsLong(long gainsLong) {
        this.gainsLong = gainsLong;
    }

    public String getGains() {
        return this.gains;
    }

    public void setGains(String gains) {
        this.gains = gains;
    }


    public int getSeasonInt() {
        return this.seasonInt;
    }

    public void setSeasonInt(int seasonInt) {
        this.seasonInt = seasonInt;
    }

    public String getSeason() {
        return this.season;
    }

    public void setSeason(String season) {
        this.season = season;
    }


    public String getBelongBK() {
        return this.belongBK;
    }

    public void setBelongBK(String belongBK) {
        this.belongBK = belongBK;
    }


    public String getDeltaRate() {
        return this.DeltaRate;
    }

    public void setDeltaRate(String DeltaRate) {
        this.DeltaRate = DeltaRate;
    }

    public int getCurrentPriceColor() {
        return this.currentPriceColor;
    }

    public void setCurrentPriceColor(int color) {
        this.currentPriceColor = color;
    }


    public int getAvgPriceColor() {
        return this.avgPriceColor;
    }

    public void setAvgPriceColor(int color) {
        this.avgPriceColor = color;
    }


    public int getOpenPriceColor() {
        return this.openPriceColor;
    }

    public void setOpenPriceColor(int color) {
        this.openPriceColor = color;
    }


    public int getClosePriceColor() {
        return this.closePriceColor;
    }

    public void setClosePriceColor(int color) {
        this.closePriceColor = color;
    }


    public int getMaxPriceColor() {
        return this.maxPriceColor;
    }

    public void setMaxPriceColor(int color) {
        this.maxPriceColor = color;
    }


    public int getMinPriceColor() {
        return this.minPriceColor;
    }

    public void setMinPriceColor(int color) {
        this.minPriceColor = color;
    }


    public int getLBColor() {
        return this.LBColor;
    }

    public void setLBColor(int color) {
        this.LBColor = color;
    }


    public int getChangeHandColor() {
        return this.changeHandColor;
    }

    public void setChangeHandColor(int color) {
        this.changeHandColor = color;
    }


    public int getTotalCountColor() {
        return this.TotalCountColor;
    }

    public void setTotalCountColor(int color) {
        this.TotalCountColor = color;
    }


    public int getTotalMoneyColor() {
        return this.TotalMoneyColor;
    }

    public void setTotalMoneyColor(int color) {
        this.TotalMoneyColor = color;
    }


    public int getUpStopPriceColor() {
        return this.upStopPriceColor;
    }

    public void setUpStopPriceColor(int color) {
        this.upStopPriceColor = color;
    }


    public int getDownStopPriceColor() {
        return this.downStopPriceColor;
    }

    public void setDownStopPriceColor(int color) {
        this.downStopPriceColor = color;
    }


    public int getOutVolColor() {
        return this.outVolColor;
    }

    public void setOutVolColor(int color) {
        this.outVolColor = color;
    }


    public int getInVolColor() {
        return this.inVolColor;
    }

    public void setInVolColor(int color) {
        this.inVolColor = color;
    }


    public int getPEColor() {
        return this.PEColor;
    }

    public void setPEColor(int color) {
        this.PEColor = color;
    }


    public int getLiuTongShiZhiColor() {
        return this.liuTongShiZhiColor;
    }

    public void setLiuTongShiZhiColor(int color) {
        this.liuTongShiZhiColor = color;
    }


    public int getGainsColor() {
        return this.gainsColor;
    }

    public void setGainsColor(int color) {
        this.gainsColor = color;
    }


    public int getSeasonColor() {
        return this.seasonColor;
    }

    public void setSeasonColor(int color) {
        this.seasonColor = color;
    }


    public int getBelongBKColor() {
        return this.belongBKColor;
    }

    public void setBelongBKColor(int color) {
        this.belongBKColor = color;
    }


    public int getDeltaRateColor() {
        return this.DeltaRateColor;
    }

    public void setDeltaRateColor(int color) {
        this.DeltaRateColor = color;
    }

    public String getZongshizhi() {
        return zongshizhi;
    }

    public void setZongshizhi(String zongshizhi) {
        this.zongshizhi = zongshizhi;
    }

    public String getZdz() {
        return zdz;
    }

    public void setZdz(String zdz) {
        this.zdz = zdz;
    }

    public String getZdf() {
        return zdf;
    }

    public void setZdf(String zdf) {
        this.zdf = zdf;
    }

    public long getLiutonggubenLong() {
        return liutonggubenLong;
    }

    public void setLiutonggubenLong(long liutonggubenInt) {
        this.liutonggubenLong = liutonggubenInt;
    }

    public String getLiutongguben() {
        return liutongguben;
    }

    public void setLiutongguben(String liutongguben) {
        this.liutongguben = liutongguben;
    }

    public long getZonggubenLong() {
        return zonggubenLong;
    }

    public void setZonggubenLong(long zonggubenLong) {
        this.zonggubenLong = zonggubenLong;
    }

    public String getZongguben() {
        return zongguben;
    }

    public void setZongguben(String zongguben) {
        this.zongguben = zongguben;
    }

    public String getPEStatic() {
        return PEStatic;
    }

    public void setPEStatic(String PEStatic) {
        this.PEStatic = PEStatic;
    }

    public int getMoneyPerStockInt() {
        return moneyPerStockInt;
    }

    public void setMoneyPerStockInt(int moneyPerStockInt) {
        this.moneyPerStockInt = moneyPerStockInt;
    }

    public String getMoneyPerStock() {
        return MoneyPerStock;
    }

    public void setMoneyPerStock(String moneyPerStock) {
        MoneyPerStock = moneyPerStock;
    }

    public String getShiJin() {
        return ShiJin;
    }

    public void setShiJin(String shiJin) {
        ShiJin = shiJin;
    }


    /**
     * Below six digits the plain digits are returned. From six digits on, the value is shown in 万
     * units with two decimals, rounded half up on the tens digit. For 123456 the tens digit is 5,
     * so 100 is added to get 123556, which splits into "12" and "35" and gives "12.35万". A zero
     * input returns EMPTY_VALUE.
     */
    public String FormatVol(int _v) {
        String v = Integer.toString(_v);
        int vLen = v.length();
        if (vLen >= 6) {
            int end_4;//去掉万，后四位
            int end_2;//去掉四后，后面两位

            // Reads the tens digit, the first one dropped by the two-decimal cut.
            end_2 = Integer.parseInt(v.substring(vLen - 2, vLen - 1));
            if (end_2 >= 5)
                v = Integer.toString(_v + 100);//大于等于5，那么就要前面进一位

            vLen = v.length();
            end_4 = vLen - 4;

            String str1 = v.substring(0, end_4);
            // str1 is everything above the last four digits and str2 the next two, so the last two
            // digits are dropped after rounding.
            String str2 = v.substring(end_4, end_4 + 2);

            v = str1 + "." + str2 + "万";
        }
        return _v == 0 ? NumberFormatter.EMPTY_VALUE : v;
    }

    /**
     * Same steps as the int overload, for long counts; the digit positions are cast back to int
     * for substring.
     */
    public String FormatVol(long _v) {
        String v = Long.toString(_v);
        int vLen = v.length();
        if (vLen >= 6) {
            long end_4;//去掉万，后四位
            long end_2;//去掉四后，后面两位

            end_2 = Long.parseLong(v.substring(vLen - 2, vLen - 1));
            if (end_2 >= 5)
                v = Long.toString(_v + 100);//大于等于5，那么就要前面进一位

            vLen = v.length();
            end_4 = vLen - 4;

            String str1 = v.substring(0, (int) end_4);
            String str2 = v.substring((int) end_4, (int) end_4 + 2);

            v = str1 + "." + str2 + "万";
        }
        return _v == 0 ? NumberFormatter.EMPTY_VALUE : v;
    }

    /**
     * Uses PEInt when it is non-zero; otherwise derives a ratio from the price and the gain,
     * scaling the gain to a full year by season. The price is divided by 1000 when dec is 3 and by
     * 100 otherwise, and gain is always read in thousandths. With price 1250, dec 2, gain 500 and
     * season 2, the price is 12.5, the yearly gain 0.5 × 2 = 1.0, and the result "12.50". A zero
     * gain, or a season outside 1 to 4, leaves EMPTY_VALUE.
     */
    public String FormatPE(int currentPrice, int season, int gain, int PEInt, int dec) {
        String PE = NumberFormatter.EMPTY_VALUE;
        float fcurrentprice = 0;
        switch (dec) {
            case 2:
                fcurrentprice = ((float) currentPrice) / 100.0f;
                break;
            case 3:
                fcurrentprice = ((float) currentPrice) / 1000.0f;
                break;
            default:
                fcurrentprice = ((float) currentPrice) / 100.0f;
                break;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (PEInt == 0) {
            if (gain != 0) {
                switch (season) {
                    case 1:
                        PE = decimalFormat.format(fcurrentprice / (((float) gain) / 1000.0f * 4));
                        break;
                    case 2:
                        PE = decimalFormat.format(fcurrentprice / (((float) gain) / 1000.0f * 2));
                        break;
                    case 3:
                        // The third-season figure is scaled by 4/3 to a full year; the
                        // multiplication by 4 happens in int before the float division.
                        PE = decimalFormat.format(fcurrentprice / (gain * 4 / 3000.0f));
                        break;
                    case 4:
                        PE = decimalFormat.format(fcurrentprice / (((float) gain) / 1000.0f));
                        break;
                }
            }
        } else {
            // A non-zero PEInt is formatted with 3 and 2, and price, season and gain are ignored.
            PE = NumberFormatter.formatRatio(PEInt, 3, 2);
        }

        return PE;
    }

    /**
     * Works like FormatPE with season fixed at 4: the gain is taken as a full year, so price 1250
     * at dec 2 with gain 500 gives 12.5 / 0.5 = "25.00"; a non-zero PEInt again takes precedence.
     */
    public String FormatPEStatic(int currentPrice, int gain, int PEInt, int dec) {
        String PE = NumberFormatter.EMPTY_VALUE;
        float fcurrentprice = 0;
        switch (dec) {
            case 2:
                fcurrentprice = ((float) currentPrice) / 100.0f;
                break;
            case 3:
                fcurrentprice = ((float) currentPrice) / 1000.0f;
                break;
            default:
                fcurrentprice = ((float) currentPrice) / 100.0f;
                break;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        if (PEInt == 0)

        {
            if (gain != 0) {
                PE = decimalFormat.format(fcurrentprice / (((float) gain) / 1000.0f));
            }
        } else {
            PE = NumberFormatter.formatRatio(PEInt, 3, 2);
        }

        return PE;
    }

    /**
     * Shows gainInt in thousandths with exactly three decimals, e.g. 1234 gives "1.234" and -50
     * gives "-0.050"; zero gives EMPTY_VALUE.
     */
    public String FormatGains(int gainInt) {
        DecimalFormat decimalFormat2 = new DecimalFormat("0.000");
        String gains = NumberFormatter.EMPTY_VALUE;
        if (gainInt != 0) {
            gains = decimalFormat2.format(((double) gainInt) / 1000.0);
        }
        return gains;
    }

    /**
     * Filled only by the long constructor or the setter; the no-argument constructor leaves it 0.
     */
    public int getClosePriceInt() {
        return closePriceInt;
    }

    public void setClosePriceInt(int closePriceInt) {
        this.closePriceInt = closePriceInt;
    }

}
