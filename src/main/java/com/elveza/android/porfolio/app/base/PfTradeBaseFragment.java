/*
 * Runs a buy-or-sell order screen for one portfolio account. It resolves a stock from the
 * arguments or from a code typed into a search box, subscribes to quote and minute-chart pushes
 * over a socket, and fills the price, count and amount fields from them before handing the order
 * to a subclass. Socket callbacks fill the shared quoteData off the main thread and then post
 * QuoteRefreshTask to the UI thread; on the first load that task fills a default price, and each
 * run then requests minute data. Text watchers on the code, price and count fields chain searches,
 * recalculations and tip popups. setCountMode switches between typing a share count and typing
 * money from which a count is derived. Subclasses supply refreshPriceDependents, validateStock and
 * submitOrder, and may override the empty hooks.
 */
package com.elveza.android.porfolio.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.StockSearchAdapter;
import com.elveza.android.porfolio.app.base.choice.SingleChoiceAdapter;
import com.elveza.android.porfolio.app.base.choice.TextChoiceAdapter;
import com.elveza.android.porfolio.app.fragment.VPfTradeBottomFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeBuyFragment;
import com.elveza.android.porfolio.hq.PriceCalculator;
import com.elveza.android.porfolio.hq.model.ChartConfig;
import com.elveza.android.porfolio.hq.model.RowTable;
import com.elveza.android.porfolio.hq.model.StockQuote;
import com.elveza.android.porfolio.hq.parser.IndexResponseParser;
import com.elveza.android.porfolio.hq.parser.PortfolioQuoteParser;
import com.elveza.android.porfolio.hq.request.IndexQuoteRequest;
import com.elveza.android.porfolio.hq.request.StockListRequest;
import com.elveza.android.porfolio.request.PfHoldFundRequest;
import com.elveza.android.porfolio.util.DefaultPriceCache;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfNumberTextHelper;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.porfolio.util.PortfolioIntents;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.android.porfolio.hq.view.MinuteFullView;
import com.elveza.android.porfolio.hq.view.PfFivePriceView;
import com.elveza.android.porfolio.hq.view.PfRecentPriceView;
import com.elveza.android.porfolio.ui.BuySellChooseView;
import com.elveza.android.porfolio.ui.PfTouchListView;
import com.elveza.android.porfolio.ui.PfTradeScrollView;
import com.elveza.android.porfolio.ui.ShadowLayout;
import com.elveza.android.porfolio.ui.VPfTradeEditTextWithClear;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5066.P5066Request;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.portfolio.bean.VPfHoldFundInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.elveza.stock.util.StockMarketUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 组合交易（买入/卖出）页面基类。
 */
public abstract class PfTradeBaseFragment extends PfBaseFragment implements OnClickListener {

    /**
     * Read from the "zjzh" argument; onCreate finishes the activity when it is blank. It also keys
     * the fund request and the repost intent.
     */
    protected String accountId;
    /**
     * Shown after the user's nickname in the confirmation dialog; defaults to an empty string when
     * the argument is missing.
     */
    protected String accountName;
    /**
     * Null whenever no stock is resolved; most handlers check it first. selectSearchRecord
     * replaces it, while clearStock and a blank search box reset it to null.
     */
    protected Stock stock;
    /**
     * Set from StockMarketUtil.isPlainCodeAType23 whenever stock changes. When true, isValidCount
     * needs at least 200 and amount mode divides without the 100-multiple rounding.
     */
    protected boolean isLotOf200;

    /**
     * 页面View
     */
    protected View rootView;
    private PfTradeScrollView scrollView;
    /**
     * Becomes visible on the first quote refresh and is hidden again whenever the stock is
     * cleared.
     */
    private PfRecentPriceView recentPriceView; // 当前价/涨跌

    // 股票搜索
    protected VPfTradeEditTextWithClear stockCodeEdit;
    protected ImageView rightIconView;
    // 上方搜索显示的列表
    private PfTouchListView resultListView;
    private TextView stockNameView;

    protected VPfTradeEditTextWithClear priceEdit; // 价格
    protected AutofitTextView maxHintView;
    protected AutofitTextView availableHintView; // 可用提示
    protected BuySellChooseView buySellChooseView; // 按数量/按金额
    protected VPfTradeEditTextWithClear countEdit; // 数量
    /**
     * Built lazily on the first showNumTotalPopup call and reused afterwards, together with
     * numTotalAdapter.
     */
    private PopupWindow numTotalPopup;
    private SingleChoiceAdapter<String> numTotalAdapter;
    private View buySellAmountLayout; // 按照金额输入框控件
    private TextView buySellAmountPrefix; // 金额输入 前缀
    /**
     * In amount mode this field receives the share count derived from the money typed into
     * countEdit. getCountText, the estimate tip and submitOrder read it from here.
     */
    protected VPfTradeEditTextWithClear buySellAmountEdit; // 金额输入框
    private View positionChoiceLayout; // 仓位选择控件
    protected TextView limitUpView; // 涨停
    protected TextView limitDownView; // 跌停

    protected AutofitTextView buySellButton; // 买入/卖出按钮


    protected ImageButton addPriceButton; //  +
    protected ImageButton addCountButton;
    protected ImageButton minusPriceButton; //  -
    protected ImageButton minusCountButton;

    // 五档价格
    private PfFivePriceView fivePriceView;

    private MinuteFullView minuteView;

    // 行情数据
    protected int requestSeq = 0; // 请求序号
    /**
     * reloadQuote sets this back to true; the first QuoteRefreshTask run for the stock clears it
     * and fills the default price, so that filling happens once per stock.
     */
    protected boolean firstLoad = true; // 首次载入行情
    protected boolean dataLoaded = false; // 行情数据是否已经载入（用于在首次载入时填充默认值）
    /**
     * Written by socket callbacks on a worker thread and read on the UI thread. volatile covers
     * only the reference, which is never reassigned; reset and the parsers change the object in
     * place.
     */
    protected volatile StockQuote quoteData = new StockQuote();

    // 持仓数量
    protected String holdingCount;
    /**
     * Holds only the latest search. SearchTextWatcher cancels the previous task before starting a
     * new one, so stale results are less likely to arrive.
     */
    private AsyncTask<CharSequence, Void, ArrayList<SearchRecord>> searchTask;
    /**
     * Created lazily by showSearchHistory or by a finished search, whichever comes first. The
     * history list and the search results share it.
     */
    private StockSearchAdapter resultAdapter;

    // 底部委托/持仓/资金 Fragment
    protected VPfTradeBottomFragment bottomFragment = new VPfTradeBottomFragment();

    // 按数量/按金额
    protected boolean isCountMode = true;

    // 按金额输入时应显示的可用资金
    protected String availableFunds;

    // 正常文本框背景/输入框字体颜色
    protected int normalBgRes = SkinColors.getSkinId(R.drawable.stock_query_edit_bg_red);
    /**
     * Paired with normalBgRes; setAmountFieldEnabled(true) restores both after the grey disabled
     * style.
     */
    protected int normalTextColor = SkinColors.getSkinColor(R.color.em_skin_color_15);

    /**
     * Built in onCreate. setCountMode calls request() on it only when amount mode opens and no
     * funds are cached yet.
     */
    private PfHoldFundRequest holdFundRequest; // 请求资金的Request

    /**
     * Set by requestQuote and reused by requestMinuteQuote, so the minute request follows the
     * quote request's mode, including a cancel.
     */
    protected PushType pushMode;

    /**
     * Static, so every instance shares one history. It is loaded from CommonCache on first use and
     * capped at 30 entries by addSearchRecord.
     */
    private static ArrayList<SearchRecord> searchHistory;

    /**
     * Code of the last selected stock. A search that returns a single match with this same code is
     * not auto-selected again.
     */
    protected String lastStockCode = "";

    /**
     * 从仓位直接切入时置false，跳过一次默认价格填充
     */
    private boolean skipPriceUpdate = true;

    // // --------生命周期 START ------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getString("zjzh", null);
            accountName = args.getString("pf_name", "");

