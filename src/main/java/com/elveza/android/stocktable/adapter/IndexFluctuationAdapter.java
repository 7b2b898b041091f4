/*
 * Renders DecisionItem entries as a vertical timeline in a RecyclerView, each row showing a time,
 * a title and a foldable detail area with an optional trend image, news link, description, block
 * or theme figures and a grid of related stocks. One selected position highlights a row's time
 * label and dot; it moves when an ItemClickInterceptor approves a time-label click or when
 * selectPosition is called. Fold state lives in each item's visible flag, which title clicks flip
 * before rebinding the row. View types come only from position and decide where the timeline's
 * connector lines stop.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.lib.router.Router;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stocktable.ui.fragment.decision.model.BlockItem;
import com.elveza.android.stocktable.ui.fragment.decision.model.DecisionItem;
import com.elveza.android.stocktable.ui.fragment.decision.model.FlucLinkInfo;
import com.elveza.android.stocktable.ui.fragment.decision.model.StockItem2;
import com.elveza.android.stocktable.ui.fragment.decision.model.ThemeItem;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘异动Adapter
 */
public class IndexFluctuationAdapter extends RecyclerView.Adapter {

    /**
     * Types depend only on position: with three items the rows get 0, 2 and 1, and a single item
     * is TYPE_FIRST because position 0 is tested first.
     */
    private final int TYPE_FIRST = 0;
    private final int TYPE_LAST = 1;
    private final int TYPE_NORMAL = 2;

    /**
     * Keeps its previous value when setItems finds no labeled item.
     */
    private int selectedPosition = 0; // 选中的 position
    private final List<DecisionItem> items = new ArrayList<>();

    // 点击事件监听器
    private ItemClickInterceptor itemClickListener;
    /**
     * Taken from the first parent seen by inflateViewHolder and later used to start pages from row
     * clicks.
     */
    private Context context; // 暂存，给子控件做 OnClick 监听时，保存当前页面的子控件页面跳转

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FluctuationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * 设置点击监听器
     * @param listener 点击监听器
     */
    public void setItemClickListener(ItemClickInterceptor listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置数据
     * @param stocks 完整的数据
     */
    @UiThread
    public void setItems(List<DecisionItem> stocks) {
        // A null list is ignored. The method does not notify, so the caller refreshes the list
        // after it.
        if (stocks == null) return;
        this.items.clear();
        this.items.addAll(stocks);

        // 选中第一条带标签的数据
        for (int index = 0; index < items.size(); index++) {
            // Scanning stops at the first labeled item, which becomes the selection: labels empty,
            // empty, A select position 2.
            DecisionItem item = items.get(index);
            // 第一个默认展开
            if(index == 0){
                // The visible flag works inverted for folding: false shows the detail area and
                // true hides it, as bindItem reads it.
                item.setVisible(false);
            }

            if (!TextUtils.isEmpty(item.getLabel())) {
                selectedPosition = index;
                break;
            }
        }
    }

    /**
     * 返回完整 list 数据
     */
    @NonNull
    public List<DecisionItem> getItems() {
        // Returns the live internal list, not a copy.
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_FIRST;
        } else if (position == items.size() - 1) {
            return TYPE_LAST;
        }
        return TYPE_NORMAL;
    }

