/*
 * Binds one fund-advertisement row in a post list: the author header, a single ad image with a
 * tag, the title and body text, a row of link buttons, and a close button. bindData drives
 * everything, reading a PostArticle and an AdvertiseFundResp from the row's PostRetFundAdVo and
 * handing work to the helper methods. Views are looked up by id from the ItemViewHolder on each
 * call, and the close listener and hosting fragment come from the holder's context map. No state
 * is kept in the adapter between rows.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaCFHPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaHotPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.network.bean.JItem1;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostRetFundAd;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.UserAvatar;

import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 基金广告
 */
public class PostFundAdItemViewAdapter extends ItemViewAdapter<PostRetFundAdVo> {

    public final int IMG_AD_MAX_HEIGHT = ScreenUtils.dpToPx(113);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_post_fund_ad;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostRetFundAdVo data, final int position) {
        PostListLogEventHelper.logEventScroll(viewHolder, data);

        final GubaPostListFragment.CloseFundAdListener closeFundAdListener = viewHolder.getContextMap().get(GubaPostListFragment.$CloseFundAdListener);
        Fragment fragment = viewHolder.getContextMap().get(PostItemBindHelper.$thisFragment);

        Context context = viewHolder.itemView.getContext();
        final PostArticle postArticle = data.getSourceData().getPostArticle();

        TextView txtName = viewHolder.getView(R.id.txt_name);
        txtName.setText(PostArticleUtils.getNameFormat(postArticle));

        //VIP
        ImageView imageView_profile = viewHolder.getView(R.id.img_profile);
        // The last argument is true only when the hosting fragment is a GubaHotPostListFragment,
        // GubaCFHPostListFragment or GubaPostListFragment; any other fragment, or null, passes
        // false.
        UserAvatar.loadAvatar(context,
                PostArticleUtils.getUserPicUrl(postArticle),
                imageView_profile,
                141,
                R.drawable.guba_icon_default_head,
                R.color.transparent,
                0,
                GubaUtils.getVLevel(PostArticleUtils.getVUserFormat(postArticle)),
                fragment instanceof GubaHotPostListFragment || fragment instanceof GubaCFHPostListFragment || fragment instanceof GubaPostListFragment);

        // 时间 客户端
        TextView txt_time = viewHolder.getView(R.id.txt_time);
        TextView txt_from = viewHolder.getView(R.id.txt_from);
        TextView txt_fake_post = viewHolder.getView(R.id.txt_fake_post);

        // The header has three states: fake posts show only the fake label; a blank user id or a
        // MaJia user shows source and time but no influence or age; anyone else shows all of them.
        // Each branch sets every one of these views, so a recycled row never keeps the previous
        // row's state.
        if (PostArticleUtils.isFakeData(postArticle)) {
            setInfluVisible(viewHolder, View.GONE);
            txt_from.setVisibility(View.GONE);
            txt_time.setVisibility(View.GONE);
            txt_fake_post.setVisibility(View.VISIBLE);

        } else if (StringUtil.isBlank(PostArticleUtils.getUserId(postArticle)) || PostArticleUtils.getUserIsMaJia(postArticle)) {
            setInfluVisible(viewHolder, View.GONE);
            txt_from.setVisibility(View.VISIBLE);
            txt_time.setVisibility(View.VISIBLE);
            txt_fake_post.setVisibility(View.GONE);

            setAgeFromText(viewHolder, data.getPostArticleVo());

        } else {
            setInfluVisible(viewHolder, View.VISIBLE);
            txt_from.setVisibility(View.VISIBLE);
            txt_time.setVisibility(View.VISIBLE);
            txt_fake_post.setVisibility(View.GONE);

            setAgeFromText(viewHolder, data.getPostArticleVo());
        }

        final ImageView imgFundAd = viewHolder.getView(R.id.img_fund_ad);
        ImageView imgCloseFundAd = viewHolder.getView(R.id.img_close_post_ad);
        TextView txtTag = viewHolder.getView(R.id.tv_ad_tag);
        LinearLayout llBtn = viewHolder.getView(R.id.ll_btn);

        // The cast assumes this row's advertise response is always an AdvertiseFundResp; any other
        // type throws ClassCastException here.
        AdvertiseFundResp advertiseFundResp = (AdvertiseFundResp) data.getSourceData().getAdvertiseResp();
        final List<JItem1> jItem1List = advertiseFundResp.getJItem1List();

        setSingleImgAd(context, advertiseFundResp.getJImgUrl(), imgFundAd);
        txtTag.setText(advertiseFundResp.getJTag());

        setTitle(viewHolder, data, position);
        setContent(viewHolder, data);

        // A null or empty button list skips this block, so llBtn keeps whatever children it
        // already had.
        if (jItem1List != null && jItem1List.size() > 0) {
            // Each button gets weight 1, so with three items the weight sum is 3 and each button
            // takes a third of the row, less its 5dp side margins.
            llBtn.setWeightSum(jItem1List.size());
            // Held views are reused, so old buttons must be removed first; without this each
            // rebind would append another set.
            llBtn.removeAllViews();
            for (int i = 0; i < jItem1List.size(); i++) {
                final JItem1 jItem1 = jItem1List.get(i);
                // 按钮样式
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(40), 1);

                // Width is wrap_content but the weight of 1 shares out the row's spare space;
                // height is fixed at 40dp.
                layoutParams.setMargins(ScreenUtils.dpToPx(5), 0, ScreenUtils.dpToPx(5), 0);
                // 设置基金广告默认按钮样式
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                // Colours are read from SkinColors when the button is built, so a theme change
                // only shows after the row is bound again.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(SkinColors.getSkinColor(R.color.em_skin_color_6_1));
                gradientDrawable.setStroke(ScreenUtils.dpToPx(1), SkinColors.getSkinColor(R.color.em_skin_color_10_1));
                gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(5));
                int p = ScreenUtils.dpToPx(5);
                textView.setPadding(p, p, p, p);
                textView.setBackgroundDrawable(gradientDrawable);
                textView.setText(jItem1.getName());

                // The anonymous listener needs a final reference to the context in order to open
                // the link later.
                final Context mContext = context;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View myView) {
                        Tracking.newEvent("", myView).track();
                        HashMap<String, Object> trackEventMap = new HashMap<String, Object>();
                        trackEventMap.put("LocModuleKey", "");
                        // Location is one-based, so the row at adapter position 0 reports "1".
                        trackEventMap.put("Location", String.valueOf(position + 1));
                        trackEventMap.put("infoCode", postArticle.getPost_source_id());
                        trackEventMap.put("postId", postArticle.getPost_id());
                        trackEventMap.put("postType", postArticle.getPost_type());
                        NewsTracker.trackClickWithParams(myView, "", trackEventMap);
                        StartActivityUtils.startWebUrl(mContext, jItem1.getLink());
                    }
                });
                llBtn.addView(textView);
            }
        }

        imgCloseFundAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no close listener was put in the context map, a tap does nothing and sends no
                // tracking event.
                if (closeFundAdListener != null) {
                    Tracking.newEvent("", view).track();
                    closeFundAdListener.onCloseFundAd(position, data);
                }
            }
        });
    }

    // 设置单图广告
    public void setSingleImgAd(Context context, String imgUrl, ImageView imgFundAd) {

        DeviceUtils.measureScreenWidth(context);

        // The placeholder follows the current skin: WHITE and BLACK each have their own drawable,
        // and any other theme keeps the default.
        int bg = R.drawable.gb_h5_single_ad_default_bg;
        if (SkinManager.getTheme() == SkinTheme.WHITE) {
            bg = R.drawable.gb_h5_single_ad_default_bg_whitemode;
        } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
            bg = R.drawable.gb_h5_single_ad_default_bg_blackmode;
        }
        ImageUtil.loadImageWithOptions(imgUrl, imgFundAd, bg, ScreenUtils.dpToPx(2));
    }

    // 设置标题
    public void setTitle(final ItemViewHolder viewHolder, final PostRetFundAdVo data, final int pos) {
        PostArticleVo postArticleVo = data.getPostArticleVo();
        PostRetFundAd postRetFundAd = data.getSourceData();

        TextView txtTitle = viewHolder.getView(R.id.txt_title);
        BindDataUtils.setTextWithShowHide(txtTitle, postArticleVo.getTitle());

        // 置顶消失
        TextView txtIstop = viewHolder.getView(R.id.txt_istop);
        // Fund ad rows never show the pinned label, so it is hidden on every bind.
        txtIstop.setVisibility(View.GONE);
    }

    // 设置正文内容
    public void setContent(final ItemViewHolder viewHolder, final PostRetFundAdVo data) {
        PostArticleVo postArticleVo = data.getPostArticleVo();
        SpannableTextView txtContent = viewHolder.getView(R.id.txt_content);
        PostItemBindHelper.setPostContent(txtContent, postArticleVo.getText());
    }

    // 影响力星级、年龄的显示状态
    private void setInfluVisible(ItemViewHolder viewHolder, int visible) {
        // The influence rating, the age and their two label views always share one visibility
        // value.
        TextView txt_influ_level_tip = viewHolder.getView(R.id.txt_influ_level_tip);
        RatingBar influ_level = viewHolder.getView(R.id.influ_level);
        TextView txt_user_age_tip = viewHolder.getView(R.id.txt_user_age_tip);
        TextView user_age = viewHolder.getView(R.id.user_age);
        txt_influ_level_tip.setVisibility(visible);
        influ_level.setVisibility(visible);
        txt_user_age_tip.setVisibility(visible);
        user_age.setVisibility(visible);
    }

    //设置帖子来源+更新时间 年龄&影响力
    private void setAgeFromText(ItemViewHolder viewHolder, PostArticleVo postArticleVo) {
        PostArticle postArticle = postArticleVo.getSourceData();
        TextView txt_time = viewHolder.getView(R.id.txt_time);
        TextView txt_from = viewHolder.getView(R.id.txt_from);
        RatingBar influ_level = viewHolder.getView(R.id.influ_level);
        TextView user_age = viewHolder.getView(R.id.user_age);

        // 影响力
        float rating = PostArticleUtils.getUserInfluLevel(postArticle) / 2.0f;
        // The influence level is halved to fit the star scale, so a level of 7 gives 3.5 stars.
        influ_level.setRating(rating);

        // 年龄
        user_age.setText(PostArticleUtils.getUserAge(postArticle));

        // 来源
        txt_from.setText(PostArticleUtils.getPostFromFormat(postArticle));

        // 更新时间
        txt_time.setText(postArticleVo.getPublishTime());

    }
}
