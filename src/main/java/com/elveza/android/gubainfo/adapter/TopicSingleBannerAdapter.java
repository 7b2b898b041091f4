/*
 * Shows one recommended banner image and opens its Android link in an H5 page on tap. A banner
 * with a blank image is hidden instead.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.TopicRecommendBanner;

public class TopicSingleBannerAdapter extends ItemViewAdapter<TopicRecommendBanner.Banner> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_topic_single_image;
    }

    @Override
    public void bindData(ItemViewHolder holder, final TopicRecommendBanner.Banner data, int position) {
        ImageView imageBanner = (ImageView) holder.getView(R.id.image_banner);
        // A blank image hides the view and returns early, so no click handler is attached in that
        // bind.
        if (StringUtil.isBlank(data.getImage())){
            imageBanner.setVisibility(View.GONE);
            return ;
        }else {
            // Visibility is restored here because a recycled holder may have been hidden by an
            // earlier blank banner.
            imageBanner.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(data.getImage(), imageBanner);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startH5Url(v.getContext(), data.getAndroidLink());
            }
        });
    }
}
