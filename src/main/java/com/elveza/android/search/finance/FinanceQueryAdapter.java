/*
 * Feeds finance search results to a RecyclerView and keeps their yield figures fresh. updateData
 * replaces or appends items; on a replace it first copies cached fields from old items whose code
 * matches. startQuotePolling collects distinct codes from a range of items, fills a reusable P5535
 * request and starts a looping socket job. Each non-empty response is posted as a runnable that
 * writes the returned value into every matching item's rank and rebinds only those rows. The view
 * holders bind labels and an optional add-to-watchlist button, and a button click records
 * tradeCode and location for the tracking sent by the SelfStockAdder handler.
 */
package com.elveza.android.search.finance;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5535.P5535Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.ViewFinder;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockDisplayCodeTransferUtil;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 理财查询结果的列表项适配器
 */
public class FinanceQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same SearchItem objects are handed out as rebind payloads and mutated in place by
     * applyResponse and mergeStockFields.
     */
    private List<SearchItem> items = new ArrayList<>();

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Non-null only after enableStockUi(true). bind shows the add button based on this, and the
     * add click does nothing while it is null.
     */
    private SelfStockAdder selfStockHelper;
    private String locModule;

    /**
     * Set by the add button click, and read by the handler when MSG_STOCK_ADDED arrives to fill
     * the tracking event; location is the 1-based row position.
     */
    private String tradeCode = "";
    private int location = 0;

    /**
     * Only the three-argument constructor sets this. Without it startQuotePolling stops any
     * running job and then returns without starting a new one.
     */
    private LoopJob.Life life;
    /**
     * The most recent polling job. The posted response runnable reads this field when it runs, so
     * it checks whichever job is current at that moment.
     */
    private LoopJob loopJob;
    /**
     * Built once by fillRequest; later calls only overwrite the code list and its count.
     */
    private TypedDataMap request;

    public FinanceQueryAdapter(Activity activity, String locModule) {
        this.activity = activity;
        // A null module becomes empty, and the item click then skips its tracking event because
        // that event requires a non-blank module.
        this.locModule = locModule == null ? "" : locModule;
        this.inflater = LayoutInflater.from(activity);
    }

    public FinanceQueryAdapter(Activity activity, String locModule, LoopJob.Life life) {
        this(activity, locModule);
        this.life = life;
    }

    /**
     * 启用或关闭添加自选功能
     */
    public void enableStockUi(boolean use) {
        if (use) {
            if (selfStockHelper == null) {
                // The no-argument Handler binds to the looper of the calling thread, so
                // enableStockUi(true) must be called on a thread that has one.
                selfStockHelper = new SelfStockAdder(activity, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // A successful add sends the tracking event with the tradeCode and
                        // location recorded by the latest add click.
                        if (msg.what == SelfStockAdder.MSG_STOCK_ADDED) {
                            Tracking.newEvent("ss.ryq-ssjg.tjzxg", null)
                                .put("LocModuleKey", locModule)
                                .put("tradeCode", tradeCode)
                                .put("Location", location)
                                .send();
                        } else {
                            // Any other message only matters for logged-out users, because
                            // isSelfStock can return true only while logged out. For those users,
                            // the row showing the stock in the bundle is rebound so its added
                            // marker can update.
                            boolean isLogin = AccountManager.isLogin();
                            if (isLogin) {
                                return;
                            }
                            Bundle bundle = (Bundle) msg.obj;
                            if (bundle != null) {
                                Stock st = (Stock) bundle.getSerializable("STOCK_KEY");
                                if (st == null) {
                                    return;
                                }
                                String clickStock = st.getStockCodeWithMarket();
                                if (StringUtil.isBlank(clickStock)) {
                                    return;
                                }
                                int count = items.size();
                                for (int i = 0; i < count; i++) {
                                    SearchItem item = items.get(i);
                                    String code = FinanceSearchRequest.resolveStockCode(item);
                                    if (StringUtil.isBlank(code)) {
                                        continue;
                                    }
                                    if (clickStock.equals(code)) {
                                        // Passing the item as payload goes through the payload
                                        // overload of onBindViewHolder. The break means only the
                                        // first row with this code is refreshed.
                                        notifyItemChanged(i, item); //只更新当前项
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // Dropping the helper makes the next bind hide the add button and makes add clicks
            // return early.
            selfStockHelper = null;
        }
    }

    /**
     * With loadMore false the list is replaced; a null data list then leaves it empty. With
     * loadMore true the new data is appended.
     */
    public void updateData(List<SearchItem> data, boolean loadMore) {
        if (!loadMore) {
            // Must run before clear, since the merge reads the old items. Example: old [X rank 5],
            // new [X] gives a list [X] that keeps rank 5 until the next poll.
            mergeStockFields(data, items); //进行数据合并
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        // The whole list is rebound, not only the changed range.
        notifyDataSetChanged();
    }

    /**
     * 将旧数据中代码相同项的部分字段合并到新数据中
     */
    private static void mergeStockFields(List<SearchItem> newlist, List<SearchItem> oldlist) {
        // Each new item takes clearCode, cachedName and rank from the first old item whose cached
        // extra equals the new item's resolved stock code. Null items and blank codes are skipped,
        // and the scan costs new size times old size.
        if (newlist == null || oldlist == null) {
            return;
        }
        int ncount = newlist.size();
        int ocount = oldlist.size();
        if (ncount == 0 || ocount == 0) {
            return;
        }
        for (int i = 0; i < ncount; i++) {
            SearchItem newer = newlist.get(i);
            if (newer == null) {
                continue;
            }
            String stockCode = FinanceSearchRequest.resolveStockCode(newer);
            if (StringUtil.isBlank(stockCode)) {
                continue;
            }
            for (int j = 0; j < ocount; j++) {
                SearchItem older = oldlist.get(j);
                if (older == null) {
                    continue;
                }
                // The old side is matched on its cached extra value, not on a freshly resolved
                // code.
                String existingCode = older.getCachedExtra();
                if (StringUtil.isBlank(existingCode)) {
                    continue;
                }
                if (stockCode.equals(existingCode)) {
                    newer.setClearCode(older.getClearCode());
                    newer.setCachedName(older.getCachedName());
                    newer.setRank(older.getRank());
                    break;
                }
            }
        }
    }

    /**
     * Any previous job is stopped first, even when no life is set. A negative end means "through
     * the last item". Example: 10 items, start 3, end -1 gives end 9, and codes come from rows 3
     * to 9.
     */
    public void startQuotePolling(int start, int end, String expression) {
        if (loopJob != null) {
            loopJob.stop();
        }
        if (life == null) {
            return;
        }

        int total = getItemCount();
        // On an empty list end stays negative, and collectCodes returns null because total is 0.
        if (end < 0 && total > 0) {
            end = total - 1;
        }
        String[] codes = collectCodes(start, end);
        if (codes == null || codes.length == 0) {
            return;
        }

        fillRequest(codes);

        // Null responses, a missing result list and an empty list all end the callback without
        // touching the adapter.
        JobCallback2 callback = new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap tmd = job.getResponse();
                if (tmd == null) {
                    return;
                }
                final List<TypedDataMap> rows = tmd.get(P5535Protocol.RESULT_LIST);
                if (rows == null) {
                    return;
                }
                if (rows.size() > 0) {
                    // The rows are handed to AppUtil2.post, so applyResponse and its
                    // notifyItemChanged calls run inside the posted runnable rather than in this
                    // callback.
                    AppUtil2.post(new Runnable() {
                        @Override
                        public void run() {
                            LoopJob.Life.State state = life.getState(loopJob);
                            // If the current job is no longer alive by the time the runnable runs,
                            // the response is dropped.
                            if (state != LoopJob.Life.State.STATE_ALIVE) {
                                return;
                            }
                            applyResponse(rows);
                        }
                    });
                }
            }
        };

        // The tag is the caller's expression plus "-P5535". The job repeats at the default loop
        // interval and is tied to the supplied life.
        loopJob = (LoopJob) SocketRequestBuilder.create(new P5535Protocol(), expression + "-P5535")
            .request(request)
            .onSuccess(callback)
            .loop(LoopJob.DEFAULT_LOOP)
            .life(life)
            .build()
            .start();
    }

    public void stopPolling() {
        if (loopJob != null) {
            loopJob.stop();
        }
    }

    /**
     * The first call sets the fixed header: protocol 5535, request push type, the code,
     * seven-day-yield and month-return fields, self-stock request type, descending sort on column
     * 0, and start 0. Every call then sets the count and codes from the given array.
     */
    private boolean fillRequest(String[] codes) {
        if (codes == null || codes.length == 0) {
            return false;
        }
        if (request == null) {
            request = new TypedDataMap();
            request.put2(NatureProtocol.PROTOCOL_ID, 5535);
            request.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
            SocketField[] fields = new SocketField[] {
                P5535Protocol.CODE, P5535Protocol.SEVEN_DAY_YIELD, P5535Protocol.MONTH_RETURN
            };
            request.put2(P5535Protocol.REQUEST_FIELDS, fields);
            request.put2(P5535Protocol.REQUEST_TYPE, RequestType.T1_SELF_STOCK);
            request.put2(P5535Protocol.SORT_COLUMN, (short) 0);
            request.put2(P5535Protocol.SORT_TYPE, SortType.DESC);
            request.put2(P5535Protocol.START_POSITION, 0);
        }

        request.put2(P5535Protocol.REQUEST_COUNT, codes.length);
        request.put2(P5535Protocol.CODES, codes);
        return true;
    }

    /**
     * Returns null for an empty list, a start at or past the end of the list, an empty range after
     * clamping, or a range with no non-blank code. Otherwise it returns the distinct codes from
     * the clamped range.
     */
    private String[] collectCodes(int start, int end) {
        int total = items.size();
        if (total == 0) {
            return null;
        }
        if (start >= total) {
            return null;
        }

        if (start < 0) {
            start = 0;
        }
        if (end >= total) {
            end = total - 1;
        }

        // A count of 0 still means one item, start equal to end; only a negative count is an empty
        // range.
        int count = end - start;
        if (count < 0) {
            return null;
        }

        // The HashSet removes duplicates, and the array order is the set's order, not row order.
        // Example: codes [A, B, A, blank] over 0..10 clamp to 0..3 and give two codes.
        Set<String> set = null;
        for (int i = start; i <= end; i++) {
            SearchItem item = items.get(i);
            if (item == null) {
                continue;
            }
            String code = FinanceSearchRequest.resolveStockCode(item);
            if (StringUtil.isBlank(code)) {
                continue;
            }
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(code);
        }

        if (set == null) {
            return null;
        }

        String[] codes = new String[set.size()];
        set.toArray(codes);
        return codes;
    }

    /**
     * Rows without a code are skipped, and so are rows with neither value. Every item with the
     * row's code is updated, with no break, so duplicated codes all receive the value.
     */
    private void applyResponse(List<TypedDataMap> rows) {
        if (rows == null) {
            return;
        }
        int count = rows.size();
        for (int i = 0; i < count; i++) {
            TypedDataMap row = rows.get(i);
            if (row == null) {
                continue;
            }
            String code = getFieldValue(row, P5535Protocol.CODE);
            if (StringUtil.isBlank(code)) {
                continue;
            }
            Integer stockIncome = getFieldValue(row, P5535Protocol.MONTH_RETURN);
            Integer otcIncome = getFieldValue(row, P5535Protocol.SEVEN_DAY_YIELD);
            if (stockIncome == null && otcIncome == null) {
                continue;
            }

            int total = items.size();
            for (int j = 0; j < total; j++) {
                SearchItem item = items.get(j);
                String itemCode = FinanceSearchRequest.resolveStockCode(item);
                if (StringUtil.isBlank(itemCode)) {
                    continue;
                }
                if (code.equals(itemCode)) {
                    // OTC funds of type 4, 9 or 11 take the seven-day yield and all others take
                    // the month return. An item is skipped if its chosen value is absent, even
                    // when the other value is present.
                    boolean otc = StockMarketUtil.isOtcFundType4Or9Or11(itemCode, item.getSmallType());
                    if ((otc && otcIncome == null) || (!otc && stockIncome == null)) {
                        continue;
                    }

                    // The unboxing cannot hit null because the check above skipped that case.
                    int rank = otc ? otcIncome : stockIncome;
                    item.setRank(rank);
                    notifyItemChanged(j, item);
                }
            }
        }
    }

    /**
     * Out-of-range positions give null, and onBindViewHolder then leaves the holder unchanged.
     */
    public Object getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored.
        return new FinanceItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The payloads set by applyResponse and the handler are the SearchItem itself, so the
        // first payload is bound directly with no lookup by position. An empty payload list falls
        // back to the full bind.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object item = payloads.get(0);
            if (item == null) {
                return;
            }
            ((FinanceItemViewHolder) holder).bind(item, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        if (item == null) {
            return;
        }
        ((FinanceItemViewHolder) holder).bind(item, position);
    }

    /**
     * Keeps the item and position from the latest bind so the click listeners act on the row
     * currently shown.
     */
    class FinanceItemViewHolder extends RecyclerView.ViewHolder {
        public TextView typeView;
        public AppCompatTextView nameView;
        public TextView codeView;
        public TextView smallTypeView;
        public TextView marketTypeView;
        public TextView incomeView;
        public TextView incomeTitleView;
        public FrameLayout addButton;
        public ImageView addIcon;
        public TextView addedView;

        private int position;
        private SearchItem item;

        public FinanceItemViewHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.item_search_finance, parent, false));
            typeView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_type);
            nameView = (AppCompatTextView) ViewFinder.findViewCached(itemView, R.id.tv_name);
            codeView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_code);
            smallTypeView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_small_type);
            marketTypeView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_market_type);
            incomeView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_income);
            incomeTitleView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_income_title);
            addButton = (FrameLayout) ViewFinder.findViewCached(itemView, R.id.f_add);
            addIcon = (ImageView) ViewFinder.findViewCached(itemView, R.id.iv_add);
            addedView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_added);

            // The click is ignored without a bound item, without the helper, or when the add icon
            // is hidden because the stock is already added. The 500 ms debounce applies before the
            // check that only OTCFund items may be added.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    if (selfStockHelper == null) {
                        return;
                    }
                    if (addIcon.getVisibility() != View.VISIBLE) {
                        return;
                    }

                    ViewClickUtil.disableClickTemporarily(v, 500);

                    String type = item.getType();
                    if (StringUtil.isBlank(type) || !type.equals(SearchType.OTCFund.name())) {
                        return;
                    }

                    String code = FinanceSearchRequest.resolveStockCode(item);
                    if (StringUtil.isBlank(code)) {
                        return;
                    }

                    Stock stock = new Stock(code, SearchItem.resolveCachedName(item));
                    selfStockHelper.addStock(stock, true, !AccountManager.isLogin(), true);
                    // Recorded for the MSG_STOCK_ADDED tracking event in the handler; location is
                    // 1-based.
                    tradeCode = stock.getStockCodeWithMarket();
                    location = position + 1;
                }
            });
            // Nothing happens without a jump URL. The tracked trade code is the resolved stock
            // code when that is non-blank, otherwise the clear code. The recent-search record is
            // added after the launch call.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }

                    ViewClickUtil.disableClickTemporarily(v, 500);

                    String url = FinanceSearchRequest.buildJumpUrl(item);
                    if (StringUtil.isBlank(url)) {
                        return;
                    }

                    // This local variable shadows the adapter field, so the item click never
                    // changes the field used by add tracking.
                    String tradeCode = SearchItem.resolveClearCode(item);
                    String stockCode = FinanceSearchRequest.resolveStockCode(item);
                    if (StringUtil.isNotBlank(stockCode)) {
                        tradeCode = stockCode;
                    }
                    if (StringUtil.isNotBlank(locModule)) {
                        Tracking.newEvent("ss.ryq.rynr", v)
                            .put("LocModuleKey", locModule)
                            .put("tradeCode", tradeCode)
                            .put("Location", (position + 1))
                            .send();
                    }
                    ActivityLauncher.openUrlOrLaunch(activity, url, false);
                    RecentSearchRecordManager.getInstance().addFinanceRecord(item);
                }
            });
        }

        /**
         * 绑定列表项数据
         */
        public void bind(Object value, int position) {
            if (value == null) {
                return;
            }

            // Read before the type checks; the button is shown only when the item is an OTC fund
            // and the helper exists.
            boolean showAddButton = selfStockHelper != null;

            if (!(value instanceof SearchItem)) {
                return;
            }

            // A value that is not a SearchItem returns above, and the holder then keeps its
            // previous item and position for the click listeners.
            SearchItem item = (SearchItem) value;
            this.item = item;

            if (this.item == null) {
                return;
            }

            this.position = position;
            String type = this.item.getType();
            boolean isOtc = StringUtil.isNotBlank(type) && type.equals(SearchType.OTCFund.name());

            typeView.setText(isOtc ? "基金" : "理财");
            typeView.setBackgroundColor(SkinColors.getSkinColor(isOtc ? R.color.em_skin_color_23 : R.color.em_skin_color_21));

            String name = item.getName();
            nameView.setText(StringUtil.isBlank(name) ? "" : Html.fromHtml(name));

            // Non-OTC rows show the raw code; OTC rows replace it with the display code built from
            // the resolved stock code and the clear code.
            String code = item.getCode();
            String extCode;
            if (isOtc) {
                extCode = FinanceSearchRequest.resolveStockCode(item);
                code = StockDisplayCodeTransferUtil.getDisplayCode(extCode, SearchItem.resolveClearCode(item), "");
                smallTypeView.setVisibility(View.VISIBLE);
                marketTypeView.setVisibility(View.VISIBLE);

                // When the issue end date is at or after the end of today, the row shows the
                // new-issue label with no income. When it is earlier, the row shows the market
                // suffix and the income figure.
                boolean isSelling = item.getIssueEndDate() < DateUtils.endOfToday();
                if (!isSelling) {
                    smallTypeView.setText("新发基金");
                    smallTypeView.setTextColor(SkinColors.getSkinColor(R.color.search_finance_label_text_color_2));
                    smallTypeView.setBackgroundDrawable(null);

                    incomeView.setVisibility(View.GONE);
                    incomeTitleView.setVisibility(View.GONE);
                } else {
                    String st = StockMarketUtil.getMarketSuffix(extCode, item.getSmallType());
                    // smallTypeView was just made visible above, so hiding it here overrides that
                    // for blank suffixes and the "其他" suffix.
                    if (StringUtil.isBlank(st) || "其他".equals(st)) {
                        if (smallTypeView.getVisibility() != View.GONE) {
                            smallTypeView.setVisibility(View.GONE);
                        }
                    } else {
                        smallTypeView.setText(st);
                        smallTypeView.setTextColor(SkinColors.getSkinColor(R.color.search_finance_label_color_1));
                        smallTypeView.setBackgroundResource(R.drawable.shape_finance_type_1);
                    }

                    incomeView.setVisibility(View.VISIBLE);
                    incomeTitleView.setVisibility(View.VISIBLE);

                    // Types 4, 9 and 11 show the 7-day annualized yield with 4 decimal digits;
                    // other OTC funds show the one-month return with 2. Integer.MIN_VALUE marks a
                    // missing rank and shows a dash.
                    boolean ok2 = StockMarketUtil.isOtcFundType4Or9Or11(extCode, item.getSmallType());
                    incomeTitleView.setText(ok2 ? "7日年化" : "近1月收益");

                    int rank = item.getRank();
                    int digi = ok2 ? 4 : 2;
                    String rankstr = rank == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(rank, digi, digi) + "%";
                    incomeView.setText(rankstr);
                    // A missing rank is colored as zero, which gives the neutral color.
                    int color = getChangeColor(rank == Integer.MIN_VALUE ? 0 : rank);
                    incomeView.setTextColor(color);
                }

                if (showAddButton) {
                    if (addButton.getVisibility() != View.VISIBLE) {
                        addButton.setVisibility(View.VISIBLE);
                    }

                    // An already-added stock shows the added text instead of the add icon, and the
                    // add click then returns early because the icon is not visible.
                    boolean selfStock = isSelfStock(extCode);
                    if (selfStock) {
                        addIcon.setVisibility(View.GONE);
                        addedView.setVisibility(View.VISIBLE);
                    } else {
                        addIcon.setVisibility(View.VISIBLE);
                        addedView.setVisibility(View.GONE);
                    }
                } else {
                    if (addButton.getVisibility() != View.GONE) {
                        addButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // Non-OTC rows hide every extra view, including the add button, whether or not the
                // helper exists.
                if (smallTypeView.getVisibility() != View.GONE) {
                    smallTypeView.setVisibility(View.GONE);
                }
                if (marketTypeView.getVisibility() != View.GONE) {
                    marketTypeView.setVisibility(View.GONE);
                }
                if (incomeView.getVisibility() != View.GONE) {
                    incomeView.setVisibility(View.GONE);
                }
                if (incomeTitleView.getVisibility() != View.GONE) {
                    incomeTitleView.setVisibility(View.GONE);
                }
                if (addButton.getVisibility() != View.GONE) {
                    addButton.setVisibility(View.GONE);
                }
            }

            // Set after the branch because OTC rows replace code with the display code; the text
            // is parsed as HTML like the name.
            codeView.setText(StringUtil.isBlank(code) ? "" : Html.fromHtml(code));
        }

        /**
         * Always false for logged-in users, who always see the add icon. Logged-out users see the
         * added state when SelfStockManager lists the code.
         */
        public boolean isSelfStock(String code) {
            boolean isLogin = AccountManager.isLogin();
            return !isLogin && SelfStockManager.getInstance().hasStock(code, true);
        }
    }

    /**
     * Only the sign matters: above zero, below zero and exactly zero each map to one skin color.
     */
    public static int getChangeColor(double change) {
        if (change > 0) {
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (change < 0) {
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        } else {
            return SkinColors.getSkinColor(R.color.em_skin_color_12);
        }
    }

    /**
     * 取值出现异常时记录日志并返回null
     */
    private static <V> V getFieldValue(TypedDataMap row, DataKey<V> b_) {
        // Any exception from the lookup is logged and null is returned, and callers treat that
        // null as a missing value.
        V value = null;
        try {
            value = row.get(b_);
        } catch (Exception e) {
            String msg = " getFieldValue key:" + b_ + " e:" + e;
            Logger3.e("FinanceQueryAdapter", msg);
        }
        return value;
    }
}
