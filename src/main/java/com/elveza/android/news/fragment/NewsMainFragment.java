/*
 * Shows news columns as a tab strip over a pager, keeps their order in step with the server and
 * the column-edit screen, and persists it locally. On creation it registers the account listener
 * and two request models, binds the adapter to NewsColumnManager's columns, and fetches the server
 * order when logged in. Server replies, edit-screen results and logged-out UID changes all end in
 * saveColumns, which stores the '&'-joined code string, updates the manager, refreshes the adapter
 * and reselects a tab by code. A stored timestamp marks a local edit not yet confirmed by upload;
 * while it is newer than the server's update time, the local order is re-uploaded instead of
 * replaced. onSelectPage selects an outer tab, then retries on a delay to select a sub-tab in the
 * current child page.
 */
package com.elveza.android.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.account.observer.Observer2;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.news.activity.NewsColumnEditActivity;
import com.elveza.android.news.adapter.NewsMainFragmentPagerAdapter;
import com.elveza.android.news.model.NewsColumnModel;
import com.elveza.android.news.model.SetNewsColumnModel;
import com.elveza.android.news.ui.TextTabView;
import com.elveza.android.news.ui.ViewPagerWithoutAnimation;
import com.elveza.android.news.util.NewsColumnManager;
import com.elveza.android.news.util.NewsColumnUtil;
import com.elveza.android.news.util.NewsPrefs;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.service.mynews.bean.GetNewsColumnResp;

import java.util.HashMap;
import java.util.List;

/**
 * 资讯tab
 */
public class NewsMainFragment extends ContentBaseFragment {

    public static final String TAG = "NewsMainFragment";
    private View rootView;
    private DsyTabLayout tabLayout;
    private ViewPagerWithoutAnimation viewPager;

