/*
 * A buy-order form for a single stock. Entering a six-digit code requests a quote, which fills in
 * the name, price precision and the two child panels. Entering a price queries the maximum buyable
 * quantity, and the ratio buttons or a stored default derive a quantity from it. The buy button
 * validates the form, shows a confirmation dialog and submits the order. Network callbacks in
 * onResponse and onNetError only post numbered messages (9001–9003, 10022, 10023) to the handler,
 * which updates the views and clears the submitting flag. setupFragments must run before any
 * resetForm call, because resetForm dereferences both child fragments.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.StockInfoBean;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.network.req.ChicangRegistry;
import com.elveza.android.network.resp.Watchlist;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.net.parser.MaxBuyParser;
import com.elveza.android.porfolio.net.parser.OrderParser;
import com.elveza.android.porfolio.net.request.MaxBuyRequests;
import com.elveza.android.porfolio.net.request.OrderRequests;
import com.elveza.android.porfolio.bean.dto.BaseDto;
import com.elveza.android.porfolio.bean.dto.QueryMaxBuyDto;
import com.elveza.android.porfolio.util.AccountManager;
import com.elveza.android.porfolio.util.ActivityLauncher;
import com.elveza.android.porfolio.util.DialogUtil;
import com.elveza.android.porfolio.util.InputValidator;
import com.elveza.android.porfolio.util.NumericUtil;
import com.elveza.android.porfolio.util.PortfolioCommonUtil;
import com.elveza.android.porfolio.util.UserStateUtil;
import com.elveza.android.util.LogManager.LogUtil;

/**
 * 买入.
 * 
 */
public class EntrustBuyFragment extends PortfolioBaseFragment {

    private View rootView;
    private Button payButton;
    private Button addButton;
    private Button reduceButton;
    /**
     * Clicking this button clears the code and resets the whole form; the success handler also
     * clicks it to empty the form after an order.
     */
    Button codeClearButton;
    Button priceClearButton;
    private Button payWholeButton;
    private Button payHalfButton;
    private Button payOneThirdButton;
    /**
     * Holds the maximum buyable quantity as text. The handler writes it, and fillQuantity and
     * validateAndBuy read it back as the upper limit for an order.
     */
    TextView stockNumText;
    TextView nameText;
    EditText codeEdit;
    EditText priceEdit;
    private EditText stockNumEdit;

    private FragmentManager fragmentManager;
    private SharedPreferences prefs;

    /**
     * Child panels created in setupFragments and tagged there. resetForm and the 9001 handler case
     * call into them.
     */
    EntrustWDFragment entrustWdFragment;
    EntrustZDFFragment entrustZdfFragment;

    /**
     * The code of the stock currently being traded. requestStockInfo sets it and resetForm blanks
     * it. While it is empty, queryMaxBuy reports failure instead of sending a request.
     */
    String stockCode;
    private String stockMarket;
    /**
     * The price and quantity last sent in a max-buy query or an order request.
     */
    private String price;
    private String quantity;
    /**
     * Price precision taken from the quote. It rounds prices in increasePrice and decreasePrice
     * and is passed to the detail panel and the ZDF panel.
     */
    byte decimalDigits;
    /**
     * The smallest price step, 10 to the power of minus decimalDigits. For example, decimalDigits
     * 2 gives 0.01, so one press of add turns 9.99 into 10.00.
     */
    private double priceUnit;

