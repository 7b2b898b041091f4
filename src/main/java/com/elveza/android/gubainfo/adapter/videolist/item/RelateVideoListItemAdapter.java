/*
 * Binds a related-video row with a cover, a title and a play count. Tapping the row opens the
 * video's content screen, passing a media source built from the video's first file.
 */
package com.elveza.android.gubainfo.adapter.videolist.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.service.guba.bean.Video;
import com.elveza.service.guba.bean.VideoFile;
import com.elveza.service.guba.bean.VideoSet;

public class RelateVideoListItemAdapter extends ItemViewAdapter<Video> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_relate_video_list;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, final Video data, int i) {
        final Context mContext = viewHolder.itemView.getContext();

        ImageView imgVideo = (ImageView) viewHolder.findViewCached(R.id.img_video);
        TextView tvTitle = (TextView) viewHolder.findViewCached(R.id.tv_title);
        TextView tvDesc = (TextView) viewHolder.findViewCached(R.id.tv_desc);

        String imgUrl = data.getVideoImgUrl();
        String title = data.getName();
        // The nickname part is optional. With a user named "nick" and 300 clicks the text is "nick
        // . 300次播放"; without a user it is just "300次播放".
        String desc = (data.getUser() != null ? data.getUser().getUserNickname() + " . " : "") + data.getPostClickCount() + "次播放";

        ImageUtil.loadImage(imgUrl, imgVideo);
        tvTitle.setText(title);
        tvDesc.setText(desc);

        // Takes the first file of the first video set, so both lists must be non-empty, because
        // get(0) on an empty list throws.
        String url = data.getVideoSets().get(0).getFileList().get(0).getUrl();
        // Built once per bind and captured by the click listener below.
        final EMMediaDataSource dataSource = new EMMediaDataSource(url, 5);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post id is passed as text, together with the video and the prepared source.
                StartActivityUtils.startGbVideoContent(mContext, "" + data.getPostId(), data, dataSource);
            }
        });
    }

}
