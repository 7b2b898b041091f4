/*
 * Drives a RecyclerView of global indices from a mixed list of GlobalIndexGroup headers and
 * GlobalIndex entries. getItemViewType maps each entry to one of three row kinds;
 * onCreateViewHolder and onBindViewHolder delegate to createItemViewHolder and bindItemViewHolder,
 * which inflate and fill a divider header, a grid block or a list row. For list rows,
 * updateItemBackground compares the price with the one remembered in lastPrices under the index
 * code and, on a move, sets a red or green gradient whose alpha startFlashAnimation animates. The
 * adapter keeps its own list, replaced only through setItems.
 */
package com.elveza.android.stocktable.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.GlobalIndex;
import com.elveza.android.stocktable.bean.GlobalIndexGroup;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.ui.GlobalIndexBlockView;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 全球指数适配器（分组标题 + 网格样式指数 + 列表样式指数）
 */
public class GlobalIndexAdapter extends RecyclerView.Adapter {
    /**
     * Filled by setItems with the caller's elements, so later changes to the caller's list do not
     * show up here.
     */
    private final List<Object> items = new ArrayList<>();
    private OnItemClickListener listener;

    // 记录上一次价格，用于闪烁高亮
    private final Map<String, Long> lastPrices = new HashMap<>();

    /**
     * The listener is read at click time, so setting it after holders exist still applies to them.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据集合
     *
     * @param items 数据集合
     */
    @UiThread
    public void setItems(@NonNull List<Object> items) {
        // No observer is notified here, so the RecyclerView redraws only after a separate notify
        // call.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * 根据position获取对应的数据
     *
     * @return 指定地方的数据，越界时为null
     */
    @Nullable
    public Object getItem(int position) {
        // Out-of-range positions, including RecyclerView's NO_POSITION of -1, give null instead of
        // throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Type 0 is a group header, 1 a GlobalIndex marked common (grid block) and 2 everything
        // else, so an object of any other class is treated as a list row.
        if (item instanceof GlobalIndexGroup) {
            // 分组标题样式
            return 0;
        } else if (item instanceof GlobalIndex) {
            // 常用，网格样式
            if (((GlobalIndex) item).isCommon()) {
                return 1;
            }
            return 2;
        } else {
            return 2;
        }
    }

    @NonNull
    public CachedViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        // Any view type other than 0 or 1 inflates the list-row layout.
        switch (viewType) {
            case 0:
                // Group标题，分隔条样式
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_global_index_group_divider, parent, false);
                break;

            // 网格样式
            case 1:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_global_index_block, parent, false);
                break;

