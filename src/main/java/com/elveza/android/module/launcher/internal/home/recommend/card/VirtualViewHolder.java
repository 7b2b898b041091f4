/*
 * Binds items rendered from a template bundle into an EMVirtualView inside the holder layout. The
 * constructor creates one ItemVisibilityTracker for the given RecyclerView, shared by every holder
 * this provider binds. Each bind first runs the base bindObject, then checks the template name and
 * bundle. It then registers a listener under the holder's adapter position that emits a show event
 * when the tracker reports the item visible. Finally it loads the template and binds the item's
 * JSON data.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.virtualview.EMVirtualView;
import com.elveza.android.virtualview.ItemVisibilityTracker;
import com.elveza.android.virtualview.bundle.VirtualViewBundle;
import com.elveza.sdk.home.bean.VirtualViewItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualViewHolder extends AbstractItemProvider {
    private Logger logger = LoggerFactory.getLogger("VirtualProvider");
    private ItemVisibilityTracker virtualViewManager;

    @Override
    protected void bindObject(final ViewCacheHolder holder, final Object item) {
        bindVirtualView(holder, (VirtualViewItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindVirtualView((ViewCacheHolder) holder, (VirtualViewItem) item);
    }

    public VirtualViewHolder(RecyclerView recyclerView) {
        virtualViewManager = new ItemVisibilityTracker(recyclerView);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_virtual_view_provider;
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, ViewCacheHolder holder) {
        super.onViewHolderCreated(parent, holder);
        logger.info("create virtual view provider viewHolder");
    }

    protected void bindVirtualView(final ViewCacheHolder holder, final VirtualViewItem item) {
        // The base bind runs before the checks, so it happens even for null or incomplete items.
        super.bindObject(holder, item);
        if (item == null) {
            return;
        }

        // Without both a template name and a bundle nothing can be rendered, so the error is
        // logged and the view is left as it was.
        if (TextUtils.isEmpty(item.getTemplateName()) || item.getBundle() == null) {
            logger.error("VirtualView bundle and templateName in VirtualViewItem should not be empty!!");
            return;
        }

        Object bundle = item.getBundle();
        if (bundle instanceof VirtualViewBundle) {
            final VirtualViewBundle virtualViewBundle = item.getBundle();
            final EMVirtualView virtualView = (EMVirtualView) holder.findView(R.id.vv_test);
            virtualViewManager.putListener(holder.getAdapterPosition(), new ItemVisibilityTracker.ItemVisibleListener() {
                @Override
                public void onItemVisible(int crowId) {
                    virtualView.emitShowEvent();
                }
            });
            // The template is loaded before the data is bound, so the JSON is applied to the view
            // that was just loaded.
            virtualView.loadBundleView(virtualViewBundle, item.getTemplateName(), item.getInfoCode());
            virtualView.bindData(item.getDataJson());
        }
    }
}
