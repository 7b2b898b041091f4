/*
 * Shows a user's home-page column as a RecyclerView list of articles followed by one footer row,
 * or a single empty-state row when there are no articles. getItemViewType picks among four row
 * kinds: 0 empty, 1 footer, 2 article without cover, 3 article with cover. onCreateViewHolder
 * inflates a holder per kind, and onBindViewHolder fills it by checking the holder's class.
 * footerVisible gates the whole list. noMoreData picks the footer text. The static invited flag is
 * shared by every instance of this adapter and decides how the invite button is drawn.
 */
package com.elveza.android.cfh.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.GbExtendCFH;
import com.elveza.android.gubainfo.network.bean.GbExtendCFHVideo;
import com.elveza.android.gubainfo.network.bean.PostCFHArticle;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 栏目界面适配器
 * 视图类型：0 空界面，1 加载更多，2 无图片的文章，3 有图片的文章
 */

public class UserHomeColumnAdapter extends RecyclerView.Adapter {

    /**
     * Indexed directly by adapter position, since article rows come first and the footer is always
     * the last row. It starts empty, so the counts work before setArticles is called.
     */
    private List<PostCFHArticle> articles = new ArrayList<>();

    //是否访问本人
    private boolean isSelf;

    /**
     * While false, getItemCount reports zero rows, so nothing is shown at all.
     */
    private boolean footerVisible;
    //是否已加载完成
    private boolean noMoreData;
    //是否已成功邀请
    private static boolean invited;

    /**
     * Maximum title width beside a cover image, used only to count title lines. For example, if
     * the resources give 36 px and 72 px and dpToPx(95) gives 285 px on a 1080 px screen, the
     * width is 1080 - 72 - 72 - 285 = 651 px.
     */
    private int contentWidth;//标题在有图的情况下最大宽度

