/*
 * Binds a collected-video row with a cover image, a title and a line made of the uploader's
 * nickname and the click count.
 */
package com.elveza.android.gubainfo.adapter.videolist.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.service.guba.bean.Video;

public class MyCollectVideoListItemAdapter extends ItemViewAdapter<Video> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_my_collect_video_list;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, Video data, int i) {
        ImageView imgVideo = (ImageView) viewHolder.findViewCached(R.id.img_video);
        TextView tvTitle = (TextView) viewHolder.findViewCached(R.id.tv_title);
        TextView tvDesc = (TextView) viewHolder.findViewCached(R.id.tv_desc);

        String imgUrl = data.getVideoImgUrl();
        String title = data.getName();
        // For example, nickname "nick" with 120 clicks gives "nick . 120阅". getUser() is not
        // checked here; MyCollectVideoAdapter covers this by giving user-less videos type 0.
        String desc = data.getUser().getUserNickname() + " . " + data.getPostClickCount() + "阅";

        ImageUtil.loadImage(imgUrl, imgVideo);
        tvTitle.setText(title);
        tvDesc.setText(desc);

        // A new listener is set on every bind, replacing any listener left on a recycled row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
