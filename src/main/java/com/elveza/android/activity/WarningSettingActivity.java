/*
 * Shows a stock's latest price and change, and lets a logged-in user turn on a notice switch and
 * set upper-price, lower-price and change-percent alerts for that stock. onCreate reads the intent
 * extras and sends a socket quote request, whose result goes through stockHandler to update
 * latestPrice. It then asks SelfStockManager for the saved warning, which comes back as a
 * SelfStockEvent and is written into the fields by applyWarningInfo. The check methods compare
 * entries against latestPrice, and hasChanges compares them against warningInfo. Tapping complete
 * validates, may add the stock to the self-stock list, then calls saveWarning and closes on the
 * save result event.
 */
package com.elveza.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.bean.WarningInfo;
import com.elveza.stock.selfstock.event.SelfStockEvent;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockCodeUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own focus and checked-change listener: all three edit fields and all four
 * switches route here, and the handlers branch on view id.
 */
public class WarningSettingActivity extends BaseActivity implements OnFocusChangeListener, OnCheckedChangeListener {
    /**
     * Intent extra keys; EXTRA_PRICE and EXTRA_RANGE are only displayed until a quote replaces
     * them.
     */
    public static final String EXTRA_STOCK_CODE = "stockCode";
    public static final String EXTRA_STOCK_NAME = "stockName";
    public static final String EXTRA_STOCK_TYPE = "stockType";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_RANGE = "range";

    private EditText maxPriceEdit;
    private EditText minPriceEdit;
    private EditText rangeEdit;
    private CheckBox maxPriceSwitch;
    private CheckBox minPriceSwitch;
    private CheckBox rangeSwitch;
    private CheckBox noticeSwitch;
    private TextView stockNameView;
    private TextView latestPriceView;
    private TextView latestRangeView;

    private TextView tipView;
    private PopupWindow tipPopup;
    private TextView tipText;

    /**
     * The string that means "on", both in WarningInfo fields and in getSwitchState's result.
     */
    private static final String onValue = "1";
    private String delta = "";

    /**
     * Stays null until a 901 event carries data; hasChanges then treats every saved value as off
     * or zero.
     */
    private WarningInfo warningInfo;

    private String stockName;
    private String stockCode;
    private int stockType;
    /**
     * Whether the code is already in the self-stock list; it hides the tip text and stops
     * completion from adding the stock again.
     */
    private boolean inSelfStock = false;
    private ProgressDialog progressDialog;
    /**
     * Display string of the last price, parsed by the check methods; it stays "0" until a quote
     * arrives, so until then no max price is flagged and any positive min price is flagged as
     * above the current price.
     */
    private String latestPrice = "0";
    /**
     * Pixel height of the tip popup and its offset above the field; onCreate replaces the raw 35
     * with 35dp, e.g. 70 px at density 2.
     */
    private int tipHeight = 35;

    private EMTitleBar titleBar;

    /**
     * Results of checkMaxPrice, checkMinPrice and checkRange, mapped to tip text by getTipText.
     */
    private static final int CODE_OK = 0;
    private static final int CODE_BELOW_PRICE = -1;
    private static final int CODE_ABOVE_PRICE = -2;
    private static final int CODE_RANGE_TOO_LARGE = -3;

