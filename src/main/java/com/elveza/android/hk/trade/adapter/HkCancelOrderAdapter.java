package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.adapter.SimpleTabAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Revocable entrusts of the Hk account, one row each under the head 股票/时间, 委价/类型,
 * 委量/成交, 状态/操作, with 撤单 and 改单 buttons that report the row to the listener.
 */
public class HkCancelOrderAdapter extends SimpleTabAdapter<RevocableEntrust> {

    /** Whether the rows show the 撤单/改单 buttons. */
    protected boolean operationEnabled = true;
    private OnItemActionListener onItemActionListener;

    public HkCancelOrderAdapter(Context context, List<RevocableEntrust> items) {
        super(context, items);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.onItemActionListener = listener;
    }

    /** Prices are shown to 3 decimals. */
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo3Decimals(value);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        RevocableEntrust entrust = items.get(position);
        String[] titles = new String[]{entrust.getmZqjtmc(), formatValue(entrust.getmWtjg()),
                entrust.getmWtsl(), entrust.getmWtzt()};
        String[] contents = new String[]{entrust.getmWtsjFt(), entrust.getmMmfx(),
                entrust.getmCjsl(), ""};
        List<SimpleTabLayout.TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(titles, contents);
        styleTabs(tabItems);
        // 买入 in the rise colour, 卖出 in the fall colour.
        String direction = entrust.getmMmfx();
        if (!TextUtils.isEmpty(direction)) {
            boolean buy = direction.equals(context.getResources().getString(R.string.hk_entrust_buy));
            tabItems.get(1).contentTextColor = SkinManager.getSkinResources()
                    .getColor(buy ? R.color.em_skin_color_20 : R.color.em_skin_color_19_1);
        }
        holder.tabLayout.showData(tabItems);

        holder.buttons.setVisibility(operationEnabled ? View.VISIBLE : View.GONE);
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onRevokeClick(position);
                }
            }
        });
        holder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onChangeOrderClick(position);
                }
            }
        });
        return convertView;
    }

    private static class RowHolder {
        final LinearLayout root;
        final SimpleTabLayout tabLayout;
        final LinearLayout buttons;
        final Button revokeButton;
        final Button changeButton;

        RowHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            tabLayout = new SimpleTabLayout(context);
            root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.RIGHT);
            changeButton = new Button(context);
            changeButton.setText("改单");
            revokeButton = new Button(context);
            revokeButton.setText("撤单");
            buttons.addView(changeButton);
            buttons.addView(revokeButton);
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The row buttons, with the row's position in the list.
     */
    public interface OnItemActionListener {
        void onRevokeClick(int index);

        void onChangeOrderClick(int index);
    }
}
