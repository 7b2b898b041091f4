/*
 * Binds the bottom bar of a post item. The share, comment and like counts come from the
 * PostArticleVo, while the liked state comes from its source PostArticle and decides how
 * GubaUtils.setLikeView styles the like count and its icon.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

/**
 * 帖子评论、点赞等底部
 */
public class PostH5AdFooterItemViewSlice extends ItemViewSlice<PostArticleVo> {
    public PostH5AdFooterItemViewSlice(Context context) {
        this(context, null);
    }

    public PostH5AdFooterItemViewSlice(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostH5AdFooterItemViewSlice(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_multi_list_article_footer;
    }

    @Override
    protected void onBindData(ItemViewHolder holder, PostArticleVo data, int position) {
        TextView post_share_click = (TextView) getView(R.id.tv_share);
        TextView post_reply_click = (TextView) getView(R.id.tv_comment);
        TextView post_like_click = (TextView) getView(R.id.tv_like);
        TextView post_like_click_img = (TextView) getView(R.id.img_like);

        // The counts below come from the view object and are turned into text with toString, so
        // none of them may be null; only the liked flag is read from this source article.
        PostArticle postArticle = data.getSourceData();
        //分享
        post_share_click.setText(data.getShareCount().toString());
        //评论
        post_reply_click.setText(data.getCommentCount().toString());
        //赞
        post_like_click.setText(data.getLikeCount().toString());

        // This boolean is passed to setLikeView together with two skin color ids, which style the
        // like text and icon for that state.
        boolean isLiked = postArticle.getIsLikedFormat();
        GubaUtils.setLikeView(isLiked, post_like_click, post_like_click_img,
                R.color.em_skin_color_21_1, R.color.em_skin_color_16_1, 1);
    }
}
