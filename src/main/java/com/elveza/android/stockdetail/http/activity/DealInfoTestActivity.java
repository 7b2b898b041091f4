/*
 * Manual test screen for the trade-point and cost-line requests. A user types a fund account and
 * stock code, plus optional start and end times for trade points. Each button checks the inputs,
 * builds a looping request job through DealInfoRequests and, on success, writes the decoded result
 * into resultView on the UI thread. The clear button wipes the result and every input. Both
 * requests pass false as the cloud-down flag, so tradeTypeFor always takes its non-cloud branch
 * here.
 */
package com.elveza.android.stockdetail.http.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.api.dealinfo.CostLineTypes;
import com.elveza.android.sdk.net.http.api.dealinfo.TradePointTypes;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.http.service.DealInfoRequests;
import com.elveza.stock.bean.Stock;
import com.vellebex.android.socialsdk.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * <买卖点测试类>
 */
public class DealInfoTestActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * These views are bound once in initViews, which onCreate runs before any click can reach the
     * handlers.
     */
    TextView resultView;
    EditText fundIdInput;
    EditText stockCodeInput;
    EditText startTimeInput;
    EditText endTimeInput;
    Button tradePointButton;
    Button costLineButton;
    Button clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealinfo_test);
        initViews();
    }

    private void initViews() {
        resultView = (TextView) findViewById(R.id.test_result);
        fundIdInput = (EditText) findViewById(R.id.text_fundid);
        stockCodeInput = (EditText) findViewById(R.id.text_stockcode);
        startTimeInput = (EditText) findViewById(R.id.text_starttime);
        endTimeInput = (EditText) findViewById(R.id.text_endtime);
        tradePointButton = (Button) findViewById(R.id.button_bst);
        costLineButton = (Button) findViewById(R.id.button_cl);
        clearButton = (Button) findViewById(R.id.button_clear);

        tradePointButton.setOnClickListener(this);
        costLineButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets the output and all four inputs, so the next request starts from empty fields.
     */
    private void clearResults() {
        resultView.setText("");
        fundIdInput.setText("");
        stockCodeInput.setText("");
        startTimeInput.setText("");
        endTimeInput.setText("");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_bst) {
            requestTradePoints(false);
        } else if (id == R.id.button_cl) {
            requestCostLine(false);
        } else if (id == R.id.button_clear) {
            clearResults();
        }
    }

    /**
     * Fund id and stock code are required: if either is empty, a toast is shown and the method
     * returns before any request is built. Start and end times are passed on as typed, whether
     * empty or not.
     */
    private void requestTradePoints(boolean isCloudDown) {
        String fundid = fundIdInput.getText().toString();
        if (TextUtils.isEmpty(fundid)) {
            ToastUtils.show("资金账户不能为空！");
            return;
        }
        String code = stockCodeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("股票代码不能为空！");
            return;
        }

        String startTime = startTimeInput.getText().toString();
        String endTime = endTimeInput.getText().toString();

        // The job is tagged with a fixed name, set to loop and bounded by LoopJob.DEFAULT_TIMEOUT.
        // The success callback only reads the parsed list that DealInfoRequests stored in the
        // result map.
        RequestJobBuilder.of(
                DealInfoRequests.tradePointRequest(
                        fundid,
                        code,
                        TextUtils.isEmpty(startTime) ? startTime : startTime + "",
                        TextUtils.isEmpty(endTime) ? endTime : endTime + "",
                        DealInfoRequests.tradeTypeFor(isCloudDown, new Stock(code, ""), false, false)
                ),
                "DealInfoTestActivity_TradePoint"
        ).withLoop().onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                final TypedDataMap data = job.getResult();
                // The list and the TextView are handled inside runOnUiThread so that the view
                // update happens on the UI thread, as Android requires.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<TradePointTypes.TradePoint> tps = data.get(TradePointTypes.tradePointsType);
                        // Sorts the points in place by ascending time: a positive difference
                        // returns 1, a negative one -1 and equal times 0. For times 200 and 100
                        // the result is 1, so the point at 100 comes first.
                        Collections.sort(tps, new Comparator() {
                            @Override
                            public int compare(Object arg0, Object arg1) {
                                return compareByTime((TradePointTypes.TradePoint) arg0, (TradePointTypes.TradePoint) arg1);
                            }

                            public int compareByTime(TradePointTypes.TradePoint arg0, TradePointTypes.TradePoint arg1) {
                                long diff = arg0.getTime() - arg1.getTime();
                                if (diff > 0) {
                                    return 1;
                                } else if (diff < 0) {
                                    return -1;
                                }
                                return 0;
                            }
                        });
                        // The text starts with the point count, followed by one bracketed entry
                        // per sorted point, each holding a formatted time, two spaces and the
                        // type. For example, two points give 2 followed by two such entries, each
                        // after a comma.
                        String resultStr = "" + tps.size() + "";
                        for (TradePointTypes.TradePoint tp : tps) {
                            // Passing an empty format makes formatTimestamp fall back to its
                            // default pattern, and times are shown in the Asia/Shanghai zone.
                            resultStr += ",(" + formatTimestamp("" + tp.getTime(), "", "Asia/Shanghai") + "  " + tp.getType() + ")";
                        }

                        resultView.setText(resultStr);
                    }
                });
            }
        }).timeout(LoopJob.DEFAULT_TIMEOUT).build().start();
    }

    /**
     * Uses the same input checks as requestTradePoints, but the cost-line request takes no time
     * range.
     */
    private void requestCostLine(boolean isCloudDown) {
        String fundid = fundIdInput.getText().toString();
        if (TextUtils.isEmpty(fundid)) {
            ToastUtils.show("资金账户不能为空！");
            return;
        }
        String code = stockCodeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("股票代码不能为空！");
            return;
        }

        RequestJobBuilder.of(
                DealInfoRequests.costLineRequest(
                        fundid,
                        code,
                        DealInfoRequests.tradeTypeFor(isCloudDown, new Stock(code, ""), false, false)
                ),
                "DealInfoTestActivity_CostLine"
        ).withLoop().onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                final TypedDataMap data = job.getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first cost line is shown, and only when the list is present,
                        // non-empty and has a position cost. Otherwise resultView keeps its
                        // previous text.
                        List<CostLineTypes.CostLine> cls = data.get(CostLineTypes.costLinesType);
                        if (cls != null && cls.size() > 0) {
                            CostLineTypes.CostLine cl = cls.get(0);
                            String positionCost = cl.getPositionCost();
                            if (!TextUtils.isEmpty(positionCost)) {
                                String resultStr = "" + positionCost;
                                resultView.setText(resultStr);
                            }
                        }
                    }
                });
            }
        }).timeout(LoopJob.DEFAULT_TIMEOUT).build().start();
    }

    /**
     * Treats the timestamp as whole seconds, scales it to milliseconds and formats it in the given
     * zone, using yyyy/MM/dd HH:mm when format is empty. For example, "1" becomes 1000 ms and, in
     * Asia/Shanghai (UTC+8), prints 1970/01/01 08:00. Non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    public static String formatTimestamp(String timestamp, String format, String timezoneId) {
        if (TextUtils.isEmpty(format)) {
            format = "yyyy/MM/dd HH:mm";
        }
        Long lQuoteTime = Long.parseLong(timestamp);
        lQuoteTime = lQuoteTime * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone(timezoneId));
        Date dateObj = new Date(lQuoteTime);
        return sdf.format(dateObj);
    }
}