    /**
     * Lets another screen push a default price into this form. Setting priceEdit fires its
     * TextWatcher, which starts a max-buy query for that price.
     */
    private BroadcastReceiver priceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the default-price action is handled, and only when default_type is 1. A
            // broadcast without both extras or with another type is ignored.
            if (action.equals("com.action.gubainfo.portfolio.entrust.default_price")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("default_price")
                        && bundle.containsKey("default_type") && (1 == bundle.getInt("default_type"))) {
                    final String string = bundle.getString("default_price");
                    if (!TextUtils.isEmpty(string)) {
                        LogUtil.e("TAG", "买入的默认价格>>" + string);
                        // The receiver may run off the UI thread, so the EditText is updated
                        // through runOnUiThread.
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                priceEdit.setText(string);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * 是否提交.
     */
    boolean submitting = false;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Network callbacks hand their results here so that views are only touched on
     * that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message ends the submit progress dialog opened by the confirm button, whatever
            // the outcome.
            DialogUtil.dismissProgressDialog();
            switch (msg.what) {
                case 10023: // 委托买入成功
                    // The price, code and name are captured before the form is cleared below,
                    // because the share dialog needs them after the views are emptied.
                    final String priceStr = priceEdit.getText().toString();
                    final String codeStr = codeEdit.getText().toString();
                    final String nameStr = nameText.getText().toString();

                    // Tells the other screens that positions and pending orders have changed.
                    PortfolioCommonUtil.notifyPositionChanged(mActivity);
                    PortfolioCommonUtil.notifyEntrustChanged(mActivity);
                    submitting = false;

                    DialogUtil.showToast(mActivity,
                            TextUtils.isEmpty((String) msg.obj) ? "提交成功" : (String) msg.obj);

                    // Clears the code, which through resetForm also empties the name, price and
                    // quantities.
                    codeClearButton.performClick();

                    // The share prompt only appears if the fragment is still visible, and it waits
                    // 200 ms so it opens after the form has been reset.
                    if (isVisible()) {
                        codeClearButton.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                DialogUtil.showAlertDialog(
                                        mActivity,
                                        "",
                                        "交易已提交，是否告诉大家",
                                        "是",
                                        "否",

                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                try {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("intent_id", AccountManager.getInstance().getCustomerId(mActivity));
                                                    bundle.putInt("intent_t_type", 9);
                                                    bundle.putString("intent_insert_text", "我以"
                                                            + priceStr + "元买入" + nameStr + "(" + codeStr
                                                            + ")，理由是：");
                                                    ActivityLauncher.startActivityForResult(
                                                            mActivity,
                                                            Class.forName("com.elveza.android.gubainfo.activity.ReplyDialogActivity"),
                                                            bundle, 1000);
                                                } catch (Exception e) {
                                                }
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });

                            }
                        }, 200);
                    }

                    break;
                case 10022: // 查询到最大可买量
                    // A non-empty maximum replaces the available-quantity text.
                    // applyDefaultQuantity may then fill the quantity box from the stored
                    // preference.
                    String newQuantity = (String) msg.obj;
                    if (!TextUtils.isEmpty(newQuantity)) {
                        stockNumText.setText(newQuantity);
                        applyDefaultQuantity();
                    }
                    break;
                case 9001: // 查询股票信息成功
                    // Stock info has arrived, so the detail panel is shown and the ZDF panel gets
                    // the code and the new precision before the name is set from the bean.
                    if (null != entrustWdFragment) {
                        showStockDetail(true);
                    }
                    if (null != entrustZdfFragment) {
                        entrustZdfFragment.updateStock(stockCode, decimalDigits);
                    }
                    StockInfoBean minuteBean = (StockInfoBean) msg.obj;
                    nameText.setText(minuteBean.getName());
                    break;
                case 9002: // 查询最大可买量失败
                    String tempStr = (String) msg.obj;
                    // A failed max-buy query sets the available quantity to 0, so validation
                    // rejects any non-zero order. The toast falls back to a generic message when
                    // the server gave none.
                    stockNumText.setText("0");
                    if (TextUtils.isEmpty(tempStr)) {
                        tempStr = "查询最大可买量失败";
                    }
                    DialogUtil.showToast(mActivity, tempStr);
                    break;

                case 9003: // 委托买入失败
                    // Clearing the flag lets the user try the order again.
                    submitting = false;

                    if (TextUtils.isEmpty((String) msg.obj)) {
                        msg.obj = "提交失败";// 服务端没返回提示的时候这里强制给一个
                    }
                    DialogUtil.showToast(mActivity, (String) msg.obj);
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_entrust_buy_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Child panels must use the child FragmentManager so they live inside this fragment's
        // layout.
        fragmentManager = this.getChildFragmentManager();
        prefs = this.mActivity.getSharedPreferences("eastmoney_cache",
                Context.MODE_PRIVATE);
        // A stock code passed in the arguments under "CODE" is typed into the code box once the
        // views are ready.
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("CODE")) {
            stockCode = bundle.getString("CODE");
        }
        // Registered here and unregistered in onDestroy, so default prices arrive for the
        // fragment's whole lifetime.
        PortfolioCommonUtil.registerDefaultPriceReceiver(
                mActivity,
                priceReceiver);

        initViews();

    }

    private void initViews() {
        payButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_bnt);
        codeEdit = (EditText) rootView
                .findViewById(R.id.portfolio_entrust_code);
        codeClearButton = (Button) rootView
                .findViewById(R.id.portfolio_entrust_code_clear);
        nameText = (TextView) rootView
                .findViewById(R.id.portfolio_entrust_name);
        addButton = (Button) rootView
                .findViewById(R.id.portfolio_entrust_add_bnt);
        reduceButton = (Button) rootView
                .findViewById(R.id.portfolio_entrust_reduce_bnt);
        priceEdit = (EditText) rootView
                .findViewById(R.id.portfolio_entrust_stock_price_bnt);
        priceClearButton = (Button) rootView
                .findViewById(R.id.portfolio_entrust_stock_price_clear);
        stockNumText = (TextView) rootView
                .findViewById(R.id.portfolio_entrust_stock_num_tv);

        payHalfButton = (Button) rootView
                .findViewById(R.id.portfolio_entrust_pay_1_2);
        payOneThirdButton = (Button) rootView
                .findViewById(R.id.portfolio_entrust_pay_1_3);
        payWholeButton = (Button) rootView
                .findViewById(R.id.portfolio_entrust_pay_whole);
        stockNumEdit = (EditText) rootView
                .findViewById(R.id.portfolio_entrust_stock_num_edi);

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit of the code re-runs the lookup. Only a complete six-character code
                // sends a request; anything else resets the form.
                queryStock(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty price sets the available quantity to 0 and hides the clear button. A
                // price that is not a valid number also gives 0, and a valid one starts a max-buy
                // query.
                if (TextUtils.isEmpty(s)) {
                    stockNumText.setText("0");
                    priceClearButton.setVisibility(View.INVISIBLE);
                } else {
                    if (InputValidator.isValidNumber(priceEdit.getText().toString().trim())) {

                        queryMaxBuy(priceEdit.getText().toString().trim());

                    } else {
                        stockNumText.setText("0");
                    }

                    priceClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        payHalfButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.half");
                // The argument is a divisor of the maximum quantity: "1" is the whole amount, "2"
                // is half and "3" is a third.
                fillQuantity("2");
            }
        });
        payOneThirdButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.onethird");
                fillQuantity("3");
            }
        });
        payWholeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.all");
                fillQuantity("1");

            }
        });

        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.plus");
                // Steps the price up or down by one priceUnit.
                increasePrice();

            }
        });

        reduceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.minus");
                decreasePrice();

            }
        });


        codeClearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                codeEdit.setText("");
                resetForm(false);
            }
        });
        priceClearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                priceEdit.setText("");
            }
        });


        payButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.btn.sell");
                // The submitting check stops a second order while the first one's reply is still
                // pending.
                if (submitting) {
                    DialogUtil.showToast(mActivity, getResString(R.string.portfolio_submiting));
                } else {
                    validateAndBuy();
                }

            }
        });

        // The child panels must exist before the delayed code fill below, because that fill may
        // reach resetForm, which calls into both panels.
        setupFragments();

        // 将传入的股票代码填入代码输入框
        codeEdit.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Filling the code 100 ms later fires the code TextWatcher, which starts the stock
                // lookup for a code passed in the arguments.
                codeEdit.setText(stockCode);
            }
        }, 100);
    }

    private void queryStock(String code) {
        codeClearButton.setVisibility(View.VISIBLE);
        // For example, "60051" has five characters, so resetForm(true) runs and keeps the clear
        // button visible. An empty code calls resetForm(false), which hides the button.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            resetForm(!TextUtils.isEmpty(code));
            return;
        }

        payButton.setEnabled(true);
        String newCode = code.trim();

        // checkCode returns a two-element result. If element 0 is "FALSE", no request is sent;
        // otherwise element 1 is used as the market.
        String[] marketResult = UserStateUtil.checkCode(newCode);
        if (!marketResult[0].equals("FALSE")) {
            requestStockInfo(newCode, marketResult[1]);
            EventLogger.log(mActivity, "simulate.entrust.sell.code");
        }
    }

    /**
     * Hides any existing panels and then either creates each one with a "type" argument of 1 or
     * shows it again, all in one transaction.
     */
    private void setupFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (null != entrustWdFragment) {
            ft.hide(entrustWdFragment);
        }
        if (null != entrustZdfFragment) {
            ft.hide(entrustZdfFragment);
        }

        if (null == entrustWdFragment) {
            entrustWdFragment = new EntrustWDFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            entrustWdFragment.setArguments(bundle);
            ft.add(R.id.portfolio_entrust_wd_content_layout, entrustWdFragment,
                    "vEntrustWDFragment");
        } else {
            ft.show(entrustWdFragment);
        }

        if (null == entrustZdfFragment) {
            entrustZdfFragment = new EntrustZDFFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            entrustZdfFragment.setArguments(bundle);
            ft.add(R.id.portfolio_entrust_zdf_content_layout, entrustZdfFragment,
                    "vEntrustZDFFragment");
        } else {
            ft.show(entrustZdfFragment);
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state; the
        // transaction is simply not preserved.
        ft.commitAllowingStateLoss();
    }

    /**
     * Records the code and market, which later max-buy and order requests reuse. It then sends a
     * single-task composite request built from the code in local format, with this fragment as the
     * callback.
     */
    private synchronized void requestStockInfo(String code, String market) {
        if (!TextUtils.isEmpty(code)) {
            stockCode = code;
            stockMarket = market;
            String s = Stock.ConvertToLocStr(stockCode);

            NetTask req1 = ChicangRegistry.create(s, (byte) 0x01);

            CompositeRequest compositeRequest = new CompositeRequest(new NetTask[]{req1}, 0, true, true);

            NetworkManager.getInstance().send(compositeRequest, true, this);
        }
    }

    /**
     * Rejects a missing customer id, an empty or non-numeric price, or no current stock, answering
     * with message 9002 and no request. Otherwise it sends the max-buy request, whose reply comes
     * back to onResponse as request type 10022.
     */
    private synchronized void queryMaxBuy(String price) {
        String customerId = AccountManager.getInstance().getCustomerId(mActivity);
        if (TextUtils.isEmpty(customerId) || TextUtils.isEmpty(price)
                || !InputValidator.isValidNumber(price) || TextUtils.isEmpty(stockCode)) {
            sendHandlerMessage(handler,
                    9002, "");
        } else {
            this.price = price;
            sendRequest(MaxBuyRequests.create(customerId, this.price, stockMarket,
                    stockCode));
        }
    }

    /**
     * An empty customer id reports failure with 9003 and leaves submitting false. Otherwise it
     * sets submitting and sends the order with the stored market and code. The "0" argument is
     * passed to OrderRequests as given.
     */
    final synchronized void submitOrder(String price, String quantity) {
        String customerId = AccountManager.getInstance().getCustomerId(mActivity);
        if (TextUtils.isEmpty(customerId)) {
            sendHandlerMessage(handler, 9003,
                    "");
        } else {
            submitting = true;
            this.price = price;
            this.quantity = quantity;
            sendRequest(OrderRequests.create(customerId, "0", stockMarket, stockCode, this.price, this.quantity));
        }
    }

    /**
     * HttpResponse2 replies are parsed as stock info using the market type of the current code.
     * StringResponse replies are sent to the max-buy or order parser by their request type, and
     * every outcome becomes a handler message.
     */
    @Override
    protected void onResponse(HttpResponse3 hr3) {
        if (hr3 instanceof HttpResponse2) {
            StockInfoBean bean = Watchlist.parse(
                    (HttpResponse2) hr3,
                    (new Stock(stockCode, "")).getMarketType());
            if (bean != null) {
                // The precision from the quote sets priceUnit before the 9001 message is posted,
                // so the price buttons use the new stock's step.
                decimalDigits = bean.getDecimalDigits();

                try {
                    if (!TextUtils.isEmpty(Integer.toHexString(decimalDigits))) {
                        // 价格最小变动单位
                        priceUnit = Math.pow(10, -decimalDigits);
                        sendHandlerMessage(handler,
                                9001,
                                bean);
                    }
                } catch (Exception e) {
                }
            }
        } else if (hr3 instanceof StringResponse) {

            // Only StringResponse replies go to the base class handler; stock-info replies do not.
            super.onResponse(hr3);
            StringResponse sr = (StringResponse) hr3;
            short type = sr.requestType;
            String body = sr.body;
            switch (type) {
                case 10022: // 查询最大可买量
                    QueryMaxBuyDto dto = MaxBuyParser.parse(body);
                    if (null == dto) {
                        sendHandlerMessage(handler,
                                9002, "");
                    } else {
                        // A missing DTO or a negative result code counts as failure, and the
                        // server's message, if any, goes to the toast. On success the maximum
                        // volume is posted as the 10022 payload.
                        if (dto.getResult() < 0) {
                            sendHandlerMessage(handler,
                                    9002,
                                    dto.getMessage());
                        } else {
                            sendHandlerMessage(handler,
                                    10022,
                                    dto.getData().getMaxVol());

                        }

                    }
                    break;
                case 10023: // 委托买入
                    BaseDto baseDto = OrderParser.parse(body);
                    if (null == baseDto) {
                        sendHandlerMessage(handler, 9003, "");
                    } else {
                        // Order replies follow the same rule: a null DTO or a negative result
                        // gives 9003, otherwise 10023. Both carry the server message for the
                        // toast.
                        if (baseDto.getResult() < 0) {
                            sendHandlerMessage(handler, 9003,
                                    baseDto.getMessage());
                        } else {
                            sendHandlerMessage(handler, 10023,
                                    baseDto.getMessage());

                        }

                    }

                    break;
            }
        }
    }

    /**
     * Failures are matched to requests by URL path. A max-buy failure becomes 9002 and an order
     * failure becomes 9003. A failed request whose URL matches neither path posts no message, so
     * no dialog is dismissed for it.
     */
    @Override
    protected void onNetError(Exception e, NetworkError e2) {
        super.onNetError(e, e2);
        if (e2.getUrl().contains(MaxBuyRequests.getPath())) {
            sendHandlerMessage(handler,
                    9002, "");
        }else if (e2.getUrl().contains(OrderRequests.getPath())) {
            sendHandlerMessage(handler, 9003,
                    "");

        }
    }

    /**
     * Runs only when a real maximum is shown (not "--" and not empty) and the user has not typed a
     * quantity. The stored preference label picks a divisor from 1 to 6, and any other value,
     * including the default "空", clears the box.
     */
    final void applyDefaultQuantity() {
        if (!"--".equals(stockNumText.getText().toString())
                && !TextUtils.isEmpty(stockNumText.getText().toString())
                && TextUtils.isEmpty(stockNumEdit.getText().toString())) {
            String value = prefs.getString("默认买入数量", "空");
            if ("全仓".equals(value)) {
                fillQuantity("1");
            } else if ("1/2".equals(value)) {
                fillQuantity("2");
            } else if ("1/3".equals(value)) {
                fillQuantity("3");
            } else if ("1/4".equals(value)) {
                fillQuantity("4");
            } else if ("1/5".equals(value)) {
                fillQuantity("5");
            } else if ("1/6".equals(value)) {
                fillQuantity("6");
            } else {
                stockNumEdit.setText("");
            }
        }
    }

    /**
     * Adds one priceUnit to the field and formats the result to decimalDigits places. Any result
     * above 1000 becomes exactly "1000", and an unparsable price empties the field.
     */
    final void increasePrice() {
        try {
            String price = priceEdit.getText()
                    .toString().trim();
            if (!TextUtils.isEmpty(price)) {
                String value = NumericUtil.add(price, ""
                        + priceUnit);
                // A compare result of 1 is treated as "greater than". For example, 999.99 plus
                // 0.01 gives 1000.00, which is not greater, so it is formatted and kept.
                if (NumericUtil.compare(""
                        + value, "1000") == 1) {
                    priceEdit.setText("1000");
                } else {
                    priceEdit.setText(NumericUtil.format(value,
                            decimalDigits));
                }
            }
        } catch (Exception e) {
            priceEdit.setText("");
        }
    }

    /**
     * Subtracts one priceUnit. Any result of zero or below becomes "0"; for example, 0.01 minus
     * 0.01 gives "0". An unparsable price empties the field.
     */
    final void decreasePrice() {
        try {
            String price = priceEdit.getText()
                    .toString().trim();
            if (!TextUtils.isEmpty(price)) {
                String value = NumericUtil.subtract(price, ""
                        + priceUnit);
                if (NumericUtil.compare(""
                        + value, "0") == -1
                        || NumericUtil.compare(""
                        + value, "0") == 0) {
                    priceEdit.setText("0");
                } else {
                    priceEdit.setText(NumericUtil.format(value,
                            decimalDigits));
                }
            }
        } catch (Exception e) {
            priceEdit.setText("");
        }
    }

    /**
     * validate the input and show confirm dialog.
     */
    final void validateAndBuy() {
        // The checks run in this order: code length, tradability of the code, price above 0,
        // quantity present, non-zero, a multiple of 100, and no more than the shown maximum. The
        // first failure shows a toast and stops, and only full success opens the confirmation
        // dialog.
        String code = codeEdit.getText().toString().trim();
        if (code.length() != 6) {
            DialogUtil.showToast(mActivity, getResString(R.string.portfolio_input_code_error));
        } else {
            // Unlike queryStock, this check also rejects an "ERROR" result, and it tests the code
            // in local format.
            String[] userState = UserStateUtil.checkCode(Stock
                    .ConvertToLocStr(code));
            if (userState[0].equals("ERROR")
                    || userState[0].equals("FALSE")) {
                DialogUtil.showToast(mActivity,
                        getResString(R.string.portfolio_stock_no_trade));
                return;
            } else {
                String price = priceEdit
                        .getText().toString().trim();
                try {
                    // An empty or non-numeric price makes compare throw, and the catch shows the
                    // same price message.
                    if (NumericUtil.compare(price, "0") != 1) {
                        DialogUtil.showToast(mActivity,
                                "买入股票价格必须大于0");
                        return;
                    }
                } catch (Exception e) {
                    DialogUtil.showToast(mActivity,
                            "买入股票价格必须大于0");
                    return;
                }

                String quantity = stockNumEdit.getText()
                        .toString().trim();
                if (TextUtils.isEmpty(quantity)) {
                    DialogUtil.showToast(mActivity, "买入数量不能为空");
                    return;
                } else {
                    try {
                        if (NumericUtil.compare(quantity,
                                "0") == 0) {
                            DialogUtil.showToast(mActivity,
                                    "买入数量不能为0");
                            return;
                        }
                    } catch (Exception e) {
                        DialogUtil.showToast(mActivity,
                                "买入数量不能为0");
                        return;
                    }

                    try {
                        // For example, 250 leaves a remainder of 50 and is rejected, while 300
                        // passes.
                        if (NumericUtil.remainder(
                                quantity, "100") != 0) {
                            DialogUtil.showToast(mActivity,
                                    "买入数量必须是100的倍数");
                            return;
                        }
                    } catch (Exception e) {
                        DialogUtil.showToast(mActivity,
                                "买入数量必须是100的倍数");
                        return;
                    }

                    // The shown maximum is the upper limit. If it is empty or non-numeric, the
                    // comparison throws and the order is rejected with the same message.
                    String availmodity = stockNumText
                            .getText().toString().trim();
                    try {
                        if (NumericUtil.compare(quantity,
                                availmodity) == 1) {
                            DialogUtil.showToast(mActivity,
                                    "买入股票数量有误");
                            return;
                        }
                    } catch (Exception e) {
                        DialogUtil.showToast(mActivity,
                                "买入股票数量有误");
                        return;
                    }

                    showConfirmDialog(code, nameText.getText().toString(), price, quantity);

                }

            }

        }
    }

    /**
     * show the confirm dialog.
     *
     * @param code     stock code
     * @param name     stock name
     * @param price    buy price
     * @param quantity buy quantity
     */
    private void showConfirmDialog(String code, String name, final String price, final String quantity) {

        // The dialog view is inflated without a parent and passed to showCustomDialog before its
        // fields are looked up and filled.
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.portfolio_dialog_buy_sell_layout,
                null);

        DialogUtil.showCustomDialog(mActivity, view, view);

        final TextView title = (TextView) view.findViewById(R.id.portfolio_dialog_title);
        final TextView codeTv = (TextView) view.findViewById(R.id.portfolio_dialog_code);
        final TextView codeNameTv = (TextView) view.findViewById(R.id.portfolio_dialog_code_name);
        final TextView dialogPrice = (TextView) view.findViewById(R.id.portfolio_dialog_stock_price);
        final TextView dialogQuantity = (TextView) view.findViewById(R.id.portfolio_dialog_stock_num);
        final Button cancelButton = (Button) view.findViewById(R.id.portfolio_dialog_cancel_bnt);
        final Button confirmButton = (Button) view.findViewById(R.id.portfolio_dialog_confirm_bnt);

        title.setText("您确定要买入吗？");
        dialogPrice.setText("买入价格：" + price);
        dialogQuantity.setText("买入数量：" + quantity);
        confirmButton.setText("买入");
        codeTv.setText("股票代码：" + code);
        codeNameTv.setText("股票名称：" + name);

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.dismissCustomDialog();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The confirm dialog closes and the progress dialog opens before the request is
                // sent. The handler dismisses the progress dialog when any result message arrives.
                DialogUtil.dismissCustomDialog();
                DialogUtil.showProgressDialog(mActivity, "", getResString(R.string.portfolio_submiting), true, 100,
                        null);
                submitOrder(price, quantity);
            }
        });

    }

    /**
     * Derives the quantity from the shown maximum. An empty maximum or any exception sets the
     * quantity to "0".
     */
    private void fillQuantity(String type) {
        try {
            String stockNum = stockNumText.getText()
                    .toString().trim();
            if (!TextUtils.isEmpty(stockNum)) {
                // The divisor "1" copies the maximum text unchanged, without rounding to 100.
                // Other divisors go through calcQuantity.
                if ("1".equals(type)) {
                    stockNumEdit.setText("" + stockNum);
                } else {
                    stockNumEdit.setText(calcQuantity(
                            stockNum, type));
                }
            } else {
                stockNumEdit.setText("0");
            }
        } catch (Exception e) {
            stockNumEdit.setText("0");
        }
    }

    // 按比例拆分可买量，并向下取整为100股的整数倍
    private String calcQuantity(String num, String type) {
        String result = "0";
        try {
            double numDouble = Double.parseDouble(num);
            int typeInt = Integer.parseInt(type);

            // For example, a maximum of 12345 with divisor 2 gives 6172.5, which truncates to
            // 6172, then 61 after dividing by 100, then 6100. A parse failure leaves "0".
            int temp = ((int) (numDouble / typeInt)) / 100 * 100;
            result = "" + temp;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Shows or hides the stock detail panel for id 1 with the current code and precision.
     */
    public void showStockDetail(boolean is) {
        PortfolioCommonUtil.showStockDetailPanel(mActivity, 1, stockCode, decimalDigits, is);
    }

    public void closeStockDetail() {
        PortfolioCommonUtil.hideStockDetailPanel(mActivity, 1);
    }

    /**
     * The flag only decides whether the code clear button stays visible. Clearing priceEdit first
     * fires its watcher, which sets the maximum to "0"; the next line then blanks it. The buy
     * button stays disabled until queryStock receives a six-character code.
     */
    private void resetForm(boolean flag) {
        codeClearButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        payButton.setEnabled(false);
        nameText.setText("");
        priceEdit.setText("");
        stockNumText.setText("");
        stockNumEdit.setText("");
        stockCode = "";
        closeStockDetail();

        // Both child panels must already exist, because they are dereferenced without a null
        // check.
        entrustWdFragment.clearData();
        entrustZdfFragment.setData((Package5048) null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the receiver registration done in onActivityCreated.
        PortfolioCommonUtil.unregisterDefaultPriceReceiver(mActivity, priceReceiver);
    }

}
