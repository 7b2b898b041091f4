/*
 * Shows today's opportunity list together with live quotes for the stocks in it. The list model is
 * requested on every resume and reports back through the ModelCallback methods, which switch
 * between the list and the loading view. Each successful load collects the stock codes from the
 * rows and starts one quote job through HQDataLoader. The quote map is then applied to the adapter
 * on the UI thread. The single loadJob is cancelled on pause, on no data, on error and before a
 * new job replaces it. Follow toggles use their own SetFocusedThemesModel, and success also
 * refreshes the hosting HotSpotFragment.
 */
package com.elveza.android.stockpick.segment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.TodayChanceAdapter;
import com.elveza.android.stockpick.list.SetFocusedThemesModel;
import com.elveza.android.stockpick.list.TodayOpportunityListModel;
import com.elveza.android.stockpick.navigation.HQDataLoader;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
import com.elveza.android.stockpick.ui.BindAlertDialog;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.SetFocusedThemes;
import com.elveza.service.bean.TodayOpportunity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 今日机会
 */

public class TodayOpportunitySegment extends Segment implements ModelCallback{

    /**
     * Passed to HQDataLoader along with the codes for each quote load.
     */
    private final String tag = TodayOpportunitySegment.class.getSimpleName();

    private InvestLoadingView loadingView;
    private RecyclerView recyclerView;
    private TodayChanceAdapter adapter;
    private TodayOpportunityListModel model;

    /**
     * Holds at most the latest quote job; cancelJob checks for null because no job exists before
     * the first successful load with codes.
     */
    private Job loadJob;

    private HotSpotFragment hotSpotFragment;

    /**
     * The model is registered with the request manager and its data list is handed to the adapter
     * before any request is made. Nested scrolling is turned off on the RecyclerView.
     */
    public TodayOpportunitySegment(HotSpotFragment fragment, @NonNull View root, @NonNull RequestManager requestManager) {
        super(fragment, root, requestManager);

        hotSpotFragment = fragment;
        loadingView = (InvestLoadingView) findViewById2(R.id.v_loading);
        recyclerView = (RecyclerView) findViewById2(R.id.rv_today_chance);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColorRes(R.color.em_skin_color_10_2);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        decoration.setPadding(ScreenUtils.dpToPx(40.0F), 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new TodayChanceAdapter();
        model = new TodayOpportunityListModel(false, this);
        requestManager.addListener(model);
        adapter.setDataList(model.getDataList());
        adapter.setOnChanceActionListener(new OpportunityAdapterCallback());
        recyclerView.setAdapter(adapter);

        // A reload shows the loading state again before repeating the list request.
        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                model.request();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The loading indicator appears only while the list is hidden, on first load or after no
        // data or an error. Rows already shown stay on screen while the request repeats.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }

        model.request();
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelJob();
    }

    /**
     * Hides the list, shows a hint and stops any quote job, since there are no rows to price.
     */
    @Override
    public void onNoData(String errorMsg) {
        recyclerView.setVisibility(View.GONE);
        loadingView.hint("暂无相关数据");
        cancelJob();
    }

    /**
     * The list is shown before quotes are fetched; quote loading starts only after rows exist.
     */
    @Override
    public void onSuccess(boolean isFromCache, boolean hasMore, boolean isNoData) {
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
        loadQuotes();
    }

    @Override
    public void onError(int errorType, String error, boolean isFromCache) {
        // An error keeps rows already shown; only an empty adapter swaps the list for the error
        // hint.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ResultPoster.getErrorMessage(errorType, error));
        }

        cancelJob();
    }

    private void cancelJob() {
        if (loadJob != null) {
            loadJob.cancel();
        }
    }

    /**
     * Works on a copy of the model's list. Each non-null row adds up to two codes, each one only
     * when its validity check passes. For example, a row valid on both sides, a row valid on one
     * and a null row give three codes. With no codes, the method returns before cancelling or
     * starting a job.
     */
    private void loadQuotes() {
        List<TodayOpportunity> list = new ArrayList<>(model.getDataList());
        int size = list.size();
        List<String> codeList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TodayOpportunity todayOpportunity = list.get(i);
            if (todayOpportunity != null) {
                if (todayOpportunity.isSendHQStockDataValid1()) {
                    codeList.add(todayOpportunity.getCodeWithMarket1());
                }
                if (todayOpportunity.isSendHQStockDataValid2()) {
                    codeList.add(todayOpportunity.getCodeWithMarket2());
                }
            }
        }

