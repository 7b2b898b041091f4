/*
 * Binds a column-article post in a user's dynamic feed. It shows an optional cover, the cleaned
 * title, a comment and read summary, the publish time, and video overlays. The title is laid out
 * narrower when there is a cover. Its line count then picks between a compact two-row stats layout
 * and a stacked three-row one. A click opens the article detail page.
 */
package com.elveza.android.cfh.adapter.dynamic;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.GbExtendCFH;
import com.elveza.android.gubainfo.network.bean.GbExtendCFHVideo;
import com.elveza.android.gubainfo.network.bean.PostBaseArticle;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.d.navigation.GubaActionHandler;

public class CfhItemAdapter extends ItemViewAdapter {

    // 文本宽度，左右 margin 12dp
    private int fullWidth; // 全宽时文本的宽度
    /**
     * The text width beside a cover image: fullWidth minus a 24dp gap and the configured
     * single-image width.
     */
    private int shortWidth; // 文章有图时文本的宽度
    private GubaActionHandler dataService;

    /**
     * Both widths are fixed from the screen width when the adapter is created. For example, on a
     * 1080 px screen with 36 px resolved for the margin, fullWidth is 1080 - 72 = 1008 px.
     */
    public CfhItemAdapter(){
        fullWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) -
                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
        shortWidth = fullWidth -
                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_24dp) -
                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.cfh_single_img_width);

        // The text-formatting service is looked up once and reused for every bind.
        dataService = ModuleRouter.getService(GubaActionHandler.class);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object _item, int position) {
        bindCfhItem(holder,(PostBaseArticle) _item,position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_user_home_dynamic_cfh_view;
    }

    public void bindCfhItem(final ItemViewHolder holder, final PostBaseArticle post, int _position)  {
        // Posts whose extension is not GbExtendCFH return before anything is bound, so a recycled
        // row keeps whatever it showed before.
        if (!(post.getGbExtend() instanceof GbExtendCFH)){
            return;
        }

        final GbExtendCFH cfh = (GbExtendCFH)post.getGbExtend();


        // 封面图
        ImageView cover = holder.getView(R.id.cover);

        int width = 0; // 文本的宽度
        // With a cover, the title is laid out at shortWidth; without one, it uses fullWidth and
        // the cover is hidden.
        if (!TextUtils.isEmpty(cfh.getListImage())){
            NewsImageLoader.loadImageWithDefault(cfh.getListImage(),cover,R.drawable.news_list_img_default,R.drawable.news_list_img_default);
            cover.setVisibility(View.VISIBLE);
            width = shortWidth; // 文本宽度缩短
        }else{
            width =  fullWidth; // 文本全屏宽度
            cover.setVisibility(View.GONE);
        }

        // 计算标题行数，判断是否少于3行，显示不同布局
        TextView content = holder.getView(R.id.content);
        // The post title, not its body, is what gets cleaned and shown in the content view.
        String postContent = TextSpanUtils.cleanText(post.getPost_title());

        // 处理帖子文本
        CharSequence text = dataService.handPostText(postContent, "", width);

        content.setText(text);

        LinearLayout showtwo = holder.getView(R.id.bottom_two);
        // 评论数、阅读数
        TextView vedioNumber = holder.getView(R.id.view_number);
        TextView time = holder.getView(R.id.time);

        // 三行以上
        LinearLayout showThree = holder.getView(R.id.ll_bottom);
        TextView redNumModel = holder.getView(R.id.view_number_three);
        TextView timeModel = holder.getView(R.id.time_three);

        // Builds the stats line. For example, 12 comments and a click count of "340" give "12评
        // 340阅". Zero comments with a click count of "0" or an empty one give an empty string.
        String commentCntStr = "";
        int commentCnt = EMNumberUtils.parseInteger(post.getPost_comment_count());
        StringBuilder sb = new StringBuilder();
        if (commentCnt > 0) {
            sb.append(commentCnt);
            sb.append("评   ");
        }

        // Although named for comments, this variable holds the click count from here on.
        commentCntStr = post.getPost_click_count();

        if (!StringUtils3.isEmpty(commentCntStr) && !TextUtils.equals(commentCntStr, "0")) {
            sb.append(commentCntStr);
            sb.append("阅");
        }

        // Lines are always counted at shortWidth, even when the title was laid out at fullWidth.
        int count = TextSpanUtils.countLinesSeq(content, text, shortWidth);

        // The two-row layout is used only when there is a cover and the title takes under 3 lines.
        // Every other case uses the stacked layout.
        if(count < 3 && !TextUtils.isEmpty(cfh.getListImage())){//有图片，少于3行
            showtwo.setVisibility(View.VISIBLE);
            showThree.setVisibility(View.GONE);
            //文字描述
            vedioNumber.setText(sb.toString());
            //文章发布时间
            time.setText(post.getPostPublishTime());
        }else{
            showtwo.setVisibility(View.GONE);
            showThree.setVisibility(View.VISIBLE);

            //文字描述
            redNumModel.setText(sb.toString());
            //文章发布时间
            timeModel.setText(post.getPostPublishTime());
        }

        TextView videoTime = holder.getView(R.id.tv_video_time);
        RelativeLayout layoutVideo = (RelativeLayout) holder.getView(R.id.layout_video);
        RelativeLayout layoutLive = (RelativeLayout) holder.getView(R.id.layout_live);
        ImageView maskImage = (ImageView) holder.getView(R.id.mask_img);
        // Only the first video is read. VideoType 0 shows the live badge, and any other type shows
        // the duration. Every branch sets all overlay views, so recycled rows stay consistent.
        if(!CollectionUtils.isEmpty(cfh.getVideos())){
            GbExtendCFHVideo cfhVideo = cfh.getVideos().get(0);
            if (cfhVideo.VideoType == 0){
                layoutVideo.setVisibility(View.GONE);
                layoutLive.setVisibility(View.VISIBLE);
            }else{
                videoTime.setText(DateUtils.formatDuration(cfhVideo.VideoTime));
                layoutVideo.setVisibility(View.VISIBLE);
                layoutLive.setVisibility(View.GONE);
            }
            maskImage.setVisibility(View.VISIBLE);
        } else {
            maskImage.setVisibility(View.GONE);
            layoutVideo.setVisibility(View.GONE);
            layoutLive.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click navigates unless both ArtCode and the post id are empty. In that case
                // it does nothing.
                if (!(TextUtils.isEmpty(cfh.ArtCode) && TextUtils.isEmpty(post.getPost_id()))) {
                    NewsNavigator.openCfhDetailNoFlag(v, cfh.ArtCode, post.getPost_id(), "cfh_grzy_dt");
                }
            }
        });
    }



}
