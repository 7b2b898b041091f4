/*
 * Runs a sell-order screen: a six-character code in codeEdit triggers a quote request, a price
 * broadcast triggers a maximum-sellable-volume request, and the user picks a volume, passes
 * validation and a confirm dialog, and then submits the order. Network callbacks (handleResponse,
 * onRequestFailed) touch no views; they post Message codes to handler, which does every view
 * update. The quote response sets stockCode, marketCode, decimalDigits and priceUnit, which the
 * price buttons and later requests then reuse. The submitting flag is set by submitSellOrder and
 * cleared only by the handler's 10023 and 9003 cases. Two child fragments get the same type value
 * 2 that the broadcast receiver accepts.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.StockQuote;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpResponse;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.network.req.QuoteRequest;
import com.elveza.android.network.resp.QuoteResponseParser;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.api.parser.MaxSellParser;
import com.elveza.android.porfolio.api.parser.SellOrderParser;
import com.elveza.android.porfolio.api.request.MaxSellRequest;
import com.elveza.android.porfolio.api.request.SellOrderRequest;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.bean.dto.BaseDto;
import com.elveza.android.porfolio.bean.dto.QueryMaxSellDto;
import com.elveza.android.porfolio.util.AccountManager;
import com.elveza.android.porfolio.util.ActivityLauncher;
import com.elveza.android.porfolio.util.DecimalUtil;
import com.elveza.android.porfolio.util.DialogUtil;
import com.elveza.android.porfolio.util.PortfolioCommonUtil;
import com.elveza.android.porfolio.util.PriceValidator;
import com.elveza.android.porfolio.util.UserStateUtil;
import com.elveza.android.util.log.LogUtil;

/**
 * @ClassName: EntrustSellFragment
 * @Description: 卖出下单主页面
 */
public class EntrustSellFragment extends PortfolioBaseFragment {
    /**
     * 子Fragment的FragmentManager
     */
    private FragmentManager childFragmentManager;
    /**
     * Inflated in onCreateView and read by initViews for every widget lookup, so initViews can
     * only run after onCreateView has returned.
     */
    private View rootView;

    /** 确认卖出 */
    private Button sellButton;
    /** 卖出的代码 */
    EditText codeEdit;
    /** 删除代码输入框 */
    Button codeClearButton;
    /** 卖出的股票名称 */
    TextView nameText;
    /** 价格加 */
    private Button addButton;
    /** 价格减 */
    private Button reduceButton;
    /** 股票价格输入框 */
    EditText priceEdit;
    /** 股票价格删除按钮 */
    Button priceClearButton;
    /** 最大可卖数量 */
    TextView holdingNumText;
    private TextView stockNumText;
    /** 半仓 */
    private Button halfButton;
    /** 三分之一仓 */
    private Button thirdButton;
    /** 全仓 */
    private Button allButton;
    /** 卖出数量输入框 */
    private EditText sellNumEdit;

    /** 市场代码 */
    private String marketCode;
    /** 卖出价格 */
    private String sellPrice;
    /** 卖出数量 */
    private String sellNum;

    /** 股票代码 */
    String stockCode;
    /** 小数位数 */
    byte decimalDigits;

