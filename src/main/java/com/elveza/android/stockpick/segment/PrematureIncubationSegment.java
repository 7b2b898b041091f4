/*
 * Shows a horizontal strip of incubating themes loaded by a PrematureIncubationList request, and
 * lets the user follow or unfollow a theme from a card. The request and the adapter are built
 * around the same data list, and the ModelCallback methods switch between showing the list and
 * showing a hint in the loading view. A follow tap builds a SetFocusedThemesModel with its own
 * callback and registers it with the request manager. The reply updates the row through
 * updateFollowState, may ask HotSpotFragment to refresh its segments, and then unregisters the
 * model.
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
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.AdvanceLurkAdapter;
import com.elveza.android.stockpick.list.PrematureIncubationList;
import com.elveza.android.stockpick.list.SetFocusedThemesModel;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.BindAlertDialog;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.PrematureIncubation;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;

public class PrematureIncubationSegment extends Segment implements ModelCallback {
    private PrematureIncubationList request;
    private AdvanceLurkAdapter adapter;
    private RecyclerView recyclerView;
    private InvestLoadingView loadingView;
    private HotSpotFragment hotSpotFragment;

    public PrematureIncubationSegment(HotSpotFragment hotSpotFragment, @NonNull View rootView,
                                      @NonNull RequestManager reqModelManager) {
        super(hotSpotFragment, rootView, reqModelManager);
        this.hotSpotFragment = hotSpotFragment;
        initViews(reqModelManager);
    }

    /**
     * Called once from the constructor; every other method dereferences the views, adapter and
     * request assigned here.
     */
    private void initViews(@NonNull RequestManager reqModelManager) {
        loadingView = (InvestLoadingView) findViewById(R.id.v_loading);
        recyclerView = (RecyclerView) findViewById(R.id.rv_advance_lurk);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The divider is transparent, so it only adds a 10dp gap between the horizontal cards,
        // with the first and last gaps enabled as well.
        ListDividerDecoration divider = new ListDividerDecoration(LinearLayoutManager.HORIZONTAL);
        divider.setDividerColorRes(R.color.transparent);
        divider.setDividerSize(ScreenUtils.dpToPx(10.0F));
        divider.setDrawFirstTop(true);
        divider.setDrawLast(true);
        recyclerView.addItemDecoration(divider);

        adapter = new AdvanceLurkAdapter();
        request = new PrematureIncubationList(false, this);
        reqModelManager.addListener(request);
        // The adapter is handed the request's data list here and nowhere else; onSuccess only
        // sends a change notice, so the rows shown come from this list.
        adapter.setDataList(request.getDataList());
        recyclerView.setAdapter(adapter);

        // Reload from the hint state shows the spinner again and repeats the same request with
        // unchanged parameters.
        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                request.request();
            }
        });

        adapter.setThemeListener(new PrematureItemListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner appears only when the list is hidden, for example after no data or an error
        // with nothing cached; otherwise the old cards stay on screen while the request refreshes.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        request.request();
    }

    @Override
    public void onNoData(String message) {
        recyclerView.setVisibility(View.GONE);
        loadingView.hint("暂无相关数据");
    }

    @Override
    public void onSuccess(boolean isRefreshing, boolean isLoadMore, boolean isPrefetch) {
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    @Override
    public void onError(int errorCode, String error, boolean isCancelled) {
        // On an error with rows already loaded, the stale cards stay and nothing is shown; the
        // error hint replaces the list only when there is nothing to display.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ResultPoster.getErrorMessage(errorCode, error));
        }
    }

    /**
     * Finds the first row whose category code equals keyword, sets its flag and redraws only that
     * row, passing isFollow() as the partial-update payload. If no row matches, nothing changes.
     */
    public void updateFollowState(String keyword, boolean isFocused) {
        List<PrematureIncubation> dataList = request.getDataList();
        for (int i = 0, size = dataList.size(); i < size; i++) {
            PrematureIncubation incubation = dataList.get(i);
            if (incubation.getCategoryCode().equals(keyword)) {
                incubation.setFocused(isFocused);
                adapter.notifyItemChanged(i, incubation.isFollow());
                break;
            }
        }
    }

    private class PrematureItemListener implements AdvanceLurkAdapter.ThemeClickListener {

        @Override
        public void onThemeClicked(boolean isCategory, String code, String type, String name) {
            StockPickNavigator.openThemeDetail(getContext(), isCategory, code, type, name);
        }

        @Override
        public void onThemeFollowChanged(boolean isCancel, String keyword) {
            // The callback gets the model before request() is sent, because every reply handler
            // reads keyword and isIncludeSystem back from it. Registering with the request manager
            // first ties the model to the segment's request lifecycle until releaseRequest.
            PrematureFollowCallback callback = new PrematureFollowCallback();
            SetFocusedThemesModel followModel = new SetFocusedThemesModel(callback);
            callback.setRequest(followModel);

            getReqModelManager().addListener(followModel);
            followModel.setParams(keyword, isCancel);
            followModel.request();
        }
    }

    private class PrematureFollowCallback implements RequestCallback {
        private SetFocusedThemesModel request;

        @Override
        public void onSuccess(Object object) {
            handleThemes((List<SetFocusedThemes>) object);
        }

        public void setRequest(SetFocusedThemesModel request) {
            this.request = request;
        }

        public void handleThemes(List<SetFocusedThemes> dataList) {
            // Only the first element of the reply is read. An empty reply is handled like a
            // failure: the row is set to the negation of the model's isIncludeSystem().
            if (!dataList.isEmpty()) {
                SetFocusedThemes setFocusedThemes = dataList.get(0);
                int result = setFocusedThemes.getResult();
                // A result of 0 applies the state reported by the server to this row and passes it
                // to HotSpotFragment; this segment uses the flag pattern true, true, false.
                if (result == 0) {
                    String categoryCode = setFocusedThemes.getCategoryCode();
                    boolean follow = setFocusedThemes.isFollow();
                    updateFollowState(categoryCode, follow);
                    hotSpotFragment.refreshSegments(categoryCode, follow, true, true, false);
                } else {
                    // For any non-zero result a dialog is shown for that code, and the row is set
                    // to the negation of the model's isIncludeSystem().
                    boolean tempFollow = request.isIncludeSystem();
                    BindAlertDialog.show(getContext(), result, tempFollow);

                    updateFollowState(setFocusedThemes.getCategoryCode(), !tempFollow);
                }
            } else {
                // No result.
                updateFollowState(request.getKeyword(), !request.isIncludeSystem());
            }

            // Every branch ends here, so the one-off follow model is always removed from the
            // request manager after one reply.
            releaseRequest();
        }

        @Override
        public void onError(int errorCode, String error) {
            EMToast.show(error);

            // On a failed request the user sees the error text in a toast and the row is reset in
            // the same way as for an empty reply, then the model is released.
            updateFollowState(request.getKeyword(), !request.isIncludeSystem());

            releaseRequest();
        }

        private void releaseRequest() {
            getReqModelManager().removeListener(request);
        }
    }
}
