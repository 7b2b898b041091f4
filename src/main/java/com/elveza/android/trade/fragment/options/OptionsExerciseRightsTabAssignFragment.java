/*
 * Shows the day's option exercise assignments as a paged list of OptionRecord rows using the
 * list-request base class. onCreate reads whether a divider is shown under the header, and
 * initViewLastChance later builds a four-column skinned header and applies that flag. loadData
 * sends one OptionQuery keyed by the user's getYybdm value with fixed defaults, and buildQueryKey
 * supplies the next page's position from the last record.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionsMatchedOrderAdapter;
import com.elveza.android.trade.socket.protocol.option6.OptionQuery;
import com.elveza.android.trade.socket.protocol.option6.item.OptionRecord;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权 行权指派 一级Tab
 */
public class OptionsExerciseRightsTabAssignFragment extends
        OptionsListRequestFragment<OptionRecord> {
    private ListHeadView headerView;
    private View dividerView;

    private boolean showHeaderDivider = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Read here in onCreate so initViewLastChance can apply it later; missing arguments
            // leave it false.
            showHeaderDivider = getArguments().getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_entrust;
    }

    @Override
    protected void initAdapter() {
        ArrayList<OptionRecord> data = new ArrayList<>();
        // The adapter starts empty; rows arrive through the base class's showItems.
        adapter = new OptionsMatchedOrderAdapter(mActivity, data);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        headerView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // Column labels are name, exercise direction, price/quantity and settlement amount; only
        // the first column is set to left-aligned.
        List<ListHeadView.HeadItem> headItems = ListHeadView.ItemFactory.fromStrings(new String[]{
                "期权名称", "行权方向", "价格/数量", "收付金额"});
        headItems.get(0).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        headerView.show(headItems);

        // Header colours come from the current skin resources.
        headerView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
        headerView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));

        dividerView = rootView.findViewById(R.id.gap);
        dividerView.setVisibility(showHeaderDivider ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showItems(List<OptionRecord> items) {
        super.showItems(items);

        // The header is made visible whenever items are shown.
        headerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        requestAssignList();
    }

    /**
     * The next page is requested from the position string (value1, the echoed requestKey10) of
     * the last loaded record. With no
     * records, null is returned.
     */
    @Override
    protected String buildQueryKey(List<OptionRecord> datas) {
        if (datas != null && datas.size() > 0) {
            return datas.get(datas.size() - 1).value1;
        }
        return null;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.option_query_list_bottom_daily_assign);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.option_tips_empty_daily_assign);
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    /**
     * 查询当日行权
     */
    private void requestAssignList() {
        TypedDataMap dataMap = new TypedDataMap();
        // Only the first key carries user data; the second is "0", the rest are empty strings and
        // the count is 0, and records are read from the response under recordsKey.
        dataMap.put(OptionQuery.requestKey1, UserInfo.getInstance().getUser().getYybdm());
        dataMap.put(OptionQuery.requestKey2, "0");
        dataMap.put(OptionQuery.requestKey3, "");
        dataMap.put(OptionQuery.requestKey4, "");
        dataMap.put(OptionQuery.requestKey5, "");
        dataMap.put(OptionQuery.requestKey6, "");
        dataMap.put(OptionQuery.requestKey7, "");
        dataMap.put(OptionQuery.requestKey8, "");
        dataMap.put(OptionQuery.requestKey9, "");
        dataMap.put(OptionQuery.requestKey10, "");
        dataMap.put(OptionQuery.requestCount, 0);
        requestList(new OptionQuery(), this.getRequestTag(), dataMap, OptionQuery.recordsKey);
    }

    @Override
    protected int getFunctionId() {
        return 30030;
    }

    @Override
    protected boolean isQueryEnabled() {
        return false;
    }
}