        int dataSize = codeList.size();
        if (dataSize <= 0) {
            return;
        }

        cancelJob();
        String[] codes = codeList.toArray(new String[dataSize]);
        // The loaded map goes through refreshQuotes, which posts it onto the UI thread before
        // touching the adapter.
        loadJob = HQDataLoader.loadHQData(getFragment(), tag, codes, new HQDataLoader.HQDataCallback() {
            @Override
            public void onHQDataLoaded(Map<String, HQData> dataMap) {
                refreshQuotes(dataMap);
            }
        });
        loadJob.start();
    }

    private void refreshQuotes(final Map<String, HQData> hqDataMap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setHqDataMap(hqDataMap);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks the first row whose category code matches, passes the new flag as the
     * notifyItemChanged payload and stops; an unknown code changes nothing.
     */
    public void updateFocusState(String categoryCode, boolean follow) {
        List<TodayOpportunity> list = model.getDataList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TodayOpportunity data = list.get(i);
            if (data.getCategoryCode().equals(categoryCode)) {
                data.setFocused(follow);
                adapter.notifyItemChanged(i, data.isFocused());
                break;
            }
        }
    }

    /**
     * Category taps open theme detail and stock taps open the stock page. A follow change starts
     * its own registered SetFocusedThemesModel with a TodayFollowCallback, wired as in the search
     * segment.
     */
    class OpportunityAdapterCallback implements TodayChanceAdapter.OnChanceActionListener {

        @Override
        public void onCategoryClick(boolean chanceFlag, String categoryCode, String categorySubName, String categoryName) {
            StockPickNavigator.openThemeDetail(getContext(), chanceFlag, categoryCode, categorySubName, categoryName);
        }

        @Override
        public void onStockClick(String stockCode, String stockMarket) {
            StockPickNavigator.openStockPage(getContext(), stockCode, stockMarket);
        }

        @Override
        public void onFollowChanged(boolean follow, String code) {
            TodayFollowCallback callback = new TodayFollowCallback();
            SetFocusedThemesModel followModel = new SetFocusedThemesModel(callback);
            callback.setRequest(followModel);
            getReqModelManager().addListener(followModel);
            followModel.setParams(code, follow);
            followModel.request();
        }
    }

    /**
     * One instance per follow toggle; it keeps the request so it can roll back the row and
     * unregister the request.
     */
    private class TodayFollowCallback implements RequestCallback{
        private SetFocusedThemesModel request;

        @Override
        public void onSuccess(Object o) {
            handleResult((List<SetFocusedThemes>) o);
        }

        public void setRequest(SetFocusedThemesModel request) {
            this.request = request;
        }

        /**
         * Result 0 applies the server's follow state to this list and then calls
         * hotSpotFragment.refreshSegments with the code and state. Any other result shows
         * BindAlertDialog and sets the row to the opposite of request.isIncludeSystem(). An empty
         * list rolls back by request.getKeyword().
         */
        public void handleResult(List<SetFocusedThemes> list) {
            if (!list.isEmpty()) {
                SetFocusedThemes data = list.get(0);
                int result = data.getResult();

                if (result == 0) {
                    String code = data.getCategoryCode();
                    boolean follow = data.isFollow();
                    updateFocusState(code, follow);
                    hotSpotFragment.refreshSegments(code, follow, false, true, true);

                } else {
                    boolean follow = request.isIncludeSystem();
                    BindAlertDialog.show(getContext(), result, follow);
                    updateFocusState(data.getCategoryCode(), !follow);
                }
            } else {
                updateFocusState(request.getKeyword(), !request.isIncludeSystem());
            }

            notifyFinished();
        }

        /**
         * The error message is toasted, the row rolled back and the request unregistered.
         */
        @Override
        public void onError(int code, String msg) {
            EMToast.show(msg);
            updateFocusState(request.getKeyword(), !request.isIncludeSystem());
            notifyFinished();
        }

        /**
         * Called on every outcome, so finished follow requests never stay registered with the
         * manager.
         */
        private void notifyFinished() {
            getReqModelManager().removeListener(request);
        }
    }

}
