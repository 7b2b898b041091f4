/*
 * Turns one incoming minute-chart update into the data the chart draws and the range it covers.
 * updateMinuteData keeps a growing buffer of raw rows in the shared MinuteViewData and merges new
 * rows into it by timestamp. It then rebuilds the display array so that all the leading
 * call-auction rows show as one row. After that it calls computeAsymmetricRange or
 * computeSymmetricRange, which find the price and volume bounds and fill the axis labels, rates
 * and colours. The same MinuteViewData object carries the first-call flag, the buffer lengths and
 * the bounds from one call to the next, so calls depend on the ones made before them.
 */
package com.elveza.android.trade.controller;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.network.stats.NetworkStats;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.MinuteViewData;
import com.elveza.stock.bean.Stock;
import quote.format.PriceFormatter;

public class MinuteChartUpdater {
    /**
     * Starts as an empty Stock so that isGoldContract has an object to read even when every update
     * passes a null stock.
     */
    private Stock stock = new Stock();
    /**
     * Shared state across calls: isFirstIn, dataWithJJ, lengthWithJJ, totalCntJJ and the max/min
     * bounds all keep their values between updates.
     */
    private MinuteViewData minuteViewData; // 分时图数据

    public BuySellFiveRespData buySellFiveData; // 五档买卖信息

    /**
     * 构造函数
     */
    public MinuteChartUpdater() {
        // Both holders are created here, so getMinuteViewData never returns null on a new
        // instance.
        minuteViewData = new MinuteViewData();
        buySellFiveData = new BuySellFiveRespData();
    }

    /**
     * Returns the same instance each time, and updateMinuteData and the range methods change it in
     * place.
     */
    public MinuteViewData getMinuteViewData() {
        return minuteViewData;
    }

    /**
     * 更新分时图数据和信息
     */
    public boolean updateMinuteData(NetworkStats Data, Stock data) {
        // Without a histogram there is nothing to merge, so the call reports failure and leaves
        // the state unchanged.
        if (Data == null || Data.getHistogram() == null)
            return false;

        // A null stock keeps the previous one, which isGoldContract goes on using.
        if (data != null)
            this.stock = data;

        boolean isSuccess = false;
        // For example, a second counter of 250 and a third counter of 10 give 240 rows for the
        // display array.
        int nLength = Data.getSecondCounter() - Data.getThirdCounter(); // 分时图中减掉竞价数据后需要保存数组的大小

        // On the first call, a length of zero or less skips everything and leaves isFirstIn true,
        // so a later update tries the first-call setup again.
        if (nLength > 0 || !minuteViewData.isFirstIn) {
            if (minuteViewData.isFirstIn) { // 如果第一次进来的情况
                // The buffer gets second-counter rows, but only first-counter of them are filled
                // now; later calls copy new rows into the rest of it.
                long[][] temp = new long[Data.getSecondCounter()][5];
                minuteViewData.data = new long[nLength][5];

                // arraycopy on a long[][] copies references to the row arrays, so the buffer rows
                // are the same arrays as the histogram rows.
                System.arraycopy(Data.getHistogram(), 0, temp, 0, Data.getFirstCounter()); // 先填充竞价数组
                minuteViewData.dataWithJJ = temp;
                minuteViewData.isFirstIn = false;
                // The auction row count is set only here, on the first call, and later updates
                // never change it.
                minuteViewData.totalCntJJ = Data.getThirdCounter();
                minuteViewData.lengthWithJJ = Data.getFirstCounter();
            } else { // 不是第一次进入情况
                if (Data.getFirstCounter() > 0) { // 如果有竞价
                    long[][] temp = Data.getHistogram();
                    long histigramDt = temp[0][0];
                    // By default new rows go after the last stored row.
                    int j = minuteViewData.lengthWithJJ; // 默认将新到来的竞价数据拼接到历史竞价数据上
                    // 去历史竞价数据中查找本次同步过来的历史竞价数据的第一个时间,查询到则替换替换已有的竞价数据,没有则直接拼接
                    for (int i = minuteViewData.lengthWithJJ - 1; i >= 0; i--) {
                        if (minuteViewData.dataWithJJ[i][0] == histigramDt) {
                            j = i;
                            break;
                        }
                    }
                    System.arraycopy(temp, 0, minuteViewData.dataWithJJ, j, Data.getFirstCounter());
                    // The length ends wherever the new block ends, so a resent block that overlaps
                    // the stored rows does not grow the buffer by the overlap.
                    minuteViewData.lengthWithJJ = j + Data.getFirstCounter();
                }
            }

            // The display array is rebuilt only when this update carried rows, and only then can
            // the call report success.
            if (Data.getFirstCounter() > 0) {
                // The volume in column 3 is summed over the auction rows below, so it has to start
                // from zero on each rebuild.
                minuteViewData.data[0][3] = 0;
                minuteViewData.data[0][4] = 0;
                // 竞价图只取一行数据显示
                int m = 0;
                // Buffer rows 0 to totalCntJJ fold into display row 0, and each later row i moves
                // to i - totalCntJJ. For example, with totalCntJJ 2 and 5 buffered rows, rows 0, 1
                // and 2 merge into row 0, rows 3 and 4 become rows 1 and 2, and the length is 3.
                for (int i = 0; i < minuteViewData.lengthWithJJ; i++) {
                    if (i <= minuteViewData.totalCntJJ) {// 将竞价数据以一行显示
                        // Volumes add up across the merged rows, while columns 0, 1, 2 and 4 keep
                        // the value from the last merged row.
                        minuteViewData.data[0][3] += minuteViewData.dataWithJJ[i][3];
                        minuteViewData.data[0][4] = minuteViewData.dataWithJJ[i][4];

                        minuteViewData.data[0][1] = minuteViewData.dataWithJJ[i][1];
                        minuteViewData.data[0][2] = minuteViewData.dataWithJJ[i][2];
                        minuteViewData.data[0][0] = minuteViewData.dataWithJJ[i][0];
                        m = 1;
                    } else {
                        minuteViewData.data[i - minuteViewData.totalCntJJ][3] = minuteViewData.dataWithJJ[i][3];
                        minuteViewData.data[i - minuteViewData.totalCntJJ][4] = minuteViewData.dataWithJJ[i][4];
                        minuteViewData.data[i - minuteViewData.totalCntJJ][1] = minuteViewData.dataWithJJ[i][1];
                        minuteViewData.data[i - minuteViewData.totalCntJJ][2] = minuteViewData.dataWithJJ[i][2];
                        minuteViewData.data[i - minuteViewData.totalCntJJ][0] = minuteViewData.dataWithJJ[i][0];
                        m++;
                    }
                }
                minuteViewData.length = m;

                // With a close price of zero no range is computed, and the method returns false
                // even though the data was rebuilt.
                if (minuteViewData.getClosePrice() != 0) {
                    if (minuteViewData.isNotSymmetric)
                        computeAsymmetricRange();
                    else
                        computeSymmetricRange();

                    isSuccess = true;
                }
            }
        }

        return isSuccess;
    }

