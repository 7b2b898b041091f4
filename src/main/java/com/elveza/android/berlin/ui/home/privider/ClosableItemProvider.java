/*
 * Base for home-feed card providers whose cards can carry close buttons. On each bind, the bottom
 * and left-bottom close buttons are shown only when a remove listener exists,
 * HomeConfig.showRecommendClose is on and the item supports removal; otherwise both are hidden. A
 * positive configured title size is then applied before control passes to BaseItemProvider. A
 * close tap logs a zx.list.delete click with the item's content id and adapter position, then
 * calls the listener's onRemove.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.bean.BaseFlowItem;

public abstract class ClosableItemProvider<T extends BaseFlowItem> extends BaseItemProvider<T> {

    protected ItemActionListener<? super T> removeItemListener;

    public ClosableItemProvider(ItemActionListener<? super T> removeItemListener) {
        this.removeItemListener = removeItemListener;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, final T item) {
        // A subclass layout may lack either close view. getViewSafely then yields null, and both
        // branches below skip null views.
        View bottomBtClose = getViewSafely(holder, R.id.bt_close);
        View leftBottomBtClose = getViewSafely(holder, R.id.left_bottom_bt_close);

        if (removeItemListener != null && HomeConfig.showRecommendClose.get() && item.isSupportRemove()) {
            // 展示关闭按钮
            initBottomCloseBt(bottomBtClose, holder, item);
            initBottomCloseBt(leftBottomBtClose, holder, item);
        } else {
            // 不展示关闭按钮
            if (leftBottomBtClose != null)
                leftBottomBtClose.setVisibility(View.GONE);
            if (bottomBtClose != null)
                bottomBtClose.setVisibility(View.GONE);
        }

        TextView newsTitle = (TextView) getViewSafely(holder, R.id.news_title);
        if (newsTitle != null) {
            // Only a positive configured size is applied, in dip; zero or less keeps the layout's
            // own size.
            if (HomeConfig.recommendTextSize.get() > 0) {
                newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HomeConfig.recommendTextSize.get());
            }
        }

        super.onBindViewHolder(holder, item);
    }

    private void initBottomCloseBt(final View btClose, final CommonViewHolder holder, final T item) {
        if (btClose != null) {
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardPositions.logClick(btClose, "zx.list.delete", item.getInfoType(), getContentId(item), holder.getAdapterPosition());
                    if (removeItemListener != null) {
                        removeItemListener.onRemove(btClose, item);
                    }
                }
            };

            btClose.setVisibility(View.VISIBLE);
            btClose.setOnClickListener(clickListener);
        }
    }

    /**
     * Content id used in the close-button log. Subclasses may override it; by default it is the
     * item's info code.
     */
    protected String getContentId(T item) {
        return item.getInfoCode();
    }

    /**
     * A failed lookup is printed and turned into null instead of being thrown, so callers must
     * null-check the result.
     */
    protected <V extends View> V getViewSafely(CommonViewHolder holder, int viewId) {
        V view = null;
        try {
            view = holder.getView(viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