    /**
     * 构造函数
     *
     * @param uid 主页用户的 UID
     */
    public UserHomeColumnAdapter(String uid) {
        // uid must not be null, because equals is called on it. isSelf is fixed here for the
        // adapter's lifetime.
        isSelf = uid.equals(AccountManager.currentUser.getUID());
        // 屏幕宽度减去左右边距及其余控件宽度
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2 -
                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_24dp) - ScreenUtils.dpToPx(95f);
    }

    /**
     * 设置栏目列表
     */
    public void setArticles(List<PostCFHArticle> articles) {
        // The list is kept by reference rather than copied. It must not be null, because
        // getItemCount and getItemViewType call size on it.
        this.articles = articles;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not notify, so the row count changes only on the next notify
     * or rebind.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    /**
     * Only read when the footer row is bound, so a change shows once that row is rebound.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The view type comes from getItemViewType. Any value other than 0, 1 or 3, which in
        // practice is 2, gets the no-image layout.
        if (i == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_subscribe_view, parent, false);
            return new EmptySubscribeHolder(view);
        } else if (i == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_view, parent, false);
            return new LoadingHolder(view);
        } else if (i == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_home_column_single_image_view, parent, false);
            return new SingleImageHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_home_column_no_image_view, parent, false);
            return new NoImageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int i) {
        // Dispatch is by holder class rather than by position. Each branch must set every view it
        // controls, because holders are recycled between rows.
        if (holder instanceof EmptySubscribeHolder) {
            final EmptySubscribeHolder emptyHolder = (EmptySubscribeHolder) holder;
            // The tip text is set only while the footer is visible. The button stays hidden in
            // both branches, but its label and background still follow the shared invited flag,
            // ready for whenever it is shown.
            if (footerVisible) {
                emptyHolder.tip.setVisibility(View.VISIBLE);
                if (isSelf) {
                    emptyHolder.goWatch.setVisibility(View.GONE);
                    emptyHolder.tip.setText("你的专栏，万众期待");
                } else {
                    emptyHolder.goWatch.setVisibility(View.GONE);
                    if (invited) {
                        emptyHolder.goWatch.setText("已邀请");
                        emptyHolder.goWatch.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_invited_bg));
                    } else {
                        emptyHolder.goWatch.setText("一键邀请");
                        emptyHolder.goWatch.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_inviting_bg));
                    }
                    emptyHolder.tip.setText("此人深藏不露，惜字如金");
                }
            }
            // The listener is attached again on each bind. For someone else's page, a click sets
            // the static invited flag, so every empty view bound afterwards, in any instance of
            // this adapter, shows the invited state. This view is restyled in place, with no
            // notify.
            emptyHolder.goWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelf) {
                        StartActivityUtils.startPostArticle(v.getContext());
                    } else {
                        invited = true;
                        emptyHolder.goWatch.setText("已邀请");
                        emptyHolder.goWatch.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_invited_bg));
                    }
                }
            });
        } else if (holder instanceof LoadingHolder) {
            // The footer shows either the end-of-list text or the loading text, depending on the
            // last setNoMoreData call.
            if (noMoreData) {
                ((LoadingHolder) holder).loadingText.setText("没有更多内容了");
            } else {
                ((LoadingHolder) holder).loadingText.setText("加载中");
            }
        } else if (holder instanceof SingleImageHolder) {

            // i is a valid article index here, because type 3 is only returned for positions below
            // articles.size().
            final PostCFHArticle article = articles.get(i);

            if (article == null) {
                return;
            }

            SingleImageHolder holderView = (SingleImageHolder) holder;

            holderView.title.setText(article.getPost_title());

            final GbExtendCFH extend = article.gbExtendCFH;

            // The cover is loaded only when ListImage is non-empty. This matches the check in
            // getItemViewType that chose this layout.
            if (extend != null && !TextUtils.isEmpty(extend.ListImage)) {

                // 封面图
                NewsImageLoader.loadImage(extend.ListImage, holderView.cover,
                        R.drawable.news_list_img_default, R.drawable.news_list_img_default);

            }


            // 文章标题有几行
            int count = TextSpanUtils.countLines(holderView.title, article.getPost_title(), contentWidth);

            // A title that wraps to three or more lines at contentWidth uses the three-row stats
            // layout. For example, with contentWidth 651 px, a title of 3 lines goes to
            // bindThreeColumnStats and one of 2 lines goes to bindTwoColumnStats.
            if (count > 2) {
                bindThreeColumnStats(holderView, article);
            } else {
                bindTwoColumnStats(holderView, article);
            }

            // Only the first video is looked at. VideoType 0 shows the live badge, and any other
            // type shows the formatted duration. Every path sets all three overlay views, so a
            // recycled holder never keeps an overlay from an earlier row.
            if (extend != null && !CollectionUtils.isEmpty(extend.Videos)) {
                GbExtendCFHVideo video = extend.Videos.get(0);
                if (video != null && !TextUtils.isEmpty(video.VideoImageUrl)) {
                    if (video.VideoType == 0) {
                        holderView.layoutVideo.setVisibility(View.GONE);
                        holderView.layoutLive.setVisibility(View.VISIBLE);
                    } else {
                        holderView.videoTime.setText(DateUtils.formatDuration(video.VideoTime));
                        holderView.layoutVideo.setVisibility(View.VISIBLE);
                        holderView.layoutLive.setVisibility(View.GONE);
                    }
                    holderView.maskImage.setVisibility(View.VISIBLE);
                } else {
                    holderView.maskImage.setVisibility(View.GONE);
                    holderView.layoutVideo.setVisibility(View.GONE);
                    holderView.layoutLive.setVisibility(View.GONE);
                }
            } else {
                holderView.maskImage.setVisibility(View.GONE);
                holderView.layoutVideo.setVisibility(View.GONE);
                holderView.layoutLive.setVisibility(View.GONE);
            }

            // When ArtCode is present, the click opens the column-article detail page. Otherwise
            // it opens the forum post by its id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extend == null || TextUtils.isEmpty(extend.ArtCode)) {
                        trackPostClick(v, article.getPost_id());
                    } else {
                        trackArticleClick(v, extend.ArtCode, article.getPost_id());
                    }
                }
            });

        } else if (holder instanceof NoImageHolder) {
            // A null entry returns before any view is set. getItemViewType maps null entries to
            // type 2, so they reach this branch.
            final PostCFHArticle article = articles.get(i);
            if (article == null) {
                return;
            }

            ((NoImageHolder) holder).title.setText(article.getPost_title());

            // Unparsable or zero counts leave the count text empty; see bindClickCount.
            bindClickCount(((NoImageHolder) holder).count, article.getPost_click_count());
            ((NoImageHolder) holder).time.setText(article.getPostDisplayTimeFormat());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GbExtendCFH gbExtendCFH = article.gbExtendCFH;
                    if (gbExtendCFH != null && !TextUtils.isEmpty(gbExtendCFH.ArtCode)) {
                        trackArticleClick(v, gbExtendCFH.ArtCode, article.getPost_id());
                    } else {
                        trackPostClick(v, article.getPost_id());
                    }
                }
            });
        }
    }

    /**
     * Despite its name, this only navigates. It opens the article detail with the fixed source tag
     * "cfh_grzy_zl".
     */
    private void trackArticleClick(View v, String artCode, final String postId) {
        NewsNavigator.openCfhDetailNoFlag(v, artCode, postId, "cfh_grzy_zl");
    }

    private void trackPostClick(View v, String postId) {
        // The third argument is always the string "0".
        NewsNavigator.openGubaPost(v, postId, String.valueOf(0));
    }

    /**
     * A count of 0, or one that cannot be read, shows nothing. For example, "125" shows "125阅".
     */
    private void bindClickCount(TextView textView, String post_click_count) {
        int count = parseCount(post_click_count);
        if (count == 0) {
            textView.setText("");
        } else {
            textView.setText(count + "阅");
        }
    }

    /**
     * Any exception during parsing, including a null string or a value like "1.2k", is turned into
     * 0.
     */
    private int parseCount(String post_click_count) {
        int count = 0;
        try {
            count = Integer.parseInt(post_click_count);
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    /**
     * The two stats layouts are switched as a pair, so exactly one of them is visible after each
     * bind.
     */
    private void bindThreeColumnStats(SingleImageHolder holderView, PostCFHArticle article) {
        holderView.layoutThree.setVisibility(View.VISIBLE);
        holderView.layoutTwo.setVisibility(View.GONE);

        bindClickCount(holderView.threeCount, article.getPost_click_count());
        holderView.threeTime.setText(article.getPostDisplayTimeFormat());

    }

    private void bindTwoColumnStats(SingleImageHolder holderView, PostCFHArticle article) {
        holderView.layoutThree.setVisibility(View.GONE);
        holderView.layoutTwo.setVisibility(View.VISIBLE);

        bindClickCount(holderView.twoCount, article.getPost_click_count());
        holderView.twoTime.setText(article.getPostDisplayTimeFormat());
    }

    @Override
    public int getItemCount() {
        // With the footer visible, the count is the articles plus one footer row. For example, 3
        // articles give 4 rows, and an empty list gives 1 row.
        if (!footerVisible) {
            return 0;
        }
        return articles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //提示刷新界面或空界面
        if (getItemCount() == 1) {
            return 0;
        }
        //内容界面
        if (position < articles.size()) {
            PostCFHArticle article = articles.get(position);

            if (article == null) {
                return 2;
            }

            GbExtendCFH extend = article.gbExtendCFH;
            // The choice between the two article layouts depends only on whether ListImage is
            // non-empty.
            if (extend == null || TextUtils.isEmpty(extend.ListImage)) {
                return 2;
            }
            return 3;
        }

        //加载更多界面
        return 1;
    }

    /**
     * 加载更多提示界面
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the footer's loading text or its end-of-list text.
         */
        private TextView loadingText;

        public LoadingHolder(View itemView) {
            super(itemView);
            loadingText = itemView.findViewById(R.id.tv_loading);
        }
    }

    /**
     * 空界面
     */
    public class EmptySubscribeHolder extends RecyclerView.ViewHolder {
        /**
         * Invite button on someone else's empty page, kept hidden by bind.
         */
        private TextView goWatch;
        private TextView tip;

        public EmptySubscribeHolder(View itemView) {
            super(itemView);
            goWatch = itemView.findViewById(R.id.go_watch);
            tip = itemView.findViewById(R.id.tip);
            // Both views are hidden when the holder is created while the footer is off. Bind only
            // makes the tip visible again.
            if (!footerVisible) {
                tip.setVisibility(View.GONE);
                goWatch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 无图片的文章
     */
    public class NoImageHolder extends RecyclerView.ViewHolder {

        /**
         * Article row without a cover: title, read count and display time.
         */
        private TextView title;
        private TextView count;
        private TextView time;

        public NoImageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.count);
            time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * 有图片的文章
     */
    public class SingleImageHolder extends RecyclerView.ViewHolder {

        /**
         * Article row with a cover. It has two alternative stats layouts, chosen by title length,
         * and video overlays drawn on the cover.
         */
        private TextView title;
        private RoundedImageView cover;
        private LinearLayout layoutTwo;
        private TextView twoCount;
        private TextView twoTime;
        private LinearLayout layoutThree;
        private TextView threeCount;
        private TextView threeTime;
        private RelativeLayout layoutVideo;
        private RelativeLayout layoutLive;
        private ImageView maskImage;
        private TextView videoTime;


        /**
         * The mask image is looked up under the id mask_img, and the video overlays under
         * layout_video and layout_live.
         */
        public SingleImageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            cover = itemView.findViewById(R.id.cover);
            maskImage = itemView.findViewById(R.id.mask_img);
            layoutTwo = itemView.findViewById(R.id.ll_two);
            twoCount = itemView.findViewById(R.id.two_count);
            twoTime = itemView.findViewById(R.id.two_time);
            layoutThree = itemView.findViewById(R.id.ll_three);
            threeCount = itemView.findViewById(R.id.three_count);
            threeTime = itemView.findViewById(R.id.three_time);
            videoTime = itemView.findViewById(R.id.tv_video_time);
            layoutVideo = itemView.findViewById(R.id.layout_video);
            layoutLive = itemView.findViewById(R.id.layout_live);
        }
    }

}
