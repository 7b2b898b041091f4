/*
 * Shows a paged list of bill records for the date range picked in the time chooser, and refreshes
 * it whenever a query is made there. Before each refresh the range is checked, and a bad range
 * shows an error instead of loading. Each page request sends the mDwc of the last loaded bill as
 * its paging key. Tapping a row opens a detail screen that receives a copy of the whole loaded
 * list and the tapped position. A business timeout sets a flag, so the list reloads once on the
 * next onResume.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeBillAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.EMToast;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.bill.BillQueryReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: TradeBillFragment.java
 * <p/>
 * Description: 交割单列表
 */
public class TradeBillFragment extends TradeListBaseFragment<TradeBill> {

    /**
     * Set by businessTimeout and cleared in onResume, so each timeout causes at most one reload
     * when the screen comes back.
     */
    private boolean needRefreshOnResume = false;
    private TimeChooseQueryView timeChooseView;
    private EMTitleBarWithSubTitle titleBar;

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshOnResume) {
            refresh();
            // Cleared after the refresh so later resumes do not reload again until another timeout
            // sets the flag.
            needRefreshOnResume = false;
        }
    }

    @Override
    public void businessTimeout(int postion, TradeResponseParser paser) {
        super.businessTimeout(postion, paser);
        needRefreshOnResume = true;
    }

    @Override
    protected int getFunctionId() {
        return 311;
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.bill_query_list_bottom_default);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill;
    }

    @Override
    protected void initAdapter() {
        ArrayList<TradeBill> datas = new ArrayList<TradeBill>();
        // The adapter starts with an empty backing list; the click handler later reads the loaded
        // rows back through adapter.getItems().
        adapter = new TradeBillAdapter(mActivity, datas);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        setupTitleBar();

        // This view must be bound before the refresh at the end of this method, because
        // refreshBlocked and requestBill both read its range.
        timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                // Clicks on rows whose tag is not a bill view holder are ignored.
                if (tag == null || !(tag instanceof TradeBillAdapter.TradeBillViewHolder)) {
                    return;
                }
                TradeBillAdapter.TradeBillViewHolder t = (TradeBillAdapter.TradeBillViewHolder) view.getTag();
                if (t == null) {
                    return;
                }
                List<TradeBill> data = adapter.getItems();
                if (data == null || data.size() <= 0)
                    return;
                // Only lists under 500 rows are handed to the detail screen. For example, 499
                // loaded rows open the detail and 500 rows show a failure toast instead.
                if (data.size() < 500) {
                    // Copied into an ArrayList because putSerializable needs a Serializable value,
                    // and getItems() is typed only as List.
                    ArrayList<TradeBill> listPosition = new ArrayList<TradeBill>();
                    listPosition.addAll(data);
                    Bundle args = new Bundle();
                    args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeBillDetailFragment.class.getName());
                    args.putSerializable("BUNDLE_KEY_POSITION_LIST", listPosition);
                    args.putInt("BUNDLE_KEY_POSITION", position);
                    args.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    new TradeFrameEntry().launch(mActivity, true, null, args);
                } else {
                    EMToast.show(R.string.trade_skip_detail_failure);
                }
            }
        });
        // First load, which runs after the chooser and listeners are in place.
        refresh();
    }

    @Override
    protected void loadData() {
        requestBill();
    }

    private void requestBill() {
        // The request combines the chooser's start and end strings, the paging key held in
        // queryKey, and the page size.
        BillQueryReq request = new BillQueryReq(timeChooseView.getStartTimeString(), timeChooseView.getEndTimeString(), queryKey, getPageSize());
        TradeRequest req = request.buildRequest();
        TradeRequestTask task = new TradeRequestTask(req, 0, null);
        sendRequest(task);
    }

    @Override
    protected void refreshBlocked() {
        // An invalid range takes priority. If the range is both invalid and too wide, only the
        // date error is shown.
        boolean timeValid = timeChooseView.isTimeValid();
        // The span is checked against a limit of 100, and a span over that limit shows the
        // day-limit error.
        boolean datePeriodBig = timeChooseView.isDatePeriodBig(100);
        if (!timeValid || datePeriodBig) {
            if (!timeValid) {
                TradeUtils.showQueryDateError(mActivity);
            } else if (datePeriodBig) {
                TradeUtils.showDayLimitError(mActivity);
            }
            // Both rejected cases stop the progress indicator here and return without calling the
            // base refresh.
            hideProgressAndNotify();
            return;
        }
        super.refreshBlocked();
    }

    @Override
    protected String buildQueryKey(List<TradeBill> data) {
        String queryKey = null;
        if (data != null && data.size() > 0) {
            queryKey = data.get(data.size() - 1).mDwc;
        }
        return queryKey;
    }

    /**
     * The subtitle shows the user's display name after maskPrivacyName. The left control closes
     * the activity, and the right control sends a tracking event and then opens a web page by
     * path.
     */
    private void setupTitleBar() {
        titleBar = (EMTitleBarWithSubTitle) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar
                .setTitleText("交割单")
                .setSubTitleText(TradeSettings
                        .maskPrivacyName(UserInfo.getInstance().getUser()
                                .getDisplayName()))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips finish() when there is no activity or it is already finishing.
                        if (null != mActivity && !mActivity.isFinishing()) {
                            mActivity.finish();
                        }
                    }
                }).setRightText("电子对账单").getRightCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("jy.hs.jgd.hsdzd", v).send();
                TradeGlobalConfigManager.getInstance();
                // The path passed here is relative and is resolved by TradeJumpUtils.
                TradeJumpUtils.openTradeWebPage(mActivity, "/BusinessHall/AssetBill_APP");
            }
        });
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.ggt_no_bill_record);
    }
}