    private final int requestCode = 100;
    private NewsMainFragmentPagerAdapter adapter;
    private Observer2 accountListener;
    /**
     * UID seen at the last check; checkUidChanged compares the current UID with it to decide
     * whether columns must be reloaded.
     */
    private String lastUid;
    private NewsColumnModel columnRequest;
    private SetNewsColumnModel uploadRequest;
    /**
     * Set by the account listener when the account goes from a non-empty UID to an empty one;
     * checkUidChanged treats it as a change and clears it.
     */
    private boolean needsRefresh = false;
    /**
     * Sub-tab index waiting for the current child page to be ready; -1 means nothing is pending.
     */
    private int pendingSonIndex = -1;
    /**
     * Attempts left for trySetSonPageRunnable; onSelectPage resets it to 5 before each new sub-tab
     * request.
     */
    private int retryCount = 5;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once and kept on the fragment, so later calls reuse
        // the same tabs, adapter and request models.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_main_frag,container,false);
            initViews(rootView);
            initContent();
        }
        // A reused view may still be attached to the previous container; Android allows one parent
        // per view, so it is detached before being returned.
        ViewGroup viewParent = (ViewGroup) rootView.getParent();
        if (viewParent != null) {
            viewParent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Request models are created and registered before requestColumns can run, and lastUid is
     * captured so the first resume does not count the current user as a change.
     */
    private void initContent() {
        registerAccountListener();
        columnRequest = new NewsColumnModel(columnCallback);
        getReqModelManager().register(columnRequest);

        uploadRequest = new SetNewsColumnModel(uploadCallback);
        getReqModelManager().register(uploadRequest);

        adapter = new NewsMainFragmentPagerAdapter(getChildFragmentManager(), NewsColumnManager.getInstance().getColumns());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        lastUid = AccountManager.currentUser.getUID();
        if (AccountManager.isLoggedIn()) {
            requestColumns();
        }
    }

    private void registerAccountListener() {
        accountListener = new Observer2() {
            @Override
            public void before(Object data) {
                User user = (User) data;
                checkUserBefore(user);
            }

            @Override
            public void after(Object data) {
                User user = (User) data;
                checkUserAfter(user);
            }

            // needsRefresh only ever goes from false to true here; it stays set until
            // checkUidChanged consumes it.
            private void checkUserAfter(User user){
                if(!needsRefresh)
                    needsRefresh = !TextUtils.isEmpty(lastUid) && TextUtils.isEmpty(user.getUID());
            }

            private void checkUserBefore(User user){

            }
        };
        AccountManager.getObservable().register(accountListener);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        checkUidChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(accountListener != null)
            AccountManager.getObservable().unregister(accountListener);
    }

    /**
     * Runs on each resume. Example: lastUid "A", current "B", logged in, so the server order is
     * requested; logged out, so the locally saved string is re-applied, keeping the selected tab's
     * code. The tabLayout check covers resumes before the view exists.
     */
    private void checkUidChanged() {
        if(tabLayout==null)return;
        String uid = AccountManager.currentUser.getUID();
        if (!uid.equals(lastUid) || needsRefresh) {
            lastUid = uid;
            needsRefresh = false;
            if (AccountManager.isLoggedIn()) {
                requestColumns();
            } else {
                int selectedTabPosition = tabLayout.getSelectedTabPosition();
                String selectedCode = NewsColumnManager.getInstance().getColumns().get(selectedTabPosition).getCode();
                saveColumns(NewsColumnUtil.getSavedColumnString(), selectedCode);
            }
        }
    }

    private void requestColumns() {
        if (columnRequest != null) {
            columnRequest.request();
        }
    }

    /**
     * Errors are ignored, so the current tabs and saved order stay as they are.
     */
    private final RequestCallback<GetNewsColumnResp> columnCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object data) {
            GetNewsColumnResp resp = (GetNewsColumnResp) data;
            handleColumnResponse(resp);
        }

        @Override
        public void onError(int code, String msg) {

        }
    };

    /**
     * A null response or body changes nothing; otherwise a pending local edit wins over the
     * server, and an order equal to the current tabs is skipped.
     */
    private void handleColumnResponse(GetNewsColumnResp resp) {
        if (resp == null || resp.getData() == null) return;

        String updateTime = resp.getData().getUpdateTime();
        // The local edit is newer than the server's last update, so the local string is re-sent
        // and the server's older order is not applied.
        if (isLastUploadFailed(updateTime)) {
            uploadColumns(NewsColumnUtil.getSavedColumnString());
            return;
        }

        String columnIDString = resp.getData().getData();
        // The selected column's code is read before the tabs are rebuilt so saveColumns can
        // reselect the same column at its new position.
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        NewsColumnsConfigV2 newsColumnsConfigV2 = NewsColumnManager.getInstance().getColumns().get(selectedTabPosition);
        String selectedColumnID = newsColumnsConfigV2.getCode();
        Logger2.info("newscolumn", "onSuccess columnIDString is:" + columnIDString + ", selectedColumnID = " + selectedColumnID);
        if (isColumnsUnchanged(columnIDString)) {
            return;
        }
        saveColumns(columnIDString, selectedColumnID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The extras carry codes joined by '&' and the code picked on the edit screen; an empty or
        // unparsable list ends here.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String columnIDString = data.getStringExtra("SELECTED_COLUMN_LIST_STRING");
            final String selectedColumnID = data.getStringExtra("SELECTED_COLUMN_ID");

            List<String> columnsIDList = NewsColumnUtil.parseColumnCodes(columnIDString);
            if (CollectionUtils.isEmpty(columnsIDList)) {
                return;
            }

            // Same order as the tabs: nothing is saved, but if the user picked a different column
            // its tab is selected on the next UI-thread turn.
            if (isColumnsUnchanged(columnIDString)) {
                // 当前列表顺序没有变化时, 如果用户点击切换Tab, 需要跳转到其他的Tab
                final int index = columnsIDList.indexOf(selectedColumnID);
                if (isOtherTabSelected(index)) {
                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tabLayout == null) {
                                return;
                            }
                            tabLayout.setSelectedTab(index);
                        }
                    });
                }
                return;
            }
            Logger2.info(TAG, "onActivityResult columnIDString is:" + columnIDString + ", selectedColumnID = " + selectedColumnID);
            // The timestamp is written before the upload and reset to 0 by uploadCallback on
            // success, so a failed or skipped upload leaves it set for isLastUploadFailed.
            NewsPrefs.saveLong(NewsColumnUtil.getColumnTimeKey(), TimeManager.currentTimeMillis());
            saveColumns(columnIDString, selectedColumnID);
            uploadColumns(columnIDString);
        }
    }

    /**
     * 资讯栏目顺序是否没有变化
     */
    private boolean isColumnsUnchanged(String columnIDString) {
        List<NewsColumnsConfigV2> columns = NewsColumnManager.getInstance().getColumns();

        if (CollectionUtils.isEmpty(columns)) {
            return false;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, size = columns.size(); i < size; i++) {
            NewsColumnsConfigV2 newsColumnsConfigV2 = columns.get(i);
            if (newsColumnsConfigV2 == null) {
                continue;
            }
            stringBuilder.append(newsColumnsConfigV2.getCode());

            if (i < size - 1) {
                stringBuilder.append("&");
            }
        }

        return TextUtils.equals(stringBuilder.toString(), columnIDString);
    }

    /**
     * targetIndex -1 means the code was not in the new list; only a different, existing position
     * counts.
     */
    private boolean isOtherTabSelected(int targetIndex) {
        return targetIndex > -1 && tabLayout != null && targetIndex != tabLayout.getSelectedTabPosition();
    }

    /**
     * Only logged-in users upload; a logged-out edit keeps its timestamp and stays local.
     */
    private void uploadColumns(String columnIDString) {
        if (AccountManager.isLoggedIn()) {
            if (uploadRequest != null) {
                uploadRequest.setData(columnIDString);
                uploadRequest.request();
            }
        }
    }

    /**
     * A zero timestamp is what isLastUploadFailed treats as nothing pending.
     */
    private RequestCallback uploadCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object data) {
            // 栏目顺序保存成功, 需要删除
            NewsPrefs.saveLong(NewsColumnUtil.getColumnTimeKey(), 0L);
        }

        @Override
        public void onError(int code, String msg) {

        }
    };

    /**
     * The more button opens the edit screen with the selected tab's title; clicks are blocked for
     * 500 ms so one tap starts one activity.
     */
    private void initViews(View rootView) {
        viewPager = (ViewPagerWithoutAnimation) rootView.findViewById(R.id.view_pager);
        ImageView ivMore = (ImageView) rootView.findViewById(R.id.iv_more);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                Tracking.trackViewWithType(v, "zx.column.add", "click");
                Intent intent = new Intent();
                intent.setClass(v.getContext(), NewsColumnEditActivity.class);
                // Failure to read the tab title is only logged; the edit screen still opens,
                // without the name extra.
                try {
                    int selectedTabPosition = tabLayout.getSelectedTabPosition();
                    Tab tab = tabLayout.getTabAt(selectedTabPosition);
                    if (tab != null && tab.getText() != null) {
                        String selectedColumnName = tab.getText().toString();
                        intent.putExtra("SELECTED_COLUMN_NAME", selectedColumnName);
                    }
                } catch (Exception e) {
                    Logger3.logException(TAG, "onClick get selectedColumnName", e);
                }

                startActivityForResult(intent, requestCode);
            }
        });

        tabLayout = (DsyTabLayout) rootView.findViewById(R.id.tab_layout);
        // Tab positions index NewsColumnManager's list; the size check skips positions the list
        // does not cover.
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                int position = tab.getPosition();
                List<NewsColumnsConfigV2> newsColumnsConfigList = NewsColumnManager.getInstance().getColumns();
                if (!CollectionUtils.isEmpty(newsColumnsConfigList) && newsColumnsConfigList.size() > position) {
                    NewsColumnsConfigV2 newsColumnsConfigV2 = newsColumnsConfigList.get(position);
                    NewsTracker.trackTabClick(tabLayout, newsColumnsConfigV2.getCode());
                    handleColumnSelected(newsColumnsConfigV2);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
        tabLayout.setTabViewFactory(new TextTabView.TextTabViewFactory());
    }

    /**
     * Only the column with this one code triggers a URL opened through the routed WebViewCallback
     * service; other columns do nothing here.
     */
    private void handleColumnSelected(NewsColumnsConfigV2 column) {
        if (TextUtils.equals("004", column.getCode())) {
            ModuleRouter.getService(WebViewCallback.class).openUrl("ZXZX");
        }
    }

    /**
     * True only when a non-zero stored time is later than the parsed updateTime. Example: stored
     * 5000 ms, server 4000 ms gives true; an empty or unparsable updateTime gives false.
     */
    private boolean isLastUploadFailed(String updateTime) {
        long uploadFailedTime = NewsPrefs.getLong(NewsColumnUtil.getColumnTimeKey(), 0L);
        if (uploadFailedTime == 0) {
            return false;
        }

        try {
            if (!TextUtils.isEmpty(updateTime) && uploadFailedTime > DateUtils.DATE_TIME_FORMAT.parse(updateTime).getTime()) {
                Logger3.error(TAG, "isLastUploadFailed repeat uploadFailedTime = " + uploadFailedTime);
                return true;
            }
        } catch (Exception e) {
            Logger3.logException(TAG, "isLastUploadFailed", e);
        }

        return false;
    }

    /**
     * Saves the string even if it parses to nothing; the tabs change only for a non-empty list.
     * Example: list ["002","001"] with selected "001" gives position 1; an unknown code falls back
     * to 0.
     */
    private void saveColumns(String columnIDString, String selectedColumnID) {
        if (TextUtils.isEmpty(columnIDString)) {
            return;
        }
        NewsColumnUtil.saveColumnString(columnIDString);
        List<String> columnsIDList = NewsColumnUtil.parseColumnCodes(columnIDString);
        if (CollectionUtils.isEmpty(columnsIDList)) {
            return;
        }
        NewsColumnManager.getInstance().updateColumns(columnsIDList);
        int selectedPosition = columnsIDList.indexOf(selectedColumnID);
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
        Logger2.error("newscolumn", "selectedPosition = " + selectedPosition);
        refreshTabs(selectedPosition);
    }

    /**
     * The adapter is notified first and the selection is posted, so the tab is set after the
     * rebuilt tabs are in place.
     */
    private void refreshTabs(final int selectedPosition) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout != null) {
                    tabLayout.setSelectedTab(selectedPosition);
                }
            }
        });
    }

    /**
     * @param data 值以及key分别是 index(父类一级tab位置)   sonIndex(子tab位置)
     */
    public void onSelectPage(HashMap<String, Integer> data) {
        if(tabLayout==null||data==null)return;
        int index = data.get("index");
        int sonIndex = data.get("sonIndex");
        if(tabLayout.getSelectedTabPosition()!=index){
            if(index>-1&&index<tabLayout.getTabCount())
                tabLayout.setSelectedTab(index);
        }
        if(sonIndex>-1){
            retryCount = 5;
            pendingSonIndex = sonIndex;
            runOnUiThreadDelayed(trySetSonPageRunnable,200);
        }
    }

    /**
     * The counter drops before the check, so from 5 there are at most four working runs: one after
     * 200 ms, then retries every 100 ms while no primary page exists. A page of any other type
     * leaves pendingSonIndex set and stops.
     */
    private Runnable trySetSonPageRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.debug(TAG,"trySetSonPageCount = "+retryCount);
            retryCount --;
            if(retryCount<1||adapter==null)return;
            Fragment primaryFragment = adapter.getPrimaryFragment();
            if(primaryFragment==null)
                runOnUiThreadDelayed(trySetSonPageRunnable,100);       //子页面尚未就绪时稍后重试
            else if (primaryFragment instanceof NewsTabSelfGroupFragment) {
                ((NewsTabSelfGroupFragment) primaryFragment).selectTab(pendingSonIndex);
                pendingSonIndex = -1;
            } else if (primaryFragment instanceof NewsTabChildFragment) {
                ((NewsTabChildFragment) primaryFragment).selectTab(pendingSonIndex);
                pendingSonIndex = -1;
            }
        }
    };
}
