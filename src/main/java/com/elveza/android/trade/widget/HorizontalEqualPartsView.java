/*
 * Lays out a row of RelativeLayout containers sized by weight, one per EqualPartsItem, and lets
 * each item fill its container through a ContainerCallback. When the number of items changes,
 * resetShowView rebuilds every container. When the count is the same, it keeps the existing items
 * and containers and copies weight, texts and, in some cases, the callback from the new items into
 * them. setTextColor and setTextSize store the value on each current item and rerun its onDetach
 * callback. Items passed in a rebuild are kept and later updated in place, so callers should not
 * reuse those objects for the next call.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平相等份数布局
 *
 */

public class HorizontalEqualPartsView extends LinearLayout {

    private Context context;
    /**
     * 默认最终显示值列表.
     */
    private List<EqualPartsItem> items;

    public HorizontalEqualPartsView(Context context) {
        super(context);
        this.context = context;
    }

    public HorizontalEqualPartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HorizontalEqualPartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setTextColor(int textColor)  {
        if (null != items) {
            for (EqualPartsItem item : items) {
                item.applyTextColor(textColor);
            }
        }
    }

    public void setTextSize(int textSize) {
        if (null != items) {
            for (EqualPartsItem item : items) {
                item.applyTextSize(textSize);
            }
        }
    }

    /**
     * 重新设置显示的内容.
     *
     */
    public void resetShowView(List<EqualPartsItem> items) {
        // A null list is ignored and keeps the current rows. An empty list with existing rows
        // takes the rebuild branch and removes them all.
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        // With the same count, each kept item is updated in place by index, so its container and
        // position stay. For example, going from three items to three items reuses all three
        // containers.
        if (this.items.size() == items.size()) {
            for (int i = 0; i < this.items.size(); i++) {
                EqualPartsItem item = this.items.get(i);
                if (null == item) {
                    continue;
                }
                item.update(items.get(i));
            }
        } else {
            this.items.clear();
            this.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                final RelativeLayout container = new RelativeLayout(getContext());
                // Width 0 with the item's weight splits the row by weight. Two items of weight 1
                // and 2 get one third and two thirds of the width.
                container.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT,
                        items.get(i).weight));
                container.setGravity(Gravity.CENTER_VERTICAL);
                this.addView(container);
                items.get(i).setContainer(container);
                items.get(i).attach();
                this.items.add(items.get(i));
            }
        }
    }

    public static class EqualPartsItem {
        private RelativeLayout container;
        /**
         * Defaults to 1, so items left at the default share the row equally.
         */
        private int weight = 1; //使用weight属性设置元素宽度

        /**
         * 当前item的文字列表.
         */
        ArrayList<String> texts;

        private int textColor;
        private float textSize;

        ContainerCallback callback;

        public void setContainer(RelativeLayout container) {
            this.container = container;
        }

        /**
         * Runs onAttach and then onDetach on the container stored by setContainer, which stays
         * null until resetShowView assigns one. With no callback nothing happens.
         */
        public void attach() {
            if (null != callback) {
                callback.onAttach(container);
                callback.onDetach(container);
            }
        }

        /**
         * Unlike attach, this skips onDetach when no container has been assigned yet.
         */
        public void refreshLayout() {
            if (null != callback && null != container) {
                callback.onDetach(container);
            }
        }

        public void applyTextColor(int textColor) {
            this.textColor = textColor;
            refreshLayout();
        }

        public void applyTextSize(int textSize) {
            this.textSize = textSize;
            refreshLayout();
        }

        /**
         * Copies the incoming item's weight into this item's existing container params. This
         * item's own weight field is left unchanged.
         */
        private void applyWeight(EqualPartsItem item) {
            if (null == item) {
                return;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            if (null != params) {
                params.weight = item.weight;
            }
        }

        void update(EqualPartsItem item) {
            if (null == item) {
                return;
            }

            applyWeight(item);

            // When both sides have texts, a same-size list is copied and only onDetach runs, while
            // a size change copies the list and reruns attach. If either side lacks texts, texts
            // are copied or cleared, the incoming callback replaces this one, and attach runs.
            if (null != item.texts && null != this.texts) {
                if (item.texts.size() == this.texts.size()) {
                    this.texts.clear();
                    this.texts.addAll(item.texts);
                    refreshLayout();
                } else {
                    this.texts.clear();
                    this.texts.addAll(item.texts);
                    attach();
                }
            } else {
                if (null != item.texts && null == this.texts) {
                    this.texts = new ArrayList<>();
                    this.texts.addAll(item.texts);
                } else if (null == item.texts && null != this.texts) {
                    this.texts = null;
                }
                this.callback = item.callback;
                attach();
            }
        }

        public interface ContainerCallback {
            void onAttach(RelativeLayout container);

            void onDetach(RelativeLayout container);
        }
    }
}
