/*
 * Shows the current account's live-room managers as a vertical list of ManagerView rows, and lets
 * the user remove a manager or open the add-manager screen. The list presenter loads managers and
 * calls back showManagerList or an error method. The edit presenter removes one manager and calls
 * back onDelSucceed or onDelFailed. The managerViews list mirrors the rows in
 * managerListContainer, and the count text, divider and empty state are all derived from it. The
 * host activity must be a LiveManagerActivity, because both the empty and list states cast to it,
 * and it forwards edit-mode changes here to show or hide each row's delete button.
 */
package com.elveza.emlive.user.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.ManagerEditPresenter;
import com.elveza.emlive.user.presenter.ManagerListPresenter;
import com.elveza.emlive.user.presenter.impl.ManagerEditPresenterImpl;
import com.elveza.emlive.user.presenter.impl.ManagerListPresenterImpl;
import com.elveza.emlive.user.view.LiveManagerView;
import com.elveza.emlive.user.view.activity.LiveManagerActivity;
import com.elveza.emlive.user.widget.ManagerView;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, LiveManagerActivity.EditModeListener, LiveManagerView, ManagerView.OnDelManagerListener {

    private SwipeRefreshLayout swipeRefresh;
    private View emptyView;
    private ViewGroup managerListContainer;
    private TextView currentManagerText;
    private View managerView;

    private TextView addManagerBottom;

    private ManagerEditPresenter editPresenter;
    private ManagerListPresenter listPresenter;

    /**
     * Rows in the order they were added to managerListContainer, kept in step with the container
     * so counts, ids and the last-row divider can be read from it.
     */
    private ArrayList<ManagerView> managerViews = new ArrayList<>();

    public LiveManagerFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_manager, container, false);
        bindViews(v);
        setUp();

        sessionTracker.setSessionOrder("page.cklb");

        return v;
    }


    private void bindViews(View v) {
        managerView = v.findViewById(R.id.manager_view);
        managerListContainer = (ViewGroup) v.findViewById(R.id.manager_list_container);
        emptyView = v.findViewById(R.id.manager_empty_view);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.manager_swipe);
        currentManagerText = (TextView) v.findViewById(R.id.current_manager);

        addManagerBottom = (TextView) v.findViewById(R.id.add_manager_bottom);
        addManagerBottom.setOnClickListener(this);
    }


    private void setUp() {
        swipeRefresh.setColorSchemeResources(R.color.haitun_blue);
        swipeRefresh.setOnRefreshListener(this);

        editPresenter = new ManagerEditPresenterImpl(this);
        listPresenter = new ManagerListPresenterImpl(this);
        // Runs before any data arrives, so the count text starts at 0 of 5.
        updateCountText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules a reload 300 ms later on the main thread, so the list is fetched
        // again every time the screen comes back to the foreground, including the first time it is
        // shown.
        new Handler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                onRefresh();
            }
        },300);
        MobclickAgent.onPageStart("page_cklb");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_cklb");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A list answer that arrives after the screen closed is dropped.
        listPresenter.destroy();
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on before the request, so it stays until showManagerList,
        // onLoadFailed or onRequestError turns it off.
        swipeRefresh.setRefreshing(true);
        listPresenter.loadManagers(AccountManager.getCurrentAccount().getUid());
    }

    @Override
    public void showManagerList(List<UserSimple> managers) {
        // A reload rebuilds every row from scratch. Old rows are dropped from both the list and
        // the container before new ones are made, so rows are never duplicated.
        managerViews.clear();
        managerListContainer.removeAllViews();
        swipeRefresh.setRefreshing(false);
        // Null and empty answers both lead to the empty state, which also makes the host leave
        // edit mode.
        if (managers == null || managers.size() == 0) {
            showEmptyState();
        } else {
            showListState();
            for (UserSimple user : managers) {
                ManagerView managerView = new ManagerView(getContext());
                managerView.setData(user);
                managerView.setOnDelManagerListener(this);
                managerListContainer.addView(managerView);
                managerViews.add(managerView);
            }
        }
        // Updated after the rows are built, so the text shows the new size; for example, three
        // managers give the string formatted with 3 and 5.
        updateCountText();
        updateDivider();
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        ToastUtil.showToast(errorMessage);
        swipeRefresh.setRefreshing(false);
        // The current rows stay in the container, but the empty state hides the container.
        showEmptyState();
    }

    @Override
    public void onAddSucceed(String msg, int reqId) {
        swipeRefresh.setRefreshing(false);
        // The rows are not touched here, so the count reflects the rows already shown until the
        // next reload.
        updateCountText();
        ToastUtil.showToast(R.string.add_manager_succeed);
    }

    @Override
    public void onAddFailed(String errorMessage, int reqId) {
        swipeRefresh.setRefreshing(false);
        ToastUtil.showToast(errorMessage);
    }

    @Override
    public void onDelSucceed(String managerId, int reqId) {
        ToastUtil.showToast(R.string.cancel_manager_succeed);
        swipeRefresh.setRefreshing(false);

        // Finds the row whose manager id matches the removed one. The loop exits by break or
        // return right after the removal, so the list is never iterated after it changes.
        for (ManagerView managerView : managerViews) {
            if (managerView.getManagerId().equals(managerId)) {
                managerViews.remove(managerView);
                managerListContainer.removeView(managerView);
                // If the removed row was the last one, the new last row gets its divider hidden.
                updateDivider();
                // Removing the only row switches to the empty state and returns early, with the
                // count already reading 0.
                if (managerViews.isEmpty()) {
                    updateCountText();
                    showEmptyState();
                    return;
                }
                break;
            }
        }

        updateCountText();
    }

    @Override
    public void onDelFailed(String errorMessage, int reqId) {
        ToastUtil.showToast(errorMessage);
        // The failure is not tied to a particular row here, so every row's loading indicator is
        // stopped.
        for (ManagerView managerView : managerViews) {
            managerView.stopLoading();
        }
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestError(int requestErrorState) {
        for (ManagerView managerView : managerViews) {
            managerView.stopLoading();
        }
        swipeRefresh.setRefreshing(false);
        ToastUtil.hideLoading();
        // Only error state -1 with no rows shows the empty view; any other state keeps whatever is
        // already shown.
        if (requestErrorState == -1 && managerViews.size() == 0) {
            showEmptyState();
        }

    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        for (ManagerView managerView : managerViews) {
            managerView.setDeleteButton(editMode);
        }
    }

    @Override
    public void onDelManager(ManagerView managerView) {
        String userId = UserManager.getCurrentUser().getId();
        String managerId = managerView.getManagerId();
        // -1 is passed as the request id, and it comes back as reqId in onDelSucceed or
        // onDelFailed.
        editPresenter.removeManager(userId, managerId, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_manager_bottom: {
                EventTracker.getInstance().trackEvent("cklb.tjck");
                // The current manager ids are passed along, so the add screen receives the list of
                // people who are already managers.
                Navigator.openAddManager(getContext(), collectManagerIds());
                break;
            }
        }
    }

    /**
     * Hides the list and the count, centers the block, shows the empty view and tells the host
     * LiveManagerActivity to leave edit mode. A host of any other type throws ClassCastException.
     */
    private void showEmptyState() {
        managerListContainer.setVisibility(View.GONE);
        // managerView's parent must be a FrameLayout for this cast to work. Centering the block
        // vertically places the empty content in the middle.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) managerView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        managerView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.VISIBLE);
        currentManagerText.setVisibility(View.GONE);
        ((LiveManagerActivity) getActivity()).exitEditMode();
    }

    /**
     * The reverse of showEmptyState: the block goes back to no gravity and the host activity is
     * reset to its profile-edit state.
     */
    private void showListState() {
        managerListContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) managerView.getLayoutParams();
        layoutParams.gravity = Gravity.NO_GRAVITY;
        managerView.setLayoutParams(layoutParams);
        currentManagerText.setVisibility(View.VISIBLE);

        ((LiveManagerActivity) getActivity()).resetToProfileEdit();
    }

    private void updateCountText() {
        // current count and the maximum of 5 managers
        currentManagerText.setText(String.format(getString(R.string.current_manager),
                managerViews.size(), 5));
    }

    /**
     * Hides the divider of the last row only, and earlier rows keep theirs. With a single row,
     * that row shows no divider.
     */
    private void updateDivider() {
        if (managerViews != null && managerViews.size() >= 1) {
            ManagerView managerView = managerViews.get(managerViews.size() - 1);
            managerView.setDivider(View.INVISIBLE);
        }
    }

    /**
     * Ids follow row order, and the list is empty when there are no managers.
     */
    private ArrayList<String> collectManagerIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (ManagerView mv : managerViews) {
            ids.add(mv.getManagerId());
        }
        return ids;
    }

}
