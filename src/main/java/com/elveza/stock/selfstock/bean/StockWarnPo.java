/*
 * Models one stock's alert configuration: a uid, a stock key, a reminder frequency, a timestamp
 * and four optional groups of conditions. These groups are price thresholds (PriceWarn), a single
 * flag (NoticeReportWarn), five boolean flags (HandicapWarn) and valuation bounds (FinanceWarn).
 * Thresholds are kept as strings and turned into doubles on read through the shared getValue
 * helper, so blank or unparseable text reads as 0. Each group answers hasData for itself and the
 * outer hasData combines them, which separates a configured entry from an empty one. The toString
 * methods build compact debug text from the parts that are set.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StockWarnPo implements Serializable {

    private String uid;
    /**
     * Key matched exactly by StockWarnGroupPo.getStockWarnPo. getBindStock decodes it before a
     * database lookup.
     */
    private String stock;
    /**
     * Raw stored value: only getAlertFrequence normalizes it, while toString prints it unchanged.
     */
    private int alertFrequence;// 提醒频率
    private PriceWarn price;
    private NoticeReportWarn noticeReport;
    private HandicapWarn handicap;
    private FinanceWarn finance;
    /**
     * Epoch milliseconds. A value of 0 or less means unset, and getTime then returns an empty
     * string.
     */
    private long time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stockCode) {
        this.stock = stockCode;
    }

    public Stock getBindStock(){
        // Decodes the stored key with StockMarketUtil and looks the decoded code up through the
        // StockDataBaseHelper singleton.
        String code = StockMarketUtil.decodeStockCode(stock);
        return StockDataBaseHelper.getInstance().getStockByCode(code);
    }

    // 超出1~2范围时按2处理
    public int getAlertFrequence() {
        // A field that was never set stays 0 and so reads as 2. A value of 1 reads as 1, while 3
        // or -1 read as 2.
        if (alertFrequence > 2 || alertFrequence < 1) {
            return 2;
        }
        return alertFrequence;
    }

    public void setAlertFrequence(int alertFrequence) {
        this.alertFrequence = alertFrequence;
    }

    public PriceWarn getPrice() {
        return price;
    }

    public void setPrice(PriceWarn priceWarn) {
        this.price = priceWarn;
    }

    public NoticeReportWarn getNoticeReport() {
        return noticeReport;
    }

    public void setNoticeReport(NoticeReportWarn noticeReport) {
        this.noticeReport = noticeReport;
    }

    public HandicapWarn getHandicap() {
        return handicap;
    }

    public void setHandicap(HandicapWarn handicapWarn) {
        this.handicap = handicapWarn;
    }

    public FinanceWarn getFinance() {
        return finance;
    }

    public void setFinance(FinanceWarn financeWarn) {
        this.finance = financeWarn;
    }

    public String getTime() {
        if (time <= 0) {
            return "";
        }
        String date = "";
        // Formats in the default time zone as yyyy-MM-dd. A new formatter is created on each call,
        // so it is never shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = simpleDateFormat.format(new Date(time));
        return date;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean hasData() {
        // True when at least one group is present and reports data of its own. Null groups count
        // as empty, so a freshly built object returns false.
        return (price != null && price.hasData()) ||
                (noticeReport != null && noticeReport.hasData()) ||
                (handicap != null && handicap.hasData()) ||
                (finance != null && finance.hasData());
    }

    /**
     * Price conditions are stored as the raw strings received, and the getters convert them with
     * getValue.
     */
    public static class PriceWarn implements Serializable {
        public String riseTo;// 上涨到
        public String downTo;// 下跌到
        public String dayRiseDownPercent;// 日涨跌幅达到
        public String risePercent5Min;// 5分钟上涨至
        public String downPercent5Min;// 5分钟下跌至

        /**
         * Returns 0 both when the field is unset and when the text does not parse, so a getter
         * cannot tell 0 from absent. hasData checks the strings instead.
         */
        public double getRiseTo() {
            return getValue(riseTo);
        }

        public void setRiseTo(String riseTo) {
            this.riseTo = riseTo;
        }

        public double getDownTo() {
            return getValue(downTo);
        }

        public void setDownTo(String downTo) {
            this.downTo = downTo;
        }

        public double getDayRiseDownPercent() {
            return getValue(dayRiseDownPercent);
        }

        public void setDayRiseDownPercent(String dayRiseDownPercent) {
            this.dayRiseDownPercent = dayRiseDownPercent;
        }

        public double getRisePercent5Min() {
            return getValue(risePercent5Min);
        }

        public void setRisePercent5Min(String risePercent5Min) {
            this.risePercent5Min = risePercent5Min;
        }

        public double getDownPercent5Min() {
            return getValue(downPercent5Min);
        }

        public void setDownPercent5Min(String downPercent5Min) {
            this.downPercent5Min = downPercent5Min;
        }

        /**
         * Any non-blank threshold counts, even text that getValue would read as 0.
         */
        public boolean hasData() {
            return StringUtil.isNotBlank(riseTo) ||
                    StringUtil.isNotBlank(downTo) ||
                    StringUtil.isNotBlank(dayRiseDownPercent) ||
                    StringUtil.isNotBlank(risePercent5Min) ||
                    StringUtil.isNotBlank(downPercent5Min);
        }

        @Override
        public String toString() {
            // Labels and values are appended back to back with no separator. Example: riseTo "10"
            // and downTo "8" give riseTo:10downTo:8.
            StringBuilder builder = new StringBuilder();
            if (StringUtil.isNotBlank(riseTo)) {
                builder.append("riseTo:")
                        .append(riseTo);
            }
            if (StringUtil.isNotBlank(downTo)) {
                builder.append("downTo:")
                        .append(downTo);
            }
            if (StringUtil.isNotBlank(dayRiseDownPercent)) {
                builder.append("dayRiseDownPercent:")
                        .append(dayRiseDownPercent);
            }
            if (StringUtil.isNotBlank(risePercent5Min)) {
                builder.append("risePercent5Min:")
                        .append(risePercent5Min);
            }
            if (StringUtil.isNotBlank(downPercent5Min)) {
                builder.append("downPercent5Min:")
                        .append(downPercent5Min);
            }
            return builder.toString();
        }
    }

    /**
     * Holds one flag, and hasData equals that flag, so false counts as having no setting.
     */
    public static class NoticeReportWarn implements Serializable {
        public boolean alert;

        public boolean isAlert() {
            return alert;
        }

        public void setAlert(boolean alert) {
            this.alert = alert;
        }

        public boolean hasData() {
            return alert;
        }

        @Override
        public String toString() {
            return "alert:" + alert;
        }
    }

    /**
     * Five independent switches. hasData is their OR, and toString prints all five whether they
     * are set or not.
     */
    public static class HandicapWarn implements Serializable {
        public boolean fund;
        public boolean rocket;
        public boolean fastRebound;// 快速反弹
        public boolean fastFall;// 快速回落
        public boolean dive;

        public boolean isFund() {
            return fund;
        }

        public void setFund(boolean fund) {
            this.fund = fund;
        }

        public boolean isRocket() {
            return rocket;
        }

        public void setRocket(boolean rocket) {
            this.rocket = rocket;
        }

        public boolean isFastRebound() {
            return fastRebound;
        }

        public void setFastRebound(boolean fastRebound) {
            this.fastRebound = fastRebound;
        }

        public boolean isFastFall() {
            return fastFall;
        }

        public void setFastFall(boolean fastFall) {
            this.fastFall = fastFall;
        }

        public boolean isDive() {
            return dive;
        }

        public void setDive(boolean dive) {
            this.dive = dive;
        }

        public boolean hasData() {
            return fund || rocket || fastRebound || fastFall || dive;
        }

        @Override
        public String toString() {
            return "fund:" + fund + " rocket:" + rocket +
                    " fastRebound:" + fastRebound +
                    " fastFall:" + fastFall +
                    " dive:" + dive;
        }
    }

    /**
     * Upper and lower bounds for total market value, PE ratio and PB ratio. Like PriceWarn, they
     * are kept as strings and read through getValue.
     */
    public static class FinanceWarn implements Serializable {
        public String totalValueUp;// 总市值上限
        public String totalValueDown;// 总市值下限
        public String peRatioUp;// 市盈率上限
        public String peRatioDown;// 市盈率下限
        public String pbRatioUp;// 市净率上限
        public String pbRatioDown;// 市净率下限

        public double getTotalValueUp() {
            return getValue(totalValueUp);
        }

        public void setTotalValueUp(String totalValueUp) {
            this.totalValueUp = totalValueUp;
        }

        public double getTotalValueDown() {
            return getValue(totalValueDown);
        }

        public void setTotalValueDown(String totalValueDown) {
            this.totalValueDown = totalValueDown;
        }

        public double getPeRatioUp() {
            return getValue(peRatioUp);
        }

        public void setPeRatioUp(String peRatioUp) {
            this.peRatioUp = peRatioUp;
        }

        public double getPeRatioDown() {
            return getValue(peRatioDown);
        }

        public void setPeRatioDown(String peRatioDown) {
            this.peRatioDown = peRatioDown;
        }

        public double getPbRatioUp() {
            return getValue(pbRatioUp);
        }

        public void setPbRatioUp(String pbRatioUp) {
            this.pbRatioUp = pbRatioUp;
        }

        public double getPbRatioDown() {
            return getValue(pbRatioDown);
        }

        public void setPbRatioDown(String pbRatioDown) {
            this.pbRatioDown = pbRatioDown;
        }

        /**
         * Any non-blank bound counts, even one that getValue would read as 0.
         */
        public boolean hasData() {
            return StringUtil.isNotBlank(totalValueUp) ||
                    StringUtil.isNotBlank(totalValueDown) ||
                    StringUtil.isNotBlank(peRatioUp) ||
                    StringUtil.isNotBlank(peRatioDown) ||
                    StringUtil.isNotBlank(pbRatioUp) ||
                    StringUtil.isNotBlank(pbRatioDown);
        }

        @Override
        public String toString() {
            // Uses the same back-to-back format as PriceWarn.toString and includes only non-blank
            // bounds.
            StringBuilder builder = new StringBuilder();
            if (StringUtil.isNotBlank(totalValueUp)) {
                builder.append("totalValueUp:")
                        .append(totalValueUp);
            }
            if (StringUtil.isNotBlank(totalValueDown)) {
                builder.append("totalValueDown:")
                        .append(totalValueDown);
            }
            if (StringUtil.isNotBlank(peRatioUp)) {
                builder.append("peRatioUp:")
                        .append(peRatioUp);
            }
            if (StringUtil.isNotBlank(peRatioDown)) {
                builder.append("peRatioDown:")
                        .append(peRatioDown);
            }
            if (StringUtil.isNotBlank(pbRatioUp)) {
                builder.append("pbRatioUp:")
                        .append(pbRatioUp);
            }
            if (StringUtil.isNotBlank(pbRatioDown)) {
                builder.append("pbRatioDown:")
                        .append(pbRatioDown);
            }
            return builder.toString();
        }
    }

    /**
     * Shared by the nested classes, which can call this private helper because they are members of
     * this class. Blank or null input returns 0 at once. Otherwise Double.valueOf parses the text:
     * "12.5" gives 12.5, while the exception from "abc" is swallowed and 0 is returned.
     */
    private static double getValue(String str) {
        double value = 0;
        if (StringUtil.isBlank(str)) {
            return value;
        }
        try {
            value = Double.valueOf(str);
        } catch (Exception ex) {

        }
        return value;
    }

    @Override
    public String toString() {
        // Includes only a non-blank uid and stock and the non-null groups, all joined without
        // separators. alertFrequence is always printed raw, so an unset field shows 0 here even
        // though getAlertFrequence returns 2.
        StringBuilder builder = new StringBuilder();
        if (StringUtil.isNotBlank(uid)) {
            builder.append("uid:")
                    .append(uid);
        }
        if (StringUtil.isNotBlank(stock)) {
            builder.append("stockCode:")
                    .append(stock);
        }
        builder.append("alertFrequence:")
                .append(alertFrequence);
        if (price != null) {
            builder.append("priceWarn:")
                    .append(price.toString());
        }
        if (noticeReport != null) {
            builder.append("noticeReport:")
                    .append(noticeReport.toString());
        }
        if (handicap != null) {
            builder.append("handicapWarn:")
                    .append(handicap.toString());
        }
        if (finance != null) {
            builder.append("financeWarn:")
                    .append(finance.toString());
        }
        return builder.toString();
    }
}