    /**
     * Watches the max-price field: it trims extra decimals first, so the check sees the trimmed
     * value.
     */
    private TextWatcher onPriceChanged = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Edits made by limitDecimals re-run this watcher on the new text, so the tip reflects the
        // final value.
        @Override
        public void afterTextChanged(Editable s) {
            // 1 限制小数位数
            limitDecimals(s, getDecimalDigits());

            // 2 低于当前价提醒
            showTip(checkMaxPrice(), maxPriceEdit);
        }
    };

    /**
     * Same steps as the max-price watcher, but flags a minimum above the current price.
     */
    private TextWatcher onMinPriceChanged = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 1 限制小数位数
            limitDecimals(s, getDecimalDigits());

            // 2 高于当前价提醒
            showTip(checkMinPrice(), minPriceEdit);
        }
    };

    /**
     * Watches the change-percent field, which always allows two decimals whatever the stock type.
     */
    private TextWatcher onRangeChanged = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 1 保留2位小数
            limitDecimals(s, 2);

            // 2 涨跌幅过大提醒
            showTip(checkRange(), rangeEdit);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_setting);
        // Extras must be read first, because requestStockData and initViews both use stockCode.
        getIntentExtras();
        // The quote reaches the views through stockHandler's message queue, so it is applied after
        // onCreate has finished and the views exist.
        requestStockData();

        initViews();
        // Registration comes before requestWarning so the 901 reply event cannot be missed.
        EventBus.getDefault().register(this);
        tipHeight = (int) (35 * getResources().getDisplayMetrics().density);

        // Only logged-in users have a saved warning to load; the progress dialog is dismissed when
        // the 901 event or applyWarningInfo finishes.
        if (AccountManager.isLogin()) {
            showProgress();
            SelfStockManager.getInstance().requestWarning(AccountManager.currentUser.getUID(), getMarketCode());
        }
        //初始化和设置聚焦事件
        bindFocusListeners();

        //登录后才提供编辑功能
        if (AccountManager.isLogin()) {
            // Fields can be focused and edited only after login; otherwise a tap reaches the click
            // listener, which calls openLoginDialog.
            maxPriceEdit.setFocusableInTouchMode(true);
            minPriceEdit.setFocusableInTouchMode(true);
            rangeEdit.setFocusableInTouchMode(true);

            maxPriceEdit.setFocusable(true);
            minPriceEdit.setFocusable(true);
            rangeEdit.setFocusable(true);
        } else {
            maxPriceEdit.setFocusableInTouchMode(false);
            minPriceEdit.setFocusableInTouchMode(false);
            rangeEdit.setFocusableInTouchMode(false);

            maxPriceEdit.setFocusable(false);
            minPriceEdit.setFocusable(false);
            rangeEdit.setFocusable(false);
        }
    }

    private void getIntentExtras() {
        Intent intent = getIntent();
        stockName = intent.getStringExtra(EXTRA_STOCK_NAME);
        stockCode = intent.getStringExtra(EXTRA_STOCK_CODE);
        stockType = intent.getIntExtra(EXTRA_STOCK_TYPE, -1);
        // The second argument to isSelfStock is passed as true; the result decides the tip
        // visibility and the add-to-self-stock step.
        inSelfStock = SelfStockManager.getInstance().isSelfStock(stockCode, true);
    }

    private void initViews() {
        noticeSwitch = findViewById(R.id.switch_gongGao);
        maxPriceSwitch = findViewById(R.id.switch_max);
        minPriceSwitch = findViewById(R.id.switch_min);
        rangeSwitch = findViewById(R.id.switch_range);
        stockNameView = findViewById(R.id.textview_stock_name);
        latestPriceView = findViewById(R.id.textview_latest_price);
        latestRangeView = findViewById(R.id.textview_latest_range);
        maxPriceEdit = findViewById(R.id.edittext_price_max);
        minPriceEdit = findViewById(R.id.edittext_price_min);
        rangeEdit = findViewById(R.id.edittext_range);
        tipView = findViewById(R.id.textview_tip);
        // The tip shows only for stocks outside the self-stock list; onResume forces it visible
        // again when logged out.
        tipView.setVisibility(inSelfStock ? View.GONE : View.VISIBLE);

        // The price-alert rows show only for market types 0, 1 and 4 and for Hong Kong or US
        // codes; every other market hides them and keeps only the notice and change rows.
        int marketType = StockCodeUtil.getMarketType(stockCode);
        if (marketType == 0
                || marketType == 1
                || marketType == 4
                || StockCodeUtil.isHongKongStock(stockCode)
                || StockCodeUtil.isUsStock(stockCode)) {
            findViewById(R.id.layout_price).setVisibility(View.VISIBLE);
        } else {

            findViewById(R.id.layout_price).setVisibility(View.GONE);
        }

        String priceUnit = StockCodeUtil.getPriceUnit(stockCode);
        ((TextView) findViewById(R.id.textview_unit_max)).setText(priceUnit);
        ((TextView) findViewById(R.id.textview_unit_min)).setText(priceUnit);

        // Each field has its own watcher, because the max and min checks flag opposite directions.
        maxPriceEdit.addTextChangedListener(onPriceChanged);
        minPriceEdit.addTextChangedListener(onMinPriceChanged);
        rangeEdit.addTextChangedListener(onRangeChanged);

        titleBar = findViewById(R.id.titleBar);
        // The left button closes without saving; the right button runs the complete flow below.
        titleBar.setTitleText("提醒设置")
                .setRightText(getString(R.string.complete))
                .setLeftCtvOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePage();
                    }
                })
                .setRightCtvOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.wT(v, "zx.guanli.bygp.txszwc", stockCode);
                        // When logged out, complete simply closes the page.
                        if (AccountManager.isLogin()) {
                            // 1 验证信息
                            validateAll();
                            // By this point validateAll has cleared and switched off every entry
                            // that failed its check, so hasChanges and saveWarning only see
                            // accepted values; with no change the page closes and nothing is sent.
                            if (!hasChanges()) {
                                closePage();
                            } else {
                                // 2 根据情况操作自选
                                if (!inSelfStock && getSwitchState().equals(onValue)) {
                                    // The stock is added only when it is not yet a self stock and
                                    // at least one switch is on; inSelfStock is set first so a
                                    // second tap does not add it again. The handler passed in does
                                    // nothing with the result.
                                    inSelfStock = true;
                                    new SelfStockAdder(WarningSettingActivity.this, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {

                                            super.handleMessage(msg);
                                        }
                                    }).addStock(new Stock(stockCode, stockName), true, true, true);

                                }
                                // 3 保存
                                saveWarning();
                            }
                        } else {
                            closePage();
                        }
                    }
                });

        // Lets the right title text size itself to its content.
        titleBar.getRightCtv().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleBar.getRightCtv().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Shared by all three fields; each tap calls openLoginDialog.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLoginDialog(WarningSettingActivity.this);
            }
        };

        maxPriceEdit.setOnClickListener(clickListener);
        minPriceEdit.setOnClickListener(clickListener);
        rangeEdit.setOnClickListener(clickListener);

        stockNameView.setText(stockName);

        // Prices passed in by the caller are shown until requestStockData's result overwrites
        // them.
        String price = getIntent().getStringExtra(EXTRA_PRICE);
        String range = getIntent().getStringExtra(EXTRA_RANGE);

        logSetting("price:" + price + ",range:" + range);

        latestPriceView.setText(price);
        latestRangeView.setText(range);
    }

    /**
     * Acts only for the focused field, so text set by code into an unfocused field never pops a
     * tip. One popup is created lazily and reused for all three fields, placed tipHeight pixels
     * above the field's window position: a field at y=400 with tipHeight 70 shows the tip at
     * y=330.
     */
    private void showTip(int what, View parent) {
        if (!parent.isFocused()) {
            return;
        }
        // A passing check hides any open tip rather than showing a blank one.
        if (what == CODE_OK) {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
        } else {
            if (tipPopup == null) {
                tipText = new TextView(this);
                tipText.setGravity(Gravity.CENTER);
                tipText.setTextColor(0xFFFF0000);
                tipText.setBackgroundColor(0x00000000);
                tipPopup = new PopupWindow(tipText, ViewGroup.LayoutParams.WRAP_CONTENT, tipHeight);
            }

            String text = getTipText(what);

            // getTipText returns null for CODE_OK or an unknown code, so nothing is shown then.
            if (text != null) {
                tipText.setText(text);
                tipPopup.update();
                int[] location = new int[2];
                parent.getLocationInWindow(location);
                tipPopup.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - tipHeight);
            }
        }
    }

    /**
     * Hides the tip if it is open; a tip that was never created is skipped.
     */
    private void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private String getTipText(int code) {
        String text = null;
        switch (code) {
            case CODE_BELOW_PRICE:
                text = "低于当前价";
                break;
            case CODE_ABOVE_PRICE:
                text = "高于当前价";
                break;
            case CODE_RANGE_TOO_LARGE:
                text = "涨跌幅过大";
                break;
            case CODE_OK:
                break;
        }

        return text;
    }

    /**
     * @return 价格过低返回CODE_BELOW_PRICE, 正确返回CODE_OK
     */
    private int checkMaxPrice() {
        // An empty or unparseable field reads as 0, so it is flagged whenever the price is
        // positive. With a latest price of 10.50, an entry of 10.2 is flagged and 10.5 passes,
        // because equality passes.
        return getPriceValue(maxPriceEdit) < parseDoubleSafe(latestPrice) ? CODE_BELOW_PRICE : CODE_OK;
    }

    /**
     * @return 价格过高返回CODE_ABOVE_PRICE, 正确返回CODE_OK
     */
    private int checkMinPrice() {
        // Empty input reads as 0 and passes; with a latest price of 10.50, an entry of 10.6 is
        // flagged.
        return getPriceValue(minPriceEdit) > parseDoubleSafe(latestPrice) ? CODE_ABOVE_PRICE : CODE_OK;
    }

    /**
     * @return 波动率过大返回CODE_RANGE_TOO_LARGE, 正确返回CODE_OK
     */
    private int checkRange() {
        // 999.99 passes and 1000 is flagged; no lower bound is checked here.
        return getPriceValue(rangeEdit) > 999.99 ? CODE_RANGE_TOO_LARGE : CODE_OK;
    }


    /**
     * 根据switch来判定整体的switch状态 任一开关选中时 状态值为1
     * 全部未选中时 状态值为0
     */
    private String getSwitchState() {
        // Decides only whether completion should add the stock to the self-stock list.
        return noticeSwitch.isChecked() || maxPriceSwitch.isChecked() || minPriceSwitch.isChecked() || rangeSwitch.isChecked() ? "1" : "0";
    }

    /**
     * Created once and reused; back can cancel it, but a touch outside cannot. show is posted to
     * the UI thread so callers on any thread can use it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        if (!progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    /**
     * Any exception from dismissing is swallowed, for example when the dialog's window is already
     * gone.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so the tip text changes after a login done elsewhere.
        if (!AccountManager.isLogin()) {
            tipView.setText("您需要先登录，才能开启消息推送功能");
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setText("设置提醒，将自动添加为自选股");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back closes the page directly, without validating or saving.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closePage();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void closePage() {
        this.finish();
    }

    private void requestStockData() {
        // With no code there is nothing to request, so the intent's price and range stay on
        // screen.
        if (!TextUtils.isEmpty(stockCode)) {
            // Hong Kong and US codes use Protocol5501Keys, which supplies the last price, rise and previous
            // close. Every other code uses P5068, asking for a single row for this code.
            if (StockCodeUtil.isHongKongStock(stockCode) ||
                    StockCodeUtil.isUsStock(stockCode)) {
                DataMap requestDataMap = new DataMap();
                requestDataMap.put(Protocol5501Keys.REQ_CODE, stockCode);
                requestDataMap.put(Protocol5501Keys.REQ_DATA_TYPE, DataType.Nothing);
                // Besides the name, code, price and change fields, the price scale and display
                // decimals are requested because StockInfo needs both to format the values.
                SocketField[] fields = new SocketField[]{Protocol5501Keys.FIELD_NAME, Protocol5501Keys.FIELD_CODE, Protocol5501Keys.FIELD_LAST_PRICE, Protocol5501Keys.FIELD_RISE, Protocol5501Keys.FIELD_PRE_CLOSE, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL};
                requestDataMap.put(Protocol5501Keys.REQ_FIELDS, fields);
                SocketRequestBuilder.create(new Protocol5501Keys(), "WarningSettingActivity-P5501")
                        .request(requestDataMap)
                        .callback(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    DataMap stockDataMap = dataMap.get(Protocol5501Keys.RESP_STOCK_INFO);
                                    if (stockDataMap != null) {
                                        String stkName = stockDataMap.get(Protocol5501Keys.FIELD_NAME);
                                        // A result without a name is ignored, so the view keeps
                                        // its current values.
                                        if (!StringUtil.isEmpty(stkName)) {
                                            String stkCode = stockDataMap.get(Protocol5501Keys.FIELD_CODE);
                                            Short priceScale = stockDataMap.get(Protocol5501Keys.PRICE_DECIMAL);
                                            Short decimalNum = stockDataMap.get(Protocol5501Keys.DISPLAY_DECIMAL);
                                            Long lastPx = stockDataMap.get(Protocol5501Keys.FIELD_LAST_PRICE);
                                            Integer rise = stockDataMap.get(Protocol5501Keys.FIELD_RISE);
                                            long preClosePx = stockDataMap.get(Protocol5501Keys.FIELD_PRE_CLOSE).longValue();
                                            StockInfo stockInfo = new StockInfo(new Stock(stkCode, stkName));
                                            // Display decimals and price scale are passed
                                            // separately here; the P5068 branch uses one value for
                                            // both.
                                            stockInfo.setDecimalNum(decimalNum.intValue(), priceScale.intValue());
                                            stockInfo.setYesterdayClosePrice(preClosePx);
                                            stockInfo.setLastSale(lastPx.longValue(), false);
                                            stockInfo.setParentChg(rise.intValue());
                                            applyStockInfo(stockInfo);
                                        }
                                    }
                                }
                            }
                        })
                        .bind(this)
                        .build().start();
            } else {
                // 其它类别采用p5068协议
                DataMap requestDataMap = new DataMap();
                // Asks for exactly one row starting at 0 for this single code, sorted descending
                // by field position 0.
                requestDataMap.put(P5068.requestId, 0);
                requestDataMap.put(P5068.backup, 0x0000);
                requestDataMap.put(P5068.REQ_STOCK_TYPE, StockType.T0_ZI_XUAN);
                requestDataMap.put(P5068.REQ_CODES, new String[]{stockCode});
                requestDataMap.put(P5068.REQ_START, (short) 0);
                requestDataMap.put(P5068.REQ_COUNT, (short) 1); // 行数
                SocketField[] fields = new SocketField[]{P5068.FIELD_NAME, P5068.FIELD_CODE, P5068.FIELD_LAST_PRICE, P5068.changePct};
                requestDataMap.put(P5068.REQ_FIELDS, fields);
                requestDataMap.put(P5068.REQ_SORT_ORDER, SortType.DESC);
                requestDataMap.put(P5068.REQ_SORT_FIELD, (short) 0); // 排序字段位置
                SocketRequestBuilder.create(new P5068(), "WarningSettingActivity-P5068")
                        .request(requestDataMap)
                        .callback(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                // Any missing response, empty list or empty name leaves the
                                // current display unchanged.
                                if (job.getResponse() == null) {
                                    return;
                                }
                                List<TypedDataMap> list = job.getResponse().get(P5068.RESP_LIST);
                                if (list != null && list.size() != 0) {
                                    DataMap dataMap = list.get(0);
                                    if (dataMap != null) {
                                        String stockName = dataMap.get(P5068.FIELD_NAME);
                                        if (!StringUtil.isEmpty(stockName)) {
                                            String stockDm = dataMap.get(P5068.FIELD_CODE);
                                            Short decimalNum = dataMap.get(P5068.decimalNum);
                                            Integer zuixjg = dataMap.get(P5068.FIELD_LAST_PRICE);
                                            Integer rise = dataMap.get(P5068.changePct);

                                            StockInfo stockInfo = new StockInfo(new Stock(stockDm, stockName));
                                            // The same decimal count serves as both display digits
                                            // and price scale.
                                            stockInfo.setDecimalNum(decimalNum.intValue(), decimalNum.intValue());
                                            stockInfo.setLastSale(zuixjg.longValue(), false);
                                            stockInfo.setParentChg(rise.longValue());
                                            applyStockInfo(stockInfo);
                                        }
                                    }
                                }
                            }
                        })
                        .bind(this)
                        .build().start();
            }
        }

    }

    /**
     * Hands the result to stockHandler so that view updates happen in its handleMessage rather
     * than in the job callback.
     */
    private void applyStockInfo(StockInfo stockInfo) {
        if (stockInfo != null) {
            Message msg = stockHandler.obtainMessage();
            msg.obj = stockInfo;
            msg.sendToTarget();
        }
    }

    /**
     * Set up as a field, this handler runs for each quote result sent by applyStockInfo.
     */
    private Handler stockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                StockInfo stockInfo = (StockInfo) msg.obj;
                // latestPrice takes the formatted display string, which the check methods parse; a
                // string that is not a number reads as 0.
                latestPrice = stockInfo.getDisplayLastSaleValue();
                latestPriceView.setText(latestPrice);
                latestRangeView.setText(stockInfo.getDisplayParentChg());

                // Applying the saved warning again re-checks its values against the new price. It
                // restores entries that were cleared while latestPrice was still "0", and with no
                // warning loaded it validates the current entries.
                applyWarningInfo(warningInfo);
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // The tip is dismissed before the activity goes away so the popup's window is not left
        // showing.
        dismissTip();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SelfStockEvent event) {
        if (event != null) {
            switch (event.getType()) {
                // 901 carries the saved warning as a JSON string; on error the fields are left as
                // they are, and progress is dismissed either way.
                case 901:
                    if (!event.isError()) {
                        loadWarningInfo((String) event.getData());
                    }
                    dismissProgress();
                    break;
                // 902 reports the save: an error keeps the page open for another try; success
                // closes it after 500 ms, with the toast shown only when the data is "1".
                case 902:
                    if (event.isError()) {
                        showToast("设置失败，请重新设置！");
                        dismissProgress();
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (((String) event.getData()).equals("1")) {
                                    showToast("设置成功");
                                }
                                dismissProgress();
                                closePage();
                            }
                        }, 500);

                    }
                    break;
            }
        }
    }

    /**
     * Posts the toast to the UI thread so callers need not be on it.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WarningSettingActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null payload changes nothing; otherwise the parsed warning is kept for hasChanges and
     * applied to the views.
     */
    private void loadWarningInfo(String json) {
        if (json != null) {
            warningInfo = WarningInfo.getWarningInfo(json);
            applyWarningInfo(warningInfo);
        }
    }

    private void applyWarningInfo(WarningInfo warningInfo) {
        try {
            // The saved warning is applied only when its status is "1", it belongs to the current
            // user and its upper-cased market code matches this stock's. Otherwise the current
            // entries are validated and left in place.
            if (warningInfo == null
                    || !warningInfo.status.equals("1")
                    || !warningInfo.userUId.equals(AccountManager.currentUser.getUID())
                    || !warningInfo.marketCode.toUpperCase().equals(getMarketCode())
                    ) {
                validateAll();
            } else {
                // The notice switch is on only when isWarning and flag are true and gonggao,
                // yanbao and jiaoyi all equal "1".
                if (warningInfo.isWarning()
                        && warningInfo.flag
                        && warningInfo.gonggao.equals(onValue)
                        && warningInfo.yanbao.equals(onValue)
                        && warningInfo.jiaoyi.equals(onValue)) {
                    setCheckedSafe(noticeSwitch, true);
                } else {
                    setCheckedSafe(noticeSwitch, false);
                }
                // Empty values and values containing "*" count as unset, so the field is emptied
                // and its switch turned off.
                if (isValidValue(warningInfo.maxPrice)) {
                    String formatedPrice = formatPrice(parseDoubleSafe(warningInfo.maxPrice));
                    // Text is set while the field is unfocused, so the watcher does no tip work.
                    maxPriceEdit.setText(formatedPrice);
                    maxPriceEdit.setSelection(formatedPrice.length());
                    // 自动选中最高价开关
                    setCheckedSafe(maxPriceSwitch, true);
                    // Checking the switch triggers onCheckedChanged, which focuses this field, and
                    // clearing the focus again triggers onFocusChange's validation. With
                    // latestPrice at 10.00, a saved max of 9.50 is therefore cleared at once.
                    maxPriceEdit.clearFocus();
                } else {
                    maxPriceEdit.setText("");
                    setCheckedSafe(maxPriceSwitch, false);
                }
                if (isValidValue(warningInfo.minPrice)) {
                    String formatedPrice = formatPrice(parseDoubleSafe(warningInfo.minPrice.replaceAll("\\*", "")));
                    minPriceEdit.setText(formatedPrice);
                    minPriceEdit.setSelection(formatedPrice.length());
                    // 自动选中最低价开关
                    setCheckedSafe(minPriceSwitch, true);
                    minPriceEdit.clearFocus();
                } else {
                    minPriceEdit.setText("");
                    setCheckedSafe(minPriceSwitch, false);
                }
                if (isValidValue(warningInfo.range)) {
                    // The change value is shown with two decimals regardless of stock type.
                    String formatedPrice = formatPriceTwoDecimals(parseDoubleSafe(warningInfo.range.replaceAll("\\*", "")));
                    rangeEdit.setText(formatedPrice);
                    rangeEdit.setSelection(formatedPrice.length());
                    // 自动选中价格波动率开关
                    setCheckedSafe(rangeSwitch, true);
                    rangeEdit.clearFocus();
                } else {
                    rangeEdit.setText("");
                    setCheckedSafe(rangeSwitch, false);
                }
                delta = warningInfo.delta;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when parsing or applying throws, so the progress dialog never stays up.
            dismissProgress();
        }
    }

    /**
     * The dialog stays up until the 902 event arrives. A switched-off field is sent as null, and a
     * switched-on field sends its text as shown, already formatted by validateAll.
     */
    private void saveWarning() {
        showProgress();
        String max = null;
        String min = null;
        String range = null;
        if (maxPriceSwitch.isChecked()) {
            max = maxPriceEdit.getText().toString();
        }
        if (minPriceSwitch.isChecked()) {
            min = minPriceEdit.getText().toString();
        }
        if (rangeSwitch.isChecked()) {
            range = rangeEdit.getText().toString();
        }
        SelfStockManager.getInstance().setWarning(AccountManager.currentUser.getUID(), getMarketCode(), noticeSwitch.isChecked(), max, min, range);
    }

    private String getMarketCode() {
        return StockCodeUtil.getMarketCode(stockCode);
    }

    private void logSetting(String log) {
        if (log != null) {
            LogUtil.info("warningSetting", log);
        }
    }

    /**
     * Each check uses the current latestPrice, so running it before a quote arrives can clear a
     * positive min price.
     */
    private void validateAll() {
        validateMaxPrice();
        validateMinPrice();
        validateRange();
    }

    /**
     * Valid text is rewritten in the stock's precision, e.g. "10.5" becomes "10.50". Empty,
     * unparseable or rejected text is cleared and its switch turned off, which also fires
     * onCheckedChanged.
     */
    private void validateMaxPrice() {
        if (hasText(maxPriceEdit) && checkMaxPrice() == CODE_OK) {
            maxPriceEdit.setText("" + formatPrice(getPriceValue(maxPriceEdit)));
        } else {
            maxPriceEdit.setText("");
            setCheckedSafe(maxPriceSwitch, false);
        }
    }

    private void validateMinPrice() {
        if (hasText(minPriceEdit) && checkMinPrice() == CODE_OK) {
            minPriceEdit.setText("" + formatPrice(getPriceValue(minPriceEdit)));
        } else {
            minPriceEdit.setText("");
            setCheckedSafe(minPriceSwitch, false);
        }
    }

    private void validateRange() {
        if (hasText(rangeEdit) && checkRange() == CODE_OK) {
            rangeEdit.setText("" + formatPriceTwoDecimals(getPriceValue(rangeEdit)));
        } else {
            rangeEdit.setText("");
            setCheckedSafe(rangeSwitch, false);
        }
    }

    /**
     * The notice switch has no field, but it shares the handler so any change to it still calls
     * openLoginDialog.
     */
    private void bindFocusListeners() {
        maxPriceEdit.setOnFocusChangeListener(this);
        minPriceEdit.setOnFocusChangeListener(this);
        rangeEdit.setOnFocusChangeListener(this);

        noticeSwitch.setOnCheckedChangeListener(this);
        maxPriceSwitch.setOnCheckedChangeListener(this);
        minPriceSwitch.setOnCheckedChangeListener(this);
        rangeSwitch.setOnCheckedChangeListener(this);

    }

    /**
     * Gaining focus switches the matching alert on. Losing it hides the tip and validates the
     * entry, so a rejected value is cleared on leaving the field.
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        int id = view.getId();
        if (id == R.id.edittext_price_max) {
            // 价格
            // 选中价格开关
            if (focus) {
                setCheckedSafe(maxPriceSwitch, true);
            } else {
                dismissTip();
                validateMaxPrice();
            }
        } else if (id == R.id.edittext_price_min) {
            // 价格
            // 选中价格开关
            if (focus) {
                setCheckedSafe(minPriceSwitch, true);
            } else {
                dismissTip();
                validateMinPrice();
            }
        } else if (id == R.id.edittext_range) {
            // 波动率
            // 选中波动率开关
            if (focus) {
                setCheckedSafe(rangeSwitch, true);
            } else {
                dismissTip();
                validateRange();
            }
        }
    }

    /**
     * Runs for changes made by the user and by code alike, so openLoginDialog is called on every
     * change. Checking a price or range switch moves focus to its field and clears the other two;
     * the notice switch has no field.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        openLoginDialog(WarningSettingActivity.this);
        // 选中开关时聚焦对应输入框，取消时移除焦点
        if (isChecked) {
            if (buttonView.getId() == R.id.switch_max) {
                maxPriceEdit.requestFocus();
                minPriceEdit.clearFocus();
                rangeEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_min) {
                minPriceEdit.requestFocus();
                maxPriceEdit.clearFocus();
                rangeEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_range) {
                rangeEdit.requestFocus();
                maxPriceEdit.clearFocus();
                minPriceEdit.clearFocus();
            }
        } else {
            // Unchecking only removes focus, which runs that field's validation through
            // onFocusChange.
            if (buttonView.getId() == R.id.switch_max) {
                maxPriceEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_min) {
                minPriceEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_range) {
                rangeEdit.clearFocus();
            }
        }
    }

    /**
     * True only for non-empty text that Double.parseDouble accepts; "12." passes, "." does not.
     */
    private boolean hasText(EditText editText) {
        boolean hasText = false;
        if (editText.getText().length() != 0) {
            try {
                Double.parseDouble(editText.getText().toString());
                hasText = true;
            } catch (Exception e) {
            }
        }
        return hasText;
    }

    /**
     * A null field or unparseable text reads as 0.
     */
    private double getPriceValue(EditText editText) {
        return editText == null ? 0d : parseDoubleSafe(editText.getText().toString());
    }

    /**
     * The lock is on the activity; the state change itself fires onCheckedChanged.
     */
    private synchronized void setCheckedSafe(CheckBox checkbox, boolean checked) {
        checkbox.setChecked(checked);
    }

    /**
     * Funds, bonds and warrants keep three decimals and everything else two, rounding HALF_UP.
     * With no required integer digit, 0.5 formats as ".50", and the watcher's limitDecimals then
     * turns it into "0.50".
     */
    private String formatPrice(double price) {
        String formatedString;
        if (null != stockCode && (StockCodeUtil.isFund(stockCode) || StockCodeUtil.isBond(stockCode) || StockCodeUtil.isWarrant(stockCode))) {
            DecimalFormat df = new DecimalFormat("######.000");
            df.setRoundingMode(RoundingMode.HALF_UP);
            formatedString = String.valueOf(df.format(price));
            return formatedString;
        } else {
            DecimalFormat df = new DecimalFormat("######.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            formatedString = String.valueOf(df.format(price));
            return formatedString;
        }

    }

    /**
     * Matches formatPrice's precision, so typing limits agree with the stored format.
     */
    private int getDecimalDigits() {
        if (null != stockCode && (StockCodeUtil.isFund(stockCode) || StockCodeUtil.isBond(stockCode) || StockCodeUtil.isWarrant(stockCode))) {
            return 3;
        }
        return 2;
    }

    /**
     * Used for the change percentage, which keeps two decimals for every stock type.
     */
    public String formatPriceTwoDecimals(double price) {
        DecimalFormat df = new DecimalFormat("######.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return String.valueOf(df.format(price));
    }

    /**
     * Null, empty or any value containing "*" counts as not set.
     */
    private boolean isValidValue(String value) {
        return !(value == null || value.equals("") || value.contains("*"));
    }

    /**
     * The notice switch is compared by its derived on/off state, and each value as a double. Saved
     * values count only when isWarning is true, and entered values only when their switch is on. A
     * saved max of 12.00 with the switch on and "12.00" entered is no change; turning that switch
     * off gives 0 against 12, a change.
     */
    private boolean hasChanges() {
        String oldSwitch = warningInfo != null && warningInfo.isWarning() && warningInfo.flag && warningInfo.gonggao.equals(onValue) && warningInfo.yanbao.equals(onValue) && warningInfo.jiaoyi.equals(onValue) ? "isChecked" : "";
        String newSwith = noticeSwitch.isChecked() ? "isChecked" : "";
        if (!oldSwitch.equals(newSwith)) {
            return true;
        }
        double oldMaxPrice = warningInfo != null && warningInfo.isWarning() ? parseDoubleSafe(warningInfo.maxPrice) : 0D;
        double newMaxPrice = maxPriceSwitch.isChecked() ? parseDoubleSafe(maxPriceEdit.getText().toString()) : 0D;
        if (oldMaxPrice != newMaxPrice) {
            return true;
        }
        double oldMinPrice = warningInfo != null && warningInfo.isWarning() ? parseDoubleSafe(warningInfo.minPrice) : 0D;
        double newMinPrice = minPriceSwitch.isChecked() ? parseDoubleSafe(minPriceEdit.getText().toString()) : 0D;
        if (oldMinPrice != newMinPrice) {
            return true;
        }
        double oldRange = warningInfo != null && warningInfo.isWarning() ? parseDoubleSafe(warningInfo.range) : 0D;
        double newRange = rangeSwitch.isChecked() ? parseDoubleSafe(rangeEdit.getText().toString()) : 0D;
        if (oldRange != newRange) {
            return true;
        }

        return false;
    }

    /**
     * Null and malformed input both fall into the catch and give 0.
     */
    private static double parseDoubleSafe(String value) {
        double result = 0;
        try {
            result = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 限制输入精度
     * @param s    editable
     * @param len  最大小数位数
     */
    public void limitDecimals(Editable s, int len) {
        // Trims the text in place: when the decimals exceed len, only the last character is
        // dropped. With len 2, "1.234" becomes "1.23". The deletion re-runs the watcher on the
        // shorter text.
        if (s == null) {
            return;
        }
        int length = s.length();
        // Emptying the field hides the tip, since the check is skipped here.
        if (length == 0) {
            //最后清空输入时隐藏tip
            dismissTip();
            return;
        }
        String temp = s.toString();
        if (temp.startsWith(".")) {
            // Turns ".5" into "0.5". This insert also re-runs the watcher, which handles the new
            // text, so this call stops here.
            s.insert(0, "0");
            return;
        }
        // Text with no dot has no decimal limit.
        int bracket = temp.indexOf(".");
        if (bracket >= 0) {
            //小数点右边长度
            String fStr = temp.substring(bracket + 1);
            if (fStr.length() > len) {
                s.delete(length - 1, length);
            }
        }
    }
}