    /**
     * Step used by the plus and minus buttons, set to 10 to the power of minus decimalDigits when
     * a quote arrives; it stays 0.0 until then.
     */
    private double priceUnit;
    /**
     * Read only by applyDefaultSellNum, which looks up the saved default sell quantity setting.
     */
    private SharedPreferences prefs;
    /**
     * Created once in setupChildFragments; the handler checks them for null, but resetForm calls
     * them directly.
     */
    EntrustWDFragment wdFragment;
    EntrustZDFFragment zdfFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.portfolio_entrust_sell_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child manager ties the nested fragments to this fragment's lifecycle; prefs is
        // opened in private mode for the default-quantity lookup.
        childFragmentManager = getChildFragmentManager();
        prefs = mActivity.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);

        // The CODE argument is optional; without it stockCode stays null until a code is typed.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("CODE")) {
            stockCode = bundle.getString("CODE");
        }
        // Paired with the unregister call in onDestroy; the receiver fills priceEdit and starts
        // the max-sell query.
        PortfolioCommonUtil.registerPriceReceiver(mActivity, receiver);
        initViews();
    }

    private void initViews() {
        sellButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_bnt);
        codeEdit = (EditText) rootView.findViewById(R.id.portfolio_entrust_code);
        codeClearButton = (Button) rootView.findViewById(R.id.portfolio_entrust_code_clear);
        nameText = (TextView) rootView.findViewById(R.id.portfolio_entrust_name);
        addButton = (Button) rootView.findViewById(R.id.portfolio_entrust_add_bnt);
        reduceButton = (Button) rootView.findViewById(R.id.portfolio_entrust_reduce_bnt);
        priceEdit = (EditText) rootView.findViewById(R.id.portfolio_entrust_stock_price_bnt);
        priceClearButton = (Button) rootView.findViewById(R.id.portfolio_entrust_stock_price_clear);
        holdingNumText = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_num_tv);
        stockNumText = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_num);
        halfButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_1_2);
        thirdButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_1_3);
        allButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_whole);
        sellNumEdit = (EditText) rootView.findViewById(R.id.portfolio_entrust_stock_num_edi);

        // 卖出的代码输入框输入内容监听
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every change, including the delayed setText below and the clear
                // button, so onCodeChanged handles both typed and programmatic codes.
                onCodeChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 卖出的价格输入框输入内容监听
        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The price clear button is visible only while the price field has text.
                if (TextUtils.isEmpty(s)) {
                    priceClearButton.setVisibility(View.INVISIBLE);
                } else {
                    priceClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        halfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.half");
                // The ratio string is used as a divisor: "2" gives half the holding, "3" a third,
                // and "1" copies the whole holding.
                applySellRatio("2");
            }
        });

        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.onethird");
                applySellRatio("3");
            }
        });

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.all");
                applySellRatio("1");
            }
        });

        // 单价加
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.plus");
                increasePrice();
            }
        });
        // 单价减
        reduceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log(mActivity, "simulate.entrust.sell.minus");
                decreasePrice();
            }
        });
        // 清空代码
        codeClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the field already fires onCodeChanged, which calls resetForm(false);
                // the explicit call below runs the same reset again.
                codeEdit.setText("");
                resetForm(false);
            }
        });
        // 清空价格
        priceClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                priceEdit.setText("");
            }
        });

        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventLogger.log(mActivity, "simulate.entrust.sell.btn.sell");
                // submitting stays true from submitSellOrder until the handler's 10023 or 9003
                // case, so a tap in that window shows a message instead of sending a second order.
                if (submitting) {
                    DialogUtil.showMessage(mActivity, getResString(R.string.portfolio_submiting));
                    return;
                }
                confirmSell();
            }
        });

        // The child fragments are added before the code is posted, so handler case 9001 finds them
        // non-null.
        setupChildFragments();

        // The code is set on a later message-loop pass, 100 ms after initViews returns, so
        // onCodeChanged runs only once all listeners and the child transaction are in place.
        codeEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeEdit.setText(stockCode);
            }
        }, 100);
    }

    /**
     * @param code
     * @Title: onCodeChanged
     * @Description: 股票代码变更
     */
    private void onCodeChanged(String code) {
        // The clear button is shown on any change; resetForm below hides it again when the field
        // becomes empty.
        codeClearButton.setVisibility(View.VISIBLE);
        // Only exactly six characters count as a full code; the sell button is enabled before the
        // trade-status check.
        if (!TextUtils.isEmpty(code) && code.length() == 6) {
            sellButton.setEnabled(true);
            String temp = code.trim();

            // Element 0 of the trade info equal to "FALSE" stops here without a quote request or
            // event log; otherwise element 1 is passed on as the market code.
            String[] tradeInfo = UserStateUtil.getTradeInfo(temp);
            if (tradeInfo[0].equals("FALSE")) {
                return;
            } else {
                requestStockInfo(temp, tradeInfo[1]);
            }
            EventLogger.log(mActivity, "simulate.entrust.sell.code");
        } else {
            // Any other length resets the form; the clear button stays visible while text remains,
            // e.g. "6005" keeps it and "" hides it.
            resetForm(!TextUtils.isEmpty(code));
        }
    }

    private void setupChildFragments() {
        // Existing children are hidden first and then shown again; on the first call both are
        // null, so both are created with type 2 and added to their containers.
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        if (wdFragment != null) {
            ft.hide(wdFragment);
        }

        if (zdfFragment != null) {
            ft.hide(zdfFragment);
        }

        if (wdFragment == null) {
            wdFragment = new EntrustWDFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            wdFragment.setArguments(bundle);
            ft.add(R.id.portfolio_entrust_wd_content_layout, wdFragment, "vEntrustWDFragment");
        } else {
            ft.show(wdFragment);
        }

        if (zdfFragment == null) {
            zdfFragment = new EntrustZDFFragment();
            Bundle zdfB = new Bundle();
            zdfB.putInt("type", 2);
            zdfFragment.setArguments(zdfB);
            ft.add(R.id.portfolio_entrust_zdf_content_layout, zdfFragment, "vEntrustZDFFragment");
        } else {
            ft.show(zdfFragment);
        }
        // commitAllowingStateLoss commits even after the activity has saved its state, so if the
        // activity is restored this transaction can be lost.
        ft.commitAllowingStateLoss();
    }

    /**
     * @Title: requestStockInfo
     * @Description: 查询股票行情
     */
    private synchronized void requestStockInfo(String stockCode, String marketCode) {
        // The code and market are stored before sending, because handleResponse and the later
        // max-sell and order requests read these fields; the answer comes back as an
        // HttpResponse2.
        if (!TextUtils.isEmpty(stockCode)) {
            this.stockCode = stockCode;
            this.marketCode = marketCode;
            String temp = Stock.ConvertToLocStr(this.stockCode);
            NetTask task = QuoteRequest.create(temp, (byte) 1);
            CompositeRequest cr = new CompositeRequest(new NetTask[]{task}, 0,
                    true, true);
            NetworkManager.getInstance().send(cr, true, this);
        }
    }

    /**
     * @Title: requestMaxSellNum
     * @Description: 查询最大可卖量
     */
    private synchronized void requestMaxSellNum(String dealPrice) {
        // A missing account, empty or invalid price, or empty stockCode posts 9002 with empty
        // text, which zeroes the holding text and shows the default failure message.
        String accountId = AccountManager.getInstance().getUserId(mActivity);
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(dealPrice) || !PriceValidator.isValidPrice(dealPrice) || TextUtils
                .isEmpty(stockCode)) {
            sendHandlerMessage(handler, 9002, "");
            return;
        }
        // The request reuses marketCode from the last quote request; its answer comes back as a
        // StringResponse with instruction 10024.
        this.sellPrice = dealPrice;
        NetTask task = MaxSellRequest.create(accountId, sellPrice, marketCode, stockCode);
        sendRequest(task);
    }

    /**
     * @param dealPrice
     * @param dealNum
     * @Title: submitSellOrder
     * @Description: 提交卖出请求
     */
    final void submitSellOrder(String dealPrice, String dealNum) {
        // Without an account the 9003 path runs, which clears submitting and dismisses the
        // progress dialog that the confirm button opened.
        String accountId = AccountManager.getInstance().getUserId(mActivity);
        if (TextUtils.isEmpty(accountId)) {
            sendHandlerMessage(handler, 9003, "");
            return;
        }
        // Set before sending so the sell button rejects taps until a 10023 or 9003 message clears
        // it.
        submitting = true;
        sellPrice = dealPrice;
        sellNum = dealNum;
        NetTask sellTask = SellOrderRequest.create(accountId, "1", marketCode, stockCode, sellPrice, sellNum);
        sendRequest(sellTask);
    }

    @Override
    protected void handleResponse(HttpResponse response) {
        // Quote data arrives as HttpResponse2; max-sell and order results arrive as StringResponse
        // and are told apart by instructionId.
        if (response instanceof HttpResponse2) {
            // The market type comes from a new Stock built from the current stockCode.
            StockQuote stock = QuoteResponseParser.parse((HttpResponse2) response, new Stock(stockCode, "").getMarketType());
            if (stock != null) {
                // priceUnit follows the quote's decimal places: 2 digits give 0.01, 3 give 0.001.
                // If anything in the try throws, 9001 is not posted and the name and child views
                // are not updated.
                decimalDigits = stock.getDecimalDigits();
                try {
                    if (!TextUtils.isEmpty(Integer.toHexString(decimalDigits))) {
                        priceUnit = Math.pow(10, -decimalDigits);
                        sendHandlerMessage(handler, 9001, stock);
                    }
                } catch (Exception e) {
                }
            }
        } else if (response instanceof StringResponse) {
            super.handleResponse(response);
            StringResponse stringResponse = (StringResponse) response;
            short instructionId = stringResponse.instructionId;
            String responseData = stringResponse.content;
            switch (instructionId) {
                case 10024:
                    QueryMaxSellDto bean = MaxSellParser.parse(responseData);
                    if (bean == null) {
                        sendHandlerMessage(handler, 9002, "查询最大可卖量失败");
                        break;
                    }
                    // A negative result means failure and posts the server message as 9002;
                    // otherwise the data's min volume is posted as 10024 and shown as the sellable
                    // holding.
                    int maxsell = bean.getResult();
                    if (maxsell < 0) {
                        sendHandlerMessage(handler, 9002, bean.getMessage());
                    } else {
                        sendHandlerMessage(handler, 10024, bean.getData().getMinVol());
                    }
                    break;
                case 10023:
                    // Same pattern for the order: a null parse or negative result posts 9003,
                    // anything else posts 10023 with the server message.
                    BaseDto orderSubmitBean = SellOrderParser.parse(responseData);
                    if (orderSubmitBean == null) {
                        sendHandlerMessage(handler, 9003, "提交失败");
                        break;
                    }
                    if (orderSubmitBean.getResult() < 0) {
                        sendHandlerMessage(handler, 9003, orderSubmitBean.getMessage());
                    } else {
                        sendHandlerMessage(handler, 10023, orderSubmitBean.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(Exception e, NetworkError errorInfo) {
        super.onRequestFailed(e, errorInfo);
        // Failures are routed by URL: max-sell failures post 9002 and order failures post 9003, so
        // progress and submitting are reset; failures on other URLs post nothing.
        if (errorInfo.getUrl().contains(MaxSellRequest.getUrl())) {
            sendHandlerMessage(handler, 9002, "");
        } else if (errorInfo.getUrl().contains(SellOrderRequest.getUrl())) {
            sendHandlerMessage(handler, 9003, "");
        }
    }

    /**
     * Double-submit guard shared by the sell button, submitSellOrder and the handler; see the sell
     * button listener.
     */
    boolean submitting = false;

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * fragment; every view change after a network result happens in this switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9001:
                    // After a quote: query the holding data with the current code and digits, pass
                    // the code and digits to the second child, then show the quote name.
                    if (wdFragment != null) {
                        updateHoldingView(true);
                    }

                    if (zdfFragment != null) {
                        zdfFragment.setStock(stockCode, decimalDigits);
                    }

                    StockQuote quote = (StockQuote) msg.obj;
                    nameText.setText(quote.getName());
                    break;
                case 9002:
                    // On failure the holding text becomes "0", so the ratio buttons then compute
                    // 0.
                    holdingNumText.setText("0");
                    DialogUtil.showMessage(mActivity, TextUtils.isEmpty((String) msg.obj) ? "查询最大可卖量失败" : (String) msg.obj);
                    break;
                case 10024:
                    // The holding is shown first, because applyDefaultSellNum reads it back from
                    // holdingNumText.
                    holdingNumText.setText((String) msg.obj);
                    applyDefaultSellNum();
                    break;
                case 10023:
                    // 获取要传递的数据
                    final String price = priceEdit.getText().toString();
                    final String code = codeEdit.getText().toString();
                    final String name = nameText.getText().toString();

                    submitting = false;
                    // Holdings and entrust lists are refreshed after a successful order; progress
                    // is dismissed and submitting cleared.
                    PortfolioCommonUtil.refreshHoldings(mActivity);
                    PortfolioCommonUtil.refreshEntrusts(mActivity);
                    DialogUtil.dismissProgress();
                    DialogUtil.showMessage(mActivity, TextUtils.isEmpty((String) msg.obj) ? "提交成功" : (String) msg
                            .obj);
                    // performClick runs the clear-code listener, which empties the code and resets
                    // the whole form.
                    codeClearButton.performClick();

                    // 询问用户是否分享本次交易
                    if (isVisible()) {
                        codeClearButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showConfirmDialog(mActivity, "", "交易已提交，是否告诉大家", "是", "否", new
                                        DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // 跳转到编辑页面
                                                    Bundle bundle = new Bundle();
                                                    // The reply screen is loaded by name through
                                                    // Class.forName and started with request code 1000;
                                                    // if that class or the launch throws, the catch
                                                    // ignores it and nothing opens.
                                                    bundle.putString("intent_id", AccountManager.getInstance().getUserId(mActivity));
                                                    bundle.putInt("intent_t_type", 9);
                                                    bundle.putString("intent_insert_text", "我以" + price + "元卖出" + name + "(" + code + ")，理由是：");
                                                    ActivityLauncher.startActivityForResult(mActivity, Class.forName("com.elveza.android.gubainfo.activity.ReplyDialogActivity"), bundle, 1000);
                                                } catch (Exception e) {

                                                }
                                            }
                                        }, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }, 200);
                    }
                    break;
                case 9003:
                    submitting = false;

                    DialogUtil.dismissProgress();
                    DialogUtil.showMessage(mActivity, TextUtils.isEmpty((String) msg.obj) ? "提交失败" : (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the matching action with both extras and type 2 is handled; the UI update runs
            // through runOnUiThread because it writes priceEdit.
            if (intent.getAction().equals("com.action.gubainfo.portfolio.entrust.default_price")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("default_price")
                        && bundle.containsKey("default_type")) {
                    int type = bundle.getInt("default_type");
                    // 卖出
                    if (2 == type) {
                        final String defaultPrice = bundle.getString("default_price");

                        LogUtil.e("TAG", "卖出的默认价格>>" + defaultPrice);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty price is shown as "0", and an invalid price is sent to
                                // the max-sell query as "0", e.g. "abc" is shown but the query
                                // uses "0".
                                String price = defaultPrice;
                                if (TextUtils.isEmpty(price)) {
                                    price = "0";
                                }
                                priceEdit.setText(price);
                                requestMaxSellNum(PriceValidator.isValidPrice(price) ? price : "0");
                            }
                        });
                    }
                }
            }
        }
    };

    final void applyDefaultSellNum() {
        // Applies a default only when the holding text is neither "--" nor empty and the user has
        // not typed a quantity; e.g. a saved "1/4" divides the holding by 4, and "空" or any
        // unknown value clears the field.
        if (!"--".equals(holdingNumText.getText().toString()) && !TextUtils.isEmpty(holdingNumText.getText().toString()) && TextUtils.isEmpty(sellNumEdit.getText().toString())) {
            String type = prefs.getString("默认卖出数量", "空");
            if ("1/2".equals(type)) {
                applySellRatio("2");
            } else if ("1/3".equals(type)) {
                applySellRatio("3");
            } else if ("1/4".equals(type)) {
                applySellRatio("4");
            } else if ("1/5".equals(type)) {
                applySellRatio("5");
            } else if ("1/6".equals(type)) {
                applySellRatio("6");
            } else if ("全仓".equals(type)) {
                applySellRatio("1");
            } else {
                sellNumEdit.setText("");
            }
        }
    }

    public void updateHoldingView(boolean query) {
        // Uses type 2 with the code and decimal digits from the last quote; query true is passed
        // by handler case 9001.
        PortfolioCommonUtil.requestQuote(mActivity, 2, stockCode, decimalDigits, query);
    }

    /**
     * Called from resetForm to clear the type-2 quote state.
     */
    public void resetHoldingState() {
        PortfolioCommonUtil.clearQuote(mActivity, 2);
    }

    /** 单价加 */
    final void increasePrice() {
        // Adds one priceUnit and caps at 1000: "9.99" plus 0.01 gives "10.00" with 2 digits; any
        // sum above 1000 is set to "1000". An empty field is left as is, and any exception clears
        // it.
        try {
            String priceEditText = priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(priceEditText)) {
                String unitPrice = "" + priceUnit;
                String addResult = DecimalUtil.add(priceEditText, unitPrice);
                if (1 == DecimalUtil.compare("" + addResult, "1000")) {
                    priceEdit.setText("1000");
                } else {
                    priceEdit.setText(DecimalUtil.format(addResult, decimalDigits));
                }
            }
        } catch (Exception e) {
            priceEdit.setText("");
        }
    }

    // 单价减
    final void decreasePrice() {
        try {
            String priceEditText = priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(priceEditText)) {
                String unitPrice = "" + priceUnit;
                String minusResult = DecimalUtil.subtract(priceEditText, unitPrice);
                // A result of zero or less becomes "0", e.g. "0.01" minus 0.01 gives "0", so the
                // price never goes negative; other results are formatted to decimalDigits.
                if (-1 == DecimalUtil.compare("" + minusResult, "0") || 0 == DecimalUtil.compare("" + minusResult, "0")) {
                    priceEdit.setText("0");
                } else {
                    priceEdit.setText(DecimalUtil.format(minusResult, decimalDigits));
                }

            }
        } catch (Exception e) {
            priceEdit.setText("");
        }
    }

    // 确认下单
    final void confirmSell() {
        // 获取要传递的数据
        String code = codeEdit.getText().toString().trim();
        // Checks run in order: code length, trade status, price above zero, valid price, non-empty
        // quantity, non-zero quantity, quantity not above holding. Each failure shows a message
        // and returns before the dialog.
        if (code.length() != 6) {
            DialogUtil.showMessage(mActivity, getResString(R.string.portfolio_input_code_error));
            return;
        }

        // Unlike onCodeChanged, the code is converted with Stock.ConvertToLocStr before the
        // trade-status lookup, and "ERROR" is rejected as well as "FALSE".
        String temp = Stock.ConvertToLocStr(code);
        String[] tradeInfo = UserStateUtil.getTradeInfo(temp);

        if (tradeInfo[0].equals("ERROR") || tradeInfo[0].equals("FALSE")) {
            // 不交易股票
            DialogUtil.showMessage(mActivity, getResString(R.string.portfolio_stock_no_trade));
            return;
        }

        // 卖出价格
        String price = priceEdit.getText().toString().trim();
        try {
            // 卖出价格必须大于0
            if (1 != DecimalUtil.compare(price, "0")) {
                DialogUtil.showMessage(mActivity, "卖出股票价格必须大于0");
                return;
            }
        } catch (Exception e) {
            DialogUtil.showMessage(mActivity, "卖出股票价格必须大于0");
            return;
        }
        if (!PriceValidator.isValidPrice(price)) {
            DialogUtil.showMessage(mActivity, "卖出股票价格有错误");
            return;
        }

        // 卖出数量
        String num = sellNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            DialogUtil.showMessage(mActivity, "卖出数量不能为空");
            return;
        }
        try {
            // 卖出数量不能为0
            if (0 == DecimalUtil.compare(num, "0")) {
                DialogUtil.showMessage(mActivity, "卖出数量不能为0");
                return;
            }
        } catch (Exception e) {
            DialogUtil.showMessage(mActivity, "卖出数量不能为0");
            return;
        }

        // e.g. holding "500" with quantity "600" compares as 1 and is rejected; an exception from
        // the comparison gives the same message.
        String holdingnum = holdingNumText.getText().toString().trim();
        try {
            // 卖出数量不能大于可卖数量
            if (1 == DecimalUtil.compare(num, holdingnum)) {
                DialogUtil.showMessage(mActivity, "卖出股票数量有误");
                return;
            }
        } catch (Exception e) {
            DialogUtil.showMessage(mActivity, "卖出股票数量有误");
            return;
        }

        showSellConfirmDialog(code, nameText.getText().toString(), price, num);
    }

    private void showSellConfirmDialog(String code, String name, final String price, final String num) {
        // 构建对话框
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog view is inflated with no parent and passed to DialogUtil; its widgets are
        // looked up and filled after it is shown.
        View dialogView = mInflater.inflate(R.layout.portfolio_dialog_buy_sell_layout, null);

        DialogUtil.showCustomDialog(mActivity, dialogView, dialogView);
        TextView titleText = (TextView) dialogView.findViewById(R.id.portfolio_dialog_title);
        TextView codeText = (TextView) dialogView.findViewById(R.id.portfolio_dialog_code);
        TextView nameTitle = (TextView) dialogView.findViewById(R.id.portfolio_dialog_code_name);
        TextView priceText = (TextView) dialogView.findViewById(R.id.portfolio_dialog_stock_price);
        TextView numText = (TextView) dialogView.findViewById(R.id.portfolio_dialog_stock_num);
        Button cancelButton = (Button) dialogView.findViewById(R.id.portfolio_dialog_cancel_bnt);
        Button confirmButton = (Button) dialogView.findViewById(R.id.portfolio_dialog_confirm_bnt);

        titleText.setText("您确定要卖出吗？");
        priceText.setText("卖出价格：" + price);
        numText.setText("卖出数量：" + num);
        confirmButton.setText("卖出");
        codeText.setText("股票代码：" + code);
        nameTitle.setText("股票名称：" + name);

        // 取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissCustomDialog();
            }
        });
        // 确认下单
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm button dismisses this dialog, opens a progress dialog, then sends
                // the order; cancel only dismisses.
                DialogUtil.dismissCustomDialog();
                // The progress dialog shown here is dismissed in case 10023 or 9003.
                DialogUtil.showProgress(mActivity, "", getResString(R.string.portfolio_submiting), true, 100, null);
                submitSellOrder(price, num);
            }
        });
    }

    /**
     * Ratio "1" copies the holding text; other ratios go through calcSellVolume; an empty holding
     * or any exception sets "0".
     */
    private void applySellRatio(String ratio) {
        try {
            String num = holdingNumText.getText().toString().trim();
            if (!TextUtils.isEmpty(num)) {
                if ("1".equals(ratio)) {
                    sellNumEdit.setText("" + num);
                } else {
                    sellNumEdit.setText(calcSellVolume(num, ratio));
                }
            } else {
                sellNumEdit.setText("0");
            }
        } catch (Exception e) {
            sellNumEdit.setText("0");
        }
    }

    /**
     * 计算卖出量
     */
    private String calcSellVolume(String holding, String ratio) {
        String sellVol = "0";
        try {
            // Divides the holding and rounds down to a multiple of 100: 1250 with ratio "3" gives
            // 416, then 400; 150 with ratio "2" gives 75, then 0. A parse failure returns "0".
            double totalVol = Double.parseDouble(holding);
            int portionVol = (int) (totalVol / Integer.parseInt(ratio));
            portionVol = portionVol / 100 * 100;
            sellVol = "" + portionVol;
        } catch (Exception e) {
        }
        return sellVol;
    }

    /**
     * queryHoldingState only controls whether the clear button stays visible; everything else is
     * always cleared, and stockCode becomes "" so later max-sell queries post 9002.
     */
    private void resetForm(boolean queryHoldingState) {
        if (queryHoldingState) {
            codeClearButton.setVisibility(View.VISIBLE);
        } else {
            codeClearButton.setVisibility(View.GONE);
        }
        sellButton.setEnabled(false);
        nameText.setText("");
        // Emptying the price also hides its clear button through the price watcher.
        priceEdit.setText("");
        holdingNumText.setText("");
        sellNumEdit.setText("");
        stockCode = "";

        resetHoldingState();

        // Both child fragments must already exist here; setupChildFragments creates them in
        // initViews.
        wdFragment.clearData();
        zdfFragment.setQuote((Package5048) null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerPriceReceiver call in onActivityCreated.
        PortfolioCommonUtil.unregisterPriceReceiver(mActivity, receiver);
    }
}
