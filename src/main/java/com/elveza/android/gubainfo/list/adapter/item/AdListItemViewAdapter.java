/*
 * Binds one ad row in the post list. Each bind logs a scroll event, reports the ad as shown to
 * PostListBannerManager and loads its image. A tap on the image is handed to the manager, and the
 * close control tells the manager first and then a CloseAdListener taken from the holder's context
 * map.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.view.View;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.manager.PostListBannerManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.ui.view.ClosableLayout;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.GubaComplexAd;

public class AdListItemViewAdapter extends ItemViewAdapter<GubaComplexAd.ItemAd> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_ad_list;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final GubaComplexAd.ItemAd data, final int position) {
        PostListLogEventHelper.logEventScroll(holder, data);
        ClosableLayout layoutClose = (ClosableLayout) holder.getView(R.id.layout_close);
        ImageView imageView = (ImageView) holder.getView(R.id.ad_image_view);
        // The listener may be missing from the context map, so it is null-checked when the close
        // fires.
        final GubaPostListFragment.CloseAdListener closeAdListener = holder.getContextMap().get(GubaPostListFragment.$CloseAdListener);

        // This runs on every bind, so a row that is bound again reports the same ad again.
        PostListBannerManager.onShow(data);

        // No load callback is passed, so nothing here reacts to the image finishing or failing to
        // load.
        ImageUtil.loadBitmapWithCallback(PostListBannerManager.getImgUrl(data), imageView, null);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostListBannerManager.onClick(v.getContext(), data);
            }
        });

        layoutClose.setOnCloseListener(new ClosableLayout.OnCloseListener() {
            @Override
            public void onClose() {
                PostListBannerManager.close();
                if (closeAdListener != null) {
                    // Passes the position captured when this row was bound, not a position looked
                    // up at close time.
                    closeAdListener.onCloseAd(position);
                }
            }
        });
    }
}
