/*
 * Lists the user's Stock Connect unsettled details page by page on top of TradeListBaseFragment.
 * loadData sends an UnsettledDetailReqBuilder request sized by getPageSize() and carrying
 * queryKey. buildQueryKey turns the last row received into the key for the next page. The list is
 * reloaded on every resume, and a tips footer is re-added after each reset and each batch shown.
 */
package com.elveza.android.trade.fragment.ggt;

import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTUnsettledAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.service.trade.bean.ggt.GGTUnsettledDetail;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.ggt.UnsettledDetailReqBuilder;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股通:未交收明细
 */
public class GGTUnsettledDetailsFragment extends TradeListBaseFragment<GGTUnsettledDetail> {
    private EMTitleBarWithSubTitle titleBar;

    private long lastRefreshTime = 0;

    private final int refreshIntervalMs = 5000;

    @Override
    public void onResume() {
        super.onResume();
        // Calling refresh on every resume reloads the list whenever the user returns to this
        // screen.
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_unsettled_detail;
    }

    @Override
    protected void initAdapter() {
        ArrayList<GGTUnsettledDetail> data = new ArrayList<>();
        adapter = new GGTUnsettledAdapter(mActivity, data);
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        initTitleBar();
    }

    @Override
    protected void loadData() {
        requestDetails();
    }

    private void requestDetails() {
        // The three empty strings and the task's 0 and null arguments are passed as they stand;
        // only the page size and queryKey vary between calls.
        TradeRequest tradeRequest = new UnsettledDetailReqBuilder("", "", "",
                getPageSize(), queryKey).build();
        sendRequest(new TradeRequestTask(tradeRequest, 0, null));
    }

    @Override
    protected void resetList() {
        super.resetList();
        addTipsFooter();
    }

    @Override
    protected void showItems(List<GGTUnsettledDetail> items) {
        super.showItems(items);
        addTipsFooter();
    }

    @Override
    protected void setPageCallback(TradeResponse response) {
        super.setPageCallback(response);
    }

    private void addTipsFooter() {
        // Runs after every reset and every batch, so the count check caps growth. With no footers,
        // the first call adds one and a second call adds another; from two footers on, nothing
        // more is added.
        if ((listView != null) && (listView.getFooterViewsCount() < 2)) {
            View footerView = View.inflate(mActivity, R.layout.ggt_layout_unsettled_deatils_tips, null);
            listView.addFooterView(footerView);
        }
    }

    @Override
    protected String buildQueryKey(List<GGTUnsettledDetail> data) {
        // A null or empty page gives a null key; otherwise the last row's mDwc33 becomes the key
        // for the next request.
        return data == null || data.size() <= 0 ? null : data.get(data.size() - 1).mDwc33;
    }

    private void initTitleBar() {
        // Looks the bar up in rootView, so this must run after the view exists, which is why it is
        // called from initViewLastChance after the base setup.
        this.titleBar = (EMTitleBarWithSubTitle) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText(R.string.trade_weijiaoshoumingxi);
        // The subtitle shows the logged-in user's display name after TradeSettings.maskPrivacyName
        // has processed it.
        titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        titleBar.hiddenRightCtv();
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.ggt_no_unsettled_detail);
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.ggt_unsettled_detail);
    }

    @Override
    protected int getFunctionId() {
        return 5017;
    }

}
