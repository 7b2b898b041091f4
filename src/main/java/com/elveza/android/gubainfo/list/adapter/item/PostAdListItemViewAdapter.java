/*
 * Binds an advertisement entry in the post list. bindData logs a scroll event, lets the slice
 * manager bind the embedded article and sets the title with an optional ad-tag label. It then uses
 * the ad config's type code to choose which of the content text, the single image and the
 * three-image grid are shown. A click on the whole item opens the post article and records a
 * tracking event; cells of the three-image grid may open a web URL instead. tvContent and
 * imgSingleAd are instance fields that bindData overwrites for each holder and that the
 * bindAdTypeN and setSingleAd helpers read, so those helpers only act correctly right after
 * bindData has looked the views up for the same holder.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

import java.util.HashMap;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * @desc 帖子列表的广告子条目
 */
public class PostAdListItemViewAdapter extends ItemViewAdapter<PostRetAdVo> {
    /**
     * Gap added after the measured ad-tag width when computing how far the title is offset to the
     * right.
     */
    private static final int MARGIN = ScreenUtils.dpToPx(15f);
    /**
     * Passed to setPostContent as the horizontal padding: 12dp on each side, so 24dp in pixels.
     */
    private static final int textPadding = ScreenUtils.dpToPx(12f) * 2; // 左右两侧padding之和
    /**
     * Height bound passed to the thumbnail loader for single-image ads, with the screen width as
     * the width bound.
     */
    public static final int IMG_AD_MAX_HEIGHT = ScreenUtils.dpToPx(113f);

