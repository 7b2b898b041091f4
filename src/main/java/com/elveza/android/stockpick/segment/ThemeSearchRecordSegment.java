/*
 * Shows the user's recent theme searches with a follow toggle per row and a button to clear the
 * history. Records live in a ThemeSearchRecordManager; a theme click reported by
 * ThemeSearchSegment adds one, and onDestroy saves them. On resume, if records exist,
 * FocusedSituationList requests their follow status, and FocusedSituationListener copies it onto
 * matching rows. A follow tap sends a SetFocusedThemesModel request whose FollowCallback updates
 * the row from the server result, or reverts it on failure, and then unregisters the request.
 * onFollowChanged lets other screens update one row's follow state.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.RecentSearchAdapter;
import com.elveza.android.stockpick.list.FocusedSituationList;
import com.elveza.android.stockpick.list.SetFocusedThemesModel;
import com.elveza.android.stockpick.list2.ThemeSearchRecordManager;
import com.elveza.android.stockpick.ui.BindAlertDialog;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.bean.FocusedSituation;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;

public class ThemeSearchRecordSegment extends Segment implements RecentSearchAdapter.OnFollowListener, ThemeSearchSegment.ThemeSearchListener {
    private RecyclerView recentRecyclerView;
    private TextView clearHistoryView;
    private RecentSearchAdapter adapter;
    private ThemeSearchRecordManager recordStore;
    private FocusedSituationList situationList;

    public ThemeSearchRecordSegment(Fragment fragment, @NonNull View root, RequestManager requestManager) {
        super(fragment, root, requestManager);
        initViews();
        recordStore = new ThemeSearchRecordManager();
        adapter = new RecentSearchAdapter();
        adapter.setDataList(recordStore.getRecords());
        adapter.setOnFollowListener(this);
        recentRecyclerView.setAdapter(adapter);
        // The clear button is made visible only when there are records; otherwise it keeps its
        // layout-defined state.
        if (!adapter.isEmpty()) {
            clearHistoryView.setVisibility(View.VISIBLE);
        }
        // Results go to FocusedSituationListener rather than to this segment.
        situationList = new FocusedSituationList(false, new FocusedSituationListener());
        requestManager.addListener(situationList);
    }


    private void initViews() {
        recentRecyclerView = (RecyclerView) findViewById2(R.id.rv_recent_search);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        dividerDecoration.setDividerColor(R.color.em_skin_color_10_1);
        dividerDecoration.setShowFirstDivider(false);
        dividerDecoration.setShowLastDivider(true);
        dividerDecoration.setDividerPadding(ScreenUtils.dpToPx(10), 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        recentRecyclerView.setLayoutManager(layoutManager);
        recentRecyclerView.addItemDecoration(dividerDecoration);
        recentRecyclerView.setNestedScrollingEnabled(false);

        clearHistoryView = (TextView) findViewById2(R.id.tv_clear_history);
        clearHistoryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Casts the clicked view's context to Activity, so the view must be hosted
                // directly in an activity context for the dialog.
                Activity activity = (Activity) v.getContext();
                DialogUtils.showConfirmDialog(activity, null, StringResUtil.getString(R.string.search_clear_hint_title),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the store's list in place. The change is written out only
                                // when onDestroy calls saveRecords.
                                recordStore.getRecords().clear();
                                adapter.notifyDataSetChanged();
                                clearHistoryView.setVisibility(View.GONE);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the follow-status request when there is no history to update.
        if (!adapter.isEmpty()) {
            situationList.setCategories(recordStore.getRecords());
            situationList.request();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Records are persisted only here, so additions and clears before destroy exist only in
        // memory.
        recordStore.saveRecords();
    }

    @Override
    public void onFollowChanged(String code, boolean isFollowed) {
        updateFollowState(code, isFollowed);
    }

    @Override
    public void onThemeClick(RptThemeSearch record) {
        // The adapter is reset to the store's records after each add, so whatever ordering or
        // de-duplication addRecord applies is what the list shows.
        recordStore.addRecord(record);
        adapter.setDataList(recordStore.getRecords());
        adapter.notifyDataSetChanged();
        if (!adapter.isEmpty()) {
            clearHistoryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFollowClick(boolean isFollowed, String code) {
        // Each tap gets its own model and callback. The callback needs the model both to read back
        // the request on failure and to unregister it, so setRequest comes before request().
        FollowCallback callback = new FollowCallback();
        SetFocusedThemesModel model = new SetFocusedThemesModel(callback);
        callback.setRequest(model);
        // Registered here and removed in FollowCallback.removeRequest once the result or error has
        // been handled.
        getReqModelManager2().addListener(model);
        model.setParams(code, isFollowed);
        model.request();
    }

    private void updateFollowState(String categoryCode, boolean isFollowed) {
        // No records means no row can match.
        if (adapter.isEmpty()) {
            return;
        }
        List<RptThemeSearch> records = adapter.getDataList();
        int size = records.size();
        for (int i = 0; i < size; i++) {
            RptThemeSearch record = records.get(i);
            // Only the first row with this category code is updated.
            if (record.getCategoryCode().equals(categoryCode)) {
                record.setIsFollowed(isFollowed);
                // The payload is the new follow flag, letting the adapter redraw just the toggle.
                adapter.notifyItemChanged(i, record.isFollowed());
                break;
            }
        }
    }

    private class FollowCallback implements RequestCallback {
        private SetFocusedThemesModel followRequest;

        @Override
        public void onSuccess(Object data) {
            List<SetFocusedThemes> result = (List<SetFocusedThemes>) data;
            handleResult(result);
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            EMToast.show(errorInfo);
            // On error, the category code comes from followRequest.getKeyword() and the negation
            // of isIncludeSystem() is written back, undoing the toggle shown on the row.
            updateFollowState(followRequest.getKeyword(), !followRequest.isIncludeSystem());
            removeRequest();
        }

        public void setRequest(SetFocusedThemesModel model) {
            followRequest = model;
        }

        public void handleResult(List<SetFocusedThemes> result) {
            // A result code of 0 applies the server's category and follow flag. A non-zero code
            // shows BindAlertDialog with that code and the requested state, then sets the row to
            // the opposite state. An empty result also reverts the row.
            if (!result.isEmpty()) {
                SetFocusedThemes first = result.get(0);
                int resultCode = first.getResult();
                if (resultCode == 0) {
                    String code = first.getCategoryCode();
                    boolean isFollowed = first.isFollow();
                    updateFollowState(code, isFollowed);
                } else {
                    boolean isFollowed = followRequest.isIncludeSystem();
                    Context context = getContext2();
                    BindAlertDialog.show(context, resultCode, isFollowed);
                    updateFollowState(first.getCategoryCode(), !isFollowed);
                }
            } else {
                updateFollowState(followRequest.getKeyword(), !followRequest.isIncludeSystem());
            }
            // The request is unregistered in every branch of the result.
            removeRequest();
        }

        private void removeRequest() {
            getReqModelManager2().removeListener(followRequest);
        }
    }

    private class FocusedSituationListener implements ModelCallback {

        /**
         * No data leaves the rows' follow flags as they are.
         */
        @Override
        public void onNoData(String tag) {
        }

        @Override
        public void onSuccess(boolean hasCache, boolean bUpdateUI, boolean hasMore) {
            if (adapter.isEmpty()) {
                return;
            }
            List<FocusedSituation> situations = situationList.getDataList();
            // For each status, the first record with the same category code gets the status. For
            // example, 3 statuses against 10 records take at most 30 comparisons.
            for (FocusedSituation situation : situations) {
                List<RptThemeSearch> records = adapter.getDataList();
                int size = records.size();
                for (int i = 0; i < size; i++) {
                    RptThemeSearch record = records.get(i);
                    if (record.getCategoryCode().equals(situation.getCategoryCode())) {
                        record.setIsFollowed(situation.isFocused());
                        adapter.notifyItemChanged(i, situation.isFocused());
                        break;
                    }
                }
            }
        }

        /**
         * Errors are ignored; rows keep their current follow flags.
         */
        @Override
        public void onError(int errorCode, String errorInfo, boolean hasCache) {
        }
    }
}
