/*
 * Renders an advertising row in a post list. The static getView reuses the holder stored as a
 * recycled view's tag, or inflates a new layout, and then binds the ItemAd carried by the
 * PostArticle at that position. Binding reports an impression to PostListBannerManager and loads
 * the ad image. It also sends image taps to the manager and shows the close control only when the
 * manager allows it. Closing notifies the manager first and then reports the close to the
 * adapter's content click listener.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.manager.PostListBannerManager;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.ui.view.ClosableLayout;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.GubaComplexAd;

import java.util.List;

/**
 * 列表广告
 */
public class ItemAdViewHolder {

    private View view;
    private ClosableLayout closableLayout;
    private ImageView imageView;
    private GListAdapter.OnItemContentClickListener onItemContentClickListener;

    private ItemAdViewHolder(LayoutInflater inflater, GListAdapter.OnItemContentClickListener onItemContentClickListener) {
        this.onItemContentClickListener = onItemContentClickListener;
        // Inflated without a parent, so layout attributes on the layout's root element are not
        // applied at inflation time.
        view = inflater.inflate(R.layout.ui_gubainfo_item_ad, null);
        closableLayout = findViewById(R.id.layout_close);
        imageView = findViewById(R.id.ad_image_view);
    }

    public static View getView(LayoutInflater inflater, int position, List list, View convertView, GListAdapter.OnItemContentClickListener onItemContentClickListener) {
        ItemAdViewHolder holder;
        // A recycled view whose tag is not this holder type belongs to another row type, so it is
        // not reused and a fresh view is built.
        if (convertView == null || !(convertView.getTag() instanceof ItemAdViewHolder)) {
            holder = new ItemAdViewHolder(inflater, onItemContentClickListener);
            View view = holder.getView();
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ItemAdViewHolder) convertView.getTag();
        }
        // Rows that are not a PostArticle, or whose article has no ItemAd, are returned unbound,
        // so a reused view keeps what the previous row bound into it.
        Object object = list.get(position);
        if (object instanceof PostArticle) {
            PostArticle article = (PostArticle) object;
            GubaComplexAd.ItemAd data = article.getItemAd();
            if (data != null) {
                holder.bindData(data, position, article);
            }
        }
        return convertView;
    }

    private View getView() {
        return view;
    }

    private void bindData(final GubaComplexAd.ItemAd data, int position, PostArticle article) {
        // Runs on every bind, so scrolling the same row back into view reports the impression
        // again.
        PostListBannerManager.onShow(data);
        ImageUtil.loadBitmapWithCallback(PostListBannerManager.getImgUrl(data), imageView, null);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostListBannerManager.onClick(v.getContext(), data);
            }
        });
        closableLayout.setCloseVisible(PostListBannerManager.canClose(data));
        // Built once per bind with this row's position and article; the close callback below
        // captures it, so the adapter receives the position that was current at bind time.
        final GListAdapter.OnContentClickListener listener = new GListAdapter.OnContentClickListener(position, onItemContentClickListener, 13, article);
        closableLayout.setOnCloseListener(new ClosableLayout.OnCloseListener() {
            @Override
            public void onClose() {
                PostListBannerManager.close();
                // The manager is told first, then the adapter listener is invoked with the close
                // layout as the clicked view.
                listener.onClick(closableLayout);
            }
        });
    }

    private <T extends View> T findViewById(@IdRes final int id) {
        return view.findViewById(id);
    }
}
