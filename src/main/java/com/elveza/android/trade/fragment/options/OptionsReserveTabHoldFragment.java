/*
 * Shows the user's lockable stock holdings for reserve locking as a paged list of OptionRecord
 * rows. loadData calls requestHoldings, which sends the branch code, the current queryKey and a
 * page size of 20 through requestList. buildQueryKey returns the last row's position key, so the
 * next page continues after it. Tapping a row posts a TradeInfo with that record's key, value and
 * extra on the default EventBus. The fragment registers with MessageHandlerHelper in
 * initViewLastChance, unregisters in onDestroy, and handles message codes 3 and 4.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Message;
import android.view.Gravity;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionListAdapter2;
import com.elveza.android.trade.socket.protocol.option.model.OptionRecord;
import com.elveza.android.trade.socket.protocol.option7.OptionProtocol;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeInfo;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.lib.SkinManager;

/**
 * 期权预受锁券可锁股票持仓查询界面
 */
public class OptionsReserveTabHoldFragment extends OptionsListRequestFragment<OptionRecord>
        implements MessageHandlerHelper.MessageCallback {

    /**
     * Chooses the header background: true gives skin color 5 and false gives skin color 6.
     */
    private boolean highlighted = false;
    private ListHeadView headView;
    private MessageHandlerHelper messageHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_option_tab_my_holding;
    }

    @Override
    protected int getFunctionId() {
        return 30046;
    }

    @Override
    protected void initAdapter() {
        adapter = new OptionListAdapter2(mActivity, new ArrayList<OptionRecord>());
        ((OptionListAdapter2) adapter).setItemListener(new OptionListAdapter2.OnOptionItemClickListener() {
            @Override
            public void onItemClick(OptionRecord record) {
                // A null record is ignored and no event is posted.
                if (record != null) {
                    TradeInfo tradeInfo = new TradeInfo();
                    tradeInfo.key = record.getItemKey();
                    tradeInfo.value = record.getItemValue();
                    tradeInfo.extra = record.getItemExtra();
                    // Subscribers to TradeInfo on the default bus receive the tapped record's key,
                    // value and extra.
                    EventBus.getDefault().post(tradeInfo);
                }
            }
        });
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        headView = (ListHeadView) rootView.findViewById(R.id.head);
        List<ListHeadView.HeadItem> headItems = ListHeadView.ItemFactory.fromStrings(new String[]{"证券代码", "证券名称", "已锁定数量"});
        // Centers only the middle header column, the security name.
        headItems.get(1).gravity = Gravity.CENTER;
        headView.show(headItems);
        if (highlighted)
            headView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        else
            headView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
        // Sets a 15 dp left padding and keeps the other three paddings as they are.
        headView.setPadding(DensityUtil2.dpToPx(15.0F), headView.getPaddingTop(), headView.getPaddingRight(),
                headView.getPaddingBottom());
        // Registration happens here rather than in onCreate, and onDestroy unregisters without a
        // null check, so initViewLastChance must have run before the fragment is destroyed.
        messageHandler = MessageHandlerHelper.getInstance();
        messageHandler.register(this);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Code 3 appends the payload to the result prefix; code 4 shows the payload as a
            // String message.
            case 3:
                showToastDialog(getString(R.string.options_order_result_tips) + message.obj);
                break;
            case 4:
                showToastDialog((String) message.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.unregister();
    }

    @Override
    protected void loadData() {
        requestHoldings();
    }

    @Override
    protected String buildQueryKey(List<OptionRecord> objects) {
        // A null or empty page gives a null key. Otherwise the last row's position key is
        // returned, e.g. a page ending with key K makes the next requestHoldings send K.
        if (objects == null || objects.size() <= 0)
            return null;
        return objects.get(objects.size() - 1).getPositionKey();
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
    }

    @Override
    protected void resetListState() {
        super.resetListState();
        if (adapter != null) {
            adapter.size();
        }
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        if (adapter != null) {
            adapter.size();
        }
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.option_query_list_reserve_holding);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.option_query_list_reserve_holding_empty);
    }

    @Override
    protected void setPageCallback(TradeResponse resp) {
        super.setPageCallback(resp);
        resp.getPacketType();
    }

    private void requestHoldings() {
        TypedDataMap params = new TypedDataMap();
        // Only the branch code comes from the user, and every other filter is empty. keyFive
        // carries the paging key from buildQueryKey, and intKeyFour sets 20 rows per page.
        params.put2(OptionProtocol.keyOne, UserInfo.getInstance().getUser().getYybdm());
        params.put2(OptionProtocol.keyNine, "");
        params.put2(OptionProtocol.keyTwo, "");
        params.put2(OptionProtocol.keyFifteen, "");
        params.put2(OptionProtocol.keyFifteen, "");
        params.put2(OptionProtocol.keyTen, "");
        params.put2(OptionProtocol.keyThree, "");
        params.put2(OptionProtocol.keyFive, queryKey);
        params.put2(OptionProtocol.intKeyFour, 20);
        // Rows are read from recordListKey in the response, and the request is tagged with
        // getRequestTag.
        requestList(new OptionProtocol(), getRequestTag(), params, OptionProtocol.recordListKey);
    }
}
