package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.MGC2RQueryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 融资融券可撤委托列表: 行点击交给 OnItemClickListener, 勾选框多选, 每次勾选变化把已选的委托交给 OnSelectListener
 */
public class CreditOrderAdapter extends BaseTradeAdapter<MGC2RQueryEntity> {

    private final List<MGC2RQueryEntity> selected = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnSelectListener onSelectListener;

    public CreditOrderAdapter(Context context, List<MGC2RQueryEntity> items) {
        super(context, items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_credit_order, null);
            holder = new OrderViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_select);
            holder.contentTabs = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.divider = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        final MGC2RQueryEntity item = items.get(position);
        // 上行: 证券名称, 委托价格, 委托数量, 买卖说明; 下行: 委托时间, 成交价格, 成交数量, 委托状态
        List<SimpleTabLayout.TabItem> tabItemList = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{item.mZqmc, DecimalMath.roundScale(item.mWtjg, 3), item.mWtsl, item.mMmsm},
                new String[]{item.mWtsj, DecimalMath.roundScale(item.mCjjg, 3), item.mCjsl, item.mWtzt});
        styleTabs(tabItemList);
        holder.contentTabs.showData(tabItemList);

        holder.checkBox.setChecked(selected.contains(item));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    selected.add(item);
                } else {
                    selected.remove(item);
                }
                if (onSelectListener != null) {
                    onSelectListener.onClick(new ArrayList<>(selected));
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(item);
                }
            }
        });
        holder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class OrderViewHolder {
        CheckBox checkBox;
        SimpleTabLayout contentTabs;
        View divider;
    }

    public interface OnItemClickListener {
        void onClick(MGC2RQueryEntity data);
    }

    public interface OnSelectListener {
        void onClick(List<MGC2RQueryEntity> selected);
    }
}