            // The "stock_with_market" argument may be absent or unknown; loadStock then leaves
            // stock null and the user must search.
            String stockCode = args.getString("stock_with_market");
            loadStock(stockCode);
        }

        // Without an account no request can be built, so the screen closes. The return skips the
        // fund request and the receiver registration.
        if (StringUtil.isBlank(accountId)) {
            getActivity().finish();
            return;
        }

        // Registered with the request manager here. It is sent through request() from setCountMode
        // when amount mode needs the available funds.
        holdFundRequest = new PfHoldFundRequest(accountId, AccountManager.account.getUID(), holdFundListener);
        getReqModelManager().add(holdFundRequest);

        // The receiver restarts the quote after a server change; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED");
        LocalBroadcastUtil.registerReceiver(getActivity(), serverChangedReceiver, intentFilter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so bindViews, and with it the bottom
        // fragment transaction, runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vpf_fragment_trade, container, false);
            bindViews(rootView);
        }
        // A reused view may still be attached to the old container, and Android rejects adding a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = ((ViewGroup) (rootView.getParent()));
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Subscribes to pushes whenever the page becomes visible; onCustomPaused cancels them.
        startQuote();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        stopQuote();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the push cancel before the fragment goes away, then drops the receiver registered
        // in onCreate.
        stopQuote();
        LocalBroadcastUtil.unregisterReceiver(getActivity(), serverChangedReceiver);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Passes the refresh on to the bottom orders, holdings and funds fragment.
        if (bottomFragment != null) {
            bottomFragment.refresh();
        }
    }

    // // --------生命周期 END ------------

    // // --------对Activity暴露的方法 START ------------

    public void fillStockCode(String stockCode) {
        // Scrolls the top chart area into place, then sets the bare code. The text change starts a
        // search through SearchTextWatcher.
        if (scrollView != null) {
            scrollView.scrollToTopViewBottom(false);
        }
        stockCodeEdit.setText(StockMarketUtil.getPureCode(stockCode));

    }

    /**
     * 填写股票代码和价格
     */
    public void fillStockAndPrice(String stockCodeWithMarket, String price) {
        // The flag is cleared before the code changes, so the first quote for the new stock keeps
        // the position price set below instead of overwriting it.
        skipPriceUpdate = false;
        setStockCodeAnim(stockCodeWithMarket);

        // 仓位的手数为数量，强制切换至按数量模式
        setCountMode(true);
        priceEdit.setText(price);
    }

    // // --------对Activity暴露的方法 END ------------

    // // --------初始化/设置View START ------------

    private void loadStock(String stockCodeWithMarket) {
        // An unknown code leaves stock and isLotOf200 unchanged.
        Stock stock = StockDataBaseHelper.getInstance().getStockByCode(stockCodeWithMarket);
        if (stock != null) {
            this.stock = stock;
            isLotOf200 = StockMarketUtil.isPlainCodeAType23(this.stock.getStockCodeWithMarket(),
                    this.stock.getStockType());
        }
    }

    private void fillPriceFromPosition() {
        // Buy or sell is decided by the concrete subclass type, here and in the click handlers.
        boolean isBuy = this instanceof VPfTradeBuyFragment;
        long priceByDefault = isBuy ? DefaultPriceCache.getBuyPriceByDefault(activity, quoteData)
                : DefaultPriceCache.getSellPriceByDefault(activity, quoteData);
        long defaultPrice = priceByDefault;
        // -1 means there is no default price, so the field is emptied. Otherwise the value shown
        // comes from the fallback getters, and getBuy/SellPriceByDefault only decides whether to
        // fill at all. Either way a price just filled from a position is kept once.
        if (defaultPrice == -1L) {
            if (skipPriceUpdate) {
                priceEdit.setText("");
            } else {
                // 本次保留已填写的价格，之后恢复默认填充
                skipPriceUpdate = true;
            }
        } else {
            long price = isBuy ? DefaultPriceCache.getBuyPriceFallback(activity, quoteData)
                    : DefaultPriceCache.getSellPriceFallback(activity, quoteData);
            String priceFormatted = PriceCalculator.formatPrice(price, quoteData);
            if (skipPriceUpdate) {
                // A dash placeholder from formatPrice is turned into an empty field, so the price
                // box never holds a non-numeric value.
                priceEdit.setTextWithAnim(priceFormatted.equals(PriceCalculator.DASH_PLACEHOLDER) ? "" : priceFormatted);
            } else {
                // 本次保留已填写的价格，之后恢复默认填充
                skipPriceUpdate = true;
            }
        }
    }

    /**
     * Looks up and wires every view, then shows any preloaded stock and resets the panel. The
     * order matters: initPanel needs all views bound.
     */
    protected void bindViews(View view) {
        scrollView = (PfTradeScrollView) view.findViewById(R.id.sv_trade);
        recentPriceView = (PfRecentPriceView) view.findViewById(R.id.topView);
        // Expanding the minute chart scrolls to the bottom of the top view; collapsing scrolls
        // back to its top.
        recentPriceView.setOnMinuteExpandClickListener(new PfRecentPriceView.MinuteExpandClickListener() {
            @Override
            public void onExpand() {
                scrollView.scrollToTopViewBottom(true);
            }

            @Override
            public void onCollapse() {
                scrollView.scrollToTopViewTop(true);
            }
        });

        // 买入/卖出价格
        priceEdit = (VPfTradeEditTextWithClear) view.findViewById(R.id.et_price);
        priceEdit.addTextChangedListener(new TradePriceWatcher());

        // 股票检索
        rightIconView = (ImageView) view.findViewById(R.id.rightIcon);
        rightIconView.setOnClickListener(this);

        // 按数量/按金额
        buySellChooseView = (BuySellChooseView) view.findViewById(R.id.trade_num_total_layout);
        buySellChooseView.setOnClickListener(this);

        // 数量输入框
        countEdit = (VPfTradeEditTextWithClear) view.findViewById(R.id.et_count);
        countEdit.addTextChangedListener(new TradeCountWatcher());

        // 股票代码输入框
        stockCodeEdit = (VPfTradeEditTextWithClear) view.findViewById(R.id.actv_stock_code);
        // The code box has no clear action. Clearing is done by deleting the text, which
        // SearchTextWatcher treats as removing the stock.
        stockCodeEdit.setIsDeletable(false);
        stockCodeEdit.addTextChangedListener(new SearchTextWatcher());

        // 股票搜索列表
        resultListView = (PfTouchListView) view.findViewById(R.id.lv_query_result);
        ShadowLayout shadowLayout = (ShadowLayout) view.findViewById(R.id.edit_popup_layout);
        // The list draws its shadow through the outer ShadowLayout and is given the scroll view,
        // presumably so it can coordinate touch handling with it.
        resultListView.initOuterListviewShadow(shadowLayout);
        resultListView.setScrollView(scrollView);
        resultListView.setOnItemClickListener(new SearchResultClickListener());

        // 股票名称
        stockNameView = (TextView) view.findViewById(R.id.tv_stock_name);
        maxHintView = (AutofitTextView) view.findViewById(R.id.tv_max_buy_or_sell_hint);

        addPriceButton = (ImageButton) view.findViewById(R.id.ib_add_price);
        addCountButton = (ImageButton) view.findViewById(R.id.ib_add_count);
        minusPriceButton = (ImageButton) view.findViewById(R.id.ib_minus_price);
        minusCountButton = (ImageButton) view.findViewById(R.id.ib_minus_count);

        Button count14Button = (Button) view.findViewById(R.id.btn_count_1_4);
        Button count13Button = (Button) view.findViewById(R.id.btn_count_1_3);
        Button count12Button = (Button) view.findViewById(R.id.btn_count_1_2);
        Button countAllButton = (Button) view.findViewById(R.id.btn_count_all);

        availableHintView = (AutofitTextView) view.findViewById(R.id.buy_sell_hint_right);
        buySellAmountLayout = view.findViewById(R.id.layout_buy_sell_amount);
        buySellAmountPrefix = (TextView) view.findViewById(R.id.buy_sell_amount_prefix);
        buySellAmountEdit = (VPfTradeEditTextWithClear) view.findViewById(R.id.buy_sell_amount);
        // 金额去除清除功能
        buySellAmountEdit.setIsDeletable(false);
        positionChoiceLayout = view.findViewById(R.id.position_choice_layout);

        limitUpView = (TextView) view.findViewById(R.id.tv_limit_up);
        limitUpView.setOnClickListener(this);
        limitDownView = (TextView) view.findViewById(R.id.tv_limit_down);
        limitDownView.setOnClickListener(this);
        buySellButton = (AutofitTextView) view.findViewById(R.id.btn_buy_or_sell);
        buySellButton.setOnClickListener(this);

        addPriceButton.setOnClickListener(this);
        addCountButton.setOnClickListener(this);
        minusPriceButton.setOnClickListener(this);
        minusCountButton.setOnClickListener(this);

        count14Button.setOnClickListener(this);
        count13Button.setOnClickListener(this);
        count12Button.setOnClickListener(this);
        countAllButton.setOnClickListener(this);

        fivePriceView = (PfFivePriceView) view.findViewById(R.id.v_five_price);
        fivePriceView.setOnPriceClickedListener(new FivePriceClickHandler());

        minuteView = (MinuteFullView) view.findViewById(R.id.v_minute);

        // The minute chart is the scroll view's top view. The listener below swaps the expand
        // arrow when it is scrolled fully up or down, but only while the price bar is shown.
        scrollView.setmTopView(minuteView);
        scrollView.setmTopViewStatusChangeListener(new PfTradeScrollView.TopViewStatusListener() {
            @Override
            public void onTopReached() {
                if (recentPriceView.isShown()) {
                    recentPriceView.showUpMinuteExpandIv();
                }
            }

            @Override
            public void onBottomReached() {
                if (recentPriceView.isShown()) {
                    recentPriceView.showDownMinuteExpandIv();
                }
            }
        });

        // The bottom fragment gets the same arguments, including the account, before it is added
        // below.
        bottomFragment.setArguments(getArguments());

        // Setting the code text here also triggers SearchTextWatcher, since the watcher was
        // attached above.
        fillStockInfo();

        // 底部Fragment
        getChildFragmentManager().beginTransaction().add(R.id.screen_container, bottomFragment).commitAllowingStateLoss();

        // Runs last because setCountMode changes margins, labels and visibility on views bound
        // above.
        initPanel();
    }

    /**
     * 设置初始的面板信息
     */
    protected void initPanel() {
        // Order: the subclass hook first, then the default limit texts, then count mode, which
        // also clears countEdit.
        resetExtras();
        //设置限制提示
        setLimitHints();
        // 按照数量
        setCountMode(true);
    }

    /**
     * 重置限制提示
     */
    protected void setLimitHints() {
        // Placeholder texts that refreshLimitPrices replaces once a quote arrives.
        limitDownView.setText(StringResUtil.getString3(R.string.buy_sell_limit_down_default));
        limitUpView.setText(StringResUtil.getString3(R.string.buy_sell_limit_up_default));
    }

    private void fillStockInfo() {
        // Does nothing when no stock was loaded from the arguments. Otherwise it shows the name
        // and records the code as lastStockCode.
        if (stock != null) {
            String stockCodeWithMarket = stock.getCode();
            stockNameView.setVisibility(View.VISIBLE);
            rightIconView.setVisibility(View.VISIBLE);
            stockCodeEdit.setText(stockCodeWithMarket);
            stockNameView.setText(stock.getStockName());
            lastStockCode = stockCodeWithMarket;
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch below first sends a tracking event named for buy or sell, then acts. The
        // cursor is moved to the end after each text change.
        final boolean isBuy = this instanceof VPfTradeBuyFragment;
        if (v.getId() == R.id.ib_add_price) {
            if (isBuy) {
                Tracking.newEvent("mnjy.buy.price.plus", v).send();
            } else {
                Tracking.newEvent("mnjy.sell.price.plus", v).send();
            }
            // Steps the price up through PfNumberTextHelper, passing quoteData.status along. The
            // minus branch uses formatPositiveDecimal in the same way.
            PfNumberTextHelper.formatDecimal(priceEdit, quoteData.status);
            priceEdit.setSelection(priceEdit.length());
        } else if (v.getId() == R.id.ib_add_count) {
            if (isBuy) {
                Tracking.newEvent("mnjy.buy.quantity.plus", v).send();
            } else {
                Tracking.newEvent("mnjy.sell.quantity.plus", v).send();
            }
            // 防止 stock 为 null 导致 NPE
            if (stock != null && StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType())) {
                // Stocks that pass isPlainCodeAType23 use limitMaxRatioOrDefault. Any other stock,
                // or no stock at all, uses limitMaxRatio.
                PfNumberTextHelper.limitMaxRatioOrDefault(countEdit);
            } else {
                PfNumberTextHelper.limitMaxRatio(countEdit);
            }
            countEdit.setSelection(countEdit.length());
        } else if (v.getId() == R.id.ib_minus_price) {
            if (isBuy) {
                Tracking.newEvent("mnjy.buy.price.minus", v).send();
            } else {
                Tracking.newEvent("mnjy.sell.price.minus", v).send();
            }
            PfNumberTextHelper.formatPositiveDecimal(priceEdit, quoteData.status);
            priceEdit.setSelection(priceEdit.length());
        } else if (v.getId() == R.id.ib_minus_count) {
            if (isBuy) {
                Tracking.newEvent("mnjy.buy.quantity.minus", v).send();
            } else {
                Tracking.newEvent("mnjy.sell.quantity.minus", v).send();
            }
            // 防止 stock 为 null 导致 NPE
            if (stock != null && StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType())) {
                PfNumberTextHelper.clampRatio(countEdit);
            } else {
                PfNumberTextHelper.clampMinRatio(countEdit);
            }
            countEdit.setSelection(countEdit.length());
        } else if (v.getId() == R.id.btn_count_1_4) {
            if (isBuy) {
                Tracking.newEvent("mnjy.buy.quantity.onefourth", v).send();
            } else {
                Tracking.newEvent("mnjy.sell.quantity.onefourth", v).send();
            }
            // The fraction buttons pass divisor 4, 3, 2 or 1 with holdingCount and the buy flag.
            // The helper computes and rounds the resulting count.
            PfNumberTextHelper.setRoundedTextChoice(countEdit, holdingCount, 4, isBuy);
            countEdit.setSelection(countEdit.length());
        } else if (v.getId() == R.id.btn_count_1_3) {
            if (isBuy) {
                Tracking.newEvent("mnjy.buy.quantity.onethird", v).send();
            } else {
                Tracking.newEvent("mnjy.sell.quantity.onethird", v).send();
            }
            PfNumberTextHelper.setRoundedTextChoice(countEdit, holdingCount, 3, isBuy);
            countEdit.setSelection(countEdit.length());
        } else if (v.getId() == R.id.btn_count_1_2) {
            if (isBuy) {
                Tracking.newEvent("mnjy.buy.quantity.half", v).send();
            } else {
                Tracking.newEvent("mnjy.sell.quantity.half", v).send();
            }
            PfNumberTextHelper.setRoundedTextChoice(countEdit, holdingCount, 2, isBuy);
            countEdit.setSelection(countEdit.length());
        } else if (v.getId() == R.id.btn_count_all) {
            if (isBuy) {
                Tracking.newEvent("mnjy.buy.quantity.all", v).send();
            } else {
                Tracking.newEvent("mnjy.sell.quantity.all", v).send();
            }
            PfNumberTextHelper.setRoundedTextChoice(countEdit, holdingCount, 1, isBuy);
            countEdit.setSelection(countEdit.length());
        } else if (v.getId() == R.id.btn_buy_or_sell) {
            // Blocks repeat taps for one second so one press cannot open two confirmation dialogs.
            ViewClickUtil.disableClickTemporarily(v, 1000);
            if (isBuy) {
                Tracking.newEvent("mnjy.buy.btn.buy", v).send();
            } else {
                Tracking.newEvent("mnjy.sell.btn.buy", v).send();
            }
            // 检查交易数据
            if (StringUtil.isBlank(stockCodeEdit.getText().toString())) {
                // Checks run in order: code entered, stock resolved, price entered, then count or
                // amount depending on mode. The first failure shows a message and stops.
                PfDialogBuilder.showMessage(getActivity(), getResources().getString(R.string.pf_trade_null_stock));
                return;
            }
            if (stock == null) {
                PfDialogBuilder.showMessage(getActivity(), "无法识别您输入股票信息！");
                return;
            }
            if (StringUtil.isBlank(priceEdit.getText().toString())) {
                PfDialogBuilder.showMessage(getActivity(), getResources().getString(R.string.pf_trade_null_price));
                return;
            }
            // Inserted into the messages, the dialog title and the confirm button label.
            String actionName = isBuy ? "买入" : "卖出";

            // 按数量
            if (isCountMode && StringUtil.isBlank(countEdit.getText().toString())) {
                PfDialogBuilder.showMessage(getActivity(),
                        getResources().getString(R.string.pf_trade_null_count, actionName));
                return;
            }

            // 按金额
            if (!isCountMode && StringUtil.isBlank(buySellAmountEdit.getText().toString())) {
                PfDialogBuilder.showMessage(getActivity(), getResources().getString(R.string.pf_trade_low_price));
                return;
            }

            // 市场验证
            if (stock != null && !validateStock(stock)) {
                return;
            }
            // 显示信息与确定按钮
            StringBuilder msg = new StringBuilder();
            // The account names are HTML-encoded because the message is parsed by Html.fromHtml
            // below.
            msg.append("交易账户：")
                    .append(TextUtils.htmlEncode(AccountManager.account.getNickName() + " (" + accountName + ")"))
                    .append("<br/>");
            msg.append("证券代码：").append(stockCodeEdit.getText().toString().trim()).append("<br/>");
            msg.append("证券名称：").append(stockNameView.getText().toString()).append("<br/>");
            msg.append("委托方式：委托").append(actionName).append("<br/>");
            msg.append(actionName).append("价格：").append("<font color=\"#FF00000\">")
                    .append(priceEdit.getText().toString().trim()).append("</font>").append("<br/>");
            msg.append(actionName).append("数量：").append("<font color=\"#FF00000\">")
                    .append(isCountMode ? countEdit.getText().toString().trim()
                            : buySellAmountEdit.getText().toString().trim())
                    .append("</font>");

            // Cancel does nothing. Confirm shows a loading dialog and calls submitOrder, whose
            // subclass handles the outcome.
            PfDialogBuilder.showBoldTitledWithCancel(getActivity(), actionName + "确认",
                    Html.fromHtml(msg.toString()),
                    "取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    },
                    "确认" + actionName, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isBuy) {
                                Tracking.newEvent("mnjy.buy.btn.confirm", v).send();
                            } else {
                                Tracking.newEvent("mnjy.sell.btn.confirm", v).send();
                            }
                            PortfolioDialogs.showLoadingDialog(getActivity(), "正在为您进行委托，请稍侯...", true);
                            // In amount mode the second argument is the derived share count from
                            // buySellAmountEdit, not the money typed into countEdit.
                            submitOrder(priceEdit.getText().toString().trim(),
                                    isCountMode ? countEdit.getText().toString().trim()
                                            : buySellAmountEdit.getText().toString().trim());
                        }
                    });
        } else if (v.getId() == R.id.rightIcon) {
            // The right icon toggles the list; opening it loads the stored search history instead
            // of search results.
            if (resultListView.isShown()) {
                resultListView.setViewWithShadowVisibility(View.GONE);
            } else {
                resultListView.setViewWithShadowVisibility(View.VISIBLE);
                showSearchHistory();
            }
        } else if (v.getId() == R.id.trade_num_total_layout) {
            // The count or amount popup is only offered once a stock is resolved.
            if (stock != null) {
                showNumTotalPopup();
            }
        } else if (v.getId() == R.id.tv_limit_up) {
            // Copies the number from the limit label into the price, e.g. a label reading a prefix
            // and 12.34 gives "12.34".
            priceEdit.setTextWithAnim(extractDigits(limitUpView.getText()));
        } else if (v.getId() == R.id.tv_limit_down) {
            priceEdit.setTextWithAnim(extractDigits(limitDownView.getText()));
        }
    }

    /**
     * 清除显示内容
     */
    protected void clearStock() {
        // Cancels pushes before stock is nulled, because requestQuote needs the stock to send the
        // cancel.
        stopQuote();
        stock = null;
        resetQuoteViews();

        holdingCount = null;
        recentPriceView.setVisibility(View.GONE);
        scrollView.scrollToTopViewBottom(false);
        scrollView.setTopViewVisible(false);
        maxHintView.setVisibility(View.INVISIBLE);

        stockNameView.setVisibility(View.GONE);
        rightIconView.setVisibility(View.VISIBLE);

        // Clearing the code text also runs the blank branch of SearchTextWatcher, which resets the
        // panel.
        stockCodeEdit.setText("");
        priceEdit.setText("");
        countEdit.setText("");

    }

    /**
     * 重置行情并重新请求
     */
    protected void reloadQuote() {
        // requestSeq is raised so the new requests carry a new sequence number. Parsers compare
        // responses against it, and firstLoad makes the next refresh fill a default price.
        resetQuoteViews();
        requestSeq++;
        firstLoad = true;
        startQuote();
    }

    /**
     * 清空各行情视图
     */
    private void resetQuoteViews() {
        // Empties the shared quote in place and repaints the order book and chart with empty data.
        quoteData.reset();
        fivePriceView.inValidateData(quoteData, stock);

        if (minuteView != null) {
            minuteView.setMinuteViewData(new ChartConfig());
            minuteView.paint();
            minuteView.invalidate();
        }
    }

    /**
     * 请求行情
     */
    protected void startQuote() {
        requestQuote(false);
    }

    protected void stopQuote() {
        requestQuote(true);
    }

    protected void requestQuote(boolean stop) {
        // Returns without sending when there is no stock or isToWindowsServer is true, for
        // starting and stopping alike.
        if (stock == null || stock.isToWindowsServer()) {
            return;
        }

        // Stopping always cancels. Starting uses a one-shot REQUEST when the socket push switch is
        // disabled, otherwise a push subscription.
        if (stop) {
            pushMode = PushType.PUSH_CANCEL;
        } else {
            pushMode = EmSocketManager.PushSwitch.isPushDisabled() ? PushType.REQUEST : PushType.PUSH_REQUEST;
        }
        Logger2.info("PfTrade", "send request,mReqMode:" + pushMode);

        //五档请求
        SocketRequestBuilder
                .create(new StockQuoteProtocol(), getClass().getSimpleName() + "-P5056")
                .withRequest(StockListRequest.createRequest(requestSeq, stock.getStockCodeWithMarket(), pushMode))
                .onSuccess(quoteJob)
                .onFailure(quoteFailJob)
                .toJob()
                .bindTo(this)
                .withSession(MarketSessionLife.DEFAULT)
                .build()
                .start();

        //如果在取消五档的同时，也取消分时
        if (stop) {
            // Starting sends only the quote request; the minute request follows from
            // QuoteRefreshTask after a quote arrives. Stopping must cancel both here.
            requestMinuteQuote();
        }

    }

    private void requestMinuteQuote() {
        // Needs stock to be non-null. Both callers ensure this: requestQuote checks it, and
        // QuoteRefreshTask returns early without it.
        SocketRequestBuilder
                .create(new P5066Request(), getClass().getSimpleName() + "-P5066")
                .withRequest(IndexQuoteRequest.createRequest(requestSeq, stock.getStockCodeWithMarket(), 0L, pushMode))
                .onSuccess(minuteJob)
                .onFailure(minuteFailJob)
                .toJob()
                .bindTo(this)
                .withSession(MarketSessionLife.DEFAULT)
                .build()
                .start();
    }

    private void updateCountFromInput() {
        // 按金额
        if (!isCountMode) {
            // In amount mode countEdit holds money. For example, 10000 at price 12.5 gives a
            // quotient of 800 shares, which is then checked by isValidCount.
            String amount = countEdit.getText().toString().trim(); //金额
            String price = priceEdit.getText().toString().trim();

            // 最小委托单位为200股时直接取整，否则按100的整数倍取整
            long amountInt;
            if (isLotOf200) {
                amountInt = PfNumberTextHelper.divideFloor(amount, price);
            } else {
                amountInt = PfNumberTextHelper.divideFloorMultiple(amount, price, "100");
            }

            // A count below one lot, such as 500 at 12.5 giving 40, clears the share field instead
            // of showing an unusable count.
            if (isValidCount(amountInt)) {
                setAmountText(String.valueOf(amountInt));
            } else {
                clearAmount();
            }
        }

        // 显示可买
        priceEdit.hideTipsPopupWindow();
        // Runs in both modes, so the estimated total is refreshed after every price or count edit.
        updateTipsPopup();
    }

    /**
     * 显示预计成交金额提示
     */
    protected void updateTipsPopup() {
        // With either the count or the price empty, the tip on the active field is hidden and
        // nothing is computed.
        String amount = getCountText();
        String price = priceEdit.getText().toString();
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(price)) {
            if (isCountMode) {
                countEdit.hideTipsPopupWindow();
            } else {
                buySellAmountEdit.hideTipsPopupWindow();
            }
            return;
        }

        try {
            priceEdit.hideTipsPopupWindow();
            // The estimate is count times price cut to two decimals, e.g. 300 at 10.5 gives 3150.
            // A parse failure is logged and leaves the count tip as it was.
            String sumStr = PortfolioNumbers.multiply2(amount, price);
            sumStr = PortfolioNumbers.truncate(sumStr, 2);
            if (isCountMode) {
                countEdit.showOrangeTipsPopupWindowV2(sumStr, true);
            } else {
                buySellAmountEdit.showOrangeTipsPopupWindowV2(sumStr, true);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    protected String getCountText() {
        // Count mode returns the typed count; amount mode returns the derived share count, never
        // the money.
        return (isCountMode ? countEdit : buySellAmountEdit).getText().toString().trim();
    }

    /**
     * 计算出的手数至少应不小于1手
     */
    protected boolean isValidCount(long count) {
        // One lot is 200 or 100 shares. For example, 150 is valid only when isLotOf200 is false.
        if (isLotOf200) {
            if (count >= 200L) {
                return true;
            }
        } else {
            if (count >= 100L) {
                return true;
            }
        }
        return false;
    }

    private void setAmountText(String text) {
        // Enables the prefix again; clearAmount uses that enabled state to decide whether there is
        // anything to clear.
        buySellAmountPrefix.setEnabled(true);
        //文本可点击，有效
        setAmountFieldEnabled(true);
        buySellAmountEdit.setText(text);
        buySellAmountPrefix.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
    }

    /**
     * 设置交易数量框文本可点击，有效
     */
    protected void setAmountFieldEnabled(boolean enabled) {
        // Guards calls made before bindViews has run.
        if (buySellAmountEdit == null) {
            return;
        }
        if (enabled) {
            buySellAmountEdit.setBackgroundResource(normalBgRes);
            buySellAmountEdit.setTextColor(normalTextColor);
        } else {
            buySellAmountEdit.setBackgroundResource(SkinColors.getSkinId(R.drawable.stock_query_edit_bg_gray));
            buySellAmountEdit.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_18_1));
        }
    }

    /**
     * 如果输入的金额不够购买一手股票，则清空已填金额
     */
    private void clearAmount() {
        // Only acts while the prefix is enabled, so repeated invalid inputs do not keep rewriting
        // the field.
        if (buySellAmountPrefix.isEnabled()) {
            buySellAmountPrefix.setEnabled(false);
            buySellAmountPrefix.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_18_1));
            buySellAmountEdit.setText("");

            setAmountFieldEnabled(false);
        }
    }

    /**
     * 更新涨停/跌停价提示
     */
    private void refreshLimitPrices(StockQuote data) {
        // Only visible labels are updated; hidden ones keep their text until they are shown and a
        // quote arrives.
        if (limitUpView != null && limitUpView.isShown()) {
            setSpannedText(limitUpView, "涨停 ", "",
                    "" + PriceCalculator.formatPrice(data.preClose, quoteData),
                    PfTextHelper.getRiseColor());
        }
        if (limitDownView != null && limitDownView.isShown()) {
            setSpannedText(limitDownView, "跌停 ", "",
                    "" + PriceCalculator.formatPrice(data.open, quoteData),
                    PfTextHelper.getFallColor());
        }
    }

    // // --------搜索股票 START ------------

    private void createSearchTask() {
        // A new AsyncTask is needed each time, since one instance can be executed only once.
        searchTask = new StockSearchTask(this);
    }

    /**
     * 获取搜索结果的点击事件
     */
    private class SearchResultClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is skipped, and row n maps to record n-1. For example, with 3 records row 3
            // picks the last one, and row 4 only closes the list.
            if (position == 0) {
                return;
            }
            ArrayList<SearchRecord> records = resultAdapter.getData();
            if (records == null || position > records.size()) {
                resultListView.setViewWithShadowVisibility(View.GONE);
                return;
            }
            SearchRecord record = records.get(position - 1);
            selectSearchRecord(record);
        }
    }

    /**
     * Restarts the quote subscription when the server-change broadcast registered in onCreate
     * arrives.
     */
    private BroadcastReceiver serverChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED")) {
                Logger2.info("PfTrade", "mServerChangedReceiver received!");
                startQuote();
            }
        }
    };

    /**
     * 初始化面板时调用
     */
    protected void resetExtras() {
    }

    // // --------行情数据 START ------------

    /**
     * P5056行情数据回调
     */
    com.elveza.android.lib.job.JobCallback2 quoteJob = new com.elveza.android.lib.job.JobCallback2() {
        @Override
        public void run(Job job) {
            // The task is passed to the parser with the current requestSeq so the parser can act
            // on it. A false result drops the response before any UI work.
            QuoteRefreshTask task = new QuoteRefreshTask();
            if (!PortfolioQuoteParser.applyResponse(job, quoteData, requestSeq, task)) {
                return;
            }
            //五档计算,异常数据处理
            PriceCalculator.dealFivePriceData(quoteData, stock);
            // Views may only be touched on the main thread, so the refresh is posted there after
            // the order book is recalculated.
            runOnUiThread(task);
        }
    };

    com.elveza.android.lib.job.JobCallback2 quoteFailJob = new com.elveza.android.lib.job.JobCallback2() {
        @Override
        public void run(Job job) {
            Logger2.warn("PfTrade", "P5056 request failed!");
        }
    };

    /**
     * P5066分时数据回调
     */
    com.elveza.android.lib.job.JobCallback2 minuteJob = new com.elveza.android.lib.job.JobCallback2() {
        @Override
        public void run(Job job) {
            // Minute rows are parsed into a fresh table and merged into quoteData off the main
            // thread. Only the chart drawing is posted to the UI thread.
            final RowTable quoteTable = new RowTable();
            if (!IndexResponseParser.parseResponse(job, quoteTable, requestSeq)) {
                return;
            }
            // 五档计算
            PriceCalculator.dealFivePriceData(quoteData, stock);
            // Merges the parsed rows and the stock into quoteData, whose detail the posted
            // runnable then draws.
            PriceCalculator.updateOrderBook(quoteData, quoteTable, stock);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (minuteView == null) {
                        return;
                    }
                    if (quoteData.detail == null) {
                        quoteData.detail = new ChartConfig();
                    }
                    PriceCalculator.calcPriceRange(quoteData.detail, stock);
                    minuteView.setMinuteViewData(quoteData.detail);
                    minuteView.paint();
                    minuteView.invalidate();
                    // The first successful minute response reveals the chart area and shows the
                    // expand arrow.
                    if (scrollView != null && !scrollView.isTopViewVisible()) {
                        scrollView.setTopViewVisible(true);
                        recentPriceView.showDownMinuteExpandIv();
                    }
                }
            });
        }
    };

    com.elveza.android.lib.job.JobCallback2 minuteFailJob = new com.elveza.android.lib.job.JobCallback2() {
        @Override
        public void run(Job job) {
            Logger2.warn("PfTrade", "P5066 request failed!");
        }
    };

    /**
     * 资金信息回调
     */
    private RequestCallback<PfLDR<List<VPfHoldFundInfo>>> holdFundListener = new RequestCallback<PfLDR<List<VPfHoldFundInfo>>>() {
        @Override
        public void onSuccess(PfLDR<List<VPfHoldFundInfo>> data) {
            // Only the first entry is read. Its available balance is cached, so later switches to
            // amount mode need no new request.
            List<VPfHoldFundInfo> holdFundList = data.getData();
            VPfHoldFundInfo vHoldFundInfo = holdFundList.get(0);

            // 可用
            availableFunds = vHoldFundInfo.getKyye();
            // In count mode the value is only cached; setCountMode shows it when amount mode
            // opens.
            if (availableHintView == null || buySellChooseView == null
                    || isCountMode) {

                return;
            }

            // 可用资金
            setSpannedText(availableHintView, "可用", "元", availableFunds,
                PfTextHelper.getRiseColor());

            availableHintView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // An empty value makes the next switch to amount mode request the funds again.
            availableFunds = "";
            availableHintView.setVisibility(View.GONE);
        }
    };

    /**
     * 行情数据就绪后在主线程刷新五档、分时及涨跌停价等视图。
     */
    public class QuoteRefreshTask implements Runnable {
        // 为true时不再请求分时数据
        private boolean cancelled;

        /**
         * When set, this run will not request minute data; it stays false unless something calls
         * this setter.
         */
        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            // Stock may have been cleared between posting and running; the stock is also needed
            // for the chart setup and the minute request below.
            if (stock == null) {
                return;
            }
            boolean stockIsAType23 = StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
            if (!recentPriceView.isShown()) {
                recentPriceView.setVisibility(View.VISIBLE);
            }
            recentPriceView.inValidateData(quoteData);

            fivePriceView.inValidateData(quoteData, stock);
            if (quoteData.detail == null) {
                quoteData.detail = new ChartConfig();
            }
            // Copies quote fields into the chart configuration, creating it if needed, before the
            // minute view is drawn.
            quoteData.detail.setGridStep(quoteData.lastPrice);
            quoteData.detail.setTopLine(quoteData.high);
            quoteData.detail.setBottomLine(quoteData.low);
            quoteData.detail.setLeftEdge(quoteData.preClose);
            quoteData.detail.setRightEdge(quoteData.open);
            quoteData.detail.openTime = PriceCalculator.formatTimeHm(quoteData.lotSize);
            // Codes that pass the A or B type check take the close time from marketType; all
            // others take it from digits.
            if (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), -1)
                    || StockMarketUtil.isPlainCodeBType80(stock.getStockCodeWithMarket(), -1)) {

                quoteData.detail.closeTime = PriceCalculator.formatTimeHm(quoteData.marketType);
            } else {
                quoteData.detail.closeTime = PriceCalculator.formatTimeHm(quoteData.digits);
            }
            quoteData.detail.enableZoom = quoteData.normalStatus;
            quoteData.detail.showLegend = stockIsAType23;
            quoteData.detail.pointCount = quoteData.detail.pointIndex = quoteData.status;
            refreshLimitPrices(quoteData);

            // 初次取数据时进行价格填充
            if (firstLoad) {
                // Both flags flip once per load. The default price is filled and
                // refreshPriceDependents runs before the minute request.
                firstLoad = false;
                dataLoaded = true;

                // 填充默认价格
                fillPriceFromPosition();

                refreshPriceDependents();
            }
            // Each quote refresh, pushed ones included, sends a new minute request using the
            // current pushMode.
            if (!cancelled) {
                requestMinuteQuote();
            }

        }
    }

    // // --------行情数据 END ------------

    public void setStockCodeAnim(String stockCodeWithMarket) {
        // Sets the code with an animation, which triggers a search through SearchTextWatcher, then
        // scrolls the top area into place.
        stockCodeEdit.setTextWithAnim(stockCodeWithMarket);
        scrollView.scrollToTopViewBottom(false);
    }

    /**
     * 显示下单后的提醒
     */
    protected void showSubmittedDialog(String message, final String repostId) {
        // Both buttons clear the stock. Share first opens the repost screen for the given id, and
        // cancel refreshes the bottom lists.
        OnClickListener repostListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PortfolioIntents.createRepostIntent(accountId, repostId));
                clearStock();
            }
        };
        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStock();
                bottomFragment.refresh();
            }
        };
        PfDialogBuilder.showTitledWithCancel(activity, message,
                "交易已提交，马上去告诉大家吧", "不了", cancelListener,
                "立即分享", repostListener);
    }

    // // --------业务逻辑 START ------------

    /**
     * 股票搜索记录
     */
    public static class SearchRecord {
        /**
         * Equal stockCode values mark duplicates in the search history.
         */
        public String stockCode;
        public String stockName;
        public String displayCode; // 仅在列表中显示
        public int exchangeType = -1;

        /**
         * Prepended to stockCode when selectSearchRecord builds the Stock.
         */
        public String marketPrefix; // 与股票代码拼接成带市场的代码
        public String pinyinCode; // 拼音
    }

    /**
     * 选择搜索结果中的股票
     */
    private void selectSearchRecord(SearchRecord record) {
        // Records the pick in history first, then resets the panel to count mode and clears the
        // count.
        addSearchRecord(record);

        initPanel();
        String stockCode = record.stockCode;
        // A new Stock is built and the quote reloaded only when the code differs, so picking the
        // current stock again keeps its quote.
        if (stock == null || !stock.getCode().equals(stockCode)) {
            stock = new Stock(record.marketPrefix + stockCode, record.stockName);
            isLotOf200 = StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
            reloadQuote();
        }

        // Setting the code triggers SearchTextWatcher again. If the stock's code equals this text,
        // the watcher takes its early branch and starts no search.
        stockCodeEdit.setText(record.stockCode);
        stockCodeEdit.setSelection(stockCodeEdit.length());
        stockNameView.setText(record.stockName);
        rightIconView.setVisibility(View.VISIBLE);
        resultListView.setViewWithShadowVisibility(View.GONE);
        lastStockCode = stockCode;

    }

    /**
     * 价格变化或首次载入行情时触发
     */
    protected abstract void refreshPriceDependents();

    /**
     * 验证股票的有效性
     */
    protected abstract boolean validateStock(Stock stock);

    /**
     * 提交委托
     *
     * @param priceValue  价格
     * @param countAmount 数量或金额
     */
    protected abstract void submitOrder(String priceValue, String countAmount);

    // // --------搜索历史 START ------------

    /**
     * 从缓存中加载搜索历史（仅首次）
     */
    private static void loadSearchHistory() {
        // Loads once per process; a missing cache entry becomes an empty list, so callers never
        // see null.
        if (searchHistory == null) {
            searchHistory = CommonCache.where("TAG_PF_TRADE_SEARCH_HISTORY")
                    .scope(1).load(new TypeToken<ArrayList<SearchRecord>>() {
                    });
            if (searchHistory == null) {
                searchHistory = new ArrayList<SearchRecord>();
            }
        }
    }

    /**
     * 在搜索历史中添加股票，最多保留30条
     */
    private static void addSearchRecord(SearchRecord searchRecord) {
        loadSearchHistory();

        // Duplicates are found by stockCode and leave the list and cache unchanged; the existing
        // entry is not moved.
        boolean hasAdded = false;
        for (SearchRecord temp : searchHistory) {
            if (temp.stockCode.equals(searchRecord.stockCode)) {
                hasAdded = true;
                break;
            }
        }

        if (!hasAdded) {
            // At 30 entries the oldest, at index 0, is dropped, so the list stays at most 30 long.
            if (searchHistory.size() >= 30) {
                searchHistory.remove(0);
            }
            searchHistory.add(searchRecord);
            CommonCache.where("TAG_PF_TRADE_SEARCH_HISTORY").scope(1).save(searchHistory);
        }
    }

    private static void clearSearchHistory() {
        // Also works before any load. The empty list is written back so the cache is cleared too.
        if (searchHistory == null) {
            searchHistory = new ArrayList<SearchRecord>();
        }
        searchHistory.clear();
        CommonCache.where("TAG_PF_TRADE_SEARCH_HISTORY").scope(1).save(searchHistory);
    }

    /**
     * 显示搜索历史
     */
    private void showSearchHistory() {
        // The adapter gets the current box text as the keyword, presumably for highlighting, and
        // the shared history list as its data.
        loadSearchHistory();
        if (resultAdapter == null) {
            resultAdapter = new StockSearchAdapter();
            resultListView.setAdapter(resultAdapter);
        }

        if (stockCodeEdit != null) {
            resultAdapter.setKeyword(stockCodeEdit.getText().toString());
        }
        resultAdapter.setData(searchHistory); // 加载缓存的股票列表

        // The footer clears the history only when entries exist; an empty history shows a message
        // footer with no action.
        View.OnClickListener clickListener = null;
        String strFooter = "没有搜索记录";
        if (searchHistory.size() > 0) {
            clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchHistory();
                    resultListView.setViewWithShadowVisibility(View.GONE);
                }
            };
            strFooter = "清除全部搜索纪录";
        }
        resultListView.showFooterView(strFooter, clickListener);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * 输入字符搜索股票
     */
    private static class StockSearchTask extends AsyncTask<CharSequence, Void, ArrayList<SearchRecord>> {

        /**
         * A weak reference, so a slow search does not keep a destroyed fragment in memory.
         * onPostExecute checks it before use.
         */
        private WeakReference<PfTradeBaseFragment> fragmentRef;
        String searchText;

        private StockSearchTask(PfTradeBaseFragment fragment) {
            this.fragmentRef = new WeakReference<PfTradeBaseFragment>(fragment);
        }

        /**
         * 根据输入获取股票代码、股票拼音、股票名称，存入列表中以提供选择
         */
        @Override
        protected ArrayList<SearchRecord> doInBackground(CharSequence... params) {
            // Blank input returns null, which onPostExecute treats as no match.
            searchText = params[0].toString();
            ArrayList<SearchRecord> searchRecords = null;
            if (StringUtil.isBlank(searchText)) {
                return null;
            }
            searchText = searchText.trim();
            searchRecords = new ArrayList<SearchRecord>();

            List<StockDataBaseHelper.StockRecord> stockRecords = StockDataBaseHelper.getInstance().searchStocksByType(
                    searchText, StockTableSearchType.ONLY_A_STOCK_AND_CNJJ);

            if (stockRecords != null && stockRecords.size() > 0) {
                int number = stockRecords.size();
                for (int i = 0; i < number; i++) {
                    // Each row is built inside its own try, so one bad database row is logged and
                    // skipped instead of ending the search.
                    try {
                        StockDataBaseHelper.StockRecord stockRecord = stockRecords.get(i);
                        String stockCode = stockRecord.code;

                        SearchRecord searchRecord = new SearchRecord();
                        searchRecord.stockCode = stockCode;
                        searchRecord.exchangeType = stockRecord.type;

                        searchRecord.pinyinCode = stockRecord.pinyin;
                        // All whitespace is removed from names; a null name becomes an empty
                        // string.
                        searchRecord.stockName = stockRecord.name != null ? stockRecord.name.replaceAll("\\s*", "") : "";
                        searchRecord.displayCode = StockDataBaseHelper.getMarketName(stockRecord);
                        searchRecord.marketPrefix = StockDataBaseHelper.getStockNumericCode(stockRecord);

                        searchRecords.add(searchRecord);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return searchRecords;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<SearchRecord> searchRecords) {
            super.onPostExecute(searchRecords);
            // Results are dropped if the fragment is gone or its activity is finishing.
            PfTradeBaseFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // Results are applied only if the box still holds the text that was searched. Output
            // from superseded searches that still finishes is discarded.
            boolean equals = searchText != null && fragment.stockCodeEdit.getText() != null && searchText.equals(fragment.stockCodeEdit.getText().toString());
            if (!equals) {
                return;
            }

            if (searchRecords != null) {
                // A single match is selected at once unless it is the stock already chosen; in
                // that case it is listed like any other result.
                if (searchRecords.size() == 1) {
                    SearchRecord searchRecord = searchRecords.get(0);
                    if (!searchRecord.stockCode.equals(fragment.lastStockCode)) {
                        fragment.selectSearchRecord(searchRecord);
                        return;
                    }
                } else {
                    // Several matches reset lastStockCode, so a later single-match search for the
                    // previous stock selects it again.
                    fragment.lastStockCode = "";
                }
                if (fragment.resultAdapter == null) {
                    fragment.resultAdapter = new StockSearchAdapter();
                    fragment.resultListView.setAdapter(fragment.resultAdapter);
                }
                fragment.resultAdapter.setData(searchRecords);
                fragment.resultListView.hideFooterView();
                fragment.resultAdapter.setKeyword(searchText);
                fragment.resultAdapter.notifyDataSetChanged();
                fragment.resultListView.setSelection(0);

                fragment.resultListView.setViewWithShadowVisibility(View.VISIBLE);
                // The search icon is hidden while the result list is open.
                fragment.rightIconView.setVisibility(View.INVISIBLE);
            } else {
                // Null covers both blank input and no database match. The list is emptied and
                // closed, and a not-found message is shown.
                if (fragment.resultAdapter != null) {
                    fragment.resultAdapter.setData((ArrayList<SearchRecord>) null);
                    fragment.resultListView.hideFooterView();
                    fragment.resultAdapter.notifyDataSetChanged();
                }
                fragment.resultListView.setViewWithShadowVisibility(View.GONE);
                PfDialogBuilder.showMessage(fragment.getActivity(),
                        fragment.getResources().getString(R.string.pf_trade_no_stock));
            }
        }
    }

    /**
     * 选择按数量/按金额
     */
    private void showNumTotalPopup() {
        // The popup is the screen width minus an 8dp margin on each side, as the offset below
        // shows.
        final int dpOffset = ScreenUtils.dpToPx(8.0F);
        int width = ScreenMetrics.getScreenWidth() - dpOffset * 2;// 屏幕宽度减去两侧边距
        if (numTotalPopup == null) {
            final PopupWindow popupWindow = new PopupWindow(activity);
            popupWindow.setWidth(width);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // A non-null background lets taps outside dismiss the popup on older platform
            // versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreWindowAlpha();
                }
            });

            popupWindow.setFocusable(true);

            View contentView = LayoutInflater.from(activity).inflate(R.layout.ui_buy_sell_new_style_pop, null, false);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            popupWindow.setContentView(contentView);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
            Drawable dividerDrawable = SkinManager.getInstance().getDrawable(R.drawable.layer_list_buy_sell_list_divider);
            itemDecoration.setDrawable(dividerDrawable);
            recyclerView.addItemDecoration(itemDecoration);

            numTotalAdapter = new TextChoiceAdapter();
            numTotalAdapter.setOnChoiceListener(new SingleChoiceAdapter.OnChoiceListener<String>() {
                @Override
                public void onChoice(int position, String data) {
                    popupWindow.dismiss();
                    // The chosen row is compared with the count item's text; anything else is
                    // treated as the amount item.
                    boolean clickItemNum = StringResUtil.getString3(R.string.popup_win_num_total_item_num).equals(data);

                    //如果不可以选择数量和金额中的一个，则可以下拉框消失，其他不执行
                    if (interceptNumTotal(clickItemNum)) return;

                    if (clickItemNum) {
                        onItemNumSelected();
                    } else {
                        onItemTotalSelected();
                    }

                    // Switches mode only after the intercept check and the subclass hooks, then
                    // focuses the count field.
                    setCountMode(clickItemNum);
                    countEdit.requestFocus();
                }
            });

            recyclerView.setAdapter(numTotalAdapter);
            numTotalPopup = popupWindow;
        }

        // Items and the current selection are reset on every show, so the popup reflects the
        // current mode.
        List<String> numTotalList = Arrays.asList(activity.getResources().getStringArray(R.array.popup_win_num_total_items));
        String numTitle = StringResUtil.getString3(isCountMode ? R.string.popup_win_num_total_item_num : R.string.popup_win_num_total_item_total);

        numTotalAdapter.setItems(numTotalList, numTitle);

        int[] location = new int[2];
        buySellChooseView.getLocationOnScreen(location);
        // For example, with an 8dp margin of 24px and the anchor at x=48, xOff is -24, so the
        // popup starts 24px from the screen edge.
        int xOff = dpOffset - location[0]; // 相对buySellChooseView的水平偏移，使弹窗左侧留出边距
        int yOff = -DensityUtil.dip2px(activity, 6.0F);
        numTotalPopup.showAsDropDown(buySellChooseView, xOff, yOff);

        // The window is dimmed after showing; the dismiss listener restores the alpha saved by
        // dimWindow.
        dimWindow();
    }

    /**
     * Shows the count controls or the amount controls. It ends by clearing countEdit, which
     * triggers TradeCountWatcher and recalculation.
     */
    protected void setCountMode(boolean isCountMode) {
        this.isCountMode = isCountMode;

        LinearLayout.LayoutParams countLayoutParams = (LinearLayout.LayoutParams) countEdit.getLayoutParams();

        if (isCountMode) {
            // Margins are changed in place on the existing layout params object.
            countLayoutParams.setMargins(-1, 0, -1, 0);
            // 按数量
            buySellChooseView.getmTV_Text().setText(StringResUtil.getString3(R.string.popup_win_num_total_items_reflect_item_num));
            minusCountButton.setVisibility(View.VISIBLE);
            addCountButton.setVisibility(View.VISIBLE);

            availableHintView.setVisibility(View.GONE);
            buySellAmountLayout.setVisibility(View.GONE);

            positionChoiceLayout.setVisibility(View.VISIBLE);

        } else {
            countLayoutParams.setMargins(0, 0, 0, 0);
            // 按金额
            buySellChooseView.getmTV_Text().setText(StringResUtil.getString3(R.string.popup_win_num_total_items_reflect_item_total));
            // 资金
            if (TextUtils.isEmpty(availableFunds)) {
                // With no cached funds the hint stays hidden until holdFundListener succeeds.
                holdFundRequest.request();
            } else {
                setSpannedText(availableHintView, "可用", "元", availableFunds, PfTextHelper.getRiseColor());
                availableHintView.setVisibility(View.VISIBLE);
            }

            minusCountButton.setVisibility(View.GONE);
            addCountButton.setVisibility(View.GONE);
            onTotalModeEntered();

            buySellAmountLayout.setVisibility(View.VISIBLE);

            positionChoiceLayout.setVisibility(View.GONE);
        }

        // Runs after both branches, once the views reflect the new mode.
        onModeSwitched();

        countEdit.setText("");
    }

    /**
     * 拦截数量或金额选择的变化,返回true则拦截此次选择
     *
     * @param isItemNum 表示是否选择的是数量选项(按数量)
     */
    protected boolean interceptNumTotal(boolean isItemNum) {
        // Returning true from a subclass closes the popup without changing the mode.
        return false;
    }

    /**
     * 选择数量或金额成功时的回调
     */
    protected void onItemNumSelected() {
    }

    /**
     * 选择数量或金额成功时的回调
     */
    protected void onItemTotalSelected() {
    }

    /**
     * 按金额模式获得的回调
     */
    protected void onTotalModeEntered() {
    }

    /**
     * 切换数量或金额成功时的回调
     */
    protected void onModeSwitched() {
    }

    /**
     * 弹窗显示前窗口的透明度
     */
    private float originalWindowAlpha = 1.0F;

    private void saveWindowAlpha() {
        // Saved on every dimWindow call, so restoreWindowAlpha returns to the alpha that was in
        // effect just before dimming.
        originalWindowAlpha = activity.getWindow().getAttributes().alpha;
    }

    /**
     * 0.7 dims the whole activity window while the popup is open.
     */
    protected void dimWindow() {
        saveWindowAlpha();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7F;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Called from the popup dismiss listener with the saved value.
     */
    protected void restoreWindowAlpha() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = originalWindowAlpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 以指定颜色及11sp字号显示前缀与后缀之间的内容
     */
    protected void setSpannedText(TextView textView, String prefix, String suffix, String source, @ColorInt int spanColor) {
        // A blank source shows as "0.00". For example, prefix "可用", source "1000" and suffix "元"
        // give text whose characters 2 to 6, the "1000", get the color and 11sp size.
        source = defaultZeroPrice(source);
        int prefixLength = prefix.length();
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(source);
        int start = stringBuilder.length();
        if (!TextUtils.isEmpty(suffix)) {
            stringBuilder.append(suffix);
        }
        SpannableString spannableString = new SpannableString(stringBuilder);
        spannableString.setSpan(new ForegroundColorSpan(spanColor), prefixLength, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), prefixLength, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private String defaultZeroPrice(String source) {
        // Blank covers null, so the span math below always gets a non-null string.
        if (StringUtil.isBlank(source)) {
            return "0.00";
        }
        return source;
    }

    /**
     * 从第二个字符起，取出第一个数字及其后的内容
     */
    private String extractDigits(CharSequence cs) {
        // Index 0 is skipped, then leading non-digits are dropped and everything after the first
        // digit is kept. For example, "涨停 12.34" yields "12.34".
        if (TextUtils.isEmpty(cs)) {
            return "";
        }
        StringBuffer digits = new StringBuffer("");
        boolean addedDigit = false;
        for (int i = 1; i < cs.length(); i++) {
            if (!addedDigit && !Character.isDigit(cs.charAt(i))) {
                continue;
            }
            addedDigit = true;
            digits.append(cs.charAt(i));
        }
        return digits.toString();
    }

    /**
     * 价格输入框的文本变化时触发
     */
    private class TradePriceWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // With no stock, price edits trigger neither subclass updates nor count recalculation.
            if (stock == null) {
                return;
            }
            refreshPriceDependents();
            updateCountFromInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * 监测搜索框文本变化
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Text equal to the current stock's code restores the name and closes the list without
            // searching.
            String code = s.toString();
            if (stock != null && stock.getCode().equals(code)) {
                stockNameView.setVisibility(View.VISIBLE);
                rightIconView.setVisibility(View.VISIBLE);
                stockCodeEdit.setSelection(stockCodeEdit.length());
                resultListView.setViewWithShadowVisibility(View.GONE);
                return;
            }
            //清除股票名称
            stockNameView.setVisibility(View.GONE);
            resultListView.setViewWithShadowVisibility(View.GONE);
            // Clearing the box cancels pushes, drops the stock, hides the price bar and chart, and
            // resets the panel.
            if (StringUtil.isBlank(code)) {
                stopQuote();
                stock = null;
                resetQuoteViews();
                rightIconView.setVisibility(View.VISIBLE);
                recentPriceView.setVisibility(View.GONE);
                scrollView.scrollToTopViewBottom(false);
                scrollView.setTopViewVisible(false);
                priceEdit.setText("");
                initPanel();
                return;
            }
            //查询
            rightIconView.setVisibility(View.INVISIBLE);
            // Cancelling the previous task lowers the chance that a slow earlier search overwrites
            // results for newer text.
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            createSearchTask();
            searchTask.execute(code.trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * 五档价格的点击事件
     */
    class FivePriceClickHandler implements PfFivePriceView.PriceClickListener {
        @Override
        public void onPriceClicked(String price) {
            // The tracking event differs for buy and sell; the tapped price then fills the price
            // field with an animation.
            if (PfTradeBaseFragment.this instanceof VPfTradeBuyFragment) {
                Tracking.newEvent("mnjy.buy.price.click", fivePriceView).send();
            } else {
                Tracking.newEvent("mnjy.sell.price.click", fivePriceView).send();
            }
            priceEdit.setTextWithAnim(price);
            priceEdit.setSelection(priceEdit.length());
        }
    }

    /**
     * 数量输入框的文本变化监听器
     */
    private class TradeCountWatcher implements TextWatcher {

        /**
         * Every count change, including the clear made by setCountMode, recalculates the derived
         * count and the estimate tip.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 需要根据新显示文本更新提示文本如预计市值
            updateCountFromInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
