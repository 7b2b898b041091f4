/*
 * Binds a reply-list ad row that looks like a post: the author header, the title with an ad tag,
 * the body text, and either one large image or a three-image grid. Each method reads the
 * PostRetAdVo's source data (the PostRetAd, its advertise response and the wrapped PostArticle) or
 * its prepared PostArticleVo, then finds its views on the ItemViewHolder by id, so the row layout
 * must contain those ids. The single-image and three-image binders pick visibility from the number
 * of ad image addresses, and hideThreeAd lets a caller clear the grid directly.
 */
package com.elveza.android.gubainfo.list.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.slice.MedalListItemSSView;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class ReplyAdBindHelper {

    /**
     * Converted from dp to pixels once, when the class loads, and used as the height bound for the
     * single ad image.
     */
    public static final int IMG_AD_MAX_HEIGHT = ScreenUtils.dpToPx(113.0F); // 单图广告最大显示高度

    public static void bindReplyAdHead(final ItemViewHolder holder, final PostRetAdVo data, final int position) {

        final Context context = holder.itemView.getContext();

        final ImageView imgHead = (ImageView) holder.findView(R.id.img_head);
        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        RatingBar rbInfluLevel = (RatingBar) holder.findView(R.id.rb_influ_level);
        TextView tvUserAge = (TextView) holder.findView(R.id.tv_user_age);

        PostArticle postArticle = data.getSourceData().getPostArticle();

        // The V-level comes from the post's formatted V-user value and is passed to the avatar
        // loader together with size 141 and the default head drawable.
        int vLevel = GubaUtils.getVLevel(PostArticleUtils.getVUserFormat(postArticle));

        UserAvatar.loadAvatar(
                context,
                PostArticleUtils.getUserPicUrl(postArticle),
                imgHead,
                141,
                R.drawable.guba_icon_default_head,
                R.color.transparent,
                0,
                vLevel);
        tvName.setText(PostArticleUtils.getNameFormat(postArticle));
        // The influence level is halved for the star bar, so level 7 shows 3.5 stars.
        rbInfluLevel.setRating(PostArticleUtils.getUserInfluLevel(postArticle) / 2f);
        tvUserAge.setText(PostArticleUtils.getUserAge(postArticle));

        // The avatar and the name share the same behaviour: both do nothing when no PostArticleVo
        // is attached, and both pass the row position through.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getPostArticleVo() != null) {
                    HeaderViewSlice.defaultImageProfileClick(v, data.getPostArticleVo(), position, false, true);
                }
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getPostArticleVo() != null) {
                    HeaderViewSlice.defaultImageProfileClick(v, data.getPostArticleVo(), position, false, true);
                }
            }
        });



        // 勋章位置显示
        MedalListItemSSView medalList = (MedalListItemSSView) holder.findView(R.id.ssv_medal_list);
        // The medal view is optional in the layout, so when it is missing this step is skipped.
        if (null != medalList) {
            medalList.setData(postArticle.getPost_user());
        }



    }

    public static void setTitle(final ItemViewHolder holder, final PostRetAdVo postRetAdVo, final int position) {

        PostArticleVo postArticleVo = postRetAdVo.getPostArticleVo();

        PostRetAd data = postRetAdVo.getSourceData();

        TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
        // The title comes from the prepared PostArticleVo, not straight from the PostArticle; an
        // empty title hides the view.
        setTextWithShowHide(tvTitle, postArticleVo.getTitle());

        // 处理标签
        TextView textViewAdtag = (TextView) holder.findView(R.id.tv_istop);
        // The ad tag reuses the tv_istop view. A non-blank tag is shown with a fixed skin color
        // and an orange background, while a blank or null tag hides the view.
        String adTag = data.getAdvertiseResp().getAdTag();
        if (StringUtil.isNotBlank(adTag)) {
            textViewAdtag.setVisibility(View.VISIBLE);
            textViewAdtag.setText(adTag);
            textViewAdtag.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
            textViewAdtag.setBackgroundResource(R.drawable.gubainfo_orange_bg);
        } else {
            textViewAdtag.setVisibility(View.GONE);
        }

    }

    public static void setContent(ItemViewHolder holder, PostRetAdVo postRetAdVo) {

        PostArticleVo postArticleVo = postRetAdVo.getPostArticleVo();

        // 正文内容
        SpannableTextView tvContent = (SpannableTextView) holder.findView(R.id.tv_content);
        PostItemBindHelper.setPostContent(tvContent, postArticleVo.getText());
    }

    /**
     * 设置单图大图广告
     */
    public static void setSingleAd(ItemViewHolder holder, PostRetAdVo postRetAdVo) {
        ImageView imgForSingle = (ImageView) holder.findView(R.id.img_single_ad);
        PostRetAd data = postRetAdVo.getSourceData();
        String[] imgUrls = data.getAdvertiseResp().getAdImgUrl();
        // Only exactly one address shows the large image; zero, two or more addresses hide it.
        if (imgUrls != null && imgUrls.length == 1) {
            imgForSingle.setVisibility(View.VISIBLE);
            String imgUrl = imgUrls[0];
            setSingleImgAd(holder.itemView.getContext(), imgUrl, imgForSingle);
        } else {
            imgForSingle.setVisibility(View.GONE);
        }

    }

    /**
     * 设置三图小图广告
     */
    public static void setThreeAd(final ItemViewHolder holder, final PostRetAdVo data) {

        NineGridLayout nineGridLayout = (NineGridLayout) holder.findView(R.id.view_nine_grid);
        final PostRetAd postRetAd = data.getSourceData();
        String[] imgUrls = postRetAd.getAdvertiseResp().getAdImgUrl();
        final String[] imgJumpUrls = postRetAd.getAdvertiseResp().getAdAdvUrl();

        // 等于3张的时候才展示九宫格
        if (imgUrls == null || imgUrls.length != 3) {
            nineGridLayout.setVisibility(View.GONE);
            return;
        }
        nineGridLayout.setVisibility(View.VISIBLE);
        // The black theme string is passed whatever the current skin is.
        nineGridLayout.setImages(imgUrls, BindDataUtils.THEME_BLACK);
        nineGridLayout.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A single jump address sends a tap on any of the three images to that web page.
                // With none or several addresses, the tap opens the wrapped post, using the
                // fragment stored in the holder's context map under
                // PostItemBindHelper.$thisFragment.
                if (imgJumpUrls != null && imgJumpUrls.length == 1) { // 广告链接
                    String jumpUrl = imgJumpUrls[0];
                    StartActivityUtils.startWebUrl(view.getContext(), jumpUrl);
                } else {
                    NewsNavigator.openPostArticleDefault(view,
                            holder.getContextMap().get(PostItemBindHelper.$thisFragment),
                            data.getSourceData().getPostArticle(), false);
                }

            }
        });

    }

    public static void hideThreeAd(ItemViewHolder holder) {
        NineGridLayout nineGridLayout = (NineGridLayout) holder.findView(R.id.view_nine_grid);
        nineGridLayout.setVisibility(View.GONE);
    }

    /**
     * 设置单图大图广告的尺寸
     */
    public static void setSingleImgAd(Context context, String url, ImageView imageView) {
        // The width is the full screen width and the height is capped at IMG_AD_MAX_HEIGHT. The
        // placeholder follows the skin and stays on the whitemode drawable for skins other than
        // WHITE or BLACK.
        int wid = DeviceUtils.measureScreenWidth(context);
        int defaultRes = R.drawable.gb_h5_single_ad_default_bg_whitemode;

        // 按当前皮肤选择默认图
        if (SkinManager.getTheme() == SkinTheme.WHITE) {
            defaultRes = R.drawable.gb_h5_single_ad_default_bg_whitemode;
        } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
            defaultRes = R.drawable.gb_h5_single_ad_default_bg_blackmode;
        }

        ImageUtil.loadThumbnailSized(url, imageView, wid, IMG_AD_MAX_HEIGHT, defaultRes);
    }

    //-----------------以下代码是工具方法

    /**
     * 设置文字并控制显示隐藏
     */
    private static void setTextWithShowHide(TextView view, CharSequence text) {
        // Null or empty text hides the view; any other text is set and the view is shown.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

}
