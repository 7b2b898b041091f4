/*
 * Builds a one-line label text for a stock from one of three configured HTTP endpoints, chosen by
 * the label's request type. The request is sent asynchronously. The response handler parses the
 * JSON, takes the first data row and formats two fields as amounts or percentages. The callback
 * runs from the HTTP enqueue callback only after a successful response with at least one row.
 * Unknown request types and null arguments return before any request is sent. The formatting
 * helpers return the dash placeholder for any value they cannot parse.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.network.log.NetworkLog;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.LabelPopDataConfig;
import com.elveza.staticconfig.model.LabelItem;
import com.elveza.stock.bean.Stock;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Label附加数据的管理器类
 *  1、负责请求 HSGT/RZRQ API
 *  2、并callback数据
 *
 * 细节逻辑：
 *  1、网络请求
 *  2、JSON数据解析映射
 *
 */
public class LabelPopDataManager {
    private static final String TAG = "LabelPopDataManager";

    //////////////////////////////////////////
    ////////////// inner interface
    public interface LabelCallback{
        /**
         * Called with the finished text. Request types 1, 2 and 3 always set a non-empty text
         * before this call.
         */
        void onLabelLoaded(String label);
    }


    //////////////////////////////////////////
    ////////////// public method
    public static synchronized void fetch2(LabelItem label, final Stock stock, final LabelCallback callback) {
        Logger3.debug(TAG, "fetch()");
        // Null input returns silently, so the callback never runs.
        if(label == null || stock == null){
            return;
        }

        try{
            // Declared final so the anonymous response handler can read it. The same value picks
            // both the URL template and which fields are formatted.
            final int dataReqType = label.getDataReqType();

            String labelDataUrl = "";
            // Each template is formatted with the stock code and the market string as its two
            // arguments.
            if(dataReqType == 1){
                labelDataUrl = String.format(LabelPopDataConfig.rzrqUrl.get(), stock.getCode(), stock.getClearStockMarketStr());
            }else if(dataReqType == 2){
                labelDataUrl = String.format(LabelPopDataConfig.hsgtUrl_hs.get(), stock.getCode(), stock.getClearStockMarketStr());
            }else if(dataReqType == 3){
                labelDataUrl = String.format(LabelPopDataConfig.hsgtUrl_hk.get(), stock.getCode(), stock.getClearStockMarketStr());
            }else{
                // Any type other than 1, 2 or 3 stops here before a request is built.
                return;
            }
            Logger3.debug(TAG, "send request for Label data, url=" + labelDataUrl);

            // Request.Builder.url throws on a malformed URL. The catch at the bottom logs that,
            // and no request goes out.
            Request okHttpReq = new Request.Builder().url(labelDataUrl).get().build();

            // enqueue returns at once. The method's lock covers only building and enqueueing the
            // request, not the response handling below.
            NetworkLog.getClient().newCall(okHttpReq).enqueue(new okhttp3.Callback() {
                // A network failure ends here with no callback and no log.
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        // string() reads the whole body into memory.
                        LabelPopDataConfig.Response dataResp = JsonUtil2.fromJson(response.body().string(), LabelPopDataConfig.Response.class);

                        // Only the first element of data is used. A response that is unsuccessful
                        // or has no rows produces no callback.
                        if(dataResp != null && dataResp.success && dataResp.result != null && dataResp.result.data != null && dataResp.result.data.size() > 0){
                            Map<String, String> labelDataMap = dataResp.result.data.get(0);
                            String labelText = "";
                            if(dataReqType == 1){
                                // The dashed text is set first. If anything in the try throws,
                                // such as a null first row, this text is what gets delivered.
                                labelText = "融资余额：--     融券余额：--";
                                try{
                                    // Both balances are formatted as amounts with the unit 元.
                                    String rzye = formatAmount(labelDataMap.get(LabelPopDataConfig.Field.FIN_BALANCE.getKey()), "元");
                                    String rqye =formatAmount(labelDataMap.get(LabelPopDataConfig.Field.LOAN_BALANCE.getKey()), "元");
                                    labelText = String.format("融资余额：%s   融券余额：%s", rzye, rqye);
                                }catch (Exception e){}
                            }else if(dataReqType == 3){
                                // Type 3 shows the holding ratio and the held-share count in 股.
                                labelText = "持股比例：--     持股数量：--";
                                try{
                                    String ccbl = formatPercent(labelDataMap.get(LabelPopDataConfig.Field.HOLD_SHARES_RATIO.getKey()));
                                    String ccsl =formatAmount(labelDataMap.get(LabelPopDataConfig.Field.HOLD_SHARES.getKey()), "股");
                                    labelText = String.format("持股比例：%s      持股数量：%s", ccbl, ccsl);
                                }catch (Exception e){}
                            }else if(dataReqType == 2){
                                // Type 2 shows the holding ratio and the ADD_SHARES_REPAIR field,
                                // also formatted in 股.
                                labelText = "持股比例：--     净买入：--";
                                try{
                                    String ccbl = formatPercent(labelDataMap.get(LabelPopDataConfig.Field.HOLD_SHARES_RATIO.getKey()));
                                    String jmr =formatAmount(labelDataMap.get(LabelPopDataConfig.Field.ADD_SHARES_REPAIR.getKey()), "股");
                                    labelText = String.format("持股比例：%s      净买入：%s", ccbl, jmr);
                                }catch (Exception e){}
                            }

                            if(!TextUtils.isEmpty(labelText)){
                                // The callback is not null-checked anywhere, so callers must pass
                                // one.
                                callback.onLabelLoaded(labelText);
                            }
                        }
                    }
                    else {
                        // Logged only when the response or its body is null. The
                        // unsuccessful-response path above logs nothing.
                        Logger3.error(TAG, "response = null");
                    }
                }
            });
        }catch (Exception e){
            // Catches exceptions from URL formatting or request building only. The async handler's
            // exceptions happen later, outside this try.
            Logger3.exception(TAG, e.getMessage(), e);
        }
    }


    //////////////////////////////////////////
    ////////////// private method
    private static String formatAmount(String amountStr, String unit){
        // The dash is the result for null or non-numeric input, because parseDouble throws and the
        // catch keeps this value.
        String result = DataFormatter.SYMBOL_DASH;
        try{
            double amount = Double.parseDouble(amountStr);
            // The sign is removed so the band thresholds compare the magnitude. For -25000, the
            // magnitude falls in the 万 band, giving "-" + formatMoney("2.5", 2) + "万" + unit.
            boolean isPlus = true;
            if(amount < 0){
                isPlus = false;
                amount = Math.abs(amount);
            }

            String plus = isPlus? "" : "-";
            String finalAmount = plus;

            // Three bands: below 10,000 the value is used as is; from 10,000 up to 100,000,000 it
            // is divided by 10,000 and gets 万; above that it is divided by 100,000,000 and gets 亿.
            // For example, 123456789 passes "1.23456789" to formatMoney, then 亿 is appended.
            if(amount < 10000D){
                finalAmount = finalAmount + DataFormatter.formatMoney(String.valueOf(amount), 2);
            }else if(amount >= 10000D && amount < 100000000D){
                finalAmount = finalAmount + DataFormatter.formatMoney(String.valueOf(amount * 1D/10000D) , 2) + "万";
            }else {
                finalAmount = finalAmount + DataFormatter.formatMoney(String.valueOf(amount * 1D/100000000D) , 2) + "亿";
            }

            result = finalAmount + unit;
        }catch (Exception e){}

        return result;
    }

    /**
     * The input is taken as already being a percentage and is not multiplied by 100.
     */
    private static String formatPercent(String percentStr){
        String result = DataFormatter.SYMBOL_DASH;
        try{
            double percent = Double.parseDouble(percentStr);
            // The pattern keeps one integer digit and exactly two decimals with HALF_UP rounding.
            // So "5.126" becomes "5.13%" and "0.5" becomes "0.50%".
            DecimalFormat decimalFormat=new DecimalFormat("#0.00");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            String p = decimalFormat.format(percent);
            result = p + "%";
        }catch (Exception e){}

        return result;
    }

}
