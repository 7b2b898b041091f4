/*
 * Shows the push-notification settings screen: three switches for the "system",
 * "stranger_direct_message" and "following_live" types, plus a paged list of per-user settings. On
 * activity creation it wires the list and switches, fills the switches from locally cached
 * settings, then asks the presenter for remote data behind a loading overlay. It does that last
 * step only when a user was logged in at onCreate. The presenter answers through the SettingView
 * callbacks and uses isFirstPage to decide whether a result replaces or extends the list. Switch
 * changes and per-user toggles go back to the presenter as updates.
 */
package com.elveza.emlive.user.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.NetworkUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.user.presenter.SettingPresenter;
import com.elveza.emlive.user.presenter.impl.SettingPresenterImpl;
import com.elveza.emlive.user.view.adapter.PushSettingAdapter;
import com.elveza.emlive.user.view.SettingView;
import com.elveza.haitunlive.push.sdk.PushSettingManager;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;
import com.elveza.haitunlive.push.sdk.model.UserInfo;
import com.elveza.haitunlive.push.sdk.model.UserSetting;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SendSettingFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PushSettingAdapter.OnRetryListener, SettingView {

    private SwitchButton allSwitch;

    private TextView allTitle;

    private TextView allDescription;

    private SwitchButton unConcernSwitch;

    private TextView unConcernTitle;

    private SwitchButton concernSwitch;

    private TextView concernTitle;

    protected RecyclerView concernList;

    protected PushSettingAdapter settingAdapter;

    private TextView emptyText;

    private ImageView emptyImage;

    /**
     * Created only when AccountManager reports a user in onCreate; otherwise it stays null, and
     * onActivityCreated and onDestroy skip it.
     */
    private SettingPresenter presenter;

    /**
     * Built in bindViews and set to null once removed, so the overlay can be shown and removed
     * only once per view.
     */
    private TextView loadingView;

    private FrameLayout concernLayout;

    /**
     * Row for the stranger-message switch; hidden when the remote data carries no such setting.
     */
    private RelativeLayout unConcernView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountManager.getUser() != null) {

            presenter = new SettingPresenterImpl(this);
            sessionTracker.setSessionOrder("page.tssz");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_setting, null, false);

        // Views must be bound here because onActivityCreated, which runs later, uses every field
        // set by bindViews.
        bindViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initListeners gives the list its layout manager before initAdapter
        // attaches the adapter, and both need the views bound in onCreateView.
        initListeners();
        initAdapter();
        // Cached values fill the switches at once, so the screen shows something before the remote
        // request returns.
        loadLocalSettings();
        // With no logged-in user there is no presenter, so no overlay is added and nothing is
        // requested.
        if (presenter != null) {
            addLoadingView();

            presenter.loadUserSettings();
        }
    }

    private void addLoadingView() {
        if (loadingView != null) {
            concernLayout.addView(loadingView);
        }
    }

    @Override
    public void removeLoadingView() {
        if (loadingView != null) {
            concernLayout.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_tssz");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_tssz");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void showSwitchSettings(LiveSettingData allSetting, LiveSettingData unConcernSetting, LiveSettingData concernSetting) {
        // A null setting leaves the switch and texts as they are, usually the values from
        // loadLocalSettings; only the stranger-message row is hidden instead.
        if (allSetting != null) {
            allTitle.setText(allSetting.getDescribe());
            allDescription.setText(allSetting.getExplain());
            allSwitch.setCheckedImmediately(allSetting.isSwitchOn());
        }
        if (unConcernSetting != null) {
            unConcernTitle.setText(unConcernSetting.getDescribe());
            unConcernSwitch.setCheckedImmediately(unConcernSetting.isSwitchOn());
            unConcernView.setVisibility(View.VISIBLE);
        } else {
            unConcernView.setVisibility(View.GONE);
        }

        if (concernSetting != null) {
            concernTitle.setText(concernSetting.getDescribe());
            concernSwitch.setCheckedImmediately(concernSetting.isSwitchOn());
        }

    }

    @Override
    public void showUserSettings(List<UserSetting> settings, String emptyHint) {
        // The list is shown only while the following-live switch is checked, whatever data
        // arrives.
        updateConcernVisibility();
        // The first page replaces the data. Load-more stays on only when a full page arrived: 50
        // items means more may follow, while 37 means the end was reached.
        if (this.presenter.isFirstPage()) {
            if (settings != null && settings.size() > 0) {
                hideEmptyState();
                settingAdapter.setNewData(settings);
                settingAdapter.openLoadMore(50, settings.size() == 50);
            } else {
                // An empty first page clears the list and shows the hint. It does this only when
                // the adapter has no empty view or no items.
                if (settingAdapter.getEmptyView() == null || settingAdapter.getItemCount() <= 0) {
                    settingAdapter.setNewData(new ArrayList<UserSetting>());
                    showEmptyState(emptyHint, R.drawable.img_content_default);
                }
            }
        } else {
            // Later pages are appended. A short page, such as 12 items, stops load-more and adds
            // the end footer.
            if (settings != null && settings.size() > 0) {
                settingAdapter.addData(settings);
                if (settings.size() < 50) {
                    settingAdapter.notifyDataChangedAfterLoadMore(false);
                    View errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup) concernList.getParent(), false);
                    settingAdapter.addFooterView(errorView);
                } else {
                    settingAdapter.notifyDataChangedAfterLoadMore(true);
                }
            } else {
                // An empty later page also ends paging. The list scrolls to the last position so
                // the new end footer comes into view.
                settingAdapter.notifyDataChangedAfterLoadMore(false);
                View errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup) concernList.getParent(), false);
                settingAdapter.addFooterView(errorView);
                concernList.scrollToPosition(settingAdapter.getItemCount() - 1);
                concernList.invalidate();
            }
        }
    }

    @Override
    public void showLoadError(String error) {
        // With nothing loaded, the error fills the empty state. Otherwise paging stops and a
        // footer that retries the load is added below the items.
        if (settingAdapter.getItemCount() <= 0) {
            showEmptyState(error, R.drawable.img_content_default);
        } else {
            settingAdapter.notifyDataChangedAfterLoadMore(false);
            View errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, concernList, false);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingAdapter.addFooterView(null);
                    presenter.loadUserSettings();
                }
            });
            settingAdapter.addFooterView(errorView);
        }
    }

    @Override
    public void showNetworkError() {
        // On the first page the empty state shows the network image; on later pages a retry footer
        // is added, as in showLoadError.
        if (presenter.isFirstPage()) {
            showEmptyState(this.getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            settingAdapter.notifyDataChangedAfterLoadMore(false);
            View errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, concernList, false);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingAdapter.addFooterView(null);
                    presenter.loadUserSettings();
                }
            });
            settingAdapter.addFooterView(errorView);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits one second before asking the presenter for the next page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadUserSettings();
            }
        }, 1000);
    }

    private void loadLocalSettings() {
        // Cached settings are matched by their type string and unknown types are skipped. A null
        // or empty list leaves the layout defaults. Unlike showSwitchSettings, this never sets
        // allDescription.
        List<LiveSettingData> allSettings = PushSettingManager.getLiveSettings();
        if (allSettings == null || allSettings.size() == 0) {
            return;
        }
        for (LiveSettingData liveSettingData : allSettings) {
            if ("system".equals(liveSettingData.getType())) {
                allTitle.setText(liveSettingData.getDescribe());
                allSwitch.setCheckedImmediately(liveSettingData.isSwitchOn());
            } else if ("stranger_direct_message".equals(liveSettingData.getType())) {
                unConcernTitle.setText(liveSettingData.getDescribe());
                unConcernSwitch.setCheckedImmediately(liveSettingData.isSwitchOn());
            } else if ("following_live".equals(liveSettingData.getType())) {
                concernTitle.setText(liveSettingData.getDescribe());
                concernSwitch.setCheckedImmediately(liveSettingData.isSwitchOn());
            }
        }
    }

    private void initAdapter() {
        settingAdapter = new PushSettingAdapter(getContext(), R.layout.item_push_setting);
        settingAdapter.setOnLoadMoreListener(this);
        // pages of 50 items
        settingAdapter.openLoadMore(50, true);
        // Footer shown while a page is loading; it is inflated against concernList, which
        // bindViews has already set.
        settingAdapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, concernList, false));
        settingAdapter.setOnRetryListener(this);

        // Needs settingAdapter to exist, because it attaches the empty view to it.
        initEmptyView();

        concernList.setAdapter(settingAdapter);
    }

    private void initListeners() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        concernList.setLayoutManager(layoutManager);
        // Each switch logs its own tracking event, then sends its type string and new state
        // through updatePushSetting.
        allSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean checked) {
                EventTracker.getInstance().track("tssz.xxts");
                updatePushSetting("system", checked);
            }
        });
        unConcernSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean checked) {
                EventTracker.getInstance().track("tssz.wgzsx");
                updatePushSetting("stranger_direct_message", checked);
            }
        });
        concernSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean checked) {
                EventTracker.getInstance().track("tssz.zbxxts");
                updatePushSetting("following_live", checked);
                // Turning this switch off hides the per-user list at once; turning it on shows it
                // again.
                updateConcernVisibility();
            }
        });
    }

    private void bindViews(View view) {
        allTitle = (TextView) view.findViewById(R.id.push_all_title);
        allDescription = (TextView) view.findViewById(R.id.push_all_description);
        unConcernTitle = (TextView) view.findViewById(R.id.push_un_concern_title);
        concernTitle = (TextView) view.findViewById(R.id.push_concern_title);
        allSwitch = (SwitchButton) view.findViewById(R.id.button_all_switch);
        unConcernSwitch = (SwitchButton) view.findViewById(R.id.button_un_concern_switch);
        concernSwitch = (SwitchButton) view.findViewById(R.id.button_concern_switch);
        concernList = (RecyclerView) view.findViewById(R.id.concern_list);
        concernLayout = (FrameLayout) view.findViewById(R.id.concern_layout);
        // Loading overlay built in code: centred text filling concernLayout, added by
        // addLoadingView.
        loadingView = new TextView(getContext());
        loadingView.setText(this.getString(R.string.loading));
        loadingView.setTextSize(18f);
        loadingView.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        loadingView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(params);
        loadingView.setGravity(Gravity.CENTER);
        unConcernView = (RelativeLayout) view.findViewById(R.id.view_setting_un_concern);
    }

    private void initEmptyView() {
        // Tapping the empty view retries the load, but only while NetworkUtil reports a
        // connection.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) concernList.getParent(), false);
        settingAdapter.setEmptyView(emptyView);
        emptyText = (TextView) settingAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) settingAdapter.getEmptyView().findViewById(R.id.img_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isConnected()) {
                    presenter.loadUserSettings();
                }
            }
        });
    }

    private void showEmptyState(String hint, int imageRes) {
        emptyText.setText(hint);
        emptyImage.setImageResource(imageRes);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void updateConcernVisibility() {
        if (!concernSwitch.isChecked()) {
            concernList.setVisibility(View.GONE);
        } else {
            concernList.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyState() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    public void updatePushSetting(String type, boolean enable) {
        // Sends the changed switch type and state, then calls the per-user update with a null user
        // and false.
        presenter.updateLiveSetting(type, enable);
        presenter.updateUserSetting(null, false);
    }

    @Override
    public void updateUserSetting(UserInfo user, boolean enable) {
        // Passes a per-user toggle to the presenter unchanged.
        presenter.updateUserSetting(user, enable);
    }
}