    /**
     * Binds the embedded PostArticleVo part of the item, and only when the value object has one.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);
    /**
     * Set from the holder bound most recently; the type-specific helpers use it rather than
     * looking the view up again.
     */
    private SpannableTextView tvContent;
    private ImageView imgSingleAd;


    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_post_ad_list;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostRetAdVo data, int position) {
        // Logged before any early return, so the scroll event is recorded even for an ad without
        // config or article.
        PostListLogEventHelper.logEventScroll(viewHolder, data);

        PostArticleVo postArticleVo = data.getPostArticleVo();
        if (postArticleVo != null) {
            itemViewSliceManager.bindData(viewHolder, postArticleVo, position);
        }

        tvContent = viewHolder.findViewById(R.id.txt_content);
        imgSingleAd = viewHolder.findViewById(R.id.img_single_ad);

        PostRetAd ad = data.getSourceData();
        AdvertiseResp adConfig = ad.getAdvertiseResp();
        PostArticle postArticle = ad.getPostArticle();

        // With either part missing, the title, the media visibility and the click listener are not
        // updated for this item.
        if (adConfig == null || postArticle == null) {
            return;
        }

        setTitle(viewHolder, data, position);


        // 根据广告类型切换正文、单图、三图的展示
        int adType = adConfig.getAdType();

        // Type 1 hides all media, 2 shows the single image, 3 the grid, 4 the text only, 5 the
        // text and single image, 6 the text and grid; any other value leaves the views as a
        // previous binding set them.
        if (adType == 1) {
            bindAdType1(viewHolder, data, position);
        } else if (adType == 2) {
            bindAdType2(viewHolder, data, position);
        } else if (adType == 3) {
            bindAdType3(viewHolder, data, position);
        } else if (adType == 4) {
            bindAdType4(viewHolder, data, position);
        } else if (adType == 5) {
            bindAdType5(viewHolder, data, position);
        } else if (adType == 6) {
            bindAdType6(viewHolder, data, position);
        }

        // 点击广告的跳转
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToAdDetail(data, viewHolder, position);
            }
        });
    }

    /**
     * The fragment comes from the holder's context map under $thisFragment and is handed to the
     * navigator together with the item view.
     */
    private static void jumpToAdDetail(PostRetAdVo data, ItemViewHolder viewHolder, int position) {
        PostArticle postArticle = data.getSourceData().getPostArticle();
        Fragment fragment = viewHolder.getContextMap().get(PostItemBindHelper.$thisFragment);
        NewsNavigator.openPostArticleDefault(viewHolder.itemView, fragment, postArticle, false);

        //广告埋点
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("LocModuleKey", ""); //来源模块
        // Reported 1-based: an item at adapter position 0 is sent as "1".
        infoMap.put("Location", String.valueOf(position + 1)); //位置
        infoMap.put("infoCode", postArticle.getPost_source_id()); //资讯/帖子code
        infoMap.put("postId", postArticle.getPost_id());
        infoMap.put("postType", postArticle.getPost_type()); // 帖子分类
        NewsTracker.trackClickWithParams(viewHolder.itemView, "", infoMap);
    }

    private void bindAdType1(final ItemViewHolder viewHolder, final PostRetAdVo data, int position) {
        tvContent.setVisibility(View.GONE);
        hideThreeAd(viewHolder);
        imgSingleAd.setVisibility(View.GONE);
    }

    private void bindAdType2(final ItemViewHolder viewHolder, final PostRetAdVo data, int position) {
        tvContent.setVisibility(View.GONE);
        hideThreeAd(viewHolder);
        setSingleAd(viewHolder, data);
    }

    private void bindAdType3(final ItemViewHolder viewHolder, final PostRetAdVo data, int position) {
        tvContent.setVisibility(View.GONE);
        imgSingleAd.setVisibility(View.GONE);
        setThreeAd(viewHolder, data);
    }

    private void bindAdType4(final ItemViewHolder viewHolder, final PostRetAdVo data, int position) {
        hideThreeAd(viewHolder);
        imgSingleAd.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        setContent(viewHolder, data);
    }

    private void bindAdType5(final ItemViewHolder viewHolder, final PostRetAdVo data, int position) {
        // The text is always shown here, but setSingleAd still hides the image unless there is
        // exactly one image URL.
        tvContent.setVisibility(View.VISIBLE);
        setContent(viewHolder, data);
        hideThreeAd(viewHolder);
        setSingleAd(viewHolder, data);
    }

    private void bindAdType6(final ItemViewHolder viewHolder, final PostRetAdVo data, int position) {
        tvContent.setVisibility(View.VISIBLE);
        setContent(viewHolder, data);
        setThreeAd(viewHolder, data);
        imgSingleAd.setVisibility(View.GONE);
    }

    /**
     * The label is shown with skin color 21 and the orange background only for a non-blank ad tag;
     * the same tag then shifts the title so it clears the label.
     */
    public static void setTitle(ItemViewHolder viewHolder, PostRetAdVo data, int position) {
        PostArticleVo postArticle = data.getPostArticleVo();
        PostRetAd sourceData = data.getSourceData();
        TextView textTitle = viewHolder.findViewById(R.id.txt_title);
        TextView txtAdLabel = viewHolder.findViewById(R.id.txt_istop);
        String adTag = sourceData.getAdvertiseResp().getAdTag();
        if (StringUtil.isNotBlank(adTag)) {
            txtAdLabel.setVisibility(View.VISIBLE);
            txtAdLabel.setText(adTag);
            txtAdLabel.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
            txtAdLabel.setBackgroundResource(R.drawable.gubainfo_orange_bg);
        } else {
            txtAdLabel.setVisibility(View.GONE);
        }

        setTextWithShowHide(textTitle, txtAdLabel, postArticle.getTitle(), adTag);
    }

    public static void setContent(ItemViewHolder viewHolder, PostRetAdVo data) {
        PostArticleVo postArticle = data.getPostArticleVo();

        SpannableTextView tvContent = viewHolder.findViewById(R.id.txt_content);
        // 当帖子标题为空时，帖子正文显示6行。否则显示3行
        if (TextUtils.isEmpty(postArticle.getTitle())) {
            PostItemBindHelper.setPostContent(tvContent, postArticle.getText(), textPadding, 6);
        } else {
            PostItemBindHelper.setPostContent(tvContent, postArticle.getText(), textPadding, 3);
        }

    }

    /**
     * Exactly one URL shows the image; a null array, an empty one or two or more URLs hide it.
     */
    private void setSingleAd(final ItemViewHolder viewHolder, final PostRetAdVo data) {
        PostRetAd sourceData = data.getSourceData();
        AdvertiseResp adConfig = sourceData.getAdvertiseResp();
        String[] imgUrl = adConfig.getAdImgUrl();
        if (imgUrl != null && imgUrl.length == 1) {
            imgSingleAd.setVisibility(View.VISIBLE);
            String imagePath = imgUrl[0];
            setSingleImgAd(viewHolder.itemView.getContext(), imagePath, imgSingleAd);
        } else {
            imgSingleAd.setVisibility(View.GONE);
        }
    }

    /**
     * The grid is shown only for exactly three image URLs. A cell click opens the single jump URL
     * when exactly one is configured; otherwise it falls back to jumpToAdDetail, which receives
     * the cell index (0 to 2), not the list position.
     */
    public static void setThreeAd(final ItemViewHolder viewHolder, final PostRetAdVo data) {
        NineGridLayout nineGridLayout = viewHolder.findViewById(R.id.view_nine_grid);
        PostRetAd sourceData = data.getSourceData();
        String[] imgPath = sourceData.getAdvertiseResp().getAdImgUrl();
        final String[] imgJumpUrls = sourceData.getAdvertiseResp().getAdAdvUrl();

        if (imgPath != null && imgPath.length == 3) {
            nineGridLayout.setVisibility(View.VISIBLE);
            nineGridLayout.setImages(imgPath, "theme_black");
            nineGridLayout.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //广告需要每一个条目可以点击跳转
                    if (imgJumpUrls != null && imgJumpUrls.length == 1) {
                        String jumpUrl = imgJumpUrls[0];
                        StartActivityUtils.startWebUrl(view.getContext(), jumpUrl);
                    } else {
                        jumpToAdDetail(data, viewHolder, position);
                    }
                }
            });
        } else {
            nineGridLayout.setVisibility(View.GONE);
        }
    }

    public void hideThreeAd(ItemViewHolder viewHolder) {
        NineGridLayout nineGridLayout = viewHolder.findViewById(R.id.view_nine_grid);
        nineGridLayout.setVisibility(View.GONE);
    }

    /**
     * The fallback drawable follows the current skin: the white-mode and black-mode variants for
     * those themes, the plain default for any other theme.
     */
    public static void setSingleImgAd(Context context, String imgPath, ImageView imageView) {
        int screenWidth = DeviceUtils.measureScreenWidth(context);
        int loadFailResId = R.drawable.gb_h5_single_ad_default_bg;
        if (SkinManager.getTheme() == SkinTheme.WHITE) {
            loadFailResId = R.drawable.gb_h5_single_ad_default_bg_whitemode;
        } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
            loadFailResId = R.drawable.gb_h5_single_ad_default_bg_blackmode;
        }
        ImageUtil.loadThumbnailSized(imgPath, imageView, screenWidth, IMG_AD_MAX_HEIGHT, loadFailResId);
    }

    /**
     * 直接设置TextView，如果为空，则原TextView隐藏
     *
     * @param p   标题TextView
     * @param t   标签TextView
     * @param s   标题文本
     * @param tag 标签文本，不为空时标题按标签宽度偏移
     */
    private static void setTextWithShowHide(TextView p, TextView t, CharSequence s, String tag) {
        // An empty title hides the title view only; the label's visibility set by setTitle is left
        // as it is.
        if (TextUtils.isEmpty(s)) {
            p.setVisibility(View.GONE);
            return;
        }
        // Offset is MARGIN plus the tag's text width measured with the label's paint; for example,
        // a 45px MARGIN and a 60px measured tag give 105, while a blank tag or a null label gives
        // 0.
        int changeScreenRight = 0;
        if (StringUtil.isNotBlank(tag) && t != null) {
            float tWidth = t.getPaint().measureText(tag);
            changeScreenRight = (int) (MARGIN + tWidth);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        // A stroke span in skin color 15 with width 1 covers the whole title before the offset
        // text is handed to BindDataUtils.
        ColorStrokeSpan textColor = new ColorStrokeSpan(SkinManager.getTheme().getColor(R.color.em_skin_color_15), 1);
        ssb.setSpan(textColor, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BindDataUtils.setTextWithShowHide(p, ssb, changeScreenRight);
    }
}
