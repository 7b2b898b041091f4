/*
 * Lists historical entrusts for a chosen date range and lets the first header column switch the
 * rows between a date and a time display. initViewLastChance makes the TimeChooseQueryView's query
 * call refresh and builds the four-column header. It then calls bindSortToggle, which needs the
 * header's child views to exist. refreshBlocked lets the base refresh run only for a valid range
 * that passes the picker's 100 period check. loadData then sends a function 307 request with the
 * range, the inherited queryKey and the user id. Tapping a row opens
 * TradeHistoryEntrustDetailFragment inside the trade frame.
 */
package com.elveza.android.trade.fragment;

import com.elveza.service.trade.common.UserInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabHistoryEntrustAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.trade.bean.HistoryEntrust;
import com.elveza.service.trade.req.query.HistoryEntrustRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 历史委托
 * 
 */
public class TradeTabHistoryEntrustFragment extends TradeListBaseFragment<HistoryEntrust> {

    private TimeChooseQueryView timeChooseView;
    private ListHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_history_entrust;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {

            @Override
            public void onQuery() {
                refresh();
            }
        });

        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // Left and right insets are converted from dp (23 and 15) so they scale with screen
        // density; top and bottom stay 0.
        headView.setPadding(DensityUtil2.dpToPx(23.0F), 0, DensityUtil2.dpToPx(15.0F), 0);
        headView.showStringList(new String[] {"股票/日期", "委价/均价", "委量/成交", "方向/状态" });
        headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
        // Must run after showStringList, because bindSortToggle reads the header's first child
        // view.
        bindSortToggle();
    }

    @Override
    protected void initAdapter() {
        ArrayList<HistoryEntrust> items = new ArrayList<HistoryEntrust>();
        adapter = new TabHistoryEntrustAdapter(mActivity, items);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                extras.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHistoryEntrustDetailFragment.class.getName());
                extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                // The row view's tag is cast to Integer and passed to putDetailExtras as the
                // tapped row's index.
                putDetailExtras(extras, (Integer) view.getTag());
                TradeFrameEntry entry = new TradeFrameEntry();
                entry.launch(mActivity, true, null, extras);
            }
        });
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        requestHistoryEntrusts();
    }

    @Override
    protected String buildQueryKey(List<HistoryEntrust> list) {
        // Returns the last loaded row's mDwc as the next query key, e.g. index 9 when 10 rows are
        // loaded; null for a null or empty list.
        if (list != null && list.size() > 0) {
            HistoryEntrust lastEntrust = list.get(list.size() - 1);
            return lastEntrust.mDwc;
        } else {
            return null;
        }
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_history_entrust);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_history_entrust);
    }

    private void requestHistoryEntrusts() {
        // The range strings, queryKey and user id are the only real values; the eight trailing
        // arguments are sent empty.
        TradeRequest request = new HistoryEntrustRequestBuilder(timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(), queryKey, UserInfo.getInstance().getUser().getUserId(), "", "", "", "", "", "", "", "").build();
        TradeRequestTask task = new TradeRequestTask(request, 0, null);
        sendRequest(task);
    }

    @Override
    protected int getFunctionId() {
        return 307;
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    /**
     * An invalid range is checked before the period limit, so at most one error is shown; on
     * either error only hideProgressAndNotify runs and the base refresh is skipped.
     */
    @Override
    protected void refreshBlocked() {
        boolean isTimeValid = timeChooseView.isTimeValid();
        boolean isDayLimit = timeChooseView.isDatePeriodBig(100);

        if (isTimeValid && !isDayLimit) {
            super.refreshBlocked();
        } else {
            if (!isTimeValid) {
                TradeUtils.showQueryDateError(mActivity);
            } else if (isDayLimit) {
                TradeUtils.showDayLimitError(mActivity);
            }
            hideProgressAndNotify();
        }
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }

    private void bindSortToggle() {
        // Returns without wiring anything if the header is missing, has no cells, or its first
        // cell is not a TextView.
        if (headView == null || headView.getChildCount() <= 0) {
            return;
        }
        View v = headView.getChildAt(0);
        if (!(v instanceof TextView)) {
            return;
        }
        final TextView titleView = (TextView) v;
        // Bounds are set explicitly because setCompoundDrawables draws with the bounds the
        // drawable already has, unlike the intrinsic-bounds variant.
        Drawable drawRight = mActivity.getResources().getDrawable(R.drawable.trade_history_entrus_params_reversal);
        drawRight.setBounds(0, 0, drawRight.getMinimumWidth(), drawRight.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawRight, null);
        // The 20 here is raw pixels, not dp, and the call also zeroes the cell's left, top and
        // bottom padding.
        titleView.setPadding(0, 0, 20, 0);
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (titleView != null) {
                    // The label text is the only toggle state: starting from 股票/日期, a tap switches
                    // to 股票/时间 and TIME mode, the next tap back to DATE, and any other text leaves
                    // the mode unchanged.
                    String title = titleView.getText().toString();
                    if (!TextUtils.isEmpty(title) && title.endsWith("时间")) {
                        titleView.setText("股票/日期");
                        ((TabHistoryEntrustAdapter) adapter).setTimeParam(TabHistoryEntrustAdapter.TimeParam.DATE);
                    } else if (!TextUtils.isEmpty(title) && title.endsWith("日期")) {
                        titleView.setText("股票/时间");
                        ((TabHistoryEntrustAdapter) adapter).setTimeParam(TabHistoryEntrustAdapter.TimeParam.TIME);
                    }
                }
                // The list is redrawn on every tap so rows pick up the current time mode.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
