/*
 * Shows a horizontal strip of recently hot themes from a RecentHotList request, adds live quote
 * data for the stock on each card, and handles follow and unfollow taps. When a list load
 * succeeds, requestQuotes starts one HQDataLoader job for the codes of all valid cards.
 * applyQuotes then hands the quote map to the adapter on the UI thread and redraws only the
 * changed rows. A pause, an empty result or an error cancels the running quote job. Follow taps
 * use a one-off SetFocusedThemesModel whose callback updates the row, notifies HotSpotFragment on
 * success and unregisters the model.
 */
package com.elveza.android.stockpick.segment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.RecentHotAdapter;
import com.elveza.android.stockpick.list.SetFocusedThemesModel;
import com.elveza.android.stockpick.list.RecentHotList;
import com.elveza.android.stockpick.navigation.HQDataLoader;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
import com.elveza.android.stockpick.ui.BindAlertDialog;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RecentHot;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentHotSegment extends Segment implements ModelCallback {
    /**
     * Passed to HQDataLoader with each quote load.
     */
    private final String tag5 = RecentHotSegment.class.getSimpleName();
    private RecyclerView recyclerView;
    private RecentHotList request;
    private RecentHotAdapter adapter;
    private InvestLoadingView loadingView;
    /**
     * Holds the most recent quote job so a newer load or a pause can cancel it. It is not cleared
     * after cancelling, so cancel may be called on the same job more than once.
     */
    private Job quoteJob;
    private HotSpotFragment hotSpotFragment;

    public RecentHotSegment(HotSpotFragment hotSpotFragment, @NonNull View rootView, @NonNull RequestManager reqModelManager) {
        super(hotSpotFragment, rootView, reqModelManager);
        this.hotSpotFragment = hotSpotFragment;
        initViews(reqModelManager);
    }

    private void initViews(@NonNull RequestManager reqModelManager) {
        loadingView = (InvestLoadingView) findViewById(R.id.v_loading);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recent_hot_spot);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The divider is transparent, so it only spaces the cards 10dp apart, with the first and
        // last gaps enabled as well.
        ListDividerDecoration divider = new ListDividerDecoration(LinearLayoutManager.HORIZONTAL);
        divider.setDividerColorRes(R.color.transparent);
        divider.setDividerSize(ScreenUtils.dpToPx(10.0F));

        divider.setDrawFirstTop(true);
        divider.setDrawLast(true);
        recyclerView.addItemDecoration(divider);

        adapter = new RecentHotAdapter();
        request = new RecentHotList(false, this);
        reqModelManager.addListener(request);
        // The adapter gets the request's data list once; later successes only send notifications,
        // so the cards reflect this list.
        adapter.setDataList(request.getDataList());
        recyclerView.setAdapter(adapter);

        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                request.request();
            }
        });

        adapter.setListener(new RecentHotItemListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown only when the list is hidden; otherwise the current cards stay
        // visible during the refresh.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        request.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The quote job is stopped while the segment is paused; onResume reloads the list, and its
        // success starts a new job.
        cancelQuoteJob();
    }

    @Override
    public void onNoData(String message) {
        recyclerView.setVisibility(View.GONE);
        loadingView.hint("暂无相关数据");
        cancelQuoteJob();
    }

    @Override
    public void onSuccess(boolean isRefreshing, boolean isLoadMore, boolean isPrefetch) {
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
        // Quotes are fetched only after the list is in place, because the codes come from the
        // loaded items.
        requestQuotes();
    }

    @Override
    public void onError(int errorCode, String error, boolean isCancelled) {
        // Loaded cards stay visible on error; the hint replaces them only when the adapter is
        // empty. In every case the quote job stops.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ResultPoster.getErrorMessage(errorCode, error));
        }
        cancelQuoteJob();
    }

    private void requestQuotes() {
        // The quotes are built from a copy of the list, so the loop below reads a fixed snapshot.
        List<RecentHot> dataList = new ArrayList<>(request.getDataList());
        int size = dataList.size();
        List<String> stockList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            RecentHot RecentHot = dataList.get(i);
            if (RecentHot != null && RecentHot.isSendHQStockDataValid()) {
                // A quote key is the market followed by the security code, for example market M
                // and code C give "MC". Items that are null or fail isSendHQStockDataValid are
                // skipped.
                stockList.add(RecentHot.getMarket() + RecentHot.getSecuCode());
            }
        }
        int stockSize = stockList.size();
        // With no valid codes the method returns before cancelling, so an earlier quote job keeps
        // running.
        if (stockSize <= 0) {
            return;
        }
        String[] codeList = stockList.toArray(new String[stockSize]);
        // Only one quote job is live at a time: the old one is cancelled before the new one
        // replaces it.
        cancelQuoteJob();
        quoteJob = HQDataLoader.loadHQData(getFragment(), tag5, codeList, new HQDataLoader.HQDataCallback() {
            @Override
            public void onHQDataLoaded(Map<String, HQData> hqDataMap) {
                applyQuotes(hqDataMap);
            }
        });
        quoteJob.start();
    }

    private void cancelQuoteJob() {
        if (quoteJob != null)
            quoteJob.cancel();
    }

    private void applyQuotes(final Map<String, HQData> quoteMap) {
        // The loader callback may arrive off the main thread, so adapter access and row
        // notifications are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<RecentHot> dataList = request.getDataList();
                int size = dataList.size();
                // The previous map is read before the new one is installed, so the check below
                // compares the old quotes with the new ones.
                Map<String, HQData> adapterHQDataMap = adapter.getStockDataMap();
                adapter.setStockDataMap(quoteMap);
                for (int i = 0; i < size; i++) {
                    RecentHot item = dataList.get(i);
                    // Rows are matched to quotes by getCodeWithMarket(); rows without a quote are
                    // not redrawn.
                    HQData data = item == null ? null : quoteMap.get(item.getCodeWithMarket());
                    if (data != null) {
                        //redundant update is no good for performance, therefore, if they are equal, return directly.
                        if (null != adapterHQDataMap && adapterHQDataMap.equals(quoteMap)) return;

                        // A partial update with the HQData payload redraws only the quote part of
                        // the card.
                        adapter.notifyItemChanged(i, data);
                    }
                }
            }
        });
    }

    /**
     * Updates the first row whose category code equals keyword and redraws it with isFollow() as
     * the payload; with no match nothing happens.
     */
    public void updateFollowState(String keyword, boolean isFocused) {
        List<RecentHot> dataList = request.getDataList();
        for (int i = 0, size = dataList.size(); i < size; i++) {
            RecentHot recentHot = dataList.get(i);
            if (recentHot.getCategoryCode().equals(keyword)) {
                recentHot.setFocused(isFocused);
                adapter.notifyItemChanged(i, recentHot.isFollow());
                break;
            }
        }
    }

    private class RecentHotItemListener implements RecentHotAdapter.RecentHotListener {

        @Override
        public void onCategoryClicked(boolean isCategory, String code, String type, String name) {
            StockPickNavigator.openThemeDetail(getContext(), isCategory, code, type, name);
        }

        @Override
        public void onFollowChanged(boolean isCancel, String keyword) {
            // The model is attached to the callback before the request is sent, because every
            // reply handler reads keyword and isIncludeSystem from it.
            RecentHotFollowCallback callback = new RecentHotFollowCallback();
            SetFocusedThemesModel followModel = new SetFocusedThemesModel(callback);
            callback.setRequest(followModel);

            getReqModelManager().addListener(followModel);
            followModel.setParams(keyword, isCancel);
            followModel.request();
        }
    }

    private class RecentHotFollowCallback implements RequestCallback {
        private SetFocusedThemesModel request;

        @Override
        public void onSuccess(Object object) {
            handleThemes((List<SetFocusedThemes>) object);
        }

        public void setRequest(SetFocusedThemesModel request) {
            this.request = request;
        }

        public void handleThemes(List<SetFocusedThemes> dataList) {
            // An empty reply resets the row to the negation of the model's isIncludeSystem(), as
            // on error.
            if (!dataList.isEmpty()) {
                SetFocusedThemes setFocusedThemes = dataList.get(0);
                int result = setFocusedThemes.getResult();
                // A result of 0 applies the server's follow state and tells HotSpotFragment with
                // the flags true, false, true, which are not the same as the incubation segment's
                // flags.
                if (result == 0) {
                    String categoryCode = setFocusedThemes.getCategoryCode();
                    boolean follow = setFocusedThemes.isFollow();
                    updateFollowState(categoryCode, follow);
                    hotSpotFragment.refreshSegments(categoryCode, follow, true, false, true);
                } else {
                    // For a non-zero result a dialog is shown for the code, and the row is set to
                    // the negation of isIncludeSystem().
                    boolean tempFollow = request.isIncludeSystem();
                    BindAlertDialog.show(getContext(), result, tempFollow);

                    updateFollowState(setFocusedThemes.getCategoryCode(), !tempFollow);
                }
            } else {
                // No result.
                updateFollowState(request.getKeyword(), !request.isIncludeSystem());
            }

            // Each branch reaches this line, so the follow model is unregistered after a single
            // reply.
            releaseRequest();
        }

        @Override
        public void onError(int errorCode, String error) {
            EMToast.show(error);

            // A failure shows the error text in a toast, resets the row and unregisters the model.
            updateFollowState(request.getKeyword(), !request.isIncludeSystem());

            releaseRequest();
        }

        private void releaseRequest() {
            getReqModelManager().removeListener(request);
        }
    }
}
