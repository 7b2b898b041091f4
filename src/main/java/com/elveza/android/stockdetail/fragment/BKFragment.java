/*
 * Shows the boards (sectors) that the current stock belongs to, each with its change rate and
 * leading stock, plus an optional row linking to the stock's paired listing. onLoad stores the
 * stock, clears the screen and sends a board-list request; responses arrive through
 * responseListener, are filtered by acceptResponse against requestStocks and reach completed. A
 * board-list response is stored, drawn and followed by one quote request per board, whose ranking
 * reply is drawn against the stored list by index. A 500 ms loop started in onCreate and stopped
 * in onDestroy repeats the board request at the preference refresh rate and refreshes the
 * paired-price row from the hosting StockActivity.
 */
package com.elveza.android.stockdetail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.stock.stocktable.bean.RankingStockInfo;
import com.elveza.android.berlin.Stock;
import com.elveza.android.fragment.StockItemBaseFragment;
import com.elveza.android.network.bean.BoardInfo;
import com.elveza.android.network.bean.BoardRanking;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.network.manager.RequestBuilder;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.req.QuoteRequests;
import com.elveza.android.network.resp.RankingParser;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.QuotationBoardView;
import com.elveza.android.stockdetail.view.controller.StockGroupFragment;
import com.elveza.android.stockquery.StockNameResolver;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.stock.related.StockCodeResolver;
import com.elveza.android.view.MyScrollView;
import com.elveza.android.view.OnScrollChangedListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import quote.format.PriceFormatter;

public class BKFragment extends StockItemBaseFragment implements View.OnClickListener {

    private NetManager netManager = NetManager.getInstance();

    private Activity activity;

    private ViewGroup rootView;

    private LinearLayout containerLayout;

    private LinearLayout ahPriceItem;

    /**
     * Pinned copy of the list header, shown only while the real header (titleLayout) has scrolled
     * out of view.
     */
    LinearLayout floatingTitle;

    LinearLayout titleLayout;

    MyScrollView scrollView;

    LinearLayout loadingLayout;

    ProgressBar loadingProgress;

    TextView loadingText;

    Stock stock;

    List<BoardInfo> boardList;

    List<BoardRanking> rankingList;

    /**
     * Records which stock each request was sent for, so replies for a stock the user has since
     * left can be told apart. Weak keys let entries drop once a request is no longer referenced;
     * the synchronized wrapper serialises each single put or lookup.
     */
    private final Map<HttpRequest, Stock> requestStocks =
            Collections.synchronizedMap(new WeakHashMap<HttpRequest, Stock>());

    /**
     * Both times start at 0, so the first refresh tick after creation always sends a request and
     * updates the paired-price row.
     */
    long lastAhUpdateTime;

