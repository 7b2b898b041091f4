/*
 * Keeps three small LRU caches of per-stock chart data and supplies the date and array arithmetic
 * used to combine K-line rows. The cache methods are static synchronized, so they share the class
 * monitor. Their getters store an empty value when a key is missing and return the cached instance
 * itself, so changes made through a returned map show up in later reads until the entry is
 * evicted. The row helpers treat each row as a long array whose column 0 is a time value and
 * expect their inputs in ascending order; they differ in whether overlapping rows are combined,
 * replaced, spliced or padded. Cycles above DAY group rows by calendar period through
 * isSamePeriod, whose week, month, quarter and year tests parse the yyyyMMdd digits of an int.
 */
package com.elveza.android.stockdetail.util;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.sdk.net.http.api.dealinfo.TradePointTypes.TradePoint;
import com.elveza.android.sdk.net.http.api.dealinfo.CostLineTypes.CostLine;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.bean.RZRQInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * K线分时数据处理
 */
public class KLineDataUtil {

    /**
     * 两融数据缓存
     */
    private static LruCache<String, HashMap<Integer, RZRQInfo>> rzrqInfoCache = new LruCache<String, HashMap<Integer, RZRQInfo>>(30);

    /**
     * 经纪商记录缓存
     */
    private static LruCache<String, HashMap<String, String>> brokerCache = new LruCache<String, HashMap<String, String>>(30);

    /**
     * 文本图缓存
     */
    private static LruCache<String, String> textCache = new LruCache<String, String>(50);

    /**
     * The key is marketType, an underscore, then code. A missing entry is stored as an empty map
     * before the second lookup, so the caller gets a map it can fill.
     */
    public static synchronized HashMap<Integer, RZRQInfo> getRzrqInfos(String code, int marketType) {
        if (rzrqInfoCache.get(marketType + "_" + code) == null) {
            putRzrqInfos(code, marketType, new HashMap<Integer, RZRQInfo>());
        }
        return rzrqInfoCache.get(marketType + "_" + code);
    }

    /**
     * A null map is ignored rather than stored. A non-null map replaces any earlier entry for the
     * same key, and adding a 31st key evicts the least recently used one.
     */
    public static synchronized void putRzrqInfos(String code, int marketType, HashMap<Integer, RZRQInfo> rzrqInfos) {
        if (rzrqInfos != null) {
            rzrqInfoCache.put(marketType + "_" + code, rzrqInfos);
        }
    }

    /**
     * 经纪商
     * @param code
     * @param configType
     * @return
     */
    public static synchronized HashMap<String, String> getBrokerMap(String code, String configType) {
        // A null code is keyed as an empty string, so it shares entries with an empty code. The
        // empty map created here is the one mergeBrokerRecords fills in place.
        String key = code == null ? "" : code;
        if (brokerCache.get(key + "_" + configType) == null) {
            brokerCache.put(key + "_" + configType, new HashMap<String, String>());
        }
        return brokerCache.get(key + "_" + configType);
    }

    /**
     * 经纪商
     * @param code
     * @param configType
     */
    public static synchronized void mergeBrokerRecords(String code, String configType, List<TradePoint> list, String timeZone) {
        // A null list leaves the cache untouched. Points are grouped by local calendar day, and
        // the first non-empty type seen for a day is stored.
        if (list != null) {
            HashMap<String, String> map = getBrokerMap(code, configType);
            for (TradePoint item : list) {
                // getTime() is treated as whole seconds. formatTimestamp with an empty pattern
                // yields a yyyyMMdd string in the given zone, so points on the same local day
                // share one key.
                String time = formatTimestamp(item.getTime() + "", "", timeZone);
                String type = item.getType();
                if (TextUtils.isEmpty(map.get(time)) && !TextUtils.isEmpty(type)) {
                    map.put(time, item.getType());
                } else if (map.get(time) != null && type != null) {
                    if (map.get(time).equals("B") && type.equals("S")) {
                        map.put(time, "T");//交易
                    } else if (map.get(time).equals("S") && type.equals("B")) {
                        map.put(time, "T");//交易
                    }
                }
            }
            brokerCache.put(code + "_" + configType, map);
        }
    }

