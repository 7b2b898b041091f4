package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Set;

/**
 * 调仓记录 (ListView): the rows of AdjustItemAdapter2, each with an operation bar toggled by a tap.
 * The owner trades in the portfolio itself, anyone else follows through the real trade.
 */
public class AdjustItemAdapter extends BaseListAdapter<PfAdjustItem> {
    private final Set<Integer> expandedPositions = new ArraySet<>();

    private final String capitalAccount;
    private final String portfolioName;
    private final boolean isSelf;
    private final boolean showDivider;

    public AdjustItemAdapter(Context context, String capitalAccount, String portfolioName, boolean isSelf,
                             boolean showDivider) {
        super(context);
        this.capitalAccount = capitalAccount;
        this.portfolioName = portfolioName;
        this.isSelf = isSelf;
        this.showDivider = showDivider;
    }

    /**
     * The list was replaced, so no row keeps its bar open.
     */
    public void onRefreshComplete() {
        expandedPositions.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_adjust_list;
    }

    @Override
    public void bindView(View view, final PfAdjustItem item, final int position) {
        findView(view, R.id.v_divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        TextView buyIcon = (TextView) findView(view, R.id.tv_buy_icon);
        TextView stockName = (TextView) findView(view, R.id.tv_stock_name);
        TextView stockCode = (TextView) findView(view, R.id.tv_stock_code);
        TextView price = (TextView) findView(view, R.id.tv_price);
        TextView time = (TextView) findView(view, R.id.tv_time);
        TextView hold1 = (TextView) findView(view, R.id.tv_hold1);
        TextView hold2 = (TextView) findView(view, R.id.tv_hold2);
        LinearLayout operate = (LinearLayout) findView(view, R.id.ll_operate);
        TextView pushSet = (TextView) findView(view, R.id.tv_push_set);
        TextView cancelFollow = (TextView) findView(view, R.id.tv_cancel_follow);
        TextView markets = (TextView) findView(view, R.id.tv_markets);

        pushSet.setText(isSelf ? "模拟买入" : "跟买");
        cancelFollow.setText(isSelf ? "模拟卖出" : "跟卖");

        int color = 0;
        if ("买入".equals(item.getMmbz()) || "买".equals(item.getMmbz())) {
            buyIcon.setText("买");
            color = PfTextHelper.getRiseColor();
        } else if ("卖出".equals(item.getMmbz()) || "卖".equals(item.getMmbz())) {
            buyIcon.setText("卖");
            color = PfTextHelper.getFallColor();
        }
        if (color != 0) {
            Drawable background = buyIcon.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(color);
            } else {
                buyIcon.setBackgroundColor(color);
            }
            hold1.setTextColor(color);
            hold2.setTextColor(color);
        }

        stockName.setText(item.getStkName());
        final Context context = getContext();
        hold1.setText(context.getString(R.string.pf_detail_hold, item.getHold1()));
        hold2.setText(context.getString(R.string.pf_detail_hold, item.getHold2()));
        price.setText(context.getString(R.string.pf_detail_price, item.getCjjg()));
        try {
            String tzrq = item.getTzrq();
            String tzsj = item.getTzsj();
            time.setText(tzrq.substring(4, 6) + "-" + tzrq.substring(6, 8) + "  " + tzsj.substring(0, 2) + ":"
                    + tzsj.substring(2, 4));
        } catch (Exception e) {
            time.setText("--");
        }
        try {
            stockCode.setText(StockMarketUtil.getDisplayCode(item.getStkMktCode()));
        } catch (Exception e) {
            stockCode.setText("--");
        }

        operate.setVisibility(expandedPositions.contains(position) ? View.VISIBLE : View.GONE);
        markets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openStockGuba(context, item.getStkMktCode(), item.getStkName());
            }
        });
        pushSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTrade(context, true, item);
            }
        });
        cancelFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTrade(context, false, item);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expandedPositions.remove(position)) {
                    expandedPositions.add(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    private void openTrade(Context context, boolean isBuy, PfAdjustItem item) {
        if (isSelf) {
            PfNavigator.openVPfTrade(context, portfolioName, capitalAccount, item.getStkMktCode(),
                    isBuy ? VPfTradeActivity.TAB_BUY : VPfTradeActivity.TAB_SELL);
        } else {
            PfNavigator.openTradeWithLoginCheck(context, isBuy, item.getStkMktCode(), item.getStkName());
        }
    }
}
