/*
 * Binds PfItem rows for the user home portfolio list. Each row shows the name, a market tag, label
 * chips, the creation date and the total yield. bindItem stores the bound item as the row's tag,
 * and the click listener installed once per holder in onCreateViewHolder reads that tag when the
 * row is tapped, so a recycled row always acts on the item it currently shows. Navigation uses the
 * market type fixed at construction, not the item's own market type.
 */
package com.elveza.android.porfolio.app.fragment.pflist.userhome;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.ExchangeDialogHelper;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.bean.PfItem;

import java.util.List;

import skin.lib.SkinManager;

/**
 * '用户首页 组合列表' 的adapter
 */

public class UserHomePfAdapter extends LayoutItemAdapter {
    /**
     * Pixel sizes are computed once per adapter and reused for every label chip.
     */
    private final int itemMargin = ScreenUtils.dpToPx(5.0F);
    private final int itemPadding = ScreenUtils.dpToPx(8.0F);
    /**
     * -1 means the skin colour has not been read yet; the first createLabelView call fills it and
     * later chips reuse it.
     */
    private int cachedTextColor = -1;

    /**
     * Passed to PfNavigator for every row, so all rows of one adapter open with the same market
     * type.
     */
    private int marketType;

    public UserHomePfAdapter(int marketType) {
        this.marketType = marketType;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.pf_item_user_home_pf_list;
    }

    @Override
    public CachedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CachedViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The listener is attached once per holder and survives recycling; it reads the tag at
        // click time instead of capturing an item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof PfItem) {
                    PfItem item = (PfItem) tag;
                    // Portfolios and items not owned by the user open the detail page; an own item
                    // that is not a portfolio shows the exchange confirm dialog.
                    if (item.isPf() || !item.isMyOwnPf()) {
                        PfNavigator.openPfByType(view.getContext(), item.getFundAcc(), marketType, item.getPfType(), item.getDetailH5Url());
                    } else {
                        ExchangeDialogHelper.showExchangeConfirm(view.getContext(), item.getFundAcc(), item.getPfName());
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object itemData, int position) {
        bindItem(holder, (PfItem) itemData, position);
    }

    public void bindItem(CachedViewHolder viewHolder, PfItem pfItem, int position) {
        // 绑定引用
        viewHolder.itemView.setTag(pfItem);
        // 组合名称
        SimpleScaleTextView tvPfName = (SimpleScaleTextView) viewHolder.findViewCached(R.id.tv_pf_name);
        tvPfName.setText(pfItem.getPfName());
        // 组合类型
        TextView pfType = (TextView) viewHolder.findViewCached(R.id.tv_pf_type);
        int pType = pfItem.getPfType();
        PfTextHelper.setMarketTag(pfType, pType);
        // 组合标签
        LinearLayout llLabel = (LinearLayout) viewHolder.findViewCached(R.id.ll_pf_label);
        // Recycled rows still hold the previous item's chips, which would pile up without this
        // clear.
        llLabel.removeAllViews();
        List<PfItem.Blk> labels = pfItem.getLabelArray();
        // A null or empty label list leaves the row with no chips.
        if (labels != null && labels.size() != 0) {
            for (int i = 0, size = labels.size(); i < size; i++) {
                PfItem.Blk blk = labels.get(i);
                // Only the first chip is passed true, so it gets no left margin and the others are
                // spaced by itemMargin.
                View labelView = createLabelView(viewHolder.itemView.getContext(), blk, i == 0);
                llLabel.addView(labelView);
            }
        }
        // 组合创建日期
        TextView tvPfCreateDate = (TextView) viewHolder.findViewCached(R.id.tv_pf_create_date);
        String pfCreateDate = pfItem.getPfCreateDate();
        // Only an eight-character value is formatted, split 4/2/2 with slashes and followed by 创建.
        // For example, "ABCDEFGH" becomes "ABCD/EF/GH创建". Any other value hides the view with
        // INVISIBLE, which keeps its space in the layout.
        if (pfCreateDate != null && pfCreateDate.length() == 8) {
            applyVisibility(tvPfCreateDate, View.VISIBLE);
            StringBuilder str = new StringBuilder();
            str.append(pfCreateDate.substring(0, 4)).append("/").
                    append(pfCreateDate.substring(4, 6)).append("/").
                    append(pfCreateDate.substring(6, 8)).append("创建");
            tvPfCreateDate.setText(str);
        } else {
            applyVisibility(tvPfCreateDate, View.INVISIBLE);
        }
        // 累计收益率
        TextView tvProfitRate = (TextView) viewHolder.findViewCached(R.id.tv_profit_rate);
        String totalYieldRate = pfItem.getTotalYieldRate();
        // A blank rate removes the view with GONE; otherwise the colour and the percent text are
        // both derived from the same string.
        if (StringUtil.isBlank(totalYieldRate)) {
            applyVisibility(tvProfitRate, View.GONE);
        } else {
            applyVisibility(tvProfitRate, View.VISIBLE);
            // 设置累计收益颜色以及文本
            int color = PfTextHelper.colorForValue(totalYieldRate);
            tvProfitRate.setText(PortfolioNumbers.formatPercent(totalYieldRate, false));
            tvProfitRate.setTextColor(color);
        }
        // 累计收益标签
        TextView tvProfitTip = (TextView) viewHolder.findViewCached(R.id.tv_profit_tag);
        // The description is set even when the rate view above is gone.
        tvProfitTip.setText(pfItem.getTotalYieldRateDesc());
    }

    private View createLabelView(Context context, PfItem.Blk blk, boolean isFirstItem) {
        TextView textView = new TextView(context);
        // The chip fills the label row's height, and its width wraps its text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        if (!isFirstItem) {
            params.leftMargin = itemMargin;
        }
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        // Long label names are cut to one line with a trailing ellipsis.
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (cachedTextColor == -1) {
            cachedTextColor = SkinManager.b().getColor(R.color.em_skin_color_17);
        }
        textView.setTextColor(cachedTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        textView.setPadding(itemPadding, 0, itemPadding, 0);
        // Each chip gets its own drawable from the skin manager.
        textView.setBackgroundDrawable(SkinManager.b().getDrawable(R.drawable.pf_bg_transparent_border_1px_color18_1_corner_10dp));
        textView.setText(blk.getBlkName());
        return textView;
    }

    private static void applyVisibility(View v, int visibility) {
        // Changes visibility only when it differs, which avoids redundant calls during rebinding.
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

}
