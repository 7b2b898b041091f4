package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.adapter.SimpleTabAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

/**
 * Entrusts of the Hk account, one row each: 名称/时间, 委价/方向, 委量/成交, 状态; with the
 * action listener set and operations on, 撤单 and 改单 buttons under the row.
 */
public class EntrustAdapter extends SimpleTabAdapter<DailyEntrust> {

    protected boolean operationEnabled = true;
    private BaseTableAdapter itemActionListener;

    public EntrustAdapter(Context context, List<DailyEntrust> items) {
        super(context, items);
    }

    public void setItemActionListener(BaseTableAdapter listener) {
        this.itemActionListener = listener;
        notifyDataSetChanged();
    }

    public void setOperationEnabled(boolean enabled) {
        if (operationEnabled != enabled) {
            operationEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    /** Prices are shown to 3 decimals. */
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo3Decimals(value);
    }

    /** The time line of a row. */
    protected String timeOf(DailyEntrust entrust) {
        return entrust.getmWtsjFt();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof SimpleTabLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            SimpleTabLayout tabs = new SimpleTabLayout(context);
            row.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(tabs);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.RIGHT);
            Button modify = new Button(context);
            modify.setText("改单");
            Button revoke = new Button(context);
            revoke.setText("撤单");
            buttons.addView(modify);
            buttons.addView(revoke);
            row.addView(buttons);
        }
        DailyEntrust entrust = items.get(position);
        String[] titles = {entrust.getmZqjtmc(), formatValue(entrust.getmWtjg()), entrust.getmWtsl(), entrust.getmWtzt()};
        String[] contents = {timeOf(entrust), entrust.getmMmsm(), entrust.getmCjsl(), ""};
        List<SimpleTabLayout.TabItem> tabItems = TabRows.items(titles, contents);
        styleTabs(tabItems);
        TabRows.colorDirection(tabItems, 1, entrust.getmMmsm(), false);
        ((SimpleTabLayout) row.getTag()).showData(tabItems);

        LinearLayout buttons = (LinearLayout) row.getChildAt(1);
        buttons.setVisibility(operationEnabled && itemActionListener != null ? View.VISIBLE : View.GONE);
        buttons.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onModify(position);
                }
            }
        });
        buttons.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onRevoke(position);
                }
            }
        });
        return row;
    }

    /**
     * The row actions, with the row's position.
     */
    public interface BaseTableAdapter {
        void onRevoke(int position);

        void onModify(int position);
    }
}
