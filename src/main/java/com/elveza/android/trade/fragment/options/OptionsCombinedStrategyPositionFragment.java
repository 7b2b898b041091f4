/*
 * Lists combined-strategy positions in three weighted columns and broadcasts a tapped row.
 * loadData builds a request for function 30061 from the current user's branch code, customer id
 * and option fund account, with empty filters and a count of 20. It passes the request to the base
 * class's requestList, and the rows fill an OptionContractAdapter. buildQueryKey derives the next
 * query key from how many rows the adapter already holds. A tapped contract is posted as a
 * HoldResponse on the default EventBus for any subscriber.
 */
package com.elveza.android.trade.fragment.options;

import android.view.Gravity;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionContractAdapter;
import com.elveza.android.trade.socket.protocol.hold.HoldFieldDefs;
import com.elveza.android.trade.socket.protocol.hold.dto.HoldResponse;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.lib.SkinManager;

public class OptionsCombinedStrategyPositionFragment extends OptionsListRequestFragment<HoldResponse> {
    /**
     * The header and the adapter share these weights so the columns line up; with 1:2:1 the middle
     * column takes half the width.
     */
    private int[] columnWeights = new int[]{1, 2, 1};
    private ListHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_entrust;
    }

    @Override
    protected void initAdapter() {
        List<HoldResponse> list = new ArrayList<>();
        // The adapter starts with an empty list for the loaded rows.
        adapter = new OptionContractAdapter(mActivity, list, columnWeights);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        List<ListHeadView.HeadItem> list = ListHeadView.ItemFactory.fromStrings(new String[]{"策略名称", "合约名称", "可用数量"});
        // Only the middle title is centred; the outer two keep the header's default gravity.
        list.get(1).gravity = Gravity.CENTER;
        headView.setWeights(columnWeights);
        headView.show(list);
        headView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
        listView.setCacheColorHint(mActivity.getResources().getColor(R.color.transparent));
        // The adapter field has a broader declared type, so the click listener is attached only
        // when it really is an OptionContractAdapter.
        if (adapter instanceof OptionContractAdapter) {
            ((OptionContractAdapter)adapter).setItemListener(new OptionContractAdapter.OnContractClickListener() {
                @Override
                public void onContractClick(HoldResponse model) {
                    postSelectEvent(model);
                }
            });
        }
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
        // After the base reset, the column header is shown again.
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        requestCombinedList();
    }

    @Override
    protected String getBottomText() {
        return "";
    }

    @Override
    protected String buildQueryKey(List<HoldResponse> responses) {
        // Null responses give a null key and an empty list gives "1". Otherwise the key is the
        // adapter size plus one: adapter.size() + 1 is added as ints before the string is
        // appended, so 20 rows give "21", not "201".
        if (responses != null) {
            if (responses.size() > 0) {
                return adapter.size() + 1 + "";
            } else {
                return "1";
            }
        } else {
            return null;
        }
    }

    @Override
    protected String getEmptyTips() {
    	return mActivity.getResources().getString(R.string.option_tips_empty_combined_strategy);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
    }

    private static void postSelectEvent(HoldResponse model) {
        // A null model is dropped; otherwise the HoldResponse itself is the event, so subscribers
        // receive it by its type.
        if (model != null) {
            EventBus.getDefault().post(model);
        }
    }

    @Override
    protected boolean isQueryEnabled() {
        return false;
    }

    private void requestCombinedList() {
    	// The user is dereferenced without a null check, so this assumes someone is logged in.
    	User user = UserInfo.getInstance().getUser();
    	TypedDataMap mTypeDataMap = new TypedDataMap();
    	mTypeDataMap.put2(HoldFieldDefs.BRANCH_CODE, user.getYybdm());
    	mTypeDataMap.put2(HoldFieldDefs.CUSTOMER_ID, user.getCustomID());
    	mTypeDataMap.put2(HoldFieldDefs.FUND_ACCOUNT, user.getmOptionZczh());
    	// The market, account, code, paging and sort fields are all sent as empty strings; only
    	// QUERY_COUNT is set, to 20 rows.
    	mTypeDataMap.put2(HoldFieldDefs.MARKET, "");
    	mTypeDataMap.put2(HoldFieldDefs.HOLDER_ACCOUNT, "");
    	mTypeDataMap.put2(HoldFieldDefs.CONTRACT_CODE, "");
    	mTypeDataMap.put2(HoldFieldDefs.STRATEGY_CODE, "");
    	mTypeDataMap.put2(HoldFieldDefs.COMBINATION_CODE, "");
    	mTypeDataMap.put2(HoldFieldDefs.QUERY_TYPE, "");
    	mTypeDataMap.put2(HoldFieldDefs.QUERY_DIRECTION, "");
    	mTypeDataMap.put2(HoldFieldDefs.POSITION_STRING, "");
    	mTypeDataMap.put2(HoldFieldDefs.SORT_FIELD, "");
    	mTypeDataMap.put2(HoldFieldDefs.QUERY_COUNT, 20);
    	// The log tag joins TAG and the function id, for example TAG + "-->30061". RESULT_LIST
    	// names the response field holding the rows.
    	requestList(new HoldFieldDefs(), TAG + "-->" + getFunctionId(), mTypeDataMap,HoldFieldDefs.RESULT_LIST);
	}

    @Override
    protected int getFunctionId() {
		return 30061; //组合持仓
	}
}
