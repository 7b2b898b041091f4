/*
 * Lists combined-strategy entrust items. loadData sends one OptionProtocol request through the
 * base class's requestList, and the rows are read from resultListKey. The adapter and the
 * four-column header share one weights array so their columns line up. buildQueryKey turns the
 * current row count into the next position key, and the base class's query option is turned off.
 */
package com.elveza.android.trade.fragment.options;

import android.view.Gravity;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionCombineAdapter;
import com.elveza.android.trade.socket.protocol.option2.OptionProtocol;
import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;
import com.elveza.android.trade.widget.ListHeadView;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权组合策略委托列表
 */
public class OptionsCombinedStrategyEntrustFragment extends OptionsListRequestFragment<ComboEntrustItem> {

    private ListHeadView headView;
    /**
     * The same empty array goes to the adapter and to headView.setWeights, so header and rows
     * always share one column layout.
     */
    private int[] weights = new int[]{};

    @Override
    protected int getLayoutId() {
        return R.layout.options_fragment_combine_strategy;
    }

    @Override
    protected int getFunctionId() {
        return 30097;
    }

    @Override
    protected boolean isQueryEnabled() {
        return false;
    }

    @Override
    protected void initAdapter() {
        List<ComboEntrustItem> dataList = new ArrayList<ComboEntrustItem>();
        adapter = new OptionCombineAdapter(mActivity, dataList, weights);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        List<ListHeadView.HeadItem> headItems = ListHeadView.ItemFactory.fromStrings(
                new String[]{"", "", "", ""});
        // The middle two of the four header columns are centered.
        headItems.get(1).gravity = Gravity.CENTER;
        headItems.get(2).gravity = Gravity.CENTER;
        headView.setWeights(weights);
        headView.show(headItems);
        headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5));
        headView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
        // A transparent cache color hint keeps the skinned background showing while the list
        // scrolls.
        listView.setCacheColorHint(mActivity.getResources().getColor(R.color.transparent));
    }

    @Override
    protected void resetQuery() {
        // After the base class resets the query, the header is shown again.
        super.resetQuery();
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        requestEntrustList();
    }

    @Override
    protected String buildQueryKey(List<ComboEntrustItem> list) {
        // Builds the next 1-based position key. With 20 rows loaded and a non-empty page the key
        // is "21"; an empty page gives "1" and a null list gives null.
        if (list != null) {
            if (list.size() > 0) {
                return "" + (adapter.size() + 1);
            } else {
                return "1";
            }
        } else {
            return null;
        }
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.option_query_list_bottom_combined_strategy_entrust);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.option_tips_empty_combined_strategy_entrust);
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    private void requestEntrustList() {
        // Every parameter is blank except codeField1, which is "4", and numberField, which is the
        // integer 0.
        TypedDataMap reqData = new TypedDataMap();
        reqData.put2(OptionProtocol.indexField1, "");
        reqData.put2(OptionProtocol.codeField1, "4");
        reqData.put2(OptionProtocol.codeField2, "");
        reqData.put2(OptionProtocol.rawField1, "");
        reqData.put2(OptionProtocol.rawField2, "");
        reqData.put2(OptionProtocol.rawField3, "");
        reqData.put2(OptionProtocol.rawField4, "");
        reqData.put2(OptionProtocol.rawField5, "");
        reqData.put2(OptionProtocol.rawField6, "");
        reqData.put2(OptionProtocol.moneyField1, "");
        reqData.put2(OptionProtocol.moneyField2, "");
        reqData.put2(OptionProtocol.gradeField1, "");
        reqData.put2(OptionProtocol.numberField, 0);
        reqData.put2(OptionProtocol.rawField7, "");

        // The tag joins TAG and the function id, for example TAG + "-->30097", and rows are read
        // from resultListKey.
        requestList(new OptionProtocol(), TAG + "-->" + getFunctionId(), reqData,
                OptionProtocol.resultListKey);
    }
}
