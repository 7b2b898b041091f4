/*
 * Binds a news list entry into item_news_common. Entries that NewsSpecialUtil.isSpecialJump
 * accepts go to bindTopicItem and the rest go to bindPlainItem; the comment count is set
 * afterwards in both cases. Both paths colour the title by read state, show the play icon for a
 * positive video count, fill the source line and call NewsItemUtil.bindCommonItem for the title
 * and images. They differ in the read key, the source text and what a click opens.
 */
package com.elveza.android.news.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsItemUtil;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsSpecialUtil;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsListItemBean;

import java.util.HashMap;

public class NewsItemAdapter extends ArticleBaseItemAdapter {
    /**
     * Key for the holder's context map; the value "home" switches trackItemExposure to the
     * home-page event.
     */
    public static final DataKey<String> fromKey = DataKey.of("$from");

    /**
     * Shared by all topic binds of this adapter instance; bindTopicItem empties it before use.
     */
    private StringBuilder textBuilder = new StringBuilder();

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_news_common;
    }

    @Override
    public void bindData(final ItemViewHolder holder, Object item, final int position) {
        bindNewsItem(holder, (NewsListItemBean) item, position);
    }

    public void bindNewsItem(final ItemViewHolder holder, final NewsListItemBean item, final int position) {
        if (NewsSpecialUtil.isSpecialJump(item)) {
            bindTopicItem(holder, item, position);
        } else {
            bindPlainItem(holder, item, position);
        }
        bindCommentCount(holder, item.getCommentCount());
    }

    /**
     * 最普通的item
     */
    private void bindPlainItem(final ItemViewHolder holder, final NewsListItemBean item, final int position) {
        ImageView icPlay = (ImageView) holder.findViewCached(R.id.ic_play);
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_news_title);
        TextView tvSource = (TextView) holder.findViewCached(R.id.tv_source);
        try {
            // Plain items use the article code as the read key.
            boolean isRead = isReadArticle(item.getCode());
            if (isRead) {
                tvTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            } else {
                tvTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            }
            icPlay.setVisibility(item.getVideoCount() > 0 ? View.VISIBLE : View.GONE);
            tvSource.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_56));
            tvSource.setText(StringUtil.isBlank(item.getSource()) ? "" : item.getSource());
            NewsItemUtil.bindCommonItem(holder, item.getTitle(), item.getImgUrl(), item.getImgUrlList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before navigation. The detail then opens with type "1" and the
                // item's market tag.
                trackItemExposure(holder, item.getCode(), position);
                NewsNavigator.openNewsDetailMarket(v.getContext(), v, item.getCode(), "1", true, item.getArticleTagMarket());
            }
        });
    }

    /**
     * 评论
     */
    private void bindCommentCount(ItemViewHolder holder, int commentCount) {
        TextView tvCommentCount = (TextView) holder.findViewCached(R.id.tv_comment_count);
        // Zero hides the count; any other value is shown through formatWanCount with the comment_1
        // string appended.
        if (commentCount == 0) {
            tvCommentCount.setVisibility(View.GONE);
        } else {
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText(NewsUtils.formatWanCount(commentCount) + StringResUtil.getString3(R.string.comment_1));
        }
    }

    /**
     * 专题的item
     */
    private void bindTopicItem(final ItemViewHolder holder, final NewsListItemBean item, final int position) {
        ImageView icPlay = (ImageView) holder.findViewCached(R.id.ic_play);
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_news_title);
        TextView tvSource = (TextView) holder.findViewCached(R.id.tv_source);
        // Topic items use the special's name as the read key instead of the article code.
        boolean isRead = isReadArticle(NewsSpecialUtil.getSpecialName(item));
        if (isRead) {
            tvTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        } else {
            tvTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        }
        icPlay.setVisibility(item.getVideoCount() > 0 ? View.VISIBLE : View.GONE);
        textBuilder.setLength(0);
        String topicTag = StringResUtil.getString3(R.string.topic);
        String topicName = item.getSource() == null ? "" : item.getSource();
        // The text is the topic tag, three spaces, then the name. With a 2-character tag and a
        // 4-character name the text has 9 characters, the tag span covers [0, 2) and the name span
        // covers [5, 9).
        textBuilder.append(topicTag).append("   ").append(topicName);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(textBuilder.toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_21));
        spannableString.setSpan(colorSpan, 0, topicTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // An empty name gets no second span, since its range would be empty.
        if (!TextUtils.isEmpty(topicName)) {
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_56));
            spannableString.setSpan(colorSpan2, spannableString.length() - topicName.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvSource.setText(spannableString);
        NewsItemUtil.bindCommonItem(holder, item.getTitle(), item.getImgUrl(), item.getImgUrlList());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("LocModuleKey", "yaowen");
                // Location is one-based, so position 0 is reported as "1".
                map.put("Location", String.valueOf(position + 1));
                map.put("infoCode", item.getCode());
                map.put("infoCodeType", "1");
                NewsTracker.trackClickWithParams(v, "view.zt", map);
                NewsListItemBean.SimpleSpecialBean special = NewsSpecialUtil.getFirstSpecial(item);
                // With no first special the click is still tracked, but nothing opens.
                if (special == null) {
                    return;
                }
                NewsNavigator.openTopicByType(v.getContext(), v, special.getName(), special.getClazz());
            }
        });
    }

    /**
     * 资讯点击埋点,来自首页时单独上报
     */
    public void trackItemExposure(final ItemViewHolder holder, String eid, int position) {
        // The "$from" value is cast to String. "home" reports "homepage.list.cjyw" with a
        // one-based Location and the code; any other value, or none, goes through
        // NewsTracker.trackItemClick with "001".
        if (TextUtils.equals("home", (String) holder.getContextMap().get(fromKey))) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("Location", String.valueOf(position + 1));
            params.put("infoCode", eid);
            NewsTracker.trackClickWithParams(holder.itemView, "homepage.list.cjyw", params);
        } else {
            NewsTracker.trackItemClick(holder.itemView, "001", eid, position);
        }
    }
}
