/*
 * Gson model for one decision entry: time, title, content, a colored label, and lists of blocks,
 * themes, stocks, links and images. It also holds a visibility flag that callers toggle. The
 * first-block getter, the first-theme getter and isEmpty treat a null list and an empty list
 * alike.
 */
package com.elveza.android.stocktable.ui.fragment.decision.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DecisionItem {
    @SerializedName("Time")
    private String time;

    @SerializedName("Title")
    private String title;

    @SerializedName("Content")
    private String content;

    @SerializedName("Label")
    private String label;

    /**
     * The key is spelled "LableColor" as written; an absent key leaves the color at 0.
     */
    @SerializedName("LableColor")
    private int labelColor;

    @SerializedName("BlockList")
    private List<BlockItem> blockList;

    @SerializedName("ThemeList")
    private List<ThemeItem> themeList;

    @SerializedName("StockList")
    private List<StockItem2> stockList;

    @SerializedName("LinkList")
    private List<FlucLinkInfo> linkList;

    @SerializedName("ImageList")
    private List<String> imageList;

    /**
     * Starts true because Gson creates the item through the default constructor, so this
     * initializer runs. No annotation names it, so Gson matches it by the field name "visible".
     */
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor() {
        return labelColor;
    }

    @Nullable
    public BlockItem getFirstBlock() {
        // Null when the list is null or empty; no getter here exposes blocks after the first.
        return CollectionUtils.isEmpty(blockList) ? null : blockList.get(0);
    }

    @Nullable
    public ThemeItem getFirstTheme() {
        return CollectionUtils.isEmpty(themeList) ? null : themeList.get(0);
    }

    @Nullable
    public List<StockItem2> getStockList() {
        return stockList;
    }

    @Nullable
    public List<FlucLinkInfo> getLinkList() {
        return linkList;
    }

    @Nullable
    public List<String> getImageList() {
        return imageList;
    }

    // True when there is no content, no links and no images.
    public boolean isEmpty() {
        // Title, label, blocks, themes and stocks are not checked, so an item with only a title
        // still counts as empty.
        return TextUtils.isEmpty(getContent()) && CollectionUtils.isEmpty(getLinkList()) && CollectionUtils.isEmpty(getImageList());
    }
}
