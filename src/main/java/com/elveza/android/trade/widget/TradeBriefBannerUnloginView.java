/*
 * Shows up to three clickable banner cards side by side in a horizontal row. Each card is either a
 * text card with a title and description or an image card with a fixed icon, and a click passes
 * the item's url to CustomURL when CustomURL can handle it. setData copies the items and counts
 * each type, then renderItems rebuilds the child views. computeWeight reads those counts, so they
 * must be updated before rendering. An image card gets imageWeightRatio times a text card's share
 * of the row's width, and the weights of all cards add up to 1.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenMetrics;

import java.util.ArrayList;

public class TradeBriefBannerUnloginView extends LinearLayout {
    private static final String TAG = "TradeBriefBannerUnloginView";
    private ArrayList<BannerItem> items = new ArrayList<>();
    /**
     * An image card's width share is this many times a text card's share.
     */
    private float imageWeightRatio = 1.2f;
    /**
     * Counts of NORMAL and IMAGE cards in the current row; computeWeight divides by their weighted
     * sum.
     */
    private int normalCount, imageCount;
    private Context context;

    public TradeBriefBannerUnloginView(Context context) {
        this(context, null);
    }

    public TradeBriefBannerUnloginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeBriefBannerUnloginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        final int padding = ScreenMetrics.dpToPx(5);
        setPadding(padding, padding, padding, padding);
    }

    public void setData(ArrayList<BannerItem> newItems) {
        // A null or empty list leaves size at 0, so the current cards and counts stay as they
        // were.
        int size = newItems != null ? newItems.size() : 0;
        // 最多只显示三条，也即三个卡片
        if (size > 3) {
            size = 3;
        }
        // The list and counts are reset only when there is at least one new item, so an empty call
        // never clears the row.
        if (size > 0) {
            items.clear();
            normalCount = 0;
            imageCount = 0;
            for (int i = 0; i < size; i++) {
                BannerItem item = newItems.get(i);
                ItemType type = item.getType();
                if (type == ItemType.NORMAL) {
                    normalCount ++;
                } else if (type == ItemType.IMAGE) {
                    imageCount++;
                }
                items.add(item);
            }
            renderItems(items);
        }
    }

    /**
     * 动态排列每个卡片
     */
    private void renderItems(ArrayList<BannerItem> sortedItems) {
        int size = sortedItems != null ? sortedItems.size() : 0;
        if (size > 0) {
            // Clears the old cards so that repeated setData calls replace the row instead of
            // adding to it.
            removeAllViews();
            for (int i = 0; i < size; i++) {
                final BannerItem item = sortedItems.get(i);
                if (item.getType() == ItemType.NORMAL) {
                    // Inflated without a parent; the LinearLayout params with margins and weight
                    // are attached later by addView.
                    final View itemView = View.inflate(context, R.layout.layout_trade_brief_unlogin_item_view, null);
                    TextView titleTv = (TextView) itemView.findViewById(R.id.title_tv);
                    TextView descTv = (TextView) itemView.findViewById(R.id.description_tv);
                    titleTv.setText(item.getTitle());
                    descTv.setText(item.getDescription());
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CustomURL.canHandle(item.getUrl())) {
                                CustomURL.handle(item.getUrl());
                            }
                        }
                    });
                    // Highlighted cards get an orange background and white text; other cards keep
                    // the layout's own colors.
                    if (item.isHighlighted()) {
                        itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_trade_brief_banner_item_view_bg_orange));
                        titleTv.setTextColor(getResources().getColor(R.color.white));
                        descTv.setTextColor(getResources().getColor(R.color.white));
                    }
                    // Width 0 with a weight lets the LinearLayout share out the row's width by
                    // weight alone, not by each card's content width.
                    LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    final int margin = ScreenMetrics.dpToPx(5);
                    layoutParams.leftMargin = layoutParams.topMargin = layoutParams.rightMargin = layoutParams.bottomMargin = margin;
                    layoutParams.weight = computeWeight(ItemType.NORMAL);
                    addView(itemView, layoutParams);
                } else if (item.getType() == ItemType.IMAGE) {
                    ImageView imageView = new ImageView(getContext());
                    // The icon is scaled to fit the weighted width while keeping its aspect ratio,
                    // and it fills the row's height.
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageResource(R.drawable.trade_brief_icon);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CustomURL.canHandle(item.getUrl())) {
                                CustomURL.handle(item.getUrl());
                            }
                        }
                    });
                    LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    final int margin = ScreenMetrics.dpToPx(5);
                    layoutParams.leftMargin = layoutParams.topMargin = layoutParams.rightMargin = layoutParams.bottomMargin = margin;
                    layoutParams.weight = computeWeight(ItemType.IMAGE);
                    addView(imageView, layoutParams);
                }
            }
        }
    }

    /**
     * Each card gets its share of a total weight of 1. Example with 2 text cards and 1 image card:
     * the divisor is 2 + 1 × 1.2 = 3.2. Each text card gets 1/3.2 = 0.3125, and the image card
     * gets 0.3125 × 1.2 = 0.375, so 0.625 + 0.375 = 1. Any other type gets 0.
     */
    private float computeWeight(ItemType type) {
        if (type == ItemType.NORMAL) {
            return 1f / (normalCount + imageCount * imageWeightRatio);
        } else if (type == ItemType.IMAGE) {
            return 1f / (normalCount + imageCount * imageWeightRatio) * imageWeightRatio;
        }
        return 0f;
    }




    public enum ItemType {
        NORMAL,
        IMAGE,
    }

    /**
     * Data for one card. Type defaults to NORMAL and highlighted defaults to false. The view reads
     * the item only through the getters below.
     */
    public static class BannerItem {
        private static final int ACCENT_COLOR = Color.parseColor("#FF5000");
        private static final ItemType DEFAULT_TYPE = ItemType.NORMAL;
        private int sortOrder = -1;
        private String title, description, url;
        private int color = ACCENT_COLOR;
        private ItemType type = DEFAULT_TYPE;
        private boolean highlighted = false;

        public String getTitle() {
            return title;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public ItemType getType() {
            return type;
        }
    }

}
