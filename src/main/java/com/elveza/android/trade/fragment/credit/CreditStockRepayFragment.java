/*
 * Screen for repaying borrowed securities directly: it lists open short-sale contracts and lets
 * the user enter a security code and a quantity to return. Typing or picking a six-digit code
 * starts a local stock search, and its first exact match triggers a repayable-quantity query. That
 * reply fills the holder count and the holder account kept in pendingSerial, which the confirmed
 * repay order then uses. Network replies arrive in completed, are wrapped in typed parsers by
 * message id and posted to a main-looper handler, which dispatches them to the handle methods. A
 * refresh clears the list and form, requests contracts and repay configuration, and applies any
 * code passed in the arguments once.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.CreditStockRepayAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.credit.CreditCashRepayHy;
import com.elveza.service.trade.bean.credit.CreditEntrustResult;
import com.elveza.service.trade.bean.credit.CreditHyProduct;
import com.elveza.service.trade.bean.credit.CreditTradeAttribute;
import com.elveza.service.trade.response2.CreditEntrustResultParser;
import com.elveza.service.trade.response2.CreditHyProductParser;
import com.elveza.service.trade.response2.RepayInfoRsp;
import com.elveza.service.trade.response2.CreditAttributeRsp;
import com.elveza.service.trade.common.CreditTradeMode;
import com.elveza.service.trade.common.CreditTradeType;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditAccountReq;
import com.elveza.service.trade.req.credit.RepayConfigReq;
import com.elveza.service.trade.req.credit.CreditRepayOrderReq;
import com.elveza.service.trade.req.credit.CashRepayReq;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 直接还券
 */