    long lastRefreshTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_bk, container, false);
        scrollView = (MyScrollView) rootView.findViewById(R.id.scroll_view);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        ahPriceItem = (LinearLayout) rootView.findViewById(R.id.ah_price_item);
        floatingTitle = (LinearLayout) rootView.findViewById(R.id.bk_list_title_floating);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.bk_list_title);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.bk_container);

        loadingProgress = (ProgressBar) loadingLayout.findViewById(R.id.loading_progress);
        loadingText = (TextView) loadingLayout.findViewById(R.id.loading_text);
        // Shows the pinned header once the scroll offset passes the top of the in-list header,
        // e.g. header top 300 px and scrollY 301 shows it, scrollY 300 hides it.
        scrollView.setOnScrollChangedListener(new OnScrollChangedListener(){

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int y = titleLayout.getTop();
                if (scrollView.getScrollY() > y) {
                    floatingTitle.setVisibility(View.VISIBLE);
                } else {
                    floatingTitle.setVisibility(View.GONE);
                }
            }

        });
        return rootView;
    }

    /**
     * Reads the paired-listing price from the quotation board of the hosting StockActivity's
     * current page fragment and fills ahPriceItem with it. The row changes only when that board
     * shows the same stock number as this fragment; otherwise it is left as it was. Any exception,
     * such as a host that is not a StockActivity, hides the row.
     */
    final void updateAhPrice() {
        try {
            final StockActivity stockActivity = (StockActivity) activity;
            StockGroupFragment fragemnt = (StockGroupFragment) stockActivity.getPageController().getFragment();
            QuotationBoardView groupLayout = fragemnt.getQuotationBoardView();
            StockGroupPriceData data = groupLayout.getAhPriceData();
            Stock borderStock = groupLayout.getStock();
            if (borderStock != null && stock != null && borderStock.getStockNum() != null
                    && borderStock.getStockNum().equals(stock.getStockNum())) {
                // Same stock but no paired price data: the row is hidden.
                if (data != null) {
                    ahPriceItem.setVisibility(View.VISIBLE);
                    TextView titleLabel = (TextView) ahPriceItem.findViewById(R.id.label_name);
                    TextView priceValue = (TextView) ahPriceItem.findViewById(R.id.value_price);
                    TextView rateValue = (TextView) ahPriceItem.findViewById(R.id.value_zhang_die_fu);
                    TextView yijiaLabel = (TextView) ahPriceItem.findViewById(R.id.label_yi_jia);
                    TextView yijiaValue = (TextView) ahPriceItem.findViewById(R.id.value_yi_jia);
                    titleLabel.setText(data.getAhTitle());
                    priceValue.setText(data.getAhPrice());
                    rateValue.setText(data.getAhDeltaRate());
                    priceValue.setTextColor(data.getAhPriceColor());
                    rateValue.setTextColor(data.getAhPriceColor());
                    yijiaLabel.setText(data.getAhTitle2());
                    yijiaValue.setText(data.getAhYijia() + "%");
                    yijiaValue.setTextColor(data.getAhYijiaColor());
                    ahPriceItem.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // The linked code is chosen by share type; for an A share the
                            // secondary link is tried when the first lookup is empty. An empty
                            // result makes the click do nothing.
                            String code;
                            if (stock.isBShare()) {
                                code = StockCodeResolver.getLinkedCodeForBShare(stock.getStockNum());
                            } else if (stock.isAShare()) {
                                code = StockCodeResolver.getLinkedCodeForAShare(stock.getStockNum());
                                if (TextUtils.isEmpty(code)) {
                                    code = StockCodeResolver.getSecondaryLinkedCodeForAShare(stock.getStockNum());
                                }

                            } else {
                                code = StockCodeResolver.getLinkedCode(stock.getStockNum());
                            }

                            if (!TextUtils.isEmpty(code)) {
                                Intent lastIntent = stockActivity.getIntent();
                                // If this activity was itself opened by such a jump, finishing it
                                // returns to the previous stock instead of stacking another
                                // activity, so switching back and forth keeps at most one extra
                                // screen.
                                if (lastIntent != null
                                        && lastIntent.getBooleanExtra("KEY_IS_ABH_JUMP", false)) {
                                    stockActivity.finish();
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("fromGuba", true);
                                    intent.putExtra("noclearcache", true);
                                    intent.putExtra("KEY_IS_ABH_JUMP", true);
                                    Stock jumpStock = new Stock(code, StockNameResolver.getStockName(stockActivity, code));
                                    intent.putExtra("stock", jumpStock);
                                    intent.setClass(stockActivity, StockActivity.class);
                                    stockActivity.setGoBack();
                                    startActivity(intent);
                                }
                            }
                        }

                    });
                } else {
                    hideAhPrice();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            hideAhPrice();
        }
    }

    private void hideAhPrice() {
        ahPriceItem.setVisibility(View.GONE);
    }

    @Override
    public void onLoad(Stock s) {
        // Clearing before the request drops the old stock's boards and rankings, so a late render
        // cannot mix them with the new stock.
        stock = s;
        clearContent();
        requestData(true);
    }

    private void clearContent() {
        showLoading();
        hideAhPrice();
        boardList = null;
        rankingList = null;
        containerLayout.removeAllViews();
    }

    private void showLoading() {
        // Every loading-state change is posted through uiThreadHandler, so the views are touched
        // on the handler's thread whichever thread calls it, e.g. completed or exception.
        uiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                loadingText.setText("");
            }
        });
    }

    private void hideLoading() {
        uiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showMessage(final String message) {
        uiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(message);
                // An empty message hides the whole loading area instead of showing a blank text.
                if (TextUtils.isEmpty(message)) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to register is only printed; the refresh loop is still scheduled, and its
        // requests pass responseListener directly to send.
        try {
            netManager.addListener(responseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending refreshTask ends the self-rescheduling loop; without it the loop
        // would keep running after the fragment is gone.
        netManager.removeListener(responseListener);
        uiThreadHandler.removeCallbacks(refreshTask);
    }

    private ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onResponse(HttpRequest request, HttpResponse response) {
            // Responses, cancellations and timeouts go to the base class through sendAsyncMessage;
            // errors are ignored here, so an error callback changes nothing on screen.
            BKFragment.this.sendAsyncMessage(request, response);
        }

        @Override
        public void onCanceled(HttpRequest request) {
            BKFragment.this.sendAsyncMessage(HttpResponse2.HTTP_REQUEST_CANCELED, request);
        }

        @Override
        public void onTimeout(HttpRequest request) {
            BKFragment.this.sendAsyncMessage(HttpResponse2.HTTP_REQUEST_TIMEOUT, request);
        }

        @Override
        public void onError(HttpRequest request) {

        }

        public void onReloadSetting() {

        };
    };

    /**
     * Refresh interval in seconds, 5 unless the preference holds another value.
     */
    final int getRefreshRate() {
        return PreferenceUtil.getInt("KEY_MARKET_REFRESH_RATE", 5);
    }

    final void scheduleRefresh() {
        uiThreadHandler.postDelayed(refreshTask, 500L);
    }

    /**
     * Runs every 500 ms and reschedules itself even while the fragment is inactive, so refreshing
     * resumes as soon as it becomes active again. With a rate of 5, a request goes out only when
     * more than 5000 ms have passed since the last one, without the loading spinner.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            if (isActive()) {
                long now = System.currentTimeMillis();
                if (now - lastRefreshTime > getRefreshRate() * 1000) {
                    requestData(false);
                    lastRefreshTime = now;
                }

                // This condition holds whenever the clock has moved on since the last update, so
                // the paired-price row is refreshed on nearly every tick.
                if (now - lastAhUpdateTime > 0) {
                    updateAhPrice();
                    lastAhUpdateTime = now;
                }

            }
            scheduleRefresh();
        }
    };

    @Override
    public void refresh() {
        // Unlike onLoad, the current content is kept and only the spinner is shown while the new
        // data loads.
        requestData(true);
    }

    /**
     * Does nothing without a stock or with an empty stock number. The board request goes through
     * sendRequest, so it is tagged with the current stock.
     */
    private void requestData(boolean showLoading) {
        if (stock != null) {
            if (!TextUtils.isEmpty(stock.getStockNum())) {
                if (showLoading) {
                    showLoading();
                }
                Logger.info("BKFragment",
                        "send5010Request:stock->" + stock.getStockNum() + ", " + stock.getStockName());

                NetTask task = RequestBuilder.buildBoardRequest(stock.getStockNum());
                this.sendRequest(new CompositeRequest(task, 0));
            }
        }
    }

    /**
     * Requests quotes for every board in the list; -999 marks a code that could not be parsed.
     */
    private void requestBoardQuotes(List<BoardInfo> list) {
        if (list != null && list.size() != 0) {
            NetTask[] tasks = new NetTask[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BoardInfo bk = list.get(i);
                // Keeping a task for an unparsable code keeps the task array index-aligned with
                // the board list, which renderBoardList relies on when pairing ranking entry i
                // with board i.
                int code = -999;
                try {
                    code = Integer.parseInt(Stock.getCode(bk.getCode()));
                } catch (Exception e) {
                }
                tasks[i] = QuoteRequests.build(10, code, 4, 0, 0, 1, -1);
            }
            CompositeRequest request = new CompositeRequest(tasks, 0, true, true);
            // Registered directly instead of through sendRequest, with the same effect of tagging
            // the request with the current stock.
            requestStocks.put(request, stock);
            netManager.send(request, false, responseListener);
        }
    }

    @Override
    protected void sendRequest(HttpRequest request) {
        requestStocks.put(request, stock);
        netManager.send(request, false, responseListener);
    }

    @Override
    protected void completed(HttpResponse response) {
        if (response != null &&
                response instanceof HttpResponse2) {
            HttpResponse2 h2 = (HttpResponse2) response;
            // A response without the board id 5010, or whose ranking parses to a non-empty list,
            // is ranking data, and it is drawn
            // against the stored board list. Any other response is treated as the board list
            // itself, which is stored, drawn with the last ranking and followed by a quote request
            // per board.
            if (h2.containsId(5028) || h2.containsId(5010)) {
                // Example: a reply with id 5010 whose ranking parses empty takes the board-list
                // branch, while a reply with only 5028 takes the ranking branch even when its
                // ranking is empty or null. A reply with neither id leaves the screen unchanged.
                final List<BoardRanking> ranking = RankingParser.parseRanking(h2);
                if (ranking != null && ranking.size() > 0 || !h2.containsId(5010)) {
                    rankingList = ranking;
                    uiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            renderBoardList(boardList, ranking);
                        }
                    });
                } else {
                    // The board list is stored before posting, so a ranking reply processed later
                    // can be drawn against it.
                    final List<BoardInfo> list = RequestBuilder.parseBoardList(h2);
                    boardList = list;
                    uiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            renderBoardList(list, rankingList);
                            requestBoardQuotes(list);
                        }
                    });
                }

            }
        } else {
            // A null or non-HttpResponse2 response only removes the spinner, leaving any existing
            // content.
            hideLoading();
        }
    }

    /**
     * Redraws the whole list, replacing any earlier rows. A null or empty board list shows the
     * no-boards message instead, e.g. when a ranking arrives before any board list has been
     * stored.
     */
    private void renderBoardList(List<BoardInfo> list, List<BoardRanking> ranking) {
        containerLayout.removeAllViews();
        if (list == null || list.size() == 0) {
            showMessage("暂无相关板块");
            return;
        }
        hideLoading();
        for (int i = 0; i < list.size(); i++) {
            BoardInfo bk = list.get(i);
            BoardRanking bkRank = null;
            // Rankings are matched to boards by position; if the ranking list is shorter, the
            // remaining boards are drawn without a leading stock.
            if (ranking != null && i < ranking.size()) {
                bkRank = ranking.get(i);
            }
            addBoardItem(bk, bkRank);
        }
    }

    private void addBoardItem(BoardInfo bk, BoardRanking bkRank) {
        // A board without a code gets no row, but its index is still used above, so the ranking
        // entries of later boards stay aligned.
        if (bk == null || TextUtils.isEmpty(bk.getCode())) {
            return;
        }
        ViewGroup item = (ViewGroup) View.inflate(activity, R.layout.fragment_bk_list_item, null);
        TextView labelName = (TextView) item.findViewById(R.id.label_name);
        TextView valuePrice = (TextView) item.findViewById(R.id.value_price);
        TextView valueZhangDieFu = (TextView) item.findViewById(R.id.value_zhang_die_fu);
        TextView labelYiJia = (TextView) item.findViewById(R.id.label_yi_jia);
        TextView valueYiJia = (TextView) item.findViewById(R.id.value_yi_jia);
        // Board rows show no price; only the change rate is formatted, using the board's own
        // scale.
        valuePrice.setVisibility(View.GONE);
        labelName.setText(bk.getName());
        valueZhangDieFu.setText(PriceFormatter.formatRate(bk.getChangeRate(), bk.getScale()) + "%");
        valueZhangDieFu.setTextColor(PriceFormatter.getRateColor(bk.getChangeRate()));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) labelYiJia.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dpToPx(20.0F);
        labelYiJia.setLayoutParams(layoutParams);
        if (bkRank != null) {
            if (bkRank.getStockList() != null && bkRank.getStockList().size() != 0) {
                // Only the first stock of the ranking is shown, as the board's leading stock with
                // its rate.
                RankingStockInfo rankInfo = (RankingStockInfo) bkRank.getStockList().get(0);
                labelYiJia.setText(rankInfo.getName());
                valueYiJia.setText(rankInfo.getRate() + "%");

                // The colour follows the parsed rate: "3.2" gives red, "-1.5" green, and "0" or
                // any text that fails to parse stays 0 and gives white.
                double rate = 0.0d;
                try {
                    rate = Double.parseDouble(rankInfo.getRate());
                } catch (Exception e) {
                }
                if (rate > 0) {
                    valueYiJia.setTextColor(0xffff0000);// 红色
                } else if (rate < 0) {
                    valueYiJia.setTextColor(0xff00ff00);// 绿色
                } else {
                    valueYiJia.setTextColor(0xffffffff);// 白色
                }
            } else {
                labelYiJia.setText("");
                valueYiJia.setText("");
            }
        } else {
            labelYiJia.setText("");
            valueYiJia.setText("");
        }
        // The tag carries the board to onClick; ahPriceItem has its own listener, so this onClick
        // only handles board rows.
        item.setTag(bk);
        item.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayout.addView(item, params);
    }

    @Override
    protected void exception(Exception ex, NetworkError networkError) {
        // Any request failure replaces the spinner with the network-failure message.
        showMessage("加载失败，请检查网络是否可用");
    }

    @Override
    protected boolean acceptResponse(HttpRequest request) {
        // Only responses to requests sent for the current stock are handed on to completed.
        return requestStocks.containsKey(request) && requestStocks.get(request) == stock;
    }

    @Override
    public void onClick(View v) {
        // Opens the board detail screen by class name, passing a Stock built from the board's code
        // and name and the name as title.
        BoardInfo bk = (BoardInfo) v.getTag();
        if (bk != null) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.stocktable.activity.BKDetailActivity");
            Bundle bun = new Bundle();
            bun.putSerializable("stock", new Stock(bk.getCode(), bk.getName()));
            bun.putString("titleName", bk.getName());
            intent.putExtras(bun);
            ((BaseActivity) activity).setGoBack();
            startActivity(intent);
        }
    }
}