    public FluctuationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept for every later click handler.
        if(context == null){
            context = parent.getContext();
        }
        View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_index_fluctuation, parent, false);
        FluctuationViewHolder viewHolder = new FluctuationViewHolder(convertView);
        viewHolder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition can be NO_POSITION while the row is changing; getItem
                    // then returns null and selectPosition rejects it.
                    int position = viewHolder.getAdapterPosition();
                    // Only a true return from the interceptor moves the selection and repaints the
                    // old and new rows.
                    if(itemClickListener.onInterceptClick(viewHolder.timeText, getItem(position), position)) {
                        selectPosition(position);
                    }
                }
            }
        });

        // 标题文本
        viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 无箭头的文本，不响应点击事件
                Drawable endDrawable = viewHolder.titleText.getCompoundDrawables()[2];
                // Index 2 is the end compound drawable; bindItem removes it for items without
                // detail, so their titles ignore clicks.
                if (endDrawable == null) {
                    return;
                }

                // An open detail area means this click folds it: storing true hides the detail on
                // rebind, and storing false shows it again.
                boolean isFold = viewHolder.detailLayout.getVisibility() == View.VISIBLE;
                int pos = viewHolder.getAdapterPosition();
                DecisionItem item = getItem(pos);
                if(item == null) return;

                // 展开/折叠 细节部分
                item.setVisible(isFold);
                // Rebinding the row applies the new flag to both the arrow and the detail area.
                notifyItemChanged(pos);
            }
        });
        return viewHolder;
    }

    public void bindItem(FluctuationViewHolder holder, int position) {

        // An out-of-range position leaves the recycled row as it is.
        final DecisionItem item = getItem(position);
        if(item == null) return;

        String time = item.getTime();
        String title = item.getTitle();
        final List<String> images = item.getImageList();
        final List<FlucLinkInfo> links = item.getLinkList();
        String desc = item.getContent();

        // 无详情时不显示折叠箭头
        if(item.isEmpty()){
            holder.titleText.setCompoundDrawables(null, null, null, null);
        }else {
            // 设置折叠、展开箭头图片的显示
            boolean fold = item.isVisible();
            // A true flag means folded, so the unfold arrow is shown and the detail area hidden.
            Drawable endDrawable = SkinColors.getSkinDrawable(fold ? R.drawable.ic_unfold_group : R.drawable.ic_fold_group);
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, endDrawable, null);
            // 设置 detail 布局的显示
            holder.detailLayout.setVisibility(fold ? View.GONE : View.VISIBLE);
        }

        // 时间文本
        if (!TextUtils.isEmpty(time)) {
            holder.timeText.setText(time);
        }

        // 标题文本
        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setText(title);
        }

        // 异动走势图
        if (CollectionUtils.isEmpty(images)) {
            holder.trendIcon.setVisibility(View.GONE);
        } else {
            holder.trendIcon.setVisibility(View.VISIBLE);
            // Only the first image is shown and opened, with surrounding spaces trimmed.
            ImageUtil.loadImage(images.get(0).trim(), holder.trendIcon);
            holder.trendIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context == null) return;
                    String[] srcUrl = { images.get(0).trim() };
                    // The viewer activity is started by class name with the single URL in an array
                    // under imageUrls and start index 0 under pos.
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", srcUrl);
                    intent.putExtra("pos", 0);
                    intent.setClassName(AppContextHolder.getAppContext(), "com.elveza.android.news.activity.NewsImageViewerActivity");
                    context.startActivity(intent);
                }
            });
        }

        // 新闻链接
        if (CollectionUtils.isEmpty(links)) {
            holder.linkText.setVisibility(View.GONE);
        } else {
            holder.linkText.setVisibility(View.VISIBLE);
            // Only the first link is shown; its address is trimmed when clicked and opened with
            // zooming allowed.
            holder.linkText.setText(links.get(0).getText());
            holder.linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context == null) return;
                    Router.newBuilder("", "").withParam("url", links.get(0).getAddress().trim())
                            .withParam("supportZoom", true).start(context);
                }
            });
        }

        // 异动描述
        if(TextUtils.isEmpty(desc)){
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(desc);
        }

        // 板块数据 or 概念数据
        BlockItem blockItem = item.getFirstBlock();
        ThemeItem themeItem = item.getFirstTheme();
        // Block data takes precedence; theme data fills the same views only when there is no
        // block, and the area is hidden when neither exists.
        if (blockItem != null) {
            holder.blockLayout.setVisibility(View.VISIBLE);
            holder.blockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StockPickNavigator.openStockPage(context, blockItem.getCode(), blockItem.getName());
                }
            });
            holder.blockNameText.setText(blockItem.getName());
            holder.blockRatioText.setText(blockItem.getRatio());
            // The ratio's color follows its sign through getChangeColor.
            holder.blockRatioText.setTextColor(getChangeColor(blockItem.getRatio()));
            holder.upDownText.setText(buildDetailSpan(blockItem.getUpCount(), blockItem.getDownCount(), blockItem.getFlatCount()));
            // The zero count goes to the up-limit view and the total count to the net-inflow view,
            // each as a colored span.
            holder.upLimitText.setText(buildValueSpan(blockItem.getZeroCount()));
            holder.netInflowText.setText(buildChangeSpan(blockItem.getTotalCount()));
        } else if (themeItem != null) {
            holder.blockLayout.setVisibility(View.VISIBLE);
            holder.blockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = themeItem.getCode();
                    if (code != null) {
                        code = code.replace("", "").replace("", "");
                    }
                    StockPickNavigator.openDeepestThemeDetail(context, code, themeItem.getName(), null);
                }
            });
            holder.blockNameText.setText(themeItem.getName());
            holder.blockRatioText.setText(themeItem.getRatio());
            holder.blockRatioText.setTextColor(getChangeColor(themeItem.getRatio()));
            holder.upDownText.setText(buildDetailSpan(themeItem.getUpCount(), themeItem.getDownCount(), themeItem.getFlatCount()));
            holder.upLimitText.setText(buildValueSpan(themeItem.getZeroCount()));
            holder.netInflowText.setText(buildChangeSpan(themeItem.getTotalCount()));
        } else {
            // 板块数据若为空, 不显示该布局
            holder.blockLayout.setVisibility(View.GONE);
        }

        // 相关股票
        List<StockItem2> stocks = item.getStockList();
        if (CollectionUtils.isEmpty(stocks)) {
            holder.stockGrid.setVisibility(View.GONE);
        } else {
            holder.stockGrid.setVisibility(View.VISIBLE);
            // Each holder installs its own RelevantStockAdapter in its constructor, so this check
            // passes for rows this adapter created.
            ListAdapter adapter = holder.stockGrid.getAdapter();
            if(adapter instanceof RelevantStockAdapter){
                RelevantStockAdapter stockAdapter = (RelevantStockAdapter) adapter;
                stockAdapter.setStocks(stocks);
                stockAdapter.notifyDataSetChanged();
                // 重新布局
                holder.stockGrid.requestLayout();
            }
        }

        // 设置节点图标的显示
        int type = this.getItemViewType(position);

        // The first row hides the line above its dot and the last row the line below, so the
        // connector ends at both ends of the list.
        if(type == TYPE_FIRST){
            holder.dotAbove.setVisibility(View.INVISIBLE);
            holder.dotBelow.setVisibility(View.VISIBLE);
        }
        else if(type == TYPE_LAST){
            holder.dotAbove.setVisibility(View.VISIBLE);
            holder.dotBelow.setVisibility(View.INVISIBLE);
        } else{
            holder.dotAbove.setVisibility(View.VISIBLE);
            holder.dotBelow.setVisibility(View.VISIBLE);
        }

        // Every bind reapplies the selected or normal style, which resets recycled holders.
        boolean select = selectedPosition == position;
        applySelection(holder, select);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public DecisionItem getItem(int position) {
        // Out-of-range positions, including NO_POSITION, return null rather than throw.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    private void applySelection(FluctuationViewHolder holder, boolean isChecked) {
        if (isChecked) {
            holder.timeText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            holder.timeText.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.timeline_text_bg));
            holder.dot.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.timeline_dot_bg_select));
        } else {
            holder.timeText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            holder.timeText.setBackgroundDrawable(SkinColors.getSkinDrawable(R.color.transparent));
            holder.dot.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.timeline_dot_bg_normal));
        }
    }

    /**
     * 选中条目
     * @return 条目位置合法返回 true，否则返回 false
     */
    public boolean selectPosition(int position){
        // Both the old and new rows are notified so the old one loses its highlight; reselecting
        // the current row notifies it twice.
        if(position < 0 || position >= getItemCount()) return false;
        int oldPosition = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

    public interface ItemClickInterceptor {
        /**
         * item 点击事件监听处理方法
         * 有返回值确定当前点击的 item 是否有效
         * 例如：没有数据时，不改变已有选中 Item 也不刷新列表
         */
        boolean onInterceptClick(View view, DecisionItem data, int adapterPosition);
    }

    /**
     * Looks up each row view once and gives each row its own RelevantStockAdapter for the
     * related-stock grid, which bindItem refills.
     */
    static class FluctuationViewHolder extends RecyclerView.ViewHolder {
        // 时间
        TextView timeText;
        // 标题
        TextView titleText;
        // 节点圆点前部分竖线
        View dotAbove;
        // 节点圆点后部分竖线
        View dotBelow;
        // 节点圆点
        View dot;
        // 异动详情内容布局
        View detailLayout;
        // 异动走势图
        ImageView trendIcon;
        // 新闻链接
        TextView linkText;
        // 异动描述
        TextView descText;
        // 网格布局，显示相关股票
        GridView stockGrid;
        //布局展示板块影响力数据
        View blockLayout;

        //板块名称
        TextView blockNameText;
        //板块涨跌幅
        TextView blockRatioText;
        //涨跌家数
        TextView upDownText;
        //涨停家数
        TextView upLimitText;
        //净流入
        TextView netInflowText;

        FluctuationViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            dotAbove = itemView.findViewById(R.id.time_line_dot_above);
            dotBelow = itemView.findViewById(R.id.time_line_dot_below);
            dot = itemView.findViewById(R.id.time_line_dot);
            detailLayout = itemView.findViewById(R.id.ll_fluctuation_detail);
            trendIcon = (ImageView) itemView.findViewById(R.id.iv_trend);
            linkText = (TextView) itemView.findViewById(R.id.tv_link);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            stockGrid = (GridView) itemView.findViewById(R.id.gv_stock);
            blockLayout = itemView.findViewById(R.id.cl_block);
            blockNameText = (TextView) itemView.findViewById(R.id.tv_bk_name);
            blockRatioText = (TextView) itemView.findViewById(R.id.tv_bk_ratio);
            upDownText = (TextView) itemView.findViewById(R.id.tv_up_down);
            upLimitText = (TextView) itemView.findViewById(R.id.tv_up_limit);
            netInflowText = (TextView) itemView.findViewById(R.id.tv_net_inflow);

            RelevantStockAdapter stockAdapter = new RelevantStockAdapter();
            stockGrid.setAdapter(stockAdapter);
        }

    }

    private int getChangeColor(String rate) {
        int changeColor;
        // Null and exactly 0.00% use the neutral color, a leading minus sign em_skin_color_19 and
        // anything else em_skin_color_20: -1.25% gives 19 and 2.10% gives 20.
        if (rate == null || rate.equals("0.00%")) {
            changeColor = SkinColors.getSkinColor(R.color.em_skin_color_16_1);
        } else if (rate.startsWith("-")) {
            changeColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
        } else {
            changeColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        }
        return changeColor;
    }

    private SpannableStringBuilder buildValueSpan(String value) {

        // The builder starts empty, so len is 0 and the whole value takes em_skin_color_20.
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        int len = sb.length();
        sb.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_16_1)),
                0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(value);
        sb.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_20)),
                len, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private SpannableStringBuilder buildChangeSpan(String value) {
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        int len = sb.length();
        sb.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_16_1)),
                0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(value);
        // A value with a leading minus sign is colored em_skin_color_19, any other value
        // em_skin_color_20.
        int color = value != null && value.startsWith("-") ?
                R.color.em_skin_color_19 : R.color.em_skin_color_20;
        sb.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(color)),
                len, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Shows the counts in the order up, flat, down although the parameters are up, down, flat.
     * Example: up 12, down 5, flat 3 gives 12 / 3 / 5 with upLen 2 and flatLen 9, so 0 to 2 takes
     * color 20, 2 to 9 the neutral color and 9 to 10 color 19.
     */
    private SpannableStringBuilder buildDetailSpan(String up, String down, String flat) {
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        int len = sb.length();
        sb.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_16_1)),
                0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(up);
        int upLen = sb.length();
        sb.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_20)),
                len, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(" / ").append(flat).append(" / ");
        int flatLen = sb.length();
        sb.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_16_1)),
                upLen, flatLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(down);
        sb.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_19)),
                flatLen, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
