/*
 * Shows a paged list of bill records, titled 交割单, for a date range picked in a
 * TimeChooseQueryView. Each page is fetched with a GGTBillQueryRequest built from the chooser's
 * start and end strings, the page size and the inherited queryKey. buildQueryKey takes that key
 * from the last loaded item, so the next request continues after it. refreshBlocked checks the
 * range before any request is sent, and a business timeout marks the list for a refresh on the
 * next resume. Tapping a row hands a copy of all loaded bills and the tapped position to a detail
 * screen.
 */
package com.elveza.android.trade.fragment.ggt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTBillAdapter;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.ggt.GGTBill;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.ggt.GGTBillQueryRequest;

import java.util.ArrayList;
import java.util.List;

public class GGTBillFragment extends TradeListBaseFragment<GGTBill> {

    EMTitleBarWithSubTitle titleBar;

    private TimeChooseQueryView timeChooseView;

    /**
     * Set by businessTimeout and read by the next onResume, so a timed-out query is retried once
     * when the user comes back. It is cleared after that refresh, so later resumes don't reload
     * again.
     */
    private boolean needRefreshOnResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshOnResume) {
            refresh();
            needRefreshOnResume = false;
        }
    }

    @Override
    public void businessTimeout(int error, TradeResponseParser responseParser) {
        super.businessTimeout(error, responseParser);
        // Only the flag is set here; the reload waits for onResume instead of running while the
        // timeout is being handled.
        needRefreshOnResume = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_bill;
    }

    @Override
    protected void initAdapter() {
        List<GGTBill> entities = new ArrayList<>();
        adapter = new GGTBillAdapter(mActivity, entities);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        initTitleBar();
        // requestBills and refreshBlocked both read this view's dates, so it must be looked up
        // before the refresh at the end of this method runs.
        timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                // Rows whose tag is not a BillViewHolder are ignored and open nothing.
                if (tag == null || !(tag instanceof GGTBillAdapter.BillViewHolder)) {
                    return;
                }
                GGTBillAdapter.BillViewHolder holder = (GGTBillAdapter.BillViewHolder) view.getTag();
                if (holder == null) {
                    return;
                }
                List<GGTBill> list = adapter.getItems();
                if (list != null && list.size() > 0) {
                    // The loaded items are copied into an ArrayList because Bundle.putSerializable
                    // needs a Serializable value, and the List interface alone is not one. When
                    // nothing is loaded, no screen is launched.
                    ArrayList<GGTBill> tempList = new ArrayList<GGTBill>();
                    tempList.addAll(list);

                    Bundle extras = new Bundle();
                    extras.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", GGTTradeBillDetailFragment.class.getName());
                    extras.putSerializable("BUNDLE_KEY_POSITION_LIST", tempList);
                    // The detail screen gets the whole list plus the tapped index, e.g. tapping
                    // the third row passes position 2 together with every loaded bill.
                    extras.putInt("BUNDLE_KEY_POSITION", position);
                    extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    new TradeFrameEntry().launch(mActivity, true, null, extras);
                }
            }
        });
        // Loads the first page as soon as the views are ready.
        refresh();
    }

    @Override
    protected void loadData() {
        requestBills();
    }

    private void requestBills() {
        // The dates come straight from the chooser; refreshBlocked has already turned away invalid
        // or over-long ranges before a refresh gets here.
        GGTBillQueryRequest request = new GGTBillQueryRequest(timeChooseView.getStartTimeString(), timeChooseView.getEndTimeString(), getPageSize(), queryKey);
        sendRequest(new TradeRequestTask(request.build(), 0, null));
    }

    @Override
    protected void refreshBlocked() {
        boolean validTime = timeChooseView.isTimeValid();
        // Ranges longer than 100 days are rejected without sending a request. An invalid date is
        // reported before the range limit, and hideProgressAndNotify still ends the refresh state.
        boolean overMaxDay = timeChooseView.isDatePeriodBig(100);
        // For example, a 120-day range passes the date check but isDatePeriodBig(100) is true, so
        // only the day-limit error is shown and super.refreshBlocked is skipped.
        if (!validTime || overMaxDay) {
            if (!validTime) {
                TradeUtils.showQueryDateError(mActivity);
            } else if (overMaxDay) {
                TradeUtils.showDayLimitError(mActivity);
            }
            hideProgressAndNotify();
        } else {
            super.refreshBlocked();
        }
    }

    @Override
    protected String buildQueryKey(List<GGTBill> items) {
        // A null or empty page gives a null key.
        if (items == null || items.size() <= 0) {
            return null;
        }
        // The paging key is mDwc33 of the last item; with 20 loaded bills it is read from index
        // 19.
        GGTBill item = items.get(items.size() - 1);
        return item.mDwc33;
    }


    @Override
    protected int getFunctionId() {
        return 5015;
    }

    private void initTitleBar() {

        titleBar = (EMTitleBarWithSubTitle) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText("交割单");

        // The subtitle is the logged-in user's display name, passed through
        // TradeSettings.maskPrivacyName before it is shown.
        titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        titleBar.setRightText("电子对账单");
        // The right-hand text sends a tracking event and then opens the web page at
        // /GGT/AssetBill_App.
        titleBar.getRightCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("ggt.jycx.jgd.ggtdzd", v).send();
                Activity activity = mActivity;
                TradeGlobalConfigManager.getInstance();
                TradeJumpUtils.openTradeWebPage(activity, "/GGT/AssetBill_App");
            }
        });

    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.ggt_no_bill_record);
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.bill_query_list_bottom_default);
    }


    @Override
    protected boolean isQueryEnabled() {
        return true;
    }
}