public class CreditStockRepayFragment extends TradeBaseFragment {
    private TradeListView listView;
    private TextView emptyView;
    private View rootView;
    private EMTitleBar titleBar;
    private RelativeLayout titleBarLayout;
    private AppCompatCheckedTextView mainTitleView;
    private AppCompatCheckedTextView subTitleView;
    private ImageView arrowView;
    private TextView refreshButton;
    private ProgressBar progressBar;
    /**
     * Page of the contract list. refreshBlocked sets it to 0 and nothing here advances it, so
     * handleRepayListResult always takes its first-page branches.
     */
    private int pageIndex;
    private int pageSize = 10;
    private CreditStockRepayAdapter adapter;
    private List<CreditCashRepayHy> repayList;
    /**
     * Current stock search. At most one runs, because a new code cancels the previous task before
     * starting another, and onPause cancels it too.
     */
    private AsyncTask<CharSequence, Integer, ArrayList<EditTextStockQueryNew.StockItem2>> queryTask;
    /**
     * Code text from the latest edit of stockCodeView. A search result is applied only while its
     * queried code still equals this value.
     */
    private String lastQueryCode;
    /**
     * Stock chosen by the last matching search. It is cleared on every code edit and by resetList,
     * and after a successful order it is used to query the repayable count again.
     */
    private EditTextStockQueryNew.StockItem2 selectedStock;
    private TextView stockCodeView;
    private TextView holderCountView;
    private EditText quantityEdit;
    private TextView tipsView;
    /**
     * Code and name passed in the arguments. refreshBlocked copies them into the form once and
     * then nulls both, so later refreshes start with an empty form.
     */
    private String stockName;
    private String stockCode;
    /**
     * Holder account from the last successful repayable-quantity reply. It is emptied on each code
     * edit and before each new query, so an order for one code is not sent with the account found
     * for another.
     */
    private String pendingSerial;
    private long lastRefreshTime = 0;//上次点击头部刷新按钮时间
    /**
     * Runs on the main looper, so every UI change caused by a network reply happens here. The
     * codes are: 1 contract list, 2 repayable-quantity reply, 3 order reply, 4 focus the quantity
     * field, 6 show or hide the tips by attribute, 7 hide the tips.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    handleRepayListResult((CreditHyProductParser) message.obj);
                    hideLoading();
                    break;
                case 2:
                    handleRepayInfo((RepayInfoRsp) message.obj);
                    break;
                case 3:
                    handleEntrustResult((CreditEntrustResultParser) message.obj);
                    break;
                case 4:
                    quantityEdit.requestFocus();
                    quantityEdit.requestFocusFromTouch();
                    quantityEdit.setSelection(quantityEdit.length());
                    break;
                case 6:
                    updateTips((CreditTradeAttribute) message.obj);
                    break;
                case 7:
                    tipsView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them the form starts with no code.
        Bundle args = getArguments();
        if (args != null) {
            stockCode = args.getString("stock_code");
            stockName = args.getString("stock_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_credit_stock_repay, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initTitleBar
        titleBar = (EMTitleBar) view.findViewById(R.id.frame_titlebar_layout);
        titleBarLayout = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
        mainTitleView = (AppCompatCheckedTextView) titleBarLayout.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleView.setVisibility(View.VISIBLE);
        subTitleView = (AppCompatCheckedTextView) titleBarLayout.findViewById(R.id.ctv_em_titlebar_subtitle);
        arrowView = (ImageView) titleBarLayout.findViewById(R.id.imagearrow2);
        refreshButton = (TextView) titleBarLayout.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) titleBarLayout.findViewById(R.id.titlebar_progress_bar);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is swapped for the spinner before the throttle check. If the refresh
                // is refused, resetRefreshState swaps them back at once; otherwise hideLoading
                // does it when the contract list reply is handled.
                refreshButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                if (canRefresh()) {
                    refresh();
                } else {
                    resetRefreshState();
                }
            }
        });
        //隐藏头部设置按钮
        titleBarLayout.findViewById(R.id.text_trade_title_setting).setVisibility(View.GONE);
        mainTitleView.setText(StringResUtil.getString(R.string.credit_stock_repay_prefix));
        // Shows the user's display name after masking by TradeSettings.maskPrivacyName.
        subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBarLayout.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the back press while the activity is already finishing.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });

        arrowView.setVisibility(View.GONE);

        listView = (TradeListView) rootView.findViewById(R.id.content_listview);
        emptyView = (TextView) rootView.findViewById(R.id.empty_list);
        // The adapter holds this same list instance, so later clear and addAll calls followed by
        // notifyDataSetChanged update the rows.
        repayList = new ArrayList<CreditCashRepayHy>();
        adapter = new CreditStockRepayAdapter(repayList, mActivity);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setGetMoreEnabled(false);
        listView.setAutoGetMoreEnabled(false);
        //监听 listView 下啦刷新的 listener
        listView.setOnRefreshListener(new TradeListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only reloads contracts. Unlike refreshBlocked, it leaves the
                // form and the repay configuration alone.
                requestCreditAccount();
            }
        });
        listView.setParentView(mScrollView);

        // The repay form is added as a list header, so it scrolls together with the contracts.
        View headView = View.inflate(mActivity, R.layout.fragment_credit_stock_repay_head_view, null);
        stockCodeView = (TextView) headView.findViewById(R.id.zqdm_tv);
        holderCountView = (TextView) headView.findViewById(R.id.khsl_tv);
        quantityEdit = (EditText) headView.findViewById(R.id.hqsl_tv);
        tipsView = (TextView) headView.findViewById(R.id.tips);
        tipsView.setVisibility(View.GONE);

        headView.findViewById(R.id.repay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates in order: empty code, then a numeric code of at least six characters,
                // then quantity. A quantity that is empty, or numeric and not above zero, is
                // rejected; for example "0" shows the prompt while "100" opens the confirmation.
                // The name comes from the code view's tag, which is set by a list pick, the
                // arguments or the repayable-quantity reply.
                final String code = stockCodeView.getText().toString().trim();
                String holderInputText = holderCountView.getText().toString().trim();
                String quantity = quantityEdit.getText().toString().trim();
                String name = "";
                if (stockCodeView.getTag() instanceof String) {
                    name = (String) stockCodeView.getTag();
                }
                if (TextUtils.isEmpty(code)) {
                    showToastDialog("\u8bf7\u8f93\u5165\u9700\u8fd8\u8bc1\u5238\u4ee3\u7801");
                } else if (TradeUtils.isDecimal(code) && code.length() >= 6) {
					if (TextUtils.isEmpty(quantity) || (TradeUtils.isDecimal(quantity)
							&& Integer.parseInt(quantity) <= 0)) {
                        showToastDialog("请输入需还证券数量");
                    } else {
                        // Hides the custom keyboard before the dialog appears.
                        KeyboardManager.getInstance().hideKeyboard();
                        showRepayConfirmDialog(stockCodeView.getText().toString().trim(), name, quantityEdit.getText().toString().trim());
                    }
                } else {
                    showToastDialog(StringResUtil.getString(R.string.trade_stockcode_error_message));
                }
            }
        });
        stockCodeView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including a programmatic setText, drops the holder account, selected
                // stock, holder count and quantity, so none of them can belong to an earlier code.
                pendingSerial = "";
                selectedStock = null;
                String code = String.valueOf(s.toString());
                lastQueryCode = code;
                holderCountView.setText("-");
                holderCountView.setTag(Boolean.FALSE);
                quantityEdit.setText("");
                //判断是不是六位已经是数字
                if (TradeUtils.isDecimal(code) && code.length() == 6) {
                    if (queryTask != null) {
                        queryTask.cancel(true);
                        queryTask = null;
                    }
                    createQueryTask();
                    queryTask.execute(code);
                } else {
                    // A partial code loses its name tag, so the confirm dialog cannot show the
                    // name of a different code.
                    stockCodeView.setTag(null);
                }


            }
        });
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        adapter.setListener(new CreditStockRepayAdapter.OnRepayClickListener() {
            @Override
            public void onRepayClick(CreditCashRepayHy stockHolder) {
                // Scrolls back to the header form. Setting the text fires the watcher, which
                // starts the search; the tag is set afterwards so the watcher cannot overwrite it.
                listView.setSelection(0);
                stockCodeView.setText(stockHolder.code);
                stockCodeView.setTag(stockHolder.name);
            }
        });
    }

    /**
     * Shows the four order details joined by <br/> breaks and sends the order only from the
     * confirm button. pendingSerial is read when that button is tapped, not when the dialog opens,
     * so the order uses the holder account from the latest repayable-quantity reply.
     */
    private void showRepayConfirmDialog(final String code, String name, final String quantity) {

        String codeString = String.format("证券代码: %s", code);
        String nameString = String.format("证券名称: %s", name);
        String typeString = String.format("还券类型: %s", "直接还券");
        String quantityString = String.format("还券数量: %s", quantity);
        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString(R.string.credit_confirm_repay_stock), codeString + "<br/>" + nameString + "<br/>" + typeString + "<br/>" + quantityString + "<br/>", 3,
                StringResUtil.getString(R.string.credit_sure_repay_stock),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        submitRepay(code, quantity, pendingSerial);
                    }
                },
                StringResUtil.getString(R.string.dialog_right_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        DialogUtils.showDialog(mActivity, dialog);
    }

    /**
     * 防止刷新太快
     */
    private boolean canRefresh() {
        // Allows one refresh per 5000 ms and records the time only when the refresh is allowed.
        // Because lastRefreshTime starts at 0, the first click passes. A click at 13000 after one
        // at 10000 gives a gap of 3000, so it is refused and the stored time stays unchanged.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastRefreshTime) >= 5000) {
            lastRefreshTime = currentTime;
            return true;
        }
        return false;
    }

    public void resetRefreshState() {
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    private void createQueryTask() {
        // An AsyncTask can be executed only once, so a fresh task is built for every search.
        queryTask = new StockQueryTask(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads everything each time the screen returns to the foreground.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending stock search. A cancelled AsyncTask skips onPostExecute, so no result
        // lands on a paused screen.
        if (queryTask != null) {
            queryTask.cancel(true);
        }
    }

    @Override
    protected void refreshBlocked() {
        // Clears the list and form first. It then either shows the network error in the empty view
        // or requests contracts and repay configuration.
        pageIndex = 0;
        resetList();
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }

            if (emptyView != null) {
                emptyView.setText(StringResUtil.getString(R.string.network_connect_error_retry));
                emptyView.setVisibility(View.VISIBLE);
            }
            hideLoading();
        } else {
            requestCreditAccount();
            requestRepayConfig();

            // The argument code is applied after resetList has emptied the form, so its setText
            // starts a stock search. Both values are then nulled so this happens only once.
            if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
                stockCodeView.setText(stockCode);
                stockCodeView.setTag(stockName);
                stockName = null;
                stockCode = null;
            }

        }
    }

    /**
     * 提交还券请求
     *
     * @param code
     */
    public void submitRepay(String code, String quailtyNum, String serial) {
        // The exchange type is derived from the holder account by TradeRule, and mode and type
        // both use the xqhq codes. Order replies with message id 1201 are handled by
        // handleEntrustResult.
        String exchangeTypeTmp = TradeRule.getCreditStockHolderWithMarket(serial);
        String tradeMode = CreditTradeMode.xqhq.code();
        String tradeType = CreditTradeType.xqhq.code();
        TradeRequest request = new CreditRepayOrderReq(tradeMode, serial, exchangeTypeTmp, code, "1", quailtyNum, "0", tradeType, "").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }


    private void sendCashRepay(String code, String serial, String name) {
        // Queries the repayable quantity and holder account for a stock, passing the market as the
        // serial argument. pendingSerial is emptied first so an order placed before the reply
        // cannot use the previous code's account; handleRepayInfo sets it again.
        pendingSerial = "";
        TradeRequest request = new CashRepayReq(code, serial, name, "", CreditTradeMode.xqhq.code(), CreditTradeType.xqhq.code()).build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    /**
     * 请求查询合约数据
     */
    private void requestCreditAccount() {
        // Asks for the contracts of the user's main credit account; replies with id 1212 fill the
        // list.
        TradeRequest request = new CreditAccountReq("1", "0", UserInfo.getInstance().getUser().getMainCreditAccount(), "", "", "", "").build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    /**
     * 请求还款配置
     */
    private void requestRepayConfig() {
        // Sent on each refresh together with the contract query.
        TradeRequest request = new RepayConfigReq().build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    private void updateTips(CreditTradeAttribute attr) {
        // The styled text is built only once, while the view is still empty; later calls only
        // switch its visibility.
        if (tipsView.getText().length() == 0) {

            String score = mActivity.getResources().getString(R.string.credit_stock_repay_tips);
            SpannableString spannableString = new SpannableString(score);


            // Colors and bolds the first five characters. The resource string must be at least
            // five characters long, or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.em_skin_color_16)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The last four characters become a link; for a 30-character string, the span covers
            // positions 26 to 30.
            int index = score.length();
            int spa = 4;
            int indexs = index - spa;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginAssets/EqualRatioLimit_App");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Removes the link underline. The link color comes from the separate span set
                    // below.
                    ds.setUnderlineText(false);
                }
            }, indexs, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.em_skin_color_23)), indexs,
                    index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is required for the ClickableSpan to receive taps.
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            tipsView.setText(spannableString);
        }
        // The tips show only when limitflag is exactly "1"; null or any other value hides them.
        if ("1".equals(attr.limitflag)) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    private void resetList() {
        // listView is null until onViewCreated, so a call made before the view exists changes
        // nothing here.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setText(StringResUtil.getString(R.string.trade_credit_no_outstanding_voucher_contract));
            emptyView.setVisibility(View.GONE);
            repayList.clear();
            adapter.notifyDataSetChanged();
            listView.removeFooter();
            listView.initFooterView();
            listView.refreshStart();
            // Clearing the code fires the watcher, which also resets the holder account and the
            // selected stock.
            stockCodeView.setText("");
            stockCodeView.requestFocus();
            holderCountView.setText("-");
            holderCountView.setTag(Boolean.FALSE);
            stockCodeView.setTag(null);
            quantityEdit.setText("");
            selectedStock = null;
        }

    }

    @Override
    protected void completed(Processor processor) {
        // Routes replies by header message id: 1212 contracts, 1302 repayable quantity, 1201 order
        // result and 1263 trade attribute. Other ids are ignored. Each reply is wrapped in its
        // parser here and handled on the main-looper handler.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser response = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader().getmMsgId());
            if (response.getHeader().getmMsgId() == 1212) {
                CreditHyProductParser rqQueryStockParser = new CreditHyProductParser(response);
                sendResultMessage(1, rqQueryStockParser);
            } else if (response.getHeader().getmMsgId() == 1302) {
                RepayInfoRsp rsp = new RepayInfoRsp(response);
                sendResultMessage(2, rsp);
            } else if (response.getHeader().getmMsgId() == 1201) {
                CreditEntrustResultParser rqQueryStockParser = new CreditEntrustResultParser(response);
                sendResultMessage(3, rqQueryStockParser);
            } else if (response.getHeader().getmMsgId() == 1263) {
                CreditAttributeRsp rsp = new CreditAttributeRsp(response);
                if (rsp.isSuccess()) {
                    // Only the first attribute is used. If none is found, nothing is posted and
                    // the tips keep their current state; a failed reply hides them.
                    CreditTradeAttribute attr = TradeUtils.getItemAt(rsp.getList(), 0);
                    if (attr != null) {
                        sendResultMessage(6, attr);
                    }
                } else {
                    sendResultMessage(7, null);
                }
            }
        }
    }

    private void sendResultMessage(int what, Object obj) {
        // Takes a Message from the handler's pool rather than allocating a new one.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    @Override
    protected void exception(Exception e, HttpHandler handler) {
        // Only prints the trace; the loading indicators and form state are left as they are.
        e.printStackTrace();
    }

    private void hideLoading() {
        // Ends both loading indicators: the progress dialog and the title-bar spinner.
        hideProgressDialog();
        resetRefreshState();
    }

    private void handleRepayInfo(RepayInfoRsp rsp) {
        // On success, stores the holder account for the next order, shows the repayable count,
        // marks the count as loaded with a TRUE tag and replaces the name tag with the reply's
        // stock name. On failure, it shows the error only if it is non-empty.
        if (rsp.isSuccess()) {
            pendingSerial = rsp.getStockHolder();
            String count = rsp.getRepayableCount();
            holderCountView.setText(count);
            holderCountView.setTag(Boolean.TRUE);
            stockCodeView.setTag(rsp.stockName);
        } else {
            if (!TextUtils.isEmpty(rsp.getErrorMessage())) {
                showToastDialog(rsp.getErrorMessage());
            }
        }
        // Focus moves to the quantity field in both cases, with the cursor placed after any
        // existing text.
        handler.sendEmptyMessage(4);
    }


    /**
     * 处理委托结果
     *
     * @param rqQueryStockParser
     */
    private void handleEntrustResult(CreditEntrustResultParser rqQueryStockParser) {
        // A reply that arrives after the activity has begun finishing is dropped, so no dialog is
        // shown on it.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (rqQueryStockParser.isSuccess()) {
            List<CreditEntrustResult> list = rqQueryStockParser.getList();
            // The first result carries the order number shown to the user; a successful reply with
            // an empty list shows nothing.
            if (list != null && list.size() > 0) {
                quantityEdit.setText("");
                showToastDialog("您的委托已提交，委托编号：" + list.get(0).mWtbh);
                String code = stockCodeView.getText().toString().trim();
                // selectedStock is cleared on any code edit, so this re-query of the repayable
                // count runs only while the searched code is still in the form.
                if (TradeUtils.isDecimal(code) && code.length() == 6 && selectedStock != null) {
                    if (code.equals(selectedStock.code)) {
                        sendCashRepay(selectedStock.code, selectedStock.market, selectedStock.name);
                    }
                }
            }
        } else {
            showToastDialog(rqQueryStockParser.getErrorMessage());
        }
    }


    /**
     * 异步任务用于匹配证券代码输入框
     */
    private static class StockQueryTask extends AsyncTask<CharSequence, Integer, ArrayList<EditTextStockQueryNew.StockItem2>> {

        /**
         * querying code
         */
        private String queriedCode;
        /**
         * Held weakly so a search does not keep a closed fragment alive; once the reference is
         * cleared, the result is ignored.
         */
        private WeakReference<CreditStockRepayFragment> fragmentRef;

        StockQueryTask(CreditStockRepayFragment fragment) {
            fragmentRef = new WeakReference<CreditStockRepayFragment>(fragment);
        }

        @Override
        protected ArrayList<EditTextStockQueryNew.StockItem2> doInBackground(CharSequence... params) {
            ArrayList<EditTextStockQueryNew.StockItem2> stocks;
            if (!TextUtils.isEmpty(params[0])) {
                // queriedCode is recorded in the background step so the UI step can compare it
                // with the latest input.
                queriedCode = String.valueOf(params[0]);
                stocks = TradeUtils.searchStocks(String.valueOf(params[0]));

            } else {
                stocks = null;
            }
            return stocks;
        }

        @Override
        protected void onPostExecute(ArrayList<EditTextStockQueryNew.StockItem2> result) {
            handleQueryResult(result);
        }

        protected void handleQueryResult(ArrayList<EditTextStockQueryNew.StockItem2> result) {
            CreditStockRepayFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            //只处理与当前输入一致的查询结果
            if (!TextUtils.isEmpty(fragment.lastQueryCode) && fragment.lastQueryCode.equals(queriedCode)) {

                LogUtil.e("CreditBuyRepayStockFragment", result + "<<<<<<<JDOE<<<<<<<");
                // A null result, from empty input or a null search, does nothing, and an empty
                // list shows the code error. Otherwise only the first match counts, and only if
                // its code equals the input exactly; if it differs, nothing happens.
                if (result != null) {
                    if (result != null && result.size() != 0) {
                        EditTextStockQueryNew.StockItem2 si = result.get(0);
                        if (fragment.lastQueryCode.equals(si.code)) {
                            fragment.selectedStock = si;
                            // Starts the repayable-quantity query. The count tag stays FALSE until
                            // handleRepayInfo succeeds.
                            fragment.sendCashRepay(si.code, si.market, si.name);
                            fragment.holderCountView.setTag(Boolean.FALSE);
                        }
                    } else {
                        fragment.showToastDialog(StringResUtil.getString(R.string.trade_stockcode_error_message));
                    }
                }
            }
        }
    }

    /**
     * 处理查询融券合约数据
     *
     * @param buyRqQueryListParser
     */
    private void handleRepayListResult(CreditHyProductParser buyRqQueryListParser) {
        // A failed reply, or a null or empty first page, shows the no-contract tip.
        if (buyRqQueryListParser.isSuccess()) {
            List<CreditHyProduct> list = buyRqQueryListParser.getList();
            if (list != null) {
                if (list.size() == 0) {
                    if (pageIndex == 0) {
                        showNoRepayTip();
                    } else {
                        listView.showNoMoreData(String.format(StringResUtil.getString(R.string.credit_rq_hy_query_list_bottom_tips), repayList.size()));
                    }
                } else {
                    if (pageIndex == 0) {
                        repayList.clear();
                    }
                    int n = list.size();
                    List<CreditCashRepayHy> repayHyList = new ArrayList<>();
                    // Only rows with rzrqfx "1" are kept. For example, three rows of which two
                    // have "1" add two entries, and the footer then reports the total list size.
                    for (int i = 0; i < n; i++) {
                        CreditCashRepayHy repayHy = new CreditCashRepayHy();
                        CreditHyProduct product = list.get(i);
                        String rzrqfx = product.rzrqfx;
                        if ("1".equals(rzrqfx)) {
                            repayHy.wtrq = product.wtrq;//委托日期
                            repayHy.hybh = product.hybh;//合约编号
                            repayHy.type = 1;//还券类型
                            repayHy.name = product.zqmc;//证券名称
                            repayHy.code = product.zqdm;//证券代码
                            repayHy.rzrqfx = rzrqfx;
                            repayHy.dqrq = product.fzjzrq;//到期日期
                            // Rounded to two decimal places by DecimalMath.roundScale.
                            repayHy.whxf = DecimalMath.roundScale(product.yhje, 2);//未还息费
                            repayHy.rqsl = product.cjsl; //融券数量
                            repayHy.yhzqsl = product.yhzqsl;

                            repayHyList.add(repayHy);
                        }
                    }
                    repayList.addAll(repayHyList);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The footer shows the count even when filtering kept no rows, in which case
                    // it reports 0.
                    listView.showNoMoreData(String.format(StringResUtil.getString(R.string.credit_rq_hy_query_list_bottom_tips), repayList.size()));
                }
            } else {
                if (pageIndex == 0) {
                    showNoRepayTip();
                } else {
                    listView.showNoMoreData(String.format(StringResUtil.getString(R.string.credit_rq_hy_query_list_bottom_tips), repayList.size()));
                }
            }
        } else {
            showNoRepayTip();
        }
    }

    /**
     * 没有股票还款信息
     */
    private void showNoRepayTip() {
        // Uses the list footer instead of emptyView, so the header form stays visible and usable.
        listView.showNoMoreData(StringResUtil.getString(R.string.credit_no_need_repay_hy));
    }

}
