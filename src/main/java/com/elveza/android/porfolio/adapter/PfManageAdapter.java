package com.elveza.android.porfolio.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.service.portfolio.bean.PfItem;

/**
 * 组合管理列表：每行显示组合名称、市场和创建者，可打开设置或删除（自己的组合）/取消关注（他人的组合）。
 */
public class PfManageAdapter extends LayoutItemAdapter<PfItem> {

    /**
     * Actions of one row, handled by the managing screen.
     */
    public interface ItemActionListener {
        void onItemRemove(PfItem item);

        void onOpenSettings(String portfolioCode, int marketId);
    }

    private final ItemActionListener listener;

    public PfManageAdapter(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.pf_item_manage_list;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, final PfItem item, int position) {
        TextView tvPfName = (TextView) holder.findViewCached(R.id.tv_pf_name);
        TextView tvPfType = (TextView) holder.findViewCached(R.id.tv_pf_type);
        TextView tvUserName = (TextView) holder.findViewCached(R.id.tv_user_name);
        TextView tvSettings = (TextView) holder.findViewCached(R.id.tv_pf_settings);
        TextView tvRemove = (TextView) holder.findViewCached(R.id.tv_pf_remove);

        tvPfName.setText(item.getPfName());
        PfTextHelper.setMarketTag(tvPfType, item.getMarketType());
        tvUserName.setText(item.getUserName());
        tvRemove.setText(item.isMyOwnPf() ? "删除" : "取消关注");
        tvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenSettings(item.getFundAcc(), item.getMarketType());
                }
            }
        });
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemRemove(item);
                }
            }
        });
    }
}
