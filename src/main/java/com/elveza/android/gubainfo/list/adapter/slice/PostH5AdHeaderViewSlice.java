/*
 * Binds the header of a post item: author name, avatar with a V-level, an optional medal list, and
 * a line of influence rating, user age, post source and publish time. Which parts show depends on
 * the author. An ordinary author with a user id shows everything. A MaJia author, or one with a
 * blank id, hides the influence and age views but keeps time and source. Fake data replaces time
 * and source with a fake-post label. setInfluVisible toggles the four influence and age views as a
 * group, and setAgeFromText fills in the text and the rating.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.slice.MedalListItemSSView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;

public class PostH5AdHeaderViewSlice extends ItemViewSlice<PostArticleVo> {
    public PostH5AdHeaderViewSlice(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PostH5AdHeaderViewSlice(Context context) {
        super(context);
    }

    public PostH5AdHeaderViewSlice(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_post_h5_ad_header;
    }

    @Override
    protected void onBindData(ItemViewHolder holder, PostArticleVo data, int position) {
        Context context = holder.itemView.getContext();
        PostArticle postArticle = data.getSourceData();

        ((TextView) getView(R.id.txt_name)).setText(PostArticleUtils.getNameFormat(postArticle));

        ImageView headImg = (ImageView) getView(R.id.img_profile);
        // The final argument is the V level, derived from the article's VUser value through
        // GubaUtils.getVLevel.
        UserAvatar.loadAvatar(context, PostArticleUtils.getUserPicUrl(postArticle), headImg
                , 141, R.drawable.guba_icon_default_head, R.color.transparent, 0
                , GubaUtils.getVLevel(postArticle.getVUserFormat()));


        //时间
        TextView pulishTime_id = (TextView) getView(R.id.txt_time);
        //帖子来源
        TextView postFrom_id = (TextView) getView(R.id.txt_from);
        // 假数据
        TextView tv_fake_post = (TextView) getView(R.id.txt_fake_post);

        // Every branch sets all four view groups explicitly, so visibility left by an earlier bind
        // of this view does not carry over.
        if (!StringUtil.isBlank(postArticle.getUserId()) && !postArticle.getUserIsMaJia()) {
            // Fake data shows only the fake-post label and leaves the time and source text
            // unfilled.
            if (postArticle.isFackeData()) {
                setInfluVisible(holder, View.GONE);
                postFrom_id.setVisibility(View.GONE);
                pulishTime_id.setVisibility(View.GONE);
                tv_fake_post.setVisibility(View.VISIBLE);
            } else {
                setInfluVisible(holder, View.VISIBLE);
                postFrom_id.setVisibility(View.VISIBLE);
                pulishTime_id.setVisibility(View.VISIBLE);
                tv_fake_post.setVisibility(View.GONE);
                setAgeFromText(holder, data);
            }
        } else {
            // For a blank user id or a MaJia author, influence and age stay hidden, yet
            // setAgeFromText still fills them along with time and source.
            setInfluVisible(holder, View.GONE);
            postFrom_id.setVisibility(View.VISIBLE);
            pulishTime_id.setVisibility(View.VISIBLE);
            tv_fake_post.setVisibility(View.GONE);
            setAgeFromText(holder, data);
        }

        MedalListItemSSView mMedalListItemSSView = (MedalListItemSSView) getView(R.id.ssv_medal_list);
        // The medal list is filled only when getView finds it in the layout.
        if (mMedalListItemSSView != null) {
            mMedalListItemSSView.setData(postArticle.getPost_user());
        }
    }

    /**
     * Applies one visibility to both labels and both values of influence level and user age, so
     * the four always switch together.
     */
    private void setInfluVisible(ItemViewHolder holder, int visibility) {
        TextView influ_level = (TextView) getView(R.id.txt_influ_level_tip);
        RatingBar influ_level_value = (RatingBar) getView(R.id.influ_level);
        TextView user_age = (TextView) getView(R.id.txt_user_age_tip);
        TextView user_age_value = (TextView) getView(R.id.user_age);

        influ_level.setVisibility(visibility);
        influ_level_value.setVisibility(visibility);
        user_age.setVisibility(visibility);
        user_age_value.setVisibility(visibility);

    }

    private void setAgeFromText(ItemViewHolder holder, PostArticleVo data) {
        PostArticle postArticle = data.getSourceData();
        TextView pulishTime_id = (TextView) getView(R.id.txt_time);
        // influ_level_value here is the txt_from view, which receives the post source text.
        TextView influ_level_value = (TextView) getView(R.id.txt_from);
        RatingBar influ_level_bar_value = (RatingBar) getView(R.id.influ_level);
        TextView user_age_value = (TextView) getView(R.id.user_age);

        // The rating is half the influence level: a level of 8 sets 4 on the RatingBar.
        float rbValue = postArticle.getUserInfluLevel() / 2;
        influ_level_bar_value.setRating(rbValue);
        user_age_value.setText(postArticle.getUserAge());
        influ_level_value.setText(PostArticleUtils.getPostFromFormat(postArticle));
        // The publish time comes from the view object, while every other field here comes from the
        // source article.
        pulishTime_id.setText(data.getPublishTime());
    }
}
