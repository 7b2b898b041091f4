package com.elveza.android.trade.adapter.ggt;

import android.content.Context;

import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;

import java.util.List;

/**
 * 港股通撤单列表: 每行一笔当日委托, 行的样式与当日委托列表相同, 可撤的委托带撤单按钮.
 */
public class GGTCancelOrderAdapter extends GGTDailyEntrustAdapter {

    /**
     * 撤单按钮的点击回调 (当日委托列表也用它)
     */
    public interface RevokeClickListener {
        void onRevoke(GGTDailyEntrust entrust);
    }

    public GGTCancelOrderAdapter(Context context, List<GGTDailyEntrust> items) {
        super(context, items);
    }

    public void setRevokeClickListener(RevokeClickListener revokeListener) {
        setItemListener(revokeListener);
    }
}
