/*
 * Base for layout item adapters that color titles by read state. It caches the two skin colors at
 * construction and refreshes them only through reloadColors.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.news.ui.NewsReadStatus;
import skin.lib.SkinManager;

public abstract class SkinAwareItemAdapter<D> extends LayoutItemAdapter<D> {

    protected int highlightColor;
    protected int normalColor;

    public SkinAwareItemAdapter() {
        highlightColor = SkinManager.getResources().getColor(R.color.em_skin_color_17);
        normalColor = SkinManager.getResources().getColor(R.color.em_skin_color_15_1);
    }

    protected boolean isReadArticle(String artCode) {
        return NewsReadStatus.isNewsRead(artCode);
    }

    /**
     * Call after a skin change; until then rows keep the colors read at construction.
     */
    public void reloadColors() {
        highlightColor = SkinManager.getResources().getColor(R.color.em_skin_color_17);
        normalColor = SkinManager.getResources().getColor(R.color.em_skin_color_15_1);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onReset() {
    }
}