    /**
     * 计算数据的取值范围
     */
    public void computeAsymmetricRange() {
        long er1 = 0;
        long er2 = 0;
        boolean isGoldOrWaihui = isGoldContract();
        int nHeightGap = 0; // 美化时差增高度

        // Sentinels: the first non-zero price replaces both of them.
        er1 = Integer.MAX_VALUE;
        er2 = Integer.MIN_VALUE;
        for (int i = 0; i < minuteViewData.length; i++) {
            if (minuteViewData.data[i][1] > er2) // 最大价
                er2 = minuteViewData.data[i][1];

            // Zero prices and averages count as missing and never pull the minimum down. For gold
            // contracts the average cannot lower the minimum at all.
            if (minuteViewData.data[i][1] < er1 && minuteViewData.data[i][1] != 0) // 最小价
                er1 = minuteViewData.data[i][1];

            if (minuteViewData.data[i][2] > er2 && minuteViewData.data[i][2] != 0) // 均价
                er2 = minuteViewData.data[i][2];

            if (minuteViewData.data[i][2] < er1 && !isGoldOrWaihui && minuteViewData.data[i][2] != 0) // 均价
                er1 = minuteViewData.data[i][2];

            // max2 and min2 are not reset here, so volume bounds from earlier calls still count.
            if (minuteViewData.data[i][3] > minuteViewData.max2) // 最大量
                minuteViewData.max2 = minuteViewData.data[i][3];

            if (minuteViewData.data[i][3] < minuteViewData.min2) // 最小量
                minuteViewData.min2 = minuteViewData.data[i][3];
        }

        // now cmp. overvleing or underwave
        if (er2 < minuteViewData.getUpPrice() * 10 // 涨停价有效时且最大值小于涨停价则使用涨停价
                && minuteViewData.getUpPrice() != 0)
            er2 = minuteViewData.getUpPrice() * 10;

        if (er1 > minuteViewData.getDownPrice() * 10  // 跌停价有效时且最小价大于跌停价则使用跌停价
                && minuteViewData.getDownPrice() != 0)
            er1 = minuteViewData.getDownPrice() * 10;

        // 最大值和最小值都不能偏离 前收盘的 数值
        if (er2 < minuteViewData.getClosePrice() * 10) // 最大值小于收盘价则取收盘价
            er2 = minuteViewData.getClosePrice() * 10;

        if (er1 > minuteViewData.getClosePrice() * 10) // 最小值大于收盘价则取收盘价
            er1 = minuteViewData.getClosePrice() * 10;


        // 需要对称绘制时增高度为0
        if (minuteViewData.needPaintSymmetry) {
            nHeightGap = 0;
        } else {
            // For example, er2 of 1100 and er1 of 1000 give a gap of (int)(0.06 * 100) = 6.
            nHeightGap = (int) (0.06 * Math.abs(er2 - er1));
        }

        // The padding is added only when a top or limit price exists; otherwise the raw bounds are
        // kept.
        if (minuteViewData.getTopPrice() != 0 || minuteViewData.getLimitPrice() != 0) { // 如果有涨停板
            // 上下增加一定的冗余量
            minuteViewData.max1 = er2 + nHeightGap;
            minuteViewData.min1 = er1 - nHeightGap;
        } else {
            minuteViewData.max1 = er2; // 最大价
            minuteViewData.min1 = er1; // 最小价
        }

        // 重设最大和最小价不能越过涨停和跌停板
        if (minuteViewData.max1 > minuteViewData.getTopPrice() * 10 // 最大价>涨停价
                && minuteViewData.getTopPrice() != 0 && !isGoldOrWaihui) { // 存在时间涨停价
            minuteViewData.max1 = minuteViewData.getTopPrice() * 10; // 最大价设置为涨停价的值
        }

        if (minuteViewData.min1 < minuteViewData.getLimitPrice() * 10 // 最小价<跌停价
                && minuteViewData.getLimitPrice() != 0 && !isGoldOrWaihui) { // 存在时间跌停价
            minuteViewData.min1 = minuteViewData.getLimitPrice() * 10; // 最小价设置为跌停法的价格
        }

        // 重设最大最小价的值大于或小于涨跌停的值时,最大值为涨跌停加上nHeightGap
        if (minuteViewData.max1 < minuteViewData.getUpPrice() * 10 // 最大价小于涨停价
                && minuteViewData.getUpPrice() != 0)
            minuteViewData.max1 = minuteViewData.getUpPrice() * 10 + nHeightGap;
        if (minuteViewData.min1 > minuteViewData.getDownPrice() * 10 // 最小价大于跌停价
                && minuteViewData.getDownPrice() != 0)
            minuteViewData.min1 = minuteViewData.getDownPrice() * 10 + nHeightGap;

        // 收盘价上下差值保持一致,以便画中位线
        if (minuteViewData.needPaintSymmetry && minuteViewData.getClosePrice() > 0) {
            long ltempMaxGap = Math.abs(minuteViewData.max1 - minuteViewData.getClosePrice() * 10);
            long ltempMinGap = Math.abs(minuteViewData.getClosePrice() * 10 - minuteViewData.min1);
            if (ltempMaxGap < ltempMinGap) {
                minuteViewData.max1 += ltempMinGap;
                minuteViewData.max1 -= ltempMaxGap;
            } else {
                minuteViewData.min1 -= ltempMaxGap;
                minuteViewData.min1 += ltempMinGap;
            }
        }

        // Dividing by 10 brings the midpoint back to the close-price scale.
        minuteViewData.setCenterPrice((minuteViewData.min1 + minuteViewData.max1) / 2 / 10);
        if (minuteViewData.max2 < 2)
            minuteViewData.max2 = 2; // 最大量至少为2

        // 获得坐标标注信息
        minuteViewData.setCenterRate(DataFormatter.formatRate(minuteViewData.getCenterPrice(), minuteViewData.getClosePrice()));
        minuteViewData.setCenterPriceColor(DataFormatter.getColor(minuteViewData.getCenterPrice(), minuteViewData.getClosePrice()));

        long tempup;
        // The rounded bounds are compared and combined with the centre and close prices below, so
        // they are treated as being on that same scale.
        int temp1 = DataFormatter.format45Price((int) minuteViewData.max1); // 值四舍五入
        int temp2 = DataFormatter.format45Price((int) minuteViewData.min1); // 值四舍五入
        // Half the distance from the top label to the centre sets the spacing between the upper
        // labels.
        tempup = (temp1 - minuteViewData.getCenterPrice()) / 2; // 相邻标注价之间的差值

        minuteViewData.upPrices[0] = PriceFormatter.formatPrice((long) temp1, minuteViewData.decLen, minuteViewData.isWaihui); // 最高价标注
        minuteViewData.upPrices[1] = PriceFormatter.formatPrice((temp1 - tempup), minuteViewData.decLen, minuteViewData.isWaihui); // 中上价标注
        minuteViewData.upRates[0] = DataFormatter.formatRate((long) temp1, minuteViewData.getClosePrice());
        minuteViewData.upRates[1] = DataFormatter.formatRate((temp1 - tempup), minuteViewData.getClosePrice());
        // The lower middle label is the centre minus the same step, taken as an absolute value.
        minuteViewData.downRates[0] = DataFormatter.formatRate(Math.abs(minuteViewData.getCenterPrice() - tempup), minuteViewData.getClosePrice());
        minuteViewData.downRates[1] = DataFormatter.formatRate((long) temp2, minuteViewData.getClosePrice());
        minuteViewData.downPrices[0] = PriceFormatter.formatPrice(Math.abs(minuteViewData.getCenterPrice() - tempup), minuteViewData.decLen, minuteViewData.isWaihui);
        minuteViewData.downPrices[1] = PriceFormatter.formatPrice((long) temp2, minuteViewData.decLen, minuteViewData.isWaihui);

        // Colours are set only outside the flat case, which sets no colours of its own.
        if (temp1 != temp2 || temp1 != minuteViewData.getClosePrice()) {
            minuteViewData.upPriceColors[0] = DataFormatter.getColor((long) temp1, minuteViewData.getClosePrice());
            minuteViewData.upPriceColors[1] = DataFormatter.getColor((temp1 - tempup), minuteViewData.getClosePrice());
            minuteViewData.downPriceColors[0] = DataFormatter.getColor(minuteViewData.getCenterPrice() - tempup, minuteViewData.getClosePrice());
            minuteViewData.downPriceColors[1] = DataFormatter.getColor((long) temp2, minuteViewData.getClosePrice());
        }

        // 最大值和最小值相等,或者最大值和最小值等于昨收时处理
        if (temp1 == temp2 && temp1 == minuteViewData.getClosePrice()) {
            float f1 = minuteViewData.getCenterPrice() * 1.005f;
            float f2 = minuteViewData.getCenterPrice() * 1.01f;
            float f3 = minuteViewData.getCenterPrice() * 0.995f;
            float f4 = minuteViewData.getCenterPrice() * 0.99f;

            minuteViewData.upRates[0] = "1.00%";
            minuteViewData.upRates[1] = "0.50%";
            minuteViewData.downRates[0] = "-0.50%";
            minuteViewData.downRates[1] = "-1.00%";

            // 最高价标注
            minuteViewData.upPrices[0] = DataFormatter.formatPrice((int) f2, minuteViewData.decLen, minuteViewData.isWaihui);
            // 中上价标注
            minuteViewData.upPrices[1] = DataFormatter.formatPrice((int) f1, minuteViewData.decLen, minuteViewData.isWaihui);
            // 中下价标注
            minuteViewData.downPrices[0] = DataFormatter.formatPrice(Math.round(f3), minuteViewData.decLen, minuteViewData.isWaihui);
            // 最低价标注
            minuteViewData.downPrices[1] = DataFormatter.formatPrice(Math.round(f4), minuteViewData.decLen, minuteViewData.isWaihui);

            if (hasValidLimits()) {
                // Makes the range symmetric around the scaled close price, with at least 2 on each
                // side so the range never collapses to zero.
                long maxGap = Math.max(Math.abs(minuteViewData.max1 - minuteViewData.getClosePrice() * 10), Math.abs(minuteViewData.min1 - minuteViewData.getClosePrice() * 10));
                if (maxGap < 2)
                    maxGap = 2;
                minuteViewData.max1 = minuteViewData.getClosePrice() * 10 + maxGap;
                minuteViewData.min1 = minuteViewData.getClosePrice() * 10 - maxGap;
            }
        }
    }