    /**
     * timeStamp must be a decimal count of seconds; Long.parseLong throws NumberFormatException
     * otherwise, including on empty input. It is multiplied by 1000 because Date takes
     * milliseconds. An empty or null pattern falls back to yyyyMMdd, and TimeZone.getTimeZone
     * returns GMT for an id it does not recognize. A new SimpleDateFormat is built on each call,
     * so no formatter is shared between calls.
     */
    public static String formatTimestamp(String timeStamp, String pattern, String timeZoneId) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyyMMdd";
        }
        Long time = Long.parseLong(timeStamp) * 1000;

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date(time));
    }

    /**
     * A missing entry is stored as the empty string and returned, so callers test for an empty
     * result rather than null.
     */
    public static synchronized String getTextData(String code, String configType) {
        if (textCache.get(code + "_" + configType) == null) {
            textCache.put(code + "_" + configType, "");
        }
        return textCache.get(code + "_" + configType);
    }

    /**
     * 缓存第一条文本记录，列表为空时缓存空串
     */
    public static synchronized void putTextData(String code, String configType, List<CostLine> list) {
        // A null list keeps the previous value, and an empty list resets it to the empty string.
        // Only the first element's position cost is kept. It must be non-null, because
        // LruCache.put throws NullPointerException on a null value.
        if (list != null) {
            if (list.size() >= 1) {
                textCache.put(code + "_" + configType, list.get(0).getPositionCost());
            } else {
                textCache.put(code + "_" + configType, "");
            }
        }
    }

    /**
     * 获取股票缓存key，周边服务股票用marketType+"_"+code当key，否则就是带市场的代码
     *
     * @param stock
     * @return
     */
    public static String getStockKey(Stock stock) {
        // The market-type form of the key derives the market type from the code-with-market
        // string, not from a field of the stock.
        String key;
        if (stock.isToWindowsServer()) {
            key = StockMarketUtil.getMarketTypeCode(stock.getStockCodeWithMarket()) + "_" + stock.getCode();
        } else {
            key = stock.getStockCodeWithMarket();
        }
        return key;
    }

    /**
     * Only the two exact titles checked here are rewritten; any other yAxis is returned unchanged,
     * and a null yAxis throws NullPointerException. The StockMarketUtil tests are ordered: the
     * G-prefix and HK-instrument checks run before the connect and long-or-known checks, so a code
     * matching several takes the first branch.
     */
    public static String adjustHkConnectTitle(String code, int marketType, String yAxis) {

        if (yAxis.equals("沪深港通持股变化")) {
            if (StockMarketUtil.isPrefixCodeG(code) || StockMarketUtil.isHkInstrumentCode(code)) {
                yAxis = yAxis.replace("沪深港", "港股");
            } else if (StockMarketUtil.isHkConnectCode(code) || StockMarketUtil.isLongOrKnownCode(code, marketType)) {
                yAxis = yAxis.replace("沪深港", "陆股");
            } else {
                // Removes one of the two exchange characters, chosen by isPlainCodeA, and then
                // turns the remaining "港" into "股"; each character occurs once in this title.
                yAxis = yAxis.replace(StockMarketUtil.isPlainCodeA(code) ? "深" : "沪", "").replace("港", "股");
            }
        } else if (yAxis.equals("沪深港通净额")) {
            if (StockMarketUtil.isPrefixCodeG(code) || StockMarketUtil.isHkInstrumentCode(code)) {
                yAxis = yAxis.replace("沪深港", "港股");
            } else {
                // For these codes only "港" changes, to "股".
                yAxis = yAxis.replace("港", "股");
            }
        }
        return yAxis;
    }

    /**
     * 计算日期对应的周序号，用来处理同一周的周线时合并数据
     *
     * @param date
     * @return
     */
    public static int getWeekNumber(int date) {
        // date is read as yyyyMMdd digits. A value with fewer than eight digits returns -1, and
        // longer values are parsed from their first eight characters only.
        String dateTime = String.valueOf(date);
        if (dateTime.length() < 8) {
            return -1;
        }
        int year = Integer.parseInt(dateTime.substring(0, 4));
        int month = Integer.parseInt(dateTime.substring(4, 6));
        int day = Integer.parseInt(dateTime.substring(6, 8));
        // Shifts the months so March is 0 and January and February are 10 and 11, which puts the
        // leap day at the end of the counting year.
        month = (month + 9) % 12;
        // month / 10 is 1 only for January and February, so those months count against the
        // previous year.
        year = year - (month / 10) * 1;
        // Sums whole years with the leap-year corrections, the days before the shifted month and
        // the day of the month, subtracts a fixed offset and divides by 7, so weeks are fixed
        // seven-day blocks; negative results clamp to 0. Example: day counts 45289 and 45290 give
        // weeks 6469 and 6470, so those two adjacent days fall in different weeks.
        return Math.max(0, (365 * year + year / 4 - year / 100 + year / 400 + (month * 306 + 5) / 10 + (day - 1) - 693901) / 7);
    }

    /**
     * 两个日期是否同一周，用来处理周线时合并数据
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameWeek(int date1, int date2) {
        // Values under eight digits, such as bare indices, count as the same week only when equal.
        // Otherwise the two week numbers are compared, so days from different years still match
        // when they fall in one seven-day block.
        String dateTime1 = Integer.toString(date1);
        String dateTime2 = Integer.toString(date2);
        if (dateTime1.length() < 8 || dateTime2.length() < 8) {
            return date1 == date2;
        }
        int week1 = getWeekNumber(date1);
        int week2 = getWeekNumber(date2);
        if (week1 < 0 || week2 < 0) {
            return date1 == date2;
        }

        if (week1 != week2) {
            return false;
        }
        return true;
    }

    /**
     * 是否同月, 用来处理月线时合并数据
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameMonth(int date1, int date2) {
        // Compares only the year and month digits; the day digits are ignored, so any two values
        // with the same yyyyMM prefix return true.
        String dateTime1 = Integer.toString(date1);
        String dateTime2 = Integer.toString(date2);
        if (dateTime1.length() < 8 || dateTime2.length() < 8) {
            return date1 == date2;
        }

        int year1 = Integer.parseInt(dateTime1.substring(0, 4));
        int year2 = Integer.parseInt(dateTime2.substring(0, 4));
        int month1 = Integer.parseInt(dateTime1.substring(4, 6));
        int month2 = Integer.parseInt(dateTime2.substring(4, 6));
        if (year1 != year2 || month1 != month2) {
            return false;
        }
        return true;
    }

    /**
     * 是否同一季度, 用来处理季数据时合并数据
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameSeason(int date1, int date2) {
        String dateTime1 = Integer.toString(date1);
        String dateTime2 = Integer.toString(date2);
        if (dateTime1.length() < 8 || dateTime2.length() < 8) {
            return date1 == date2;
        }

        int year1 = Integer.parseInt(dateTime1.substring(0, 4));
        int year2 = Integer.parseInt(dateTime2.substring(0, 4));
        int month1 = Integer.parseInt(dateTime1.substring(4, 6));
        int month2 = Integer.parseInt(dateTime2.substring(4, 6));
        // (month - 1) / 3 maps months 1 to 3 to 0, 4 to 6 to 1, 7 to 9 to 2 and 10 to 12 to 3. For
        // example, months 03 and 04 give 0 and 1, so they differ.
        if (year1 != year2 || ((month1 - 1) / 3) != ((month2 - 1) / 3)) {
            return false;
        }
        return true;
    }

    /**
     * 是否同年, 用来处理年数据时合并数据
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameYear(int date1, int date2) {

        // As in the other period tests, values under eight digits match only when equal.
        String dateTime1 = Integer.toString(date1);
        String dateTime2 = Integer.toString(date2);
        if (dateTime1.length() < 8 || dateTime2.length() < 8) {
            return date1 == date2;
        }

        //只需要比较年份
        int year1 = Integer.parseInt(dateTime1.substring(0, 4));
        int year2 = Integer.parseInt(dateTime2.substring(0, 4));

        return year1 == year2;
    }

    /**
     * 两个日期是否同一个周期,需要考虑盘中时分秒的情况
     *
     * @param date1
     * @param date2
     * @param cycle
     * @return
     */
    public static boolean isSamePeriod(int date1, int date2, $KlineCycleType cycle) {

        // Both values need at least eight digits to be treated as dates; shorter ones must be
        // equal. DAY compares the whole ints, so two different values from one day do not match
        // under DAY.
        String dateTime1 = Integer.toString(date1);
        String dateTime2 = Integer.toString(date2);
        if (dateTime1.length() < 8 || dateTime2.length() < 8) {
            return date1 == date2;
        }

        switch (cycle) {
            case DAY:
                return date1 == date2;
            case WEEK:
                return isSameWeek(date1, date2);
            case MONTH:
                return isSameMonth(date1, date2);
            case SEASON:
                return isSameSeason(date1, date2);
            case YEAR:
                return isSameYear(date1, date2);
            default:
                break;
        }
        //只需要比较年月日
        if (dateTime1.length() != 8) {
            dateTime1 = DataFormatter.parseIntToTimeWithYear(date1).substring(0, 8);
        }
        if (dateTime2.length() != 8) {
            dateTime2 = DataFormatter.parseIntToTimeWithYear(date2).substring(0, 8);
        }
        return dateTime1.equals(dateTime2);
    }

    /**
     * 日期是否同一Cycle里
     *
     * @param date1
     * @param date2
     * @param cycle 更丰富的K线周期
     * @return
     */
    public static boolean isSameCycleDate(int date1, int date2, $KlineCycleType cycle) {
        // Uses the same dispatch as isSamePeriod, but cycles outside the switch compare the full
        // decimal strings, which here is the same as date1 == date2, so intraday values must match
        // exactly.
        String dateTime1 = Integer.toString(date1);
        String dateTime2 = Integer.toString(date2);
        if (dateTime1.length() < 8 || dateTime2.length() < 8) {
            return date1 == date2;
        }

        switch (cycle) {
            case DAY:
                return date1 == date2;
            case WEEK:
                return isSameWeek(date1, date2);
            case MONTH:
                return isSameMonth(date1, date2);
            case SEASON:
                return isSameSeason(date1, date2);
            case YEAR:
                return isSameYear(date1, date2);
            default:
                break;
        }
        return dateTime1.equals(dateTime2);
    }

    /**
     * 提差K线数据
     */
    public static long[][] alignKData(long[][] x, long[][] times, byte key) {
        // Returns one row per row of x, in x's order. Each row is the times row whose column 0
        // equals that x row's column 0, or a zero-filled filler row with only column 0 set. Both
        // arrays must be ascending in column 0, because the single cursor into times only moves
        // forward. Matched rows are the same array objects as in times. Example: x times 1 and 3
        // against times 1, 2 and 4 give the times row for 1, then a filler row for 3; the row for
        // 2 never appears.
        int xLength = x.length;
        int timeLength = times.length;
        long[][] result = new long[xLength][];
        int timesIndex = 0;

        for (int index = 0; index < xLength; index++) {
            long[] k = x[index];
            if (timesIndex < timeLength) {
                long[] time = times[timesIndex];
                if (time[0] == k[0]) {
                    timesIndex++;
                    result[index] = time;
                } else if (time[0] < k[0]) {
                    // Skips times rows older than k. The loop ends on an exact match (that row is
                    // consumed), on an overshoot (filler row, with the overshooting row kept for a
                    // later x row) or at the end of times.
                    do {
                        timesIndex++;
                        if (timesIndex >= times.length) {
                            long[] data;
                            // times ran out while skipping. key sets the filler length: 5 or 3
                            // gives an array of that size, and any other value gives 2.
                            if (key == 5) {
                                data = new long[5];
                            } else if (key == 3) {
                                data = new long[3];
                            } else {
                                data = new long[2];
                            }
                            data[0] = k[0];
                            result[index] = data;
                            break;
                        }
                        time = times[timesIndex];
                        if (time[0] == k[0]) {
                            timesIndex++;
                            result[index] = time;
                            break;
                        } else if (time[0] > k[0]) {
                            long[] data;
                            if (key == 5) {
                                data = new long[5];
                            } else if (key == 3) {
                                data = new long[3];
                            } else {
                                data = new long[2];
                            }
                            data[0] = k[0];
                            result[index] = data;
                            break;
                        }
                    } while (time[0] < k[0]);
                } else {
                    // The next times row is already past k[0], so this timestamp has no row.
                    // timesIndex stays where it is, so a later x row can still match that times
                    // row.
                    long[] data;
                    if (key == 5) {
                        data = new long[5];
                    } else if (key == 3) {
                        data = new long[3];
                    } else {
                        data = new long[2];
                    }
                    data[0] = k[0];
                    result[index] = data;
                }
            } else {
                // Once times is exhausted, every remaining x row gets a filler row.
                long[] data;
                if (key == 5) {
                    data = new long[5];
                } else if (key == 3) {
                    data = new long[3];
                } else {
                    data = new long[2];
                }
                data[0] = k[0];
                result[index] = data;
            }
        }
        return result;
    }

    /**
     * 合并数据,给的数据X10长度保留1位 给的数据X100长度保留2位 归一化成X100长度保留2位
     *
     * @param cacheK
     * @param mScale
     * @param time
     * @param timeScale
     * @return
     */
    public static long[][] mergeKDataScaled(long[][] cacheK, short mScale, long[][] time, short timeScale, $KlineCycleType cycle) {
        // Passes a null averageList, so no average is updated when rows in the same period are
        // folded together.
        return mergeKData(cacheK, mScale, time, timeScale, cycle, null);
    }

    /**
     * time holds the fresh rows and cacheK the stored history; both are read in ascending column 0
     * order. The same-period path reads columns up to 11, so rows there need at least 12 entries.
     * cacheK itself is not written to: folded rows are clones, and appended rows are shared
     * references.
     */
    public static long[][] mergeKData(long[][] cacheK, short mScale, long[][] time, short timeScale, $KlineCycleType cycle, double[][] averageList) {
        // With no fresh rows the history is returned as is, without rescaling.
        if (time == null) {
            return cacheK;
        }
        double scale;
        long[][] scaleTime = new long[time.length][];
        // Rescales columns 1 to 4 of the fresh rows to the history's decimal places, using the
        // factor 10^mScale / 10^timeScale with rounding. Example: mScale 2 and timeScale 1 give
        // factor 10, which turns 1234 into 12340. Each row is cloned first, so the caller's time
        // array is untouched; the other columns keep their scale.
        if (mScale != timeScale) {
            scale = Math.pow(10, mScale) / Math.pow(10, timeScale);
            for (int i = 0; i < time.length; i++) {
                scaleTime[i] = time[i].clone();
                scaleTime[i][1] = (Math.round(scaleTime[i][1] * scale));
                scaleTime[i][2] = (Math.round(scaleTime[i][2] * scale));
                scaleTime[i][3] = (Math.round(scaleTime[i][3] * scale));
                scaleTime[i][4] = (Math.round(scaleTime[i][4] * scale));
            }
            time = scaleTime;
        }
        // With no history, the rescaled fresh rows are the result.
        if (cacheK == null) {
            return time;
        }

        int timeLen = time.length;
        int kLen = cacheK.length;
        long[][] values;
        // Cycles above DAY fold fresh data into the last history row when both fall in one period.
        // This path reads cacheK[kLen - 1] and time[0] without a length check, so neither array
        // may be empty here.
        if (cycle.toValue() > $KlineCycleType.DAY.toValue()) {
            if (KLineDataUtil.isSamePeriod((int) cacheK[kLen - 1][0], (int) time[0][0], cycle)) {  //说明数日线中包含了当天数据（新当前日）
                values = new long[kLen][];
                for (int i = 0; i < kLen; i++) {
                    values[i] = cacheK[i].clone();// 复制
                }
                // When the timestamps are equal, nothing is folded and the cloned history is
                // returned. Only time[0] is folded in; this branch does not add later rows of
                // time.
                if (values[kLen - 1][0] != time[0][0]) {  //日线中包含了当天的数据
                    values[kLen - 1][0] = time[0][0];          //更新时间
                    //值重新计算
                    values[kLen - 1][1] = values[kLen - 1][1];         //相同 开
                    // High takes the maximum and low the minimum, while close and columns 8 to 10
                    // take the fresh values, and columns 5, 6, 7 and 11 add up. Example: a stored
                    // high of 120 and low of 95, merged with 118 and 90, give 120 and 90.
                    values[kLen - 1][2] = Math.max(values[kLen - 1][2], time[0][2]);    //判断最高
                    values[kLen - 1][3] = Math.min(values[kLen - 1][3], time[0][3]);    //判断最低
                    values[kLen - 1][4] = time[0][4];                  //日线的值用最新的
                    values[kLen - 1][5] += time[0][5];                 //成交量求和
                    values[kLen - 1][6] += time[0][6];
                    values[kLen - 1][7] += time[0][7];
                    values[kLen - 1][8] = time[0][8];
                    values[kLen - 1][9] = time[0][9];
                    values[kLen - 1][10] = time[0][10];
                    values[kLen - 1][11] += time[0][11];

                    if (averageList != null && averageList.length > kLen - 1) {
                        // Adds the fresh column 5 divided by 10000 to the first column of the last
                        // average: 3.5 with 20000 gives (35000 + 20000) / 10000 = 5.5. The length
                        // check skips this when averageList is shorter than the history.
                        averageList[kLen - 1][0] = (averageList[kLen - 1][0] * 10000.0f + time[0][5]) / 10000.0f;
                    }
                }

            } else {    //追加最新日数据
                // Appending more than one fresh row after the history is logged as an error, but
                // the rows are still appended.
                if (kLen > 0 && timeLen > 1) {
                    Logger3.e("KLineDataUtil", "mergeKData>DAY  historyDate:" + cacheK[kLen - 1][0] + "  todayDate:" + time[0][0] + "  " + timeLen);
                }
                // A new period appends every fresh row after the history, reusing the same row
                // objects.
                values = new long[kLen + timeLen][];
                System.arraycopy(cacheK, 0, values, 0, kLen);
                System.arraycopy(time, 0, values, kLen, timeLen);
            }
        } else {
            //先从后往前查找cacheK中时间不大于time[0]的索引，如果找不到，就直接用time
            int index = kLen - 1;
            for (; index >= 0; index--) {
                if (cacheK[index][0] > time[0][0]) {
                    continue;
                }
                break;
            }
            if (index >= 0) {
                // cacheK[index][0] == time[0][0]的情况下，说明两者占的是一个位数
                int offset = cacheK[index][0] == time[0][0] ? 0 : 1;

                values = new long[timeLen + index + offset][];
                System.arraycopy(cacheK, 0, values, 0, index + offset);
                System.arraycopy(time, 0, values, index + offset, time.length);
            } else {
                // Fresh data that starts before all of the history replaces it entirely.
                values = time;
            }
        }
        return values;
    }


    /**
     * 将[time]的数据append到ls中，同一周期的值累加
     */
    public static long[][] appendKData(long[][] ls, long[][] time, $KlineCycleType cycle) {
        // Has the same shape as mergeKData, without rescaling or averages. The indexing below
        // reads ls[kLen - 1] and time[0] without a length check, so callers pass non-empty arrays.
        if (ls == null) {
            return time;
        }
        if (time == null) {
            return ls;
        }
        int timeLen = time.length;
        int kLen = ls.length;
        long[][] values = null;
        if (cycle.toValue() > $KlineCycleType.DAY.toValue()) {
            if (KLineDataUtil.isSamePeriod((int) ls[kLen - 1][0], (int) time[0][0], cycle)) {  //说明数日线中包含了当天数据（新当前日）
                values = new long[kLen][];
                for (int i = 0; i < kLen; i++) {
                    values[i] = ls[i].clone();// 复制
                }
                if (values[kLen - 1][0] != time[0][0]) {  //日线中包含了当天的数据
                    values[kLen - 1][0] = time[0][0];          //更新时间
                    //值累加
                    for (int i = 1; i < values[kLen - 1].length; i++) {
                        values[kLen - 1][i] += time[0][i];
                    }
                }

            } else {    //追加最新日数据
                values = new long[kLen + timeLen][];
                System.arraycopy(ls, 0, values, 0, kLen);
                System.arraycopy(time, 0, values, kLen, timeLen);
            }
        } else {
            //先从后往前查找ls中时间不大于time[0]的索引，如果找不到，就直接用time
            int index = kLen - 1;
            for (; index >= 0; index--) {
                if (ls[index][0] > time[0][0]) {
                    continue;
                }
                break;
            }
            if (index >= 0) {
                // ls[index][0] == time[0][0]的情况下，说明两者占的是一个位数
                int offset = ls[index][0] == time[0][0] ? 0 : 1;

                // Splices as in mergeKData: rows of ls after the match are dropped, and all of
                // time follows.
                values = new long[timeLen + index + offset][];
                System.arraycopy(ls, 0, values, 0, index + offset);
                System.arraycopy(time, 0, values, index + offset, time.length);
            } else {
                values = time;
            }
        }
        return values;
    }

    /**
     * 同上方法，但同一周期时新的值覆盖历史值
     */
    public static long[][] appendKDataReplace(long[][] ls, long[][] time, $KlineCycleType cycle) {
        if (ls == null) {
            return time;
        }
        if (time == null) {
            return ls;
        }
        int timeLen = time.length;
        int kLen = ls.length;
        long[][] values = null;
        if (cycle.toValue() > $KlineCycleType.DAY.toValue()) {
            if (KLineDataUtil.isSamePeriod((int) ls[kLen - 1][0], (int) time[0][0], cycle)) {  //说明数日线中包含了当天数据（新当前日）
                values = new long[kLen][];
                for (int i = 0; i < kLen; i++) {
                    values[i] = ls[i].clone();// 复制
                }
                if (values[kLen - 1][0] != time[0][0]) {  //日线中包含了当天的数据
                    values[kLen - 1][0] = time[0][0];          //更新时间
                    //值覆盖
                    for (int i = 1; i < values[kLen - 1].length; i++) {
                        values[kLen - 1][i] = time[0][i];
                    }
                }

            } else {    //追加最新日数据
                values = new long[kLen + timeLen][];
                System.arraycopy(ls, 0, values, 0, kLen);
                System.arraycopy(time, 0, values, kLen, timeLen);
            }
        } else {
            //先从后往前查找ls中时间不大于time[0]的索引，如果找不到，就直接用time
            int index = kLen - 1;
            for (; index >= 0; index--) {
                if (ls[index][0] > time[0][0]) {
                    continue;
                }
                break;
            }
            if (index >= 0) {
                // ls[index][0] == time[0][0]的情况下，说明两者占的是一个位数
                int offset = ls[index][0] == time[0][0] ? 0 : 1;

                values = new long[timeLen + index + offset][];
                System.arraycopy(ls, 0, values, 0, index + offset);
                System.arraycopy(time, 0, values, index + offset, time.length);
            } else {
                values = time;
            }
        }
        return values;
    }


    /**
     * 归并两个时间轴，调用方传入的K线数据需要时增序排列的
     * 不处理传入的时间中有重复记录的情况
     *
     * @param cycle
     * @param times
     * @param tmpTime
     * @return
     */
    public static long[][] mergeTimeAxis(long[][] times, long[][] tmpTime, $KlineCycleType cycle) {
        // Unlike mergeTimes, cycles above DAY treat rows from the same week, month, quarter or
        // year as one, keeping the tmpTime row. Null arguments throw, and an empty argument
        // returns the other array itself rather than a copy.
        if (times == null || tmpTime == null) {
            throw new IllegalArgumentException("mergeTimes: times is null!");
        }

        if (times.length == 0) return tmpTime;

        if (tmpTime.length == 0) return times;

        // Sized for the case of no overlap. The preallocated 12-long rows are overwritten by
        // references to input rows, and Arrays.copyOf trims the unused tail.
        long[][] result = new long[times.length + tmpTime.length][12];
        int i = 0;
        int j = 0;
        int countIndex = 0;
        long[] fake1 = new long[12];
        long time = Long.MIN_VALUE;
        long lastTime = Long.MIN_VALUE;


        /**
         * 假如分钟，连续数据的时间间隔最小的是1分钟
         * 假如天，连续数据的时间间隔是1天，除了周末跳周一，有节假日跳节后
         * 返回数据里面也有重复数据，可以利用这个特性过滤重复数据
         */
        while (i < times.length || j < tmpTime.length) {
            if (i < times.length && j < tmpTime.length) {
                if (cycle.toValue() > $KlineCycleType.DAY.toValue()) {
                    // A same-period pair advances both cursors and emits only tmpTime's row, even
                    // when the two dates differ within that period.
                    if (KLineDataUtil.isSamePeriod((int) times[i][0], (int) tmpTime[j][0], cycle)) {
                        time = tmpTime[j][0];
                        fake1 = tmpTime[j];
                        i++;
                        j++;
                    } else if (times[i][0] < tmpTime[j][0]) {
                        time = times[i][0];
                        fake1 = times[i];
                        i++;
                    } else if (times[i][0] > tmpTime[j][0]) {
                        time = tmpTime[j][0];
                        fake1 = tmpTime[j];
                        j++;
                    } else {
                        time = tmpTime[j][0];
                        fake1 = tmpTime[j];
                        i++;
                        j++;
                    }
                } else {
                    if (times[i][0] < tmpTime[j][0]) {
                        time = times[i][0];
                        fake1 = times[i];
                        i++;
                    } else if (times[i][0] > tmpTime[j][0]) {
                        time = tmpTime[j][0];
                        fake1 = tmpTime[j];
                        j++;
                    } else {
                        time = tmpTime[j][0];
                        fake1 = tmpTime[j];
                        i++;
                        j++;
                    }
                }
            } else if (i < times.length && j >= tmpTime.length) {
                time = times[i][0];
                fake1 = times[i];
                i++;
            } else if (i >= times.length && j < tmpTime.length) {
                time = tmpTime[j][0];
                fake1 = tmpTime[j];
                j++;
            }
            //  保证所有数据的时间都是增序的
            if (time > lastTime) {
                result[countIndex] = fake1;
                lastTime = time;
                countIndex++;
            }
        }
        return Arrays.copyOf(result, countIndex);
    }

    /**
     * 归并两个时间轴，调用方传入的时间数据需要时增序排列的
     * 不处理传入的时间中有重复记录的情况
     *
     * @param times
     * @param tmpTime
     * @return
     */
    public static long[][] mergeTimes(long[][] times, long[][] tmpTime) {
        // Merges with two cursors on column 0 alone; at equal times the tmpTime row is kept and
        // both cursors advance. Example: times 1, 3 and 5 with tmpTime 3 and 4 give 1, tmpTime's
        // 3, 4 and 5.
        if (times == null || tmpTime == null) {
            throw new IllegalArgumentException("mergeTimes: times is null!");
        }

        if (times.length == 0) return tmpTime;

        if (tmpTime.length == 0) return times;

        long[][] result = new long[times.length + tmpTime.length][12];
        int i = 0;
        int j = 0;
        int countIndex = 0;
        long[] fake1 = new long[12];
        long time = Long.MIN_VALUE;
        long lastTime = Long.MIN_VALUE;


        /**
         * 假如分钟，连续数据的时间间隔最小的是1分钟
         * 假如天，连续数据的时间间隔是1天，除了周末跳周一，有节假日跳节后
         * 返回数据里面也有重复数据，可以利用这个特性过滤重复数据
         */
        while (i < times.length || j < tmpTime.length) {
            if (i < times.length && j < tmpTime.length) {
                if (times[i][0] < tmpTime[j][0]) {
                    time = times[i][0];
                    fake1 = times[i];
                    i++;
                } else if (times[i][0] > tmpTime[j][0]) {
                    time = tmpTime[j][0];
                    fake1 = tmpTime[j];
                    j++;
                } else {
                    time = tmpTime[j][0];
                    fake1 = tmpTime[j];
                    i++;
                    j++;
                }
            } else if (i < times.length && j >= tmpTime.length) {
                time = times[i][0];
                fake1 = times[i];
                i++;
            } else if (i >= times.length && j < tmpTime.length) {
                time = tmpTime[j][0];
                fake1 = tmpTime[j];
                j++;
            }
            //  保证所有数据的时间都是增序的
            if (time > lastTime) {
                result[countIndex] = fake1;
                lastTime = time;
                countIndex++;
            }
        }
        return Arrays.copyOf(result, countIndex);
    }

    /*
     *  获取周期的时间间隔，按周期的序号区分
     */

    public static int getCycleMillis($KlineCycleType chartCycle) {
        // Switches on the constant's ordinal position rather than its name, so reordering
        // $KlineCycleType changes the result. Ordinals 1 to 7 give one minute up to one day in
        // milliseconds, the largest being 86,400,000, which fits in an int. Ordinal 0 and anything
        // above 7 return -1.
        switch (chartCycle.ordinal()) {
            case 1:
                return 1000 * 60;
            case 2:
                return 1000 * 60 * 5;
            case 3:
                return 1000 * 60 * 15;
            case 4:
                return 1000 * 60 * 30;
            case 5:
                return 1000 * 60 * 60;
            case 6:
                return 1000 * 60 * 60 * 2;
            case 7:
                return 1000 * 60 * 60 * 24;
        }
        return -1;
    }

    /**
     * 解析时间Key
     *
     * @param cycle
     * @param keyString
     * @return
     */
    public static int parseCycleTimeKey($KlineCycleType cycle, String keyString) {
        // keyString needs at least 13 characters even for day cycles, because hour and minute are
        // parsed before the switch. Characters 0 to 7 are yyyyMMdd, character 8 is skipped, and 9
        // to 12 are HHmm; non-digits throw NumberFormatException. Cycles not listed leave the key
        // at 0.
        int key = 0;
        int y, m, d, hh, mm;
        y = Integer.parseInt(keyString.substring(0, 4));
        m = Integer.parseInt(keyString.substring(4, 6));
        d = Integer.parseInt(keyString.substring(6, 8));
        hh = Integer.parseInt(keyString.substring(9, 11));
        mm = Integer.parseInt(keyString.substring(11, 13));
        switch (cycle) {
            case DAY:
            case WEEK:
            case MONTH:
            case SEASON:
            case YEAR:
            case HALFYEAR:
                // Day and longer cycles use the eight date digits as a decimal int.
                key = Integer.parseInt(keyString.substring(0, 8));
                break;
            case MIN1:
            case MIN5:
            case MIN15:
            case MIN30:
            case MIN60:
            case MIN120:
                // Minute cycles pack year, month, day, hour and minute into 12, 4, 5, 5 and 6
                // bits, so for years below 2048 numeric order matches time order. Example: year
                // 2000, month 1, day 2 at 09:30 gives 2,097,152,000 + 65,536 + 4,096 + 576 + 30 =
                // 2,097,222,238. From year 2048 on, the year sets the sign bit and the key is
                // negative.
                key = ((((((0 | (y & 0xfff)) << 4 | (m & 0xf)) << 5 | (d & 0x1f)) << 5 | (hh & 0x1f)) << 6 | (mm & 0x3f)));
                break;
        }
        return key;
    }

    /**
     * 计算图形的边界空白
     *
     * @param showCount
     * @return
     */
    public static int getChartMargin(int showCount) {
        // Exactly two visible items get no margin. Any other count up to twelve gets
        // horizontalPadding. Larger counts use half of horizontalPadding plus half the pixel size
        // of twice that padding taken as dp, but never less than horizontalPadding. Example:
        // padding 10 with dpToPx(20) returning 60 gives (10 + 30) / 2 = 20.
        int leftMargin;

        if (showCount == 2) {
            leftMargin = 0;
        } else if (showCount <= 12) {
            leftMargin = KLineChartFragment.horizontalPadding;
        } else {
            leftMargin = Math.max(KLineChartFragment.horizontalPadding, (KLineChartFragment.horizontalPadding + ScreenUtils
                    .dpToPx(KLineChartFragment.horizontalPadding * 2) / 2) / 2);
        }
        return leftMargin;
    }

    /**
     * K线柱两侧留白: 宽度不超过6像素的柱不留白，更宽的柱两侧各留宽度的六分之一
     *
     * @param barWidth 每根K线所占的宽度
     */
    public static int getBarPadding(int barWidth) {
        // Uses integer division: width 13 gives 2, and width 7 gives 1.
        return barWidth > 6 ? barWidth / 6 : 0;
    }

    /**
     * 获取指定时间在一天里的索引，用于分时的控制，选择指定index的时间信息
     *
     * @param hour
     * @param minute
     * @param second
     * @return
     */
    public static int getTradingMinuteIndex(int hour, int minute, int second) {
        // 此处是计算指定时间的分时索引号,从 09:30:00 为 0 开始
        int index = (hour - 9) * 60 + (minute - 30);
        // Minutes after 09:30 are mapped onto a 240-minute session. Values 0 to 119 are the
        // morning, 120 to 209 (the midday break) are pinned to 120, 210 to 329 are shifted down by
        // 90, and later values are pinned to 240. Example: 13:05 gives 215 and then 125, 11:45
        // gives 135 and is pinned to 120, 15:10 gives 340 and is pinned to 240, and times before
        // 09:30 give 0.
        if (index < 0) {
            index = 0;
        } else if (index >= 0 && index < 120) {
            // 上午盘
        } else if (index >= 120 && index < 120 + 90) {
            // 中午休息, 默认选中午休前
            index = 120;
        } else if (index >= 120 + 90 && index < 120 + 210) {
            // 下午盘
            index -= 90;
        } else {
            // 下午收盘, 默认选择收盘时间
            index = 120 + 120;
        }
        return Math.max(index, 0);
    }
}
