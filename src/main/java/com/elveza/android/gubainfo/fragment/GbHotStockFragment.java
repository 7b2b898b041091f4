/*
 * Shows up to five hot stocks for one market in a vertical list, then fills in each row's
 * change-rate text from a live quote request. onActivityCreated reads the market argument and
 * starts GbHotStockModel; its callback trims the result, hands it to the adapter, records each
 * row's code in mStockWithMarkets in row order and calls sendStockQuote. The quote callback writes
 * a formatted range string into the same HotStock objects the adapter holds, then posts a payload
 * notify so only the range text is redrawn. Resuming resends the quote for the cached codes,
 * pausing cancels it, and refresh results are passed up to the parent.
 */
package com.elveza.android.gubainfo.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.util.ReqHQUtil;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.model.GbHotStockModel;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.GbHotStock;
import com.elveza.service.guba.bean.HotStock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.account.AccountManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Acts both as a child of an outer refresh container and as a parent that forwards completions
 * upward with itself as the child.
 */
public class GbHotStockFragment extends BaseFragment implements RefreshChild, RefreshParent {

    /**
     * Argument key for the market; if the bundle lacks it, mMarket stays null and is still passed
     * to the model.
     */
    public static final String ARG_MARKET = "ARG_MARKET";
    /**
     * Payload tag given to notifyItemRangeChanged so onUpdateItemView rewrites only the range text
     * instead of rebinding the whole row.
     */
    private static final String PAYLOAD_PERCENT = "PAYLOAD_PERCENT";
    /**
     * Caps both the list kept in onSuccess and getItemCount.
     */
    private static final int MAX_SIZE = 5;
    private View rootView;
    private GbHotStockAdapter mGbHotStockAdapter;
    /**
     * At most one quote job is kept; it is cancelled before a new one starts and on pause.
     */
    private Job mStockJob;
    private GbHotStockModel mGbHotStockModel;
    /**
     * Codes in the same order as the adapter's rows, so index i in this array and in the adapter's
     * list refer to the same stock.
     */
    private String[] mStockWithMarkets;
    private String mMarket;
    private RefreshParent mIRefreshParent;
    /**
     * Used only to measure the code text when sizing the name column.
     */
    private TextPaint mTextPaint;
    private int mWidthPixels;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused, so the list and its adapter survive the fragment's view being
        // destroyed and recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gb_frag_hot_stock, container, false);
            initView(rootView);
        }
        // A view can have only one parent, so a reused root is detached from its old container
        // before the fragment manager adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMarket = bundle.getString(ARG_MARKET);
        }
        // Read before the request starts, so it is set before any row is bound.
        mWidthPixels = getResources().getDisplayMetrics().widthPixels;
        // mGbHotStockCallback is a field initialised with the fragment, so it is non-null here;
        // setParams must precede request.
        mGbHotStockModel = new GbHotStockModel(mGbHotStockCallback);
        getReqModelManager().register(mGbHotStockModel);
        mGbHotStockModel.setParams(mMarket, "Hour");
        mGbHotStockModel.request();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Null until the first successful response; if the user resumes before then, onSuccess
        // sends the quote instead.
        if (mStockWithMarkets != null) {
            sendStockQuote(mStockWithMarkets);
        }
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Stops quote updates while the fragment is not shown; onCustomResumed starts a fresh job.
        if (mStockJob != null) {
            mStockJob.cancel();
        }
    }

    private void initView(View rootView) {
        mTextPaint = new TextPaint();
        RecyclerView rvHotStock = (RecyclerView) rootView.findViewById(R.id.rv_hot_stock);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvHotStock.setLayoutManager(layoutManager);
        rvHotStock.setHasFixedSize(true);
        // Lets the list scroll with its enclosing container instead of on its own.
        rvHotStock.setNestedScrollingEnabled(false);
        ListDividerDecoration decoration = new ListDividerDecoration();
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        // No divider after the last row.
        decoration.setDrawLast(false);
        rvHotStock.addItemDecoration(decoration);
        mGbHotStockAdapter = new GbHotStockAdapter();
        rvHotStock.setAdapter(mGbHotStockAdapter);
    }

    /**
     * Sends one quote request for the given codes and, on response, writes each stock's change
     * rate into the adapter's HotStock objects.
     */
    private void sendStockQuote(final String[] stockCodeWithMarket) {
        // The old job is cancelled even when this call then returns early, so an empty array also
        // stops previous updates.
        if (mStockJob != null) {
            mStockJob.cancel();
        }
        if (mGbHotStockAdapter == null) {
            return;
        }
        if (stockCodeWithMarket == null || stockCodeWithMarket.length <= 0) {
            return;
        }
        // Only the first code is checked, and that choice of protocol applies to the whole array.
        if (StockMarketUtil.hasSeparator(stockCodeWithMarket[0])) {
            TypedDataMap map5502 = new TypedDataMap();
            map5502.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
            map5502.put2(Protocol5502Keys.REQUEST_TYPE, RequestType.T1_ZI_XUAN);
            map5502.put2(Protocol5502Keys.SORT_COLUMN, 0);
            map5502.put2(Protocol5502Keys.START_POSITION, 0);
            map5502.put2(Protocol5502Keys.SORT_TYPE, SortType.DESC);
            map5502.put2(Protocol5502Keys.STOCK_CODES, stockCodeWithMarket);
            // Count equals the array length, which is at most MAX_SIZE when called from onSuccess.
            map5502.put2(Protocol5502Keys.REQUEST_COUNT, stockCodeWithMarket.length);
            // fields
            SocketField[] fields = new SocketField[]{
                    Protocol5501Keys.CODE,
                    Protocol5501Keys.CHANGE_RATE,
                    Protocol5501Keys.LATEST_PRICE
            };
            map5502.put2(Protocol5502Keys.REQUEST_FIELDS, fields);
            mStockJob = SocketRequestBuilder.create(new Protocol5502Keys(), "WarningSettingActivity-P5501").withParams(map5502).withCallback(new JobCallback2() {
                @Override
                public void run(Job job) {
                    // With no result list, the rows keep their current range text.
                    List<TypedDataMap> list = job.getResponse().get(Protocol5502Keys.RESULT_LIST);
                    if (list == null) {
                        return;
                    }
                    List<HotStock> cacheList = mGbHotStockAdapter.getDataList();

                    for (int i = 0; i < list.size(); i++) {
                        TypedDataMap item = list.get(i);
                        // A null item returns from the whole callback, so later items are not
                        // applied and no refresh is posted.
                        if (item == null) {
                            return;
                        }
                        String code = item.get(Protocol5501Keys.CODE);
                        Integer nState = item.get(Protocol5501Keys.CHANGE_RATE);
                        // The latest price is unboxed here and only used to tell an all-zero quote
                        // apart in getDisplayValue.
                        int nNewest = item.get(Protocol5501Keys.LATEST_PRICE).intValue();

                        // Matches by code rather than position, and uses the same index j for the
                        // code array and the adapter list, which relies on onSuccess building both
                        // in the same order.
                        for (int j = 0; j < cacheList.size(); j++) {
                            if (code == null) {
                                continue;
                            }
                            if (code.equals(stockCodeWithMarket[j])) {
                                HotStock theStock = cacheList.get(j);
                                theStock.setStockRange(getDisplayValue(nNewest, nState, 2, true));

                                // Stops at the first match, so a duplicate code in the array only
                                // updates its first row.
                                break;
                            }
                        }
                    }
                    // The notify is posted through AppUtil2.post instead of being called directly,
                    // after all rows have been updated.
                    AppUtil2.post(new Runnable() {
                        @Override
                        public void run() {
                            mGbHotStockAdapter.notifyItemRangeChanged(0, stockCodeWithMarket.length, PAYLOAD_PERCENT);
                        }
                    });

                }
            }).bindFragment(this).withLifecycle(ReqHQUtil.getTimeManagerLife(Arrays.asList(stockCodeWithMarket))).build().toJob();

            mStockJob.start();
        } else {
            TypedDataMap map5068 = new TypedDataMap();

            map5068.put2(P5068Fields.requestId, 0);
            map5068.put2(P5068Fields.backup, 0);
            map5068.put2(P5068Fields.STOCK_TYPE, StockType.T0_ZI_XUAN);
            map5068.put2(P5068Fields.selfStockCodeArray, stockCodeWithMarket);
            map5068.put2(P5068Fields.START_POSITION, (short) 0);
            map5068.put2(P5068Fields.REQUEST_COUNT, (short) stockCodeWithMarket.length);

            // fields
            SocketField[] fields = new SocketField[]{
                    P5068Fields.CHANGE_RATE,
                    P5068Fields.LATEST_PRICE
            };
            map5068.put2(P5068Fields.REQUEST_FIELDS, fields);
            map5068.put2(P5068Fields.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC);
            map5068.put2(P5068Fields.sortFieldValue, (short) 0);
            // Same array as the parameter, held in a local for the posted Runnable.
            final String[] finalStockWithMarkets = stockCodeWithMarket;
            mStockJob = SocketRequestBuilder.create(new P5068Fields(), "WarningSettingActivity-P5068").withParams(map5068).withCallback(new JobCallback2() {
                @Override
                public void run(Job job) {
                    List<TypedDataMap> list = job.getResponse().get(P5068Fields.tableData);
                    // An empty list is treated like a missing one: no row changes and no refresh.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    List<HotStock> cacheList = mGbHotStockAdapter.getDataList();

                    for (int i = 0; i < list.size(); i++) {
                        TypedDataMap item = list.get(i);
                        if (item == null) {
                            return;
                        }
                        // The response's i-th row is applied to the adapter's i-th stock, so the
                        // response must come back in request order.
                        HotStock theStock = cacheList.get(i);
                        Integer nState = item.get(P5068Fields.CHANGE_RATE);
                        int nNewest = item.get(P5068Fields.LATEST_PRICE).intValue();
                        theStock.setStockRange(getDisplayValue(nNewest, nState, 2, true));
                    }
                    AppUtil2.post(new Runnable() {
                        @Override
                        public void run() {
                            mGbHotStockAdapter.notifyItemRangeChanged(0, finalStockWithMarkets.length, PAYLOAD_PERCENT);
                        }
                    });

                }
            }).bindFragment(this).withLifecycle(ReqHQUtil.getTimeManagerLife(Arrays.asList(stockCodeWithMarket))).build().toJob();

            mStockJob.start();
        }
    }

    /**
     * Receives the hot-stock list; both branches report completion to the refresh parent when one
     * is set.
     */
    private RequestCallback<GbHotStock> mGbHotStockCallback = new RequestCallback<GbHotStock>() {

        @Override
        public void onSuccess(GbHotStock gbHotStock) {
            // A null response or list leaves the current rows and does not report completion.
            if (gbHotStock == null || gbHotStock.getStockList() == null) {
                return;
            }
            List<HotStock> listResult = gbHotStock.getStockList();
            // For example, 8 stocks are cut to the first 5; subList is a view of the response's
            // list.
            if (listResult.size() > MAX_SIZE) {
                listResult = listResult.subList(0, MAX_SIZE);
            }
            mGbHotStockAdapter.setDataList(listResult);
            mGbHotStockAdapter.notifyDataSetChanged();
            // Rebuilt on every success so onCustomResumed and the quote callbacks see the current
            // rows.
            mStockWithMarkets = new String[listResult.size()];
            for (int i = 0; i < listResult.size(); i++) {
                HotStock hotStock = listResult.get(i);
                mStockWithMarkets[i] = Guba.getStockCodeWithMarket(hotStock.getStockBarMarket());
            }
            // Ranges fill in only after the quote arrives; until then rows with a blank range show
            // "--".
            sendStockQuote(mStockWithMarkets);
            // Completion is reported to the parent here on success. onError shows the message and
            // reports an unsuccessful completion.
            if (mIRefreshParent != null) {
                mIRefreshParent.onRefreshCompleted(GbHotStockFragment.this, true);
            }
        }

        @Override
        public void onError(int i, String s) {
            // The error message is shown as a toast before the parent is told the refresh failed.
            EMToast.show(s);
            if (mIRefreshParent != null) {
                mIRefreshParent.onRefreshCompleted(GbHotStockFragment.this, false);
            }
        }
    };

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void onRefresh() {
        // Re-requests with the parameters set in onActivityCreated, so it needs that method to
        // have run first.
        mGbHotStockModel.request();
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.mIRefreshParent = refreshParent;
    }

    @Override
    public void onRefreshCompleted(RefreshChild refreshChild, boolean b) {
        if (mIRefreshParent != null) {
            mIRefreshParent.onRefreshCompleted(this, b);
        }
    }

    /**
     * Binds HotStock rows; the fragment's quote callbacks mutate its list in place and refresh it
     * by payload.
     */
    public class GbHotStockAdapter extends LayoutItemAdapter<HotStock> {

        private Drawable addIcon;
        private Drawable hasAddIcon;
        private SelfStockAdder addOrDelSelfStockDialog;

        /**
         * Both icons are loaded once and shared by every row.
         */
        public GbHotStockAdapter() {
            addIcon = SkinManager.getInstance().getDrawable(R.drawable.gb_ic_add_stock);
            hasAddIcon = SkinManager.getInstance().getDrawable(R.drawable.gb_ic_add_stock_cancel);
            // The handler refreshes this adapter after the add dialog finishes, holding it only
            // weakly.
            addOrDelSelfStockDialog = new SelfStockAdder(mActivity, new AddStockHandler(this));
        }

        @Override
        public int onGetItemLayoutId() {
            return R.layout.item_gb_hot_stock;
        }

        @Override
        public void onFillItemView(CachedViewHolder holder, final HotStock data, int position) {
            ImageView imgIcon = (ImageView) holder.findViewCached(R.id.img_icon);
            TextView tvStockName = (TextView) holder.findViewCached(R.id.tv_stock_name);
            TextView tvStockCode = (TextView) holder.findViewCached(R.id.tv_stock_code);
            TextView tvStockRange = (TextView) holder.findViewCached(R.id.tv_stock_range);
            RatingBar ratingBar = (RatingBar) holder.findViewCached(R.id.ratingBar);
            TextView btnAdd = (TextView) holder.findViewCached(R.id.btn_add_self_stock);

            ImageUtil.loadImage(data.getStockBarIcon(), imgIcon);
            // A blank range shows "--" after the label.
            String stockRange = StringUtil.isNotBlank(data.getStockRange()) ? data.getStockRange() : "--";
            tvStockRange.setText(getString(R.string.gb_home_hot_stock_price_percent) + stockRange);
            final String market = Guba.getStockCodeWithMarket(data.getStockBarMarket());
            String stockCode = String.format("(%s)", market);
            tvStockName.setText(data.getStockBarName());

            // The name's max width is screen width minus the code's text width at 15dp minus
            // 124dp; on a 1080 px, density-3 screen with a 200 px code, that is 1080 − 200 − 372 =
            // 508 px.
            mTextPaint.setTextSize(ScreenUtils.dpToPx(15.0F));
            float measureText = mTextPaint.measureText(stockCode);
            tvStockName.setMaxWidth((int) (mWidthPixels - measureText - ScreenUtils.dpToPx(124.0F)));
            String code = String.format("(%s)", market);
            tvStockCode.setText(code);

            // Read once at bind time; the click listener below uses this captured value.
            final boolean isAdded = isAdded(market);

            try {
                // If the star text is not a number, the rating bar keeps whatever value it already
                // had from a recycled row.
                float stars = Float.parseFloat(data.getStockBarStar());
                ratingBar.setRating(stars);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (isAdded) {
                btnAdd.setText("已加自选");
                hasAddIcon.setBounds(0, 0, DensityUtil2.dpToPx(17.0F), DensityUtil2.dpToPx(17.0F));
                btnAdd.setCompoundDrawablesWithIntrinsicBounds(null, hasAddIcon, null, null);
                btnAdd.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));

            } else {
                // setCompoundDrawables uses the drawable's existing bounds, so the 17dp bounds
                // must be set first.
                addIcon.setBounds(0, 0, DensityUtil2.dpToPx(17.0F), DensityUtil2.dpToPx(17.0F));
                btnAdd.setText("加自选");
                btnAdd.setCompoundDrawables(null, addIcon, null, null);
                btnAdd.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
            }

            // Removal refreshes the list at once so the button rebinds with the new state; adding
            // relies on the dialog's handler to refresh.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gbsy.gbrgb.jzx", v).send();
                    if (isAdded) {
                        SelfStockManager.getInstance().removeStockByCode(market, false);
                        EMToast.show("已从\"全部\"自选股中删除");
                        notifyDataSetChanged();
                    } else {
                        addOrDelSelfStockDialog.addStockByCode(market, data.getStockBarName(), true, true, true);
                    }
                }
            });

            // Tapping a row logs an event and opens that stock's screen with its code and name.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gbsy.gbrgb.gjc", v).send();
                    StartActivityUtils.openStock2GubaActivity(getContext(), market, data.getStockBarName());
                }
            });

        }

        @Override
        public void onUpdateItemView(CachedViewHolder holder, int position, Object payload) {
            // Any other payload leaves the row unchanged.
            if (PAYLOAD_PERCENT.equals(payload)) {
                TextView tvStockRange = (TextView) holder.findViewCached(R.id.tv_stock_range);
                // A null row or blank range shows "--", the same rule as a full bind.
                String stockRange = dataList.get(position) != null && StringUtil.isNotBlank(dataList.get(position).getStockRange()) ? dataList.get(position).getStockRange() : "--";
                tvStockRange.setText(getString(R.string.gb_home_hot_stock_price_percent) + stockRange);
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows; larger lists are capped at MAX_SIZE.
            int size = dataList == null ? 0 : dataList.size();
            if (size > MAX_SIZE) {
                size = MAX_SIZE;
            }
            return size;
        }


        private boolean isAdded(String market) {
            SelfStockManager optStockManager = SelfStockManager.getInstance();
            // When logged out, membership is checked with the group flag set.
            boolean isUseGroup = !AccountManager.isLoggedIn();
            return optStockManager.hasStock(market, isUseGroup);
        }
    }

    /**
     * Static with a weak reference, so a queued message does not keep the adapter or fragment in
     * memory.
     */
    private static class AddStockHandler extends Handler {

        private final WeakReference<GbHotStockAdapter> adapterWeakReference;

        AddStockHandler(GbHotStockAdapter adapter) {
            adapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the adapter has been collected, the message is ignored.
            if (adapterWeakReference.get() != null) {
                adapterWeakReference.get().notifyDataSetChanged();
            }
        }
    }

    /**
     * Formats a change rate with nDecimal places, adding a sign and optional percent; for example,
     * a positive rate gets a "+" prefix and, with hasPercent true, a trailing "%", while a zero
     * price with a zero rate gives just the dash and no "%".
     */
    private static String getDisplayValue(int nNewest, int nState, int nDecimal, boolean hasPercent) {
        String strValue;

        if (nNewest == 0 && nState == 0) {
            // 全0置空
            strValue = DataFormatter.SYMBOL_DASH;
        } else {
            // 涨幅为0返回0.00
            if (nState == 0) {
                // A zero rate with a nonzero price yields the zero string for the requested
                // decimals, with the "%" still added below.
                strValue = DataFormatter.getDisplayZeroValue(nDecimal);
            }
            // 涨幅为正，前加"+"号
            else if (nState > 0) {
                strValue = "+" + DataFormatter.format(nState, nDecimal);
            } else {
                strValue = DataFormatter.format(nState, nDecimal);
            }

            if (hasPercent) {
                strValue += "%";
            }
        }

        return strValue;
    }
}