    /**
     * 计算对称数据的取值范围
     */
    public void computeSymmetricRange() {
        // Gold contracts skip the average-price check on the minimum, the same as in the
        // asymmetric method.
        boolean isGoldOrWaihui = isGoldContract();

        // max1 and min1 are not reset, so bounds left by earlier calls still take part.
        for (int i = 0; i < minuteViewData.length; i++) {
            if (minuteViewData.data[i][1] > minuteViewData.max1) // 最大价
                minuteViewData.max1 = minuteViewData.data[i][1];

            if (minuteViewData.data[i][1] < minuteViewData.min1 && minuteViewData.data[i][1] != 0) // 最小价
                minuteViewData.min1 = minuteViewData.data[i][1];

            if (minuteViewData.data[i][2] > minuteViewData.max1 && minuteViewData.data[i][2] != 0) // 均价
                minuteViewData.max1 = minuteViewData.data[i][2];

            if (minuteViewData.data[i][2] < minuteViewData.min1 && !isGoldOrWaihui && minuteViewData.data[i][2] != 0) // 均价
                minuteViewData.min1 = minuteViewData.data[i][2];

            if (minuteViewData.data[i][3] > minuteViewData.max2) // 最大量
                minuteViewData.max2 = minuteViewData.data[i][3];

            if (minuteViewData.data[i][3] < minuteViewData.min2) // 最小量
                minuteViewData.min2 = minuteViewData.data[i][3];
        }

        if (minuteViewData.max1 < minuteViewData.getUpPrice() * 10 // 最大价小于涨停价
                && minuteViewData.getUpPrice() != 0)
            minuteViewData.max1 = minuteViewData.getUpPrice() * 10;
        if (minuteViewData.min1 > minuteViewData.getDownPrice() * 10 // 最小价大于跌停价
                && minuteViewData.getDownPrice() != 0)
            minuteViewData.min1 = minuteViewData.getDownPrice() * 10;

        // The centre here is always the close price, unlike the midpoint used by the asymmetric
        // method.
        minuteViewData.setCenterPrice(minuteViewData.getClosePrice());

        // For example, with a scaled close of 10000, max1 of 10300 and min1 of 9800, the gap is
        // 300 and the range becomes 9700 to 10300.
        if (hasValidLimits()) {
            long maxGap = Math.max(Math.abs(minuteViewData.max1 - minuteViewData.getClosePrice() * 10), Math.abs(minuteViewData.min1 - minuteViewData.getClosePrice() * 10));
            if (maxGap < 2)
                maxGap = 2;

            minuteViewData.max1 = minuteViewData.getClosePrice() * 10 + maxGap;
            minuteViewData.min1 = minuteViewData.getClosePrice() * 10 - maxGap;
        }

        if (minuteViewData.max2 < 2)
            minuteViewData.max2 = 2; // 最大量至少为2
    }

