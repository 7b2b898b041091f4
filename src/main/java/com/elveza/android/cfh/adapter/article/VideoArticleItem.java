/*
 * Binds a CFHItemNewsBean into a row with name, avatar, title and a single cover. Video items
 * whose cover URL is present get a video or live overlay. The constructor computes once the pixel
 * width left for the title text. bindVideoArticle counts the title's wrapped lines at that width
 * to choose between two footers that show the same read count and time. A row tap opens the detail
 * page with a fixed source code and leaves the read state alone.
 */
package com.elveza.android.cfh.adapter.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.service.cfh.bean.CFHItemNewsBean;

public class VideoArticleItem extends ItemViewAdapter {
    /**
     * Pixel width for the title line count, computed only in the constructor, so later changes in
     * screen width are not reflected.
     */
    private int textWidth;
    final int viewType;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast throws ClassCastException if the item is not a CFHItemNewsBean.
        CFHItemNewsBean item = (CFHItemNewsBean) data;
        bindVideoArticle(holder, item, position);
    }

    public VideoArticleItem() {
        viewType = 0;
        // Width is the screen width minus two 12dp margins, one 24dp gap and the single-image
        // width. For example, with 1080, 36, 72 and 330px it is 1080 - 72 - 72 - 330 = 606.
        textWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext()) - AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2 -
                AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_24dp) - AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.cfh_single_img_width);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_article_view;
    }

    public void bindVideoArticle(ItemViewHolder holder, CFHItemNewsBean item, int position) {
        TextView name = holder.findView(R.id.name);
        name.setVisibility(View.VISIBLE);
        // The header block and the badge below are always hidden, so only the plain name line
        // identifies the author.
        holder.findView(R.id.head_layout).setVisibility(View.GONE);

        ImageView avator = holder.findView(R.id.avator);
        holder.findView(R.id.v_icon).setVisibility(View.GONE);
        TextView content = holder.findView(R.id.content);
        ImageView cover = holder.findView(R.id.cover);
        LinearLayout bottom_two = holder.findView(R.id.bottom_two);
        TextView viewNumber = holder.findView(R.id.view_number);
        TextView time = holder.findView(R.id.time);
        LinearLayout ll_bottom = holder.findView(R.id.ll_bottom);
        TextView viewNumberThree = holder.findView(R.id.view_number_three);
        TextView timeThree = holder.findView(R.id.time_three);

        UserAvatar.loadAvatarByUrl(item.portrait, avator, 141, R.drawable.ic_head_default, 0);
        name.setText(item.nickName);
        content.setText(item.title);

        NewsImageLoader.loadImageWithDefault(item.imgUrl, cover, R.drawable.news_list_img_default, R.drawable.news_list_img_default);

        final int comment = item.commentCount;
        StringBuilder commentNum = new StringBuilder();
        int num = item.readCount;
        // A read count of 0 gives an empty label; for example, 12 becomes "12阅".
        if (num != 0) {
            commentNum.append(num).append("阅");
        }

        // 计算文字内容占用行数， <3时显示bottom_two， >=3时显示ll_bottom
        if (TextSpanUtils.countLines(content, item.title, textWidth) < 3) {
            // Only the footer made visible gets fresh text; the hidden one may still hold an
            // earlier item's values, unseen.
            bottom_two.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            viewNumber.setText(commentNum.toString());
            time.setText(DateUtils.friendlyTime(item.updateTime));
        } else {
            bottom_two.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            viewNumberThree.setText(commentNum.toString());
            timeThree.setText(DateUtils.friendlyTime(item.updateTime));
        }

        TextView tvGrvideotime = holder.findView(R.id.tv_video_time);
        RelativeLayout layoutVideo = holder.findView(R.id.layout_video);
        RelativeLayout layoutLive = holder.findView(R.id.layout_live);
        ImageView maskImg = holder.findView(R.id.mask_img);

        // The overlay needs both containVideo and a non-blank imgUrl; if either is missing, the
        // mask and both badges are hidden, so a recycled row loses an earlier overlay.
        if (!item.containVideo || !StringUtil.isNotBlank(item.imgUrl)) {
            maskImg.setVisibility(View.GONE);
            layoutVideo.setVisibility(View.GONE);
            layoutLive.setVisibility(View.GONE);
        } else {
            // videoType 0 shows the live badge with no duration; any other value shows the video
            // badge with videoTime formatted by DateUtils.formatDuration. The mask shows in both
            // cases.
            if (item.videoType == 0) {
                layoutVideo.setVisibility(View.GONE);
                layoutLive.setVisibility(View.VISIBLE);
            } else {
                tvGrvideotime.setText(DateUtils.formatDuration(item.videoTime));
                layoutVideo.setVisibility(View.VISIBLE);
                layoutLive.setVisibility(View.GONE);
            }
            maskImg.setVisibility(View.VISIBLE);
        }

        // Navigation uses the fixed source "cfh_grzy_dt" and does not mark the article read.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsNavigator.openCfhDetailWithSource(v, item.code, item.postId, "cfh_grzy_dt");
            }
        });
    }
}
