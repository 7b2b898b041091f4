/*
 * Generic base for feed cards whose items can be removed. Both bindObject and onBindViewHolder
 * cast the item to T and call bindContent, which binds the close buttons and title size before
 * passing to the superclass bind. The close buttons are shown and wired only when a listener
 * exists, the config allows closing and the item supports removal. A tap on either button records
 * a click and then hands the item to itemListener.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.ItemBinder;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.bean.BaseFlowItem;

/**
 * 推荐列表Item
 */
public abstract class CloseableRecommendItem<T extends BaseFlowItem> extends AbstractItemProvider {
    /**
     * May be null. In that case both close buttons stay hidden, even when the config and the item
     * allow removal.
     */
    protected ItemBinder<? super T> itemListener;

    @Override
    protected void bindObject(ViewCacheHolder viewHolder, Object object) {
        bindContent(viewHolder, (T) object);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindContent((ViewCacheHolder) viewHolder, (T) item);
    }

    public CloseableRecommendItem(ItemBinder<? super T> listener) {
        this.itemListener = listener;
    }

    protected void bindContent(ViewCacheHolder viewHolder, T item) {
        bindDynamicContent(viewHolder, item);
        // The close buttons and the title size are set before the superclass bind runs.
        super.bindObject(viewHolder, item);
    }

    protected void bindDynamicContent(ViewCacheHolder viewHolder, T item) {
        // Either button may be missing from a given layout. findView then returns null and
        // bindCloseButton returns early.
        final View closeButton = findView(viewHolder, R.id.bt_close);
        View leftBottomButton = findView(viewHolder, R.id.left_bottom_bt_close);
        if (null != itemListener && HomeConfig.showRecommendClose.get() && item.isSupportRemove()) {
            bindCloseButton(closeButton, viewHolder, item);
            bindCloseButton(leftBottomButton, viewHolder, item);
        } else {
            if (leftBottomButton != null) {
                leftBottomButton.setVisibility(View.GONE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
        }

        TextView newsTitle = ((TextView) findView(viewHolder, R.id.news_title));
        // The configured size applies only when it is above zero. Otherwise the layout's own text
        // size stays.
        if (newsTitle != null && HomeConfig.recommendTextSize.get() > 0) {
            newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HomeConfig.recommendTextSize.get());
        }
    }

    private void bindCloseButton(final View closeButton, final ViewCacheHolder viewHolder, final T item) {

        if (closeButton == null) {
            return;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter position is read at tap time, so it reflects where the row is now,
                // not where it was bound.
                HomeFunctionManager.trackClick(closeButton, "zx.list.delete", item.getInfoType(), getItemCode(item), viewHolder.getAdapterPosition());


                if (itemListener != null) {
                    itemListener.bind(closeButton, item);
                }
            }
        };

        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(clickListener);
    }

    protected String getItemCode(T item) {
        return item.getInfoCode();
    }

    /**
     * Returns null instead of throwing when the lookup or the cast fails, so every caller has to
     * check for null.
     */
    protected <V extends View> V findView(ViewCacheHolder viewHolder, int viewId) {
        V view = null;
        try {
            view = (V) viewHolder.findView(viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
