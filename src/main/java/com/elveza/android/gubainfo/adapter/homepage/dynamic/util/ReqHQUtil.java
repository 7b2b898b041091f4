/*
 * Builds socket quote requests for a list of stock codes and turns the result rows into per-code
 * HQData for a listener. There are two request builders. One uses protocol P5059 with the fixed
 * DEFAULT market-session life. The other uses P5502 and takes its life from getTimeManagerLife,
 * based on which markets the codes belong to. In both, the success callback reads each row through
 * getFieldValue, formats prices with getDisplayValue, picks a color resource with getTextColor and
 * passes a map keyed by code to OnPriceChangeResponseListener. Callers get the built Job back, or
 * null when the code list is null or empty.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.util;

import android.support.v4.app.Fragment;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.HQData;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.stocklist.StockListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取个股行情数据
 */
public class ReqHQUtil {

    /**
     * Returns null for a null or empty list. Otherwise it asks for one row per code, starting at
     * position 0, with the columns listed below, and binds the job to the fragment.
     */
    public static Job createLinuxHqRequest(Fragment fragment, List<String> stockCodes, OnPriceChangeResponseListener listener) {
        if (stockCodes != null && stockCodes.size() > 0) {
            int length = stockCodes.size();
            TypedDataMap request = new TypedDataMap();

            // The code array and the request count come from the same size, so the request asks
            // for as many rows as codes were given.
            request.put2(StockListProtocol.selfStockCodeArray, stockCodes.toArray(new String[length]));
            request.put2(StockListProtocol.requestCount, Integer.valueOf(length));


            request.put2(StockListProtocol.stockType, RequestType.T3_SELF_STOCK);
            request.put2(StockListProtocol.startPosition, Integer.valueOf(0));


            request.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
            request.put2(StockListProtocol.sortFieldId, Short.valueOf((short) 0));
            request.put2(StockListProtocol.sortType, SortType.DESC);

            // These are the columns requested per row. The success callback reads back exactly
            // these seven fields from each row of tableData.
            SocketField[] fields = new SocketField[]{
                    StockListProtocol.marketCode,
                    StockListProtocol.stockName,
                    StockListProtocol.rongFlag,
                    StockListProtocol.stockStatus,
                    StockListProtocol.decimalNum,
                    StockListProtocol.priceLast,
                    StockListProtocol.preClose
            };
            request.put2(StockListProtocol.fieldIdList, fields);

            String protocolId = "P5059";
            // The reference key joins the fragment's canonical class name with the protocol id.
            // For example, a fragment class a.b.HomeFragment gives "a.b.HomeFragment_Index-P5059",
            // so different fragment classes get different keys.
            String refKey = fragment.getClass().getCanonicalName() + "_Index-" + protocolId;

            Job job = SocketRequestBuilder.create(new StockListProtocol(), refKey)
                    .params(request)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            List dataList = job.getResult().get(StockListProtocol.tableData);
                            Map<String, HQData> map = new HashMap<>();
                            for (TypedDataMap data : (List<TypedDataMap>) dataList) {
                                String code = getFieldValue(data, StockListProtocol.marketCode);
                                String name = getFieldValue(data, StockListProtocol.stockName);
                                Short isMargin = getFieldValue(data, StockListProtocol.rongFlag);
                                Short status = getFieldValue(data, StockListProtocol.stockStatus);
                                short depth = getFieldValue(data, StockListProtocol.decimalNum);
                                Long last = getFieldValue(data, StockListProtocol.priceLast);
                                Long preclose = getFieldValue(data, StockListProtocol.preClose);

                                String displayCode = StockMarketUtil.getStockCodeDisplay(code, name);
                                // Margin means the flag is exactly 1, while any non-zero status
                                // counts as suspended.
                                boolean isRong = isMargin.shortValue() == 1;
                                boolean isSuspend = status.shortValue() != 0;

                                // Both raw prices are turned into doubles by DataFormatter, with
                                // the row's decimal count passed for both scale arguments.
                                double doubleLast = DataFormatter.getValueUseBD(last.longValue(), depth, depth);
                                double doublePreClose = DataFormatter.getValueUseBD(preclose.longValue(), depth, depth);
                                // The change stays 0 unless both prices are positive, so a row
                                // with last 0 or preclose 0 gets the neutral color. For example,
                                // last 10.50 against preclose 10.00 gives +0.50 and the up color.
                                double compare = 0;
                                if (!(doubleLast <= 0) && !(doublePreClose <= 0)) {
                                    compare = doubleLast - doublePreClose;
                                }

                                // Raw and display values are the same here, so a price of 0 shows
                                // as the dash symbol rather than a formatted zero.
                                String price = getDisplayValue(doubleLast, doubleLast, depth, false);
                                int color = getTextColor(compare);
                                String preClose = getDisplayValue(doublePreClose, doublePreClose, depth, false);

                                HQData hqData = new HQData(displayCode, name, isRong, isSuspend, preClose, price, color);
                                // The map is keyed by market code, so if the same code comes back
                                // in two rows, the later row replaces the earlier one.
                                map.put(code, hqData);
                            }
                            // The listener is called once per successful response, with an empty
                            // map when the result list has no rows.
                            if (listener != null) {
                                listener.onResponse(map);
                            }
                        }
                    })
                    .onFinish(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResult();
                        }
                    })
                    .bind(fragment)
                    .life(MarketSessionLife.DEFAULT)
                    .withDefaults()
                    .build();
            return job;
        }
        return null;
    }

    /**
     * Follows the same flow as createLinuxHqRequest, but over protocol 5502 with 5501 field keys,
     * request type T1_ZI_XUAN at group index 0, and a life chosen from the codes' markets instead
     * of DEFAULT.
     */
    public static Job createWindowsHqRequest(Fragment fragment, List<String> stockCodes, OnPriceChangeResponseListener listener) {
        if (stockCodes != null && stockCodes.size() > 0) {
            int length = stockCodes.size();
            TypedDataMap request = new TypedDataMap();
            request.put2(Protocol5502Keys.SORT_FIELD, Integer.valueOf(0));
            request.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T1_ZI_XUAN);
            request.put2(Protocol5502Keys.GROUP_INDEX, Integer.valueOf(0));
            request.put2(Protocol5502Keys.START_POSITION, Integer.valueOf(0));
            request.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
            request.put2(Protocol5502Keys.REQUEST_COUNT, Integer.valueOf(length));
            request.put2(Protocol5502Keys.REQUEST_CODES, stockCodes.toArray(new String[length]));

            SocketField[] fields = new SocketField[]{
                    Protocol5501Keys.CODE,
                    Protocol5501Keys.NAME,
                    Protocol5501Keys.PRICE,
                    Protocol5501Keys.MULTIPLE,
                    Protocol5501Keys.DECIMAL,
                    Protocol5501Keys.CHANGE_RATE
            };
            request.put2(Protocol5502Keys.REQUEST_FIELDS, fields);
            String protocolId = "P5502";
            String refKey = fragment.getClass().getCanonicalName() + "_Index-" + protocolId;


            // Computed before building so the job's life matches the markets present in the list.
            // For example, a list holding only US exchange codes yields NYSE.
            LoopJob.Life timeManagerLife = getTimeManagerLife(stockCodes);

            Job job = SocketRequestBuilder.create(new Protocol5502Keys(), refKey)
                    .params(request)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            List dataList = job.getResult().get(Protocol5502Keys.RESULT_LIST);
                            Map<String, HQData> map = new HashMap<>();
                            for (TypedDataMap data : (List<TypedDataMap>) dataList) {
                                String code = getFieldValue(data, Protocol5501Keys.CODE);
                                String name = getFieldValue(data, Protocol5501Keys.NAME);
                                Long now = getFieldValue(data, Protocol5501Keys.PRICE);
                                short muti = getFieldValue(data, Protocol5501Keys.MULTIPLE);
                                short dolts = getFieldValue(data, Protocol5501Keys.DECIMAL);
                                int percent = getFieldValue(data, Protocol5501Keys.CHANGE_RATE);
                                String displayCode = StockMarketUtil.getStockCodeDisplay(code, name);
                                // The price is converted using the row's multiple and decimal
                                // count. Forex-family codes then take their display decimals from
                                // getDecimalNumForWaiHui based on the value, while other codes use
                                // the row's decimal count as is.
                                double doubleNow = DataFormatter.getValueUseBD(now.longValue(), muti, dolts);
                                boolean isWaiHui = StockMarketUtil.isForexFamilyCode(code);
                                int decimalNum;
                                decimalNum = isWaiHui ? DataFormatter.getDecimalNumForWaiHui(doubleNow, dolts) : dolts;
                                String price = getDisplayValue(doubleNow, doubleNow, decimalNum, false);
                                // The color follows the sign of the change rate field rather than
                                // a price comparison. Margin and suspend are always false, and the
                                // previous close is fixed to "0" for this protocol.
                                int color = getTextColor(percent);
                                HQData hqData = new HQData(displayCode, name, false, false, "0", price, color);
                                // The key is read again from the row and is the same value held in
                                // code above.
                                map.put(data.get(Protocol5501Keys.CODE), hqData);
                            }
                            if (listener != null) {
                                listener.onResponse(map);
                            }
                        }
                    }).onFinish(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResult();
                        }
                    }).withDefaults()
                    .bind(fragment)
                    .life(timeManagerLife)
                    .build();
            return job;
        }
        return null;
    }

    /**
     * 根据把现价和涨幅大小取颜色
     *
     * @param compareResult 比较结果
     * @return 颜色值
     */
    public static int getTextColor(double compareResult) {
        // The result is a color resource id from R.color, not a resolved color. Exactly zero,
        // including the 0 used when prices are missing, maps to the equal color.
        int color;
        if (compareResult > 0) {
            color = R.color.guba_up_red;
        } else if (compareResult < 0) {
            color = R.color.guba_down_green;
        } else {
            color = R.color.guba_equal_white;
        }
        return color;
    }

    /**
     * Shows the dash symbol only when rawValue is not positive and value is exactly 0. A zero
     * value with a positive raw value gives DataFormatter's zero display at decNum places, any
     * other value is formatted to decNum places, and isPercent appends "%" to either. For example,
     * (0, 0) gives the dash, (5, 0) a formatted zero and (-1.2, -1.2) a formatted negative.
     */
    public static String getDisplayValue(double rawValue, double value, int decNum, boolean isPercent) {
        String displayValue;
        if (rawValue <= 0 && value == 0) {
            displayValue = DataFormatter.SYMBOL_DASH;
        } else {
            if (value == 0) {
                displayValue = DataFormatter.getDisplayZeroValue(decNum);
            } else {
                displayValue = DataFormatter.format(value, decNum);
            }
            if (isPercent) {
                displayValue = displayValue + "%";
            }
        }
        return displayValue;
    }


    /**
     * Receives the code-to-HQData map built from a successful response. The builders skip the call
     * when the listener is null.
     */
    public static interface OnPriceChangeResponseListener {
        public void onResponse(Map<String, HQData> hqMap);
    }

    /**
     * Reads a typed field from a row and returns null instead of throwing when the lookup fails,
     * logging the key and the exception. The unchecked cast lets callers assign the result
     * straight to the field's value type.
     */
    private static <V> V getFieldValue(TypedDataMap data, DataKey<V> key) {
        Object value;
        try {
            value = data.get(key);
        } catch (Exception e) {
            LogUtil.e("SelfStockHelp", " getFieldValue key:" + key + " e:" + e);
            value = null;
        }
        return (V) value;
    }


    /**
     * 根据股票代码所属市场选择轮询时段
     */
    public static LoopJob.Life getTimeManagerLife(List<String> stockCodes) {
        // The result defaults to ALL_DAY. That is also what comes back for an empty list, or for a
        // list whose codes are all blank or match no market check.
        LoopJob.Life life = MarketSessionLife.ALL_DAY;
        int size = stockCodes.size();
        boolean hasCommon = false;
        boolean hasUs = false;
        boolean hasHk = false;

        for (int i = 0; i < size; ++i) {
            String code = stockCodes.get(i);
            if (!StringUtil.isBlank(code)) {
                // Any code that matches these checks ends the scan at once with ALL_DAY, whatever
                // codes were seen before it.
                if (StockMarketUtil.isPrefixCodeF(code) || StockMarketUtil.isAnyKnownCode(code)) {
                    return MarketSessionLife.ALL_DAY;
                }

                // Each non-blank code sets at most one flag. US exchange or block codes set hasUs;
                // otherwise prefix G or HK block codes set hasHk; otherwise the plain-code checks
                // set hasCommon.
                if (!StockMarketUtil.isUsExchangeCode(code) && !StockMarketUtil.isUsBlockCode(code)) {
                    if (!StockMarketUtil.isPrefixCodeG(code) && !StockMarketUtil.isHkBlockCode(code)) {
                        if (StockMarketUtil.isPlainCodeAOrB(code) || StockMarketUtil.isPlainCodeR(code) || StockMarketUtil.isSpecialPlainCode(code) || StockMarketUtil.isPlainCodeG(code)) {
                            hasCommon = true;
                        }
                    } else {
                        hasHk = true;
                    }
                } else {
                    hasUs = true;
                }
            }
        }
        // Flag combinations are checked in this order. For example, one HK code plus one plain A
        // or B code sets hasCommon and hasHk, giving HK. All three markets together, or just HK
        // and US, both give USA_HK.
        if (hasCommon && hasUs && hasHk) {
            life = MarketSessionLife.USA_HK;
        } else if (hasCommon && hasHk) {
            life = MarketSessionLife.HK;
        } else if (hasCommon && hasUs) {
            life = MarketSessionLife.USA_HZ;
        } else if (hasHk && hasUs) {
            life = MarketSessionLife.USA_HK;
        } else if (hasCommon) {
            life = MarketSessionLife.COMM;
        } else if (hasUs) {
            life = MarketSessionLife.NYSE;
        } else if (hasHk) {
            life = MarketSessionLife.HK;
        }

        return life;
    }
}
