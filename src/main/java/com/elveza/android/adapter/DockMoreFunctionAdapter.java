/*
 * Lists the "more functions" entries in a RecyclerView, with each row showing a function's label,
 * description and icon and reporting taps to a listener. dealMode chooses both the row layout and
 * which of the two icons each function uses. Both are fixed at construction, so every row shares
 * one layout.
 */
package com.elveza.android.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.stock.R;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class DockMoreFunctionAdapter extends RecyclerView.Adapter {

    private List<FuncEnum> funcs = new ArrayList<>();
    private OnFuncClickListener listener;
    private Stock stock;
    private boolean dealMode;

    /**
     * funcs is copied, so later changes to the caller's list do not show; when funcs is null or
     * empty the listener is not stored either, which leaves an empty list with no listener.
     */
    public DockMoreFunctionAdapter(List<FuncEnum> funcs, Stock stock, boolean dealMode, OnFuncClickListener listener) {
        this.stock = stock;
        this.dealMode = dealMode;
        if (!CollectionUtils.isEmpty(funcs)) {
            this.funcs.clear();
            this.funcs.addAll(funcs);
            this.listener = listener;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is itself the layout id, and since it depends only on dealMode, position 0
        // stands for every row.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemViewType(0), parent, false);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Any failure while binding is logged rather than thrown, which can leave that row partly
        // filled.
        try {
            if (holder instanceof FuncViewHolder) {
                FuncViewHolder viewHolder = (FuncViewHolder) holder;
                final FuncEnum func = funcs.get(position);
                // func.name reads the label field, not Enum.name(), which would give the
                // constant's identifier.
                viewHolder.nameView.setText(func.name);
                viewHolder.descView.setText(func.description);
                // Deal mode uses bigIcon and otherwise icon, each resolved through the current
                // skin.
                viewHolder.iconView.setImageDrawable(SkinColors.getSkinDrawable(dealMode ? func.bigIcon : func.icon));
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFuncClick(func);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return funcs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout resource id, which onCreateViewHolder inflates directly.
        return dealMode ? R.layout.item_more_function_dealmode : R.layout.item_more_function;
    }

    /**
     * Looks up the four views once per inflated row; binding uses all four, so both layouts need
     * these ids.
     */
    private class FuncViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private AppCompatTextView nameView;
        private AppCompatTextView descView;
        private ImageView iconView;

        private FuncViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Each constant carries a numeric id, a display label, a description and two drawables: icon
     * for the normal layout and bigIcon for deal mode.
     */
    public enum FuncEnum {
        diagnosis(0, "智能诊股", "为个股做体检", R.drawable.ic_dock_more_dignosis, R.drawable.more_research),
        similarK(1, "相似K线", "抓住相同牛股", R.drawable.ic_dock_more_similark, R.drawable.more_similar),
        alarm(2, "股价提醒", "轻松智能盯盘", R.drawable.ic_dock_more_alarm, R.drawable.more_alarm),
        estimate(3, "估值分析", "找准股票估值", R.drawable.ic_dock_more_estimate, R.drawable.more_estimation_analysis),
        estimateIndex(4, "指数估值", "一键对比指数估值", R.drawable.ic_dock_more_estimate_index, R.drawable.more_estimate),
        playback(5, "超级复盘", "以史为鉴", R.drawable.ic_dock_more_playback, R.drawable.more_playback),
        cover(6, "行情叠加", "实时走势对比", R.drawable.ic_dock_more_cover, R.drawable.more_cover),
        align(7, "两图同列", "一屏看两图", R.drawable.ic_dock_more_align, R.drawable.more_align),
        wlnxHK(8, "窝轮牛熊证", "查看全部列表", R.drawable.ic_dock_more_hk_wlnx, R.drawable.more_relevant_warrants),
        interval(9, "区间统计", "速得阶段表现", R.drawable.ic_dock_more_interval, R.drawable.more_statistics),
        remark(10, "备注", "为个股做笔记", R.drawable.ic_dock_more_remark, R.drawable.ic_more_remark),
        switchTrade(11, "切换交易模式", "一键切换快捷交易", R.drawable.ic_dock_more_switch_trade, R.drawable.ic_dock_more_switch_trade),
        editSelfGroup(12, "编辑分组", "编辑分组", R.drawable.more_edit_self_group, R.drawable.more_edit_self_group),
        sendPost(12, "发帖", "发帖", R.drawable.more_send_post, R.drawable.more_send_post);

        private String name;
        private String description;
        private int id;
        @DrawableRes
        private int icon;
        @DrawableRes
        private int bigIcon;

        FuncEnum(int id, String name, String description, @DrawableRes int icon, @DrawableRes int bigIcon) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.icon = icon;
            this.bigIcon = bigIcon;
        }
    }

    /**
     * Called with the tapped function; the adapter itself takes no other action on a tap.
     */
    public interface OnFuncClickListener {
        void onFuncClick(FuncEnum func);
    }
}
