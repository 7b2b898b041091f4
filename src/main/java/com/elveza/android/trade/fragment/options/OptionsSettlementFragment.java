/*
 * Shows one day's options fund settlement for the logged-in user, and can also serve as a
 * confirmation screen. onCreateView wires the views; initDate then records today as yyyyMMdd and
 * requests the default settlement, and the date picker requests other days. Each query result
 * reaches bindSettlement, which either fills the amounts or, through the main-thread handler,
 * fills dashes when nothing came back. With bundle_key_show_sure_layout set, the date button is
 * hidden and the confirm button sends a Tp30059 request for the passed settlement date, then
 * stores today's date in preferences and closes the activity; back does the same without sending
 * the request.
 */
package com.elveza.android.trade.fragment.options;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.socket.protocol.optionfund.OptionFundQuery;
import com.elveza.android.trade.socket.protocol.settlement.dto.OptionSettlement;
import com.elveza.android.trade.socket.protocol.tp30059.Tp30059Request;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OptionsSettlementFragment  extends TradeBaseFragment {

    private TextView tradeDateText;
    private TextView currencyText;
    private TextView openingBalanceText;
    private TextView bankInText;
    private TextView closingBalanceText;
    private TextView bankOutText;
    private TextView marginBalanceText;
    private TextView feeText;
    private TextView availableFundText;
    private TextView transactionFeeText;
    private TextView deliveryPositionText;
    private TextView deliveryValueText;
    private TextView netPositionText;
    private TextView riskText;
    private TextView totalAssetsText;
    private TextView marginRatioText;
    private TextView settlementFeeText;
    private TextView interestText;
    private TextView dateText;
    private View dateButton;

    /**
     * Read once from the arguments; true switches both the layout and onBackPressed into confirm
     * mode.
     */
    private boolean showSureLayout = false;
    /**
     * Only sent with the confirmation request; the displayed data is still queried by the picker
     * date.
     */
    private String settlementDate = "";
    /**
     * Last chosen date; month holds the zero-based Calendar month, so formatMonth adds one.
     */
    private int day;
    private int month;
    private int year;
    /**
     * True until the first non-null bind, which copies the record's trade date into the date
     * label; labels set later by the picker are left alone.
     */
    private boolean pendingDateFill;
    /**
     * Today as yyyyMMdd, set by initDate and used as the upper limit for queries.
     */
    private String todayDate;

    /**
     * Bound to the main looper, so bindSettlement(null) touches the views on the UI thread
     * whichever thread posts message 0.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //no data
                    bindSettlement(null);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_option_settlement, container,false);

        EMTitleBarWithSubTitle titleBar = (EMTitleBarWithSubTitle) mRootView
                .findViewById(R.id.em_option_title_bar);
        titleBar.setTitleText(R.string.options_display_name_settlement)
                .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getArguments() != null) {
            showSureLayout = getArguments().getBoolean("bundle_key_show_sure_layout",false);
            // With no arguments, confirm mode stays off and the settlement date stays empty.
            settlementDate = getArguments().getString("bundle_key_settlement_date","");
        }

        // init view
        tradeDateText = (TextView) mRootView.findViewById(R.id.text_option_settlement_jyrq);
        currencyText = (TextView) mRootView.findViewById(R.id.text_option_settlement_bz);
        openingBalanceText = (TextView) mRootView.findViewById(R.id.text_option_settlement_qcye);
        bankInText = (TextView) mRootView.findViewById(R.id.text_option_settlement_yhrj);
        closingBalanceText = (TextView) mRootView.findViewById(R.id.text_option_settlement_qmye);
        bankOutText = (TextView) mRootView.findViewById(R.id.text_option_settlement_yhcj);
        marginBalanceText = (TextView) mRootView.findViewById(R.id.text_option_settlement_bzjye);
        feeText = (TextView) mRootView.findViewById(R.id.text_option_settlement_xqfy);
        availableFundText = (TextView) mRootView.findViewById(R.id.text_option_settlement_kyzj);
        transactionFeeText = (TextView) mRootView.findViewById(R.id.text_option_settlement_jyfy);
        deliveryPositionText = (TextView) mRootView.findViewById(R.id.text_option_settlement_qlcsz);
        deliveryValueText = (TextView) mRootView.findViewById(R.id.text_option_settlement_qz);
        netPositionText = (TextView) mRootView.findViewById(R.id.text_option_settlement_ywcsz);
        riskText = (TextView) mRootView.findViewById(R.id.text_option_settlement_fx);
        totalAssetsText = (TextView) mRootView.findViewById(R.id.text_option_settlement_zczz);
        marginRatioText = (TextView) mRootView.findViewById(R.id.text_option_settlement_wcbzjbl);
        settlementFeeText = (TextView) mRootView.findViewById(R.id.text_option_settlement_qljsf);
        interestText = (TextView) mRootView.findViewById(R.id.text_option_settlement_jx);
        dateText = (TextView) mRootView.findViewById(R.id.text_option_settlement_date);
        dateButton = mRootView.findViewById(R.id.btn_option_settlement_date);
        View buttonsSureLayout = mRootView.findViewById(R.id.layout_option_settlement_sure);
        Button btnSureConfirm = (Button) mRootView.findViewById(R.id.btn_option_settlement_sure);

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // Has to be set before initDate, whose request may bind the first record.
        pendingDateFill = true;
        initDate();

        // Confirm mode swaps the date button for the confirm layout, so the initial query is the
        // only one made.
        if (showSureLayout) {
            dateButton.setVisibility(View.GONE);
            buttonsSureLayout.setVisibility(View.VISIBLE);
            btnSureConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is started and the activity is closed straight away; its
                    // callbacks only log, so a failure is never shown.
                    requestConfirmSettlement();
                    confirmAndClose();
                }
            });
        }
        return mRootView;
    }

    @Override
    public boolean onBackPressed() {
        // In confirm mode, back is consumed: it records the confirmation time and finishes without
        // sending Tp30059. Otherwise the activity handles back first and then super is consulted.
        if (showSureLayout) {
            confirmAndClose();
            return true;
        } else {
            mActivity.onBackPressed();
        }
        return super.onBackPressed();
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Example: Calendar month 2 and day 7 give "03" and "07", so todayDate is the year
        // followed by "0307".
        todayDate = year + formatMonth(month) + formatDay(day);

		// The label shows the placeholder until a record arrives and pendingDateFill replaces it.
		setDateText(emptyDatePlaceholder());
        // An empty date sorts before todayDate, so this first query is always sent.
        requestSettlementData("");
    }

    private void confirmAndClose() {
        // Stores today's date under sp_key_settlement_sure_time before closing; finish is skipped
        // if the activity is already finishing.
        PrefsHelper.putString("sp_key_settlement_sure_time", OptionsTradeUtil.getTodayDateString());
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    private void setDateText(String date) {
        dateText.setText(StringResUtil.getFormattedString(R.string.options_settlement_date, date));
    }

    private void showDatePicker() {
        // Opens on the last held date; the listener overwrites year, month and day before
        // formatting, so the label and the query both use the picked values.
        new DatePickerDialog(mActivity, 4, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                OptionsSettlementFragment.this.year = year;
                OptionsSettlementFragment.this.month = month;
                OptionsSettlementFragment.this.day = dayOfMonth;
                // The label and the query use the same yyyyMMdd form; the extra empty strings in
                // formatCompactDate change nothing.
                setDateText(formatCompactDate());
                requestSettlementData(formatCurrentDate());
            }
        }, year, month, day).show();
    }

    private void requestConfirmSettlement() {
        TypedDataMap params = new TypedDataMap();
        // The logged-in user's getYybdm goes in as the branch code, and QUERY_FLAG is sent as "0".
        params.put2(Tp30059Request.BRANCH_CODE, UserInfo.getInstance().getUser().getYybdm());
        params.put2(Tp30059Request.SETTLEMENT_DATE, settlementDate);
        params.put2(Tp30059Request.QUERY_FLAG, "0");
        TradeRequestBuilder.create(new Tp30059Request(), TAG + "")
                .addParams(params)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TradeLog.logDebug(TAG, "TP30059 onSuccess");
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job requestJob, byte status, String msg, String sessionId) {
                        TradeLog.logDebug(TAG, "TP30059 onFailed \n" +
                                "status = " + status + "" + msg + "\n" +
                                "sessionId = " + sessionId);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job requestJob, String msg) {
                        TradeLog.logDebug(TAG, "TP30053" + " onNetWorkFailed msg = " + msg);
                    }
                }).build().start();
    }

    private String formatCurrentDate() {
        return year + formatMonth(month) + formatDay(day);
    }

    private String formatCompactDate() {
        return year + "" + formatMonth(month) + "" + formatDay(day) + "";
    }

    private String formatMonth(int month) {
        // month is zero-based: 0 becomes "01", 8 becomes "09", 11 becomes "12".
        return (month + 1) < 10 ? "0" + (month + 1) : (month + 1) + "";
    }

    private String formatDay(int day) {
        // Pads single digits: 5 becomes "05", while 15 stays "15".
        return day < 10 ? "0" + day : day + "";
    }

    private String formatDate(String rawDate, boolean useSlashes) {
        SimpleDateFormat srcFormat = new SimpleDateFormat("", Locale.CHINA);
        Date date = null;
        try {
            // A parse failure is only printed; date stays null and the method returns the
            // placeholder instead of throwing.
            date = srcFormat.parse(rawDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dateFormat = useSlashes
                ? new SimpleDateFormat("", Locale.CHINA)
                : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return date == null ? emptyDatePlaceholder() : dateFormat.format(date);
    }

    private void requestSettlementData(String date) {
        // Both strings are fixed-width yyyyMMdd, so string order matches calendar order; a date
        // after today skips the network and shows dashes.
        if (date.compareTo(todayDate) > 0) {
            handler.sendEmptyMessage(0);
            return;
        }
        final TypedDataMap params = new TypedDataMap();
        params.put2(OptionFundQuery.BRANCH_CODE, UserInfo.getInstance().getUser().getYybdm());
        params.put2(OptionFundQuery.QUERY_DATE, date);
        params.put2(OptionFundQuery.QUERY_FLAG, "0");
        TradeRequestBuilder.create(new OptionFundQuery(), TAG + "")
                .addParams(params)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {

                        TypedDataMap dataMap = job.getResultData();
                        if (dataMap == null) {
                            showNoData();
                            return;
                        }

                        // Only the first record in the list is shown; null data or an empty list
                        // falls back to dashes.
                        List settlements = dataMap.get(OptionFundQuery.SETTLEMENT_LIST);
                        if (settlements == null || settlements.isEmpty()) {
                            showNoData();
                            return;
                        }
                        bindSettlement((OptionSettlement) settlements.get(0));
                        TradeLog.logDebug(TAG, "TP30053 onSuccess");
                        return;
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job requestJob, byte status, String msg, String sessionId) {
                        TradeLog.logDebug(TAG, "TP30053 onFailed \n" +
                                "status = " + status + "" + msg + "\n" +
                                "sessionId = " + sessionId);
						// A failed result clears the screen to dashes, while a network error in
						// onError only logs and leaves the previous values on screen.
						showNoData();
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job requestJob, String msg) {
                        TradeLog.logDebug(TAG, "TP30053" + " onNetWorkFailed msg = " + msg);
                    }
                }).build().start();
    }

    private String formatValue(String s) {
        // Anything TradeUtils.isDecimal rejects shows "-"; decimals are passed to
        // DecimalMath.setScale2 with scale 2.
        if (TradeUtils.isDecimal(s)) {
            return DecimalMath.setScale2(s, 2);
        }
        return "-";
    }

    private void showNoData() {
        // Goes through the handler so the dash-filling runs on the main thread.
        Message message = Message.obtain(handler, 0);
        message.sendToTarget();
    }

    private void bindSettlement(OptionSettlement data) {
        if (data != null) {
            tradeDateText.setText(formatDate(data.getTradeDate(), false));//交易日期
            currencyText.setText(mapStatusText(data.currency));//资金币种
            openingBalanceText.setText(formatValue(data.getOpeningBalance()));//期初余额
            closingBalanceText.setText(formatValue(data.getClosingBalance()));//期末余额
            marginBalanceText.setText(formatValue(data.getMarginBalance()));//保证金余额
            availableFundText.setText(formatValue(data.getAvailableFunds()));//可用资金

            //帐户资产
            deliveryPositionText.setText(formatValue(data.getLongPositionValue()));//期权多仓市值
            netPositionText.setText(formatValue(data.getShortPositionValue()));//期权空仓市值
            // If any of the four parts fails isNumeric, the whole total becomes "-" rather than a
            // partial sum.
            totalAssetsText.setText(sumAndFormat(data.getLongPositionValue(), data.getShortPositionValue(), data.getMarginBalance(), data.getAvailableFunds()));//总资产 = 期权多仓市值+期权空仓市值+保证金余额+可用资金

            //出入金明细
            settlementFeeText.setText(formatValue(data.getSettlementFee()));//期权结算费
            bankInText.setText(formatValue(data.getBankIn()));//银行存入
            bankOutText.setText(formatValue(data.getBankOut())); // 银行出金

            feeText.setText(sumAndFormat(data.getExerciseFeePartOne(), data.getExerciseFeePartTwo(), data.getExerciseFeePartThree()));//合计费用
            transactionFeeText.setText(sumAndFormat(data.getTransactionFeePartOne(), data.getTransactionFeePartTwo(), data.getTransactionFeePartThree(), data.getTransactionFeePartFour()));//交易费用

            //风险提示
            deliveryValueText.setText(formatValue(data.getDeliveryValue()));
            riskText.setText(formatValue(data.getRisk()));//风险度
            marginRatioText.setText(OptionsTradeUtil.formatPercent(data.getMarginRatio(), 2));//保证金比例

            interestText.setText(formatValue(data.getInterest()));//借息数量

            // Only the first successful bind replaces the placeholder; a null bind leaves the flag
            // set.
            if (pendingDateFill) {
                setDateText(formatDate(data.getTradeDate(), true));
                pendingDateFill = false;
            }
        } else {
            // The date label is not touched here, so it keeps the chosen date or the placeholder.
            tradeDateText.setText("-");//交易日期
            currencyText.setText("-");//资金币种
            openingBalanceText.setText("-");//期初余额
            closingBalanceText.setText("-");//期末余额
            marginBalanceText.setText("-");//保证金余额
            availableFundText.setText("-");

            deliveryPositionText.setText("-");//期权多仓市值
            netPositionText.setText("-");//期权空仓市值
            totalAssetsText.setText("-");//总资产
            settlementFeeText.setText("-");
            bankInText.setText("-");
            bankOutText.setText("-");

            transactionFeeText.setText("-");
            feeText.setText("-");
            deliveryValueText.setText("-");
            riskText.setText("-");//风险度
            marginRatioText.setText("-");//保证金比例
            interestText.setText("-");//借息数量
        }
    }

    private String mapStatusText(String status) {
        // Empty or unrecognized currency codes show "-".
        if (TextUtils.isEmpty(status)) {
            return "-";
        }
        switch (status) {
            case "0":
                return "";
            case "1":
                return "";
            case "2":
                return "";
        }
        return "-";
    }

    /**
     * Adds the values in order with DecimalMath.add3 and formats the total through formatValue;
     * the first value that fails isNumeric returns "-" at once.
     */
    private String sumAndFormat(String... values) {
        String sum = "";
        for (int i = 0; i < values.length; ++i) {
            if (!isNumeric(values[i])) {
                return "-";
            }
            sum = DecimalMath.add3(sum, values[i]);
        }
        return formatValue(sum);
    }

    private boolean isNumeric(String raw) {
        try {
            // Double.valueOf throws NumberFormatException for text like "abc" and
            // NullPointerException for null; both are caught, so either case returns false.
            Double.valueOf(raw);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

	/**
	 * Shown in the date label until a record arrives, and returned by formatDate when parsing
	 * fails.
	 */
	private String emptyDatePlaceholder() {
		return "----/--/--";
	}
}
