package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Rect;

/**
 * 分时图的网格层：在GridLayer之上给出整个图层的高度和最下面一段的内容区域，
 * 十字线用两者之差作为底部留白。
 */
public class OneDayGridLayer extends GridLayer {

    public OneDayGridLayer() {
        super();
    }

    /**
     * 整个图层的高度（最近一次绘制时画布的高度）
     */
    public int getTotalHeight() {
        return getHeight();
    }

    /**
     * 最下面一段的内容区域；还没有分段时为整个内容区域
     */
    public Rect getBottomRect() {
        if (sections == null || sections.size() == 0) {
            return getContentRect();
        }
        return getSectionContentRect(sections.keyAt(sections.size() - 1));
    }
}
