/*
 * Lists the holdings of the current fund account, fetched as pages of up to 2000 rows, on top of a
 * tab-bottom list base typed to Position. initView reads the entry source and a divider flag from
 * the arguments and configures the position adapter. requestData sends a position request with the
 * current fund id, page size, page index and trade account, and onDataAdded reorders the collected
 * list by currency type. pageIndex advances on each received page and returns to 1 when the data
 * is cleared.
 */
package com.elveza.android.common.fragment;

import android.text.TextUtils;

import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.request.PositionRequest;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class HkTradePositionBaseFragment extends HkTradeTabBottomBaseFragment<Position> {
    private String searchKey = "";
    private int pageIndex = 1;
    protected HkPositionAdapter.SourceType sourceType;//我的持仓的入口来源
    private boolean showTitleDivider = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_position;
    }

    @Override
    protected void initView() {
        super.initView();
        if(getArguments() != null){
            // Both keys are optional: without arguments, sourceType stays null, the adapter's
            // source type is left untouched and the divider flag stays false.
            sourceType = (HkPositionAdapter.SourceType)getArguments().getSerializable("source_to_position");
            showTitleDivider = getArguments().getBoolean("hasTitleDividerLine");
        }
        if(sourceType != null){
            ((HkPositionAdapter)adapter).setSourceType(sourceType);
        }

        // The Hong Kong market value shows only when searchKey is empty and the trade account
        // equals the Hong Kong market code; any other combination hides it.
        if (TextUtils.isEmpty(searchKey)
                && HkTradeDict.scdm_hk.getValue().equals(getTradeAccount())) {
            // 只有在无搜索条件并且是港股账号时显示港股市值
            ((HkPositionAdapter) adapter).setHkMarket(true);
        } else {
            ((HkPositionAdapter) adapter).setHkMarket(false);
        }
        ((HkPositionAdapter) adapter).setPositionAdapterListener(positionAdapterListener);
        ((HkPositionAdapter) adapter).setShowTitleDivider(showTitleDivider);
    }

    @Override
    protected String getEmptyTipText() {
        return StringResUtil.getString3(R.string.tips_empty_my_holding);
    }

    @Override
    protected void requestData() {
        PositionRequest request = new PositionRequest();
        // 资金账号
        request.setFundId(HkTradeAccountManager.getInstance().getCurrentFundId());
        // 每页大小
        request.setPageSize(getPageSize() + "");
        // 页码
        request.setPageIndex(pageIndex + "");
        // 交易账号
        request.setTradeAccount(getTradeAccount());
        // Page size and index are sent as strings, so the first call sends "2000" and "1"; the id
        // of the request the API returns is kept in requestId.
        requestId = TradeApiImpl.getInstance()
                .getPosition(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Override
    protected void onDataReceived(List<Position> data) {
        // Advances after every received page, so the next request asks for page 2; clearData
        // resets it to 1.
        pageIndex++;
    }

    @Override
    protected int getBottomTextRes() {
        return R.string.query_list_bottom_my_holding;
    }

    @Override
    protected void clearData() {
        super.clearData();
        pageIndex = 1;
    }

    @Override
    protected void onDataAdded() {
        // 按货币类型升序排序
        Collections.sort(dataList, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return comparePositions((Position) o, (Position) t1);
            }

            // Orders by numeric currency value, ascending. Collections.sort is stable, so rows
            // with equal values keep their received order: values 2, 1a, 1b become 1a, 1b, 2.
            public int comparePositions(Position o1, Position o2) {
                if (o1.getHblxValue() > o2.getHblxValue()) {
                    return 1;
                } else if (o1.getHblxValue() == o2.getHblxValue()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    @Override
    protected int getRequestType() {
        return 4;
    }

    @Override
    protected int getPageSize() {
        // A holding list of up to 2000 entries arrives in one request.
        return 2000;
    }
}
