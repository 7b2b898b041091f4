/*
 * Shows today's option deals as a list, built on OptionsListRequestFragment, which supplies
 * adapter, rootView, listView, queryKey and requestList used here. initAdapter creates an empty
 * OptionsFundFlowAdapter. initViewLastChance adds a three-column header and shows or hides the gap
 * view. loadData sends an OptionQueryProtocol request whose rows are read under resultListKey. The
 * header divider flag is read from the arguments in onCreate, ahead of the view setup that uses
 * it.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionsFundFlowAdapter;
import com.elveza.android.trade.socket.protocol.optionquery.OptionQueryProtocol;
import com.elveza.android.trade.socket.protocol.optionquery.model.ResponseRecord;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权的交易tab界面中，当日成交的查询信息
 */
public class OptionsTabDailyDealFragment extends OptionsListRequestFragment<ResponseRecord> {
    private ListHeadView headView;
    private View gapView;
    /**
     * Stays false unless the arguments carry KEY_UI_SHOW_LIST_HEADER_DIVIDER as true; a missing
     * key keeps false.
     */
    private boolean showHeaderDivider = false; // 是否显示列表头部分割线

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showHeaderDivider = getArguments().getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_deal;
    }

    @Override
    protected void initAdapter() {
        List<ResponseRecord> listData = new ArrayList<>();
        // The adapter starts with an empty list of ResponseRecord rows.
        adapter = new OptionsFundFlowAdapter(mActivity, listData);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);

        // fromStrings gives one item per string in order, so index 1 is the price/quantity column
        // and index 2 the type/amount column set below; the first column keeps its default
        // gravity.
        List<ListHeadView.HeadItem> items = ListHeadView.ItemFactory.fromStrings(
                new String[]{"名称/时间", "价格/数量", "类型/金额"});
        items.get(1).gravity = Gravity.CENTER;
        items.get(2).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        headView.show(items);

        headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));

        gapView = rootView.findViewById(R.id.gap);
        // GONE rather than INVISIBLE, so the gap takes no space when the divider is off.
        gapView.setVisibility(showHeaderDivider ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadData() {
        requestDailyDeal();
    }

    private void requestDailyDeal() {
        TypedDataMap request = new TypedDataMap();
        // Only field B carries a value, the user's getYybdm(); fields C through L are sent as
        // empty strings.
        request.put(OptionQueryProtocol.protocolFieldB, UserInfo.getInstance().getUser().getYybdm());
        request.put(OptionQueryProtocol.protocolFieldC, "");
        request.put(OptionQueryProtocol.protocolFieldD, "");
        request.put(OptionQueryProtocol.protocolFieldE, "");
        request.put(OptionQueryProtocol.protocolFieldF, "");
        request.put(OptionQueryProtocol.protocolFieldG, "");
        request.put(OptionQueryProtocol.protocolFieldH, "");
        request.put(OptionQueryProtocol.protocolFieldI, "");
        request.put(OptionQueryProtocol.protocolFieldJ, "");
        request.put(OptionQueryProtocol.protocolFieldK, "");
        request.put(OptionQueryProtocol.protocolFieldL, "");
        // A fixed 20 goes under intProtocolField, and queryKey from the base class goes in field
        // N.
        request.put(OptionQueryProtocol.intProtocolField, 20);
        request.put(OptionQueryProtocol.protocolFieldN, queryKey);
        // The tag joins TAG and the function id, e.g. TAG + "-->30027", and rows are read from the
        // response under resultListKey.
        requestList(new OptionQueryProtocol(), TAG + "-->" + getFunctionId(), request,
                OptionQueryProtocol.resultListKey);
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_daily_deal);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_daily_deal);
    }

    @Override
    protected int getFunctionId() {
        // Appears in the request tag built in requestDailyDeal.
        return 30027;
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }
}
