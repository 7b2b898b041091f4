package com.elveza.android.news.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsTopicTypeTopicCloseItem;
import com.elveza.service.news.bean.NewsTopicTypeTopicCustomTitle;
import com.elveza.service.news.bean.NewsTopicTypeTopicCutImg;
import com.elveza.service.news.bean.NewsTopicTypeTopicVote;

/**
 * 专题页列表: the rows NewsTopicModel builds, module titles, articles (TopicCutImg), votes and the
 * folded rest of a module.
 */
public class TopicDataListAdapter extends MultiRecyclerViewAdapter<Object> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_VOTE = 2;
    private static final int TYPE_CLOSE = 3;

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof NewsTopicTypeTopicCustomTitle) {
            return TYPE_TITLE;
        } else if (data instanceof NewsTopicTypeTopicCutImg) {
            return TYPE_NEWS;
        } else if (data instanceof NewsTopicTypeTopicVote) {
            return TYPE_VOTE;
        } else if (data instanceof NewsTopicTypeTopicCloseItem) {
            return TYPE_CLOSE;
        }
        return NO_TYPE;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                return new TitleItem();
            case TYPE_NEWS:
                return new NewsItem();
            case TYPE_VOTE:
                return new NewsVoteItemAdapter();
            case TYPE_CLOSE:
                return new CloseItemExtension();
            default:
                return null;
        }
    }

    /**
     * 模块标题
     */
    private static class TitleItem extends ItemViewAdapter<NewsTopicTypeTopicCustomTitle> {
        @Override
        protected int onGetLayoutId() {
            return R.layout.news_item_topic_title;
        }

        @Override
        public void bindData(ItemViewHolder holder, NewsTopicTypeTopicCustomTitle data, int position) {
            TextView title = holder.findViewCached(R.id.tv_title);
            title.setText(data.getName());
        }
    }

    /**
     * 专题文章: opens the article by its newsid, or the link when it has none.
     */
    private static class NewsItem extends ItemViewAdapter<NewsTopicTypeTopicCutImg> {
        @Override
        protected int onGetLayoutId() {
            return R.layout.news_item_topic_news;
        }

        @Override
        public void bindData(ItemViewHolder holder, final NewsTopicTypeTopicCutImg data, int position) {
            TextView title = holder.findViewCached(R.id.news_title);
            TextView commentCount = holder.findViewCached(R.id.news_comment_num);
            ImageView image = holder.findViewCached(R.id.news_img);
            title.setText(data.getImgMainTitle());
            if (StringUtil.isNotBlank(data.getNewsid()) && StringUtil.isNotBlank(data.getCommentnum())
                    && !"0".equals(data.getCommentnum())) {
                commentCount.setVisibility(View.VISIBLE);
                commentCount.setText(data.getCommentnum() + StringResUtil.getString3(R.string.comment_1));
            } else {
                commentCount.setVisibility(View.GONE);
            }
            if (StringUtil.isNotBlank(data.getImgPath())) {
                image.setVisibility(View.VISIBLE);
                NewsImageLoader.loadImageSimple(data.getImgPath(), image, R.drawable.news_list_img_default,
                        R.drawable.news_list_img_default);
            } else {
                image.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isNotBlank(data.getNewsid())) {
                        NewsNavigator.openNewsDetail(v.getContext(), v, data.getNewsid(), data.getNewstype(), false);
                    } else if (StringUtil.isNotBlank(data.getImgGotoURL())) {
                        NewsNavigator.openH5Page(v.getContext(), data.getImgGotoURL());
                    }
                }
            });
        }
    }
}