            default: //列表样式
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_global_index, parent, false);
                break;
        }

        CachedViewHolder holder = new CachedViewHolder(view);
        // The click asks the holder for its current adapter position instead of capturing one,
        // because rows may have moved since creation; a detached holder yields -1, and the
        // listener then gets a null item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int realPos = holder.getAdapterPosition();
                    listener.onItemClick(v, realPos, getItem(realPos));
                }
            }
        });
        return holder;
    }

    public void bindItemViewHolder(@NonNull CachedViewHolder viewHolder, int position) {
        try {
            int type = getItemViewType(position);
            final Object item = getItem(position);
            // A null item, from a position outside the list, leaves the holder unchanged.
            if (item == null) {
                return;
            }
            switch (type) {
                case 0: {
                    // 分组标题，使用分隔条
                    DividerBar dividerBar = (DividerBar) viewHolder.findViewCached(R.id.divider_bar);
                    GlobalIndexGroup group = (GlobalIndexGroup) item;
                    dividerBar.getTitleTV().setText(group.getTitle());
                    // A setting group always shows the setting icon; any other group shows the
                    // arrow only when its more-URL is non-empty and hides the icon otherwise.
                    if (group.isSetting()) {
                        // 设置
                        dividerBar.getRightIV().setVisibility(View.VISIBLE);
                        dividerBar.setRightDrawableId(R.drawable.ic_setting);
                    } else {
                        // 更多，包含跳转的url,就显示更多
                        boolean hasMore = !TextUtils.isEmpty(group.getMoreUrl());
                        dividerBar.getRightIV().setVisibility(hasMore ? View.VISIBLE : View.GONE);
                        dividerBar.setRightDrawableId(R.drawable.ic_more_arrow_right);
                    }
                    break;
                }

                case 1: {
                    // 网格样式
                    final GlobalIndexBlockView globalIndexBlock = (GlobalIndexBlockView) viewHolder.itemView;
                    GlobalIndex globalIndex = (GlobalIndex) item;
                    // 涨跌颜色
                    final int color = ColorUtils2.getChangeColor(globalIndex.getChange());
                    globalIndexBlock.setName(globalIndex.getName());
                    // 指数数值
                    globalIndexBlock.setPrice(globalIndex.getPriceStr(), color);
                    // 指数涨跌
                    globalIndexBlock.setChange(globalIndex.getChangeStr(), color);
                    // 指数百分比
                    globalIndexBlock.setChangePercent(globalIndex.getChangePercentStr(), color);
                    break;
                }

                default: {
                    final GlobalIndex globalIndex = (GlobalIndex) item;
                    ImageView flag = (ImageView) viewHolder.findViewCached(R.id.iv_flag);
                    TextView name = (TextView) viewHolder.findViewCached(R.id.tv_name);
                    TextView price = (TextView) viewHolder.findViewCached(R.id.tv_price);
                    TextView change = (TextView) viewHolder.findViewCached(R.id.tv_change_percent);
                    flag.setImageResource(globalIndex.getFlagId());
                    name.setText(globalIndex.getName());
                    // 是否有自选
                    name.setTextColor(SkinColors.getSkinColor(globalIndex.isSelfStock() ? R.color.em_skin_color_28_2 : R.color.em_skin_color_12));
                    price.setText(globalIndex.getPriceStr());
                    price.setTextColor(ColorUtils2.getChangeColor(globalIndex.getChangePercent()));
                    change.setText(globalIndex.getChangePercentStr());
                    change.setTextColor(ColorUtils2.getChangeColor(globalIndex.getChangePercent()));
                    // 更新背景闪烁
                    updateItemBackground(viewHolder.itemView, globalIndex);
                    break;
                }
            }
        } catch (Exception e) {
            // An exception while binding is logged, leaving the row with whatever was set before
            // the failure.
            Logger3.exception(e);
        }
    }

    /**
     * 更新列表项背景色
     */
    private void updateItemBackground(View itemView, GlobalIndex globalIndex) {
        //本次价格
        long currentPrice = globalIndex.getPrice();
        //记录的股票ID
        String code = globalIndex.getCode();
        // A code never seen before, or a null code, finds no entry, so the row gets the default
        // background and no flash.
        Long lastPrice = lastPrices.get(code);

        // The Long is unboxed for the comparison, so equal prices compare as equal numbers.
        // Example: stored 3500 and current 3520 picks the red gradient and starts the flash; a
        // rebind still at 3520 takes the else branch, which stops a running flash and restores the
        // default selector.
        if (lastPrice != null && (lastPrice != currentPrice)) {
            // 创建闪烁效果的背景
            if (currentPrice > lastPrice) {
                // 价格上涨偏红色(#2CEC0000)
                itemView.setBackground(createRedGradient());
            } else {
                // 价格下跌偏绿色(#2C00E300)
                itemView.setBackground(createGreenGradient());
            }

            // 开始闪烁动画
            startFlashAnimation(itemView);

        } else {
            // 初始状态或无变化，设置默认背景（清除闪屏效果）
            itemView.clearAnimation();
            // The default background is a selector chosen by skin theme, with its own variant for
            // the white theme.
            itemView.setBackgroundResource(SkinManager.getCurrentTheme() == SkinTheme.WHITE ?
                    R.drawable.sel_normal_color_5_1_highlight_color_11_1_whitemode : R.drawable.sel_normal_color_5_1_highlight_color_11_1);
        }

        // 更新记录的价格
        if (code != null) {
            // The price is stored after every bind so the next bind compares against it; null
            // codes are never stored.
            lastPrices.put(code, currentPrice);
        }
    }

    @SuppressLint("EMParseColorWarning")
    private Drawable createRedGradient() {
        // 创建一个从左上透明到右下偏红的背景(#2CEC0000)
        int startColor = Color.TRANSPARENT;
        int endColor = Color.parseColor("#2CEC0000");
        // A new drawable per flash means the alpha changes made by startFlashAnimation touch only
        // this row's background.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }

    @SuppressLint("EMParseColorWarning")
    private Drawable createGreenGradient() {
        // 创建一个从左上透明到右下偏绿的背景(#2C00E300)
        int startColor = Color.TRANSPARENT;
        int endColor = Color.parseColor("#2C00E300");
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;

    }

    /**
     * 开始页面闪屏动画
     */
    private void startFlashAnimation(View view) {
        // The animation works on the background that updateItemBackground has just set; with no
        // background there is nothing to animate.
        final Drawable originalBackground = view.getBackground();
        if (originalBackground == null) return;
        // 通过自定义 Animation 控制背景 alpha 的变换实现闪屏
        Animation flashAnimation = new Animation() {
            final float fadeInEnd = 0.25f;       // 前 25% 用于淡入
            final float fadeOutStart = 0.75f;    // 后 25% 开始淡出

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int alpha;
                // With the 2000 ms linear run: time 0.1 (200 ms) gives alpha 255 * 0.1 / 0.25 =
                // 102, times from 0.25 to 0.75 give 255, 0.9 gives 255 * 0.1 / 0.25 = 102, and the
                // final frame at 1.0 gives 0.
                if (interpolatedTime < fadeInEnd) {
                    // 淡入阶段: 0 -> 255，控制Drawable的透明程度
                    alpha = (int) (255f * (interpolatedTime / fadeInEnd));
                } else if (interpolatedTime > fadeOutStart) {
                    // 淡出阶段: 255 -> 0，控制Drawable的透明程度
                    alpha = (int) (255f * (1f - interpolatedTime) / (1f - fadeOutStart));
                } else {
                    // 中间阶段保持完全不透明
                    alpha = 255;
                }
                originalBackground.setAlpha(alpha);
            }

        };
        flashAnimation.setInterpolator(new LinearInterpolator());
        // 闪烁持续时间
        flashAnimation.setDuration(2000);

        // 清除之前的动画后再开始动画
        view.clearAnimation();
        view.startAnimation(flashAnimation);

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, @Nullable Object item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns CachedViewHolder instances.
        bindItemViewHolder((CachedViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // An item's hash code serves as its id; a null item falls back to RecyclerView's default,
        // NO_ID.
        Object item = getItem(position);
        if (item != null) {
            return item.hashCode();
        }
        return super.getItemId(position);
    }
}