    /**
     * 是否是黄金
     */
    private boolean isGoldContract() {
        // Picks out contracts by one of two fixed name prefixes. For them the average price does
        // not lower the minimum and the top/limit clamps are skipped.
        return (stock.getStockName().startsWith("GC") || stock.getStockName().startsWith("Ｒ-"));
    }

    /**
     * 判断是否具有涨停/跌停板
     */
    private boolean hasValidLimits() {
        // True when both up and down prices are positive, or when max1 and min1 have both moved
        // away from their Integer sentinels.
        if (minuteViewData.getUpPrice() > 0 && minuteViewData.getDownPrice() > 0)
            return true;
        if (minuteViewData.max1 != Integer.MIN_VALUE && minuteViewData.min1 != Integer.MAX_VALUE)
            return true;

        return false;
    }

    /**
     * 将整数数字格式化成00：00时间格式
     */
    public static String formatTime(int in) {
        // Splits the last four digits of the number into an "HH:MM" string.
        String result = "";

        String temp = Integer.toString(in);
        // Only the last four digits are kept. For example, 101500 becomes "1500" and then "15:00".
        if (temp.length() > 4)
            temp = temp.substring(temp.length() - 4, temp.length());

        // Shorter values are left-padded to four digits. For example, 934 becomes "0934" and then
        // "09:34", and 9 becomes "00:09".
        if (temp.length() == 3) {// 934
            temp = "0" + temp;
            result += temp.substring(0, 2);
            result += ":";
            result += temp.substring(2, 4);
        } else if (temp.length() == 2) {// 93
            temp = "00" + temp;
            result += temp.substring(0, 2);
            result += ":";
            result += temp.substring(2, 4);
        } else if (temp.length() == 1) {// 9
            temp = "000" + temp;
            result += temp.substring(0, 2);
            result += ":";
            result += temp.substring(2, 4);
        } else {// 1500
            result += temp.substring(0, 2);
            result += ":";
            result += temp.substring(2, 4);
        }
        return result;
    }

}
