/*
 * Converts every element of a topic's content list into a class chosen by the topic's string type,
 * after the wrapped adapter has read the whole topic. Unlike the numeric-code adapters, one type
 * value governs all entries of the list. The list is updated in place, element by element. The
 * type strings compared in getClazz are the public constants declared here.
 */
package com.elveza.service.typeadapter;

import com.elveza.android.util.CollectionUtils;
import com.elveza.service.news.bean.NewsTopicResp;
import com.elveza.service.news.bean.NewsTopicTypeTopic;
import com.elveza.service.news.bean.NewsTopicTypeTopicBar;
import com.elveza.service.news.bean.NewsTopicTypeTopicCutImg;
import com.elveza.service.news.bean.NewsTopicTypeTopicHeadLine;
import com.elveza.service.news.bean.NewsTopicTypeTopicVote;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 基于 {@link com.google.gson.TypeAdapter} 自动转换实体类
 */
public class NewsTopicItemsBeanTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * 话题类型
     */
    public static final String TYPE_TOPIC = "Topic";
    /**
     * 头条话题类型
     */
    public static final String TYPE_TOPIC_HEADLINE = "TopicHeadLine";
    /**
     * 吧类型
     */
    public static final String TYPE_TOPIC_BAR = "TopicBar";
    /**
     * 截取图片类型
     */
    public static final String TYPE_TOPIC_CUT_IMG = "TopicCutImg";

    /**
     * 投票话题类型
     */
    public static final String TYPE_TOPIC_VOTE = "TopicVote";

    /**
     * 直播类型
     */
    public static final String TYPE_TOPIC_LIVE = "TopicLive";

    /**
     * 图片话题
     */
    public static final String TYPE_TOPIC_IMG = "Topic_Img";

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // Wraps the delegate resolved after this factory, so the wrapper does not wrap itself.
            return (TypeAdapter<T>) new NewsTopicItemBeanTypeAdapter(gson, (TypeAdapter) gson.getDelegateAdapter(this, type));
        } catch (Exception e) {
            // If construction throws, the trace is printed and null makes Gson move on to the next
            // factory.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 话题条目类型适配器。
     */
    public static class NewsTopicItemBeanTypeAdapter extends ConvertObjectTypeAdapter<NewsTopicResp.TopicinfoBean> {
        NewsTopicItemBeanTypeAdapter(Gson gson, TypeAdapter<NewsTopicResp.TopicinfoBean> delegate) {
            super(gson, delegate);
        }

        @Override
        protected void onConvert(NewsTopicResp.TopicinfoBean topicinfoBean) {
            // Returns early when the topic or its data is null, or CollectionUtils reports the
            // content list empty. In those cases nothing is converted, and getClazz is never
            // called on a null topic.
            if (null == topicinfoBean || topicinfoBean.getData() == null
                    || CollectionUtils.isEmpty(topicinfoBean.getData().getContent())) {
                return;
            }
            // The class is chosen once per topic and applied to every content element.
            Class clazz = getClazz(topicinfoBean);
            NewsTopicResp.TopicinfoBean.DataBean dataBean = topicinfoBean.getData();
            if(dataBean!=null) {
                List list = dataBean.getContent();
                if(!CollectionUtils.isEmpty(list))
                for (int i = 0; i < list.size(); i++) {
                    // Each element is replaced at its own index, so size and order are kept.
                    // Example: three content elements under type "TopicVote" become three
                    // NewsTopicTypeTopicVote objects.
                    list.set(i, convert(list.get(i), clazz));
                }
            }
        }

        /**
         * 根据不同类型获取转换实体类
         *
         * @param itemsBean 资讯列表
         */
        private static Class getClazz(NewsTopicResp.TopicinfoBean itemsBean) {
            Class clazz;
            String type = itemsBean.getType();
            // equals is called on the constant, so a null type does not throw and ends in the
            // Object.class branch. Matching is exact and case-sensitive: "topic" does not match
            // "Topic".
            if (TYPE_TOPIC.equals(type)) {
                // 话题
                clazz = NewsTopicTypeTopic.class;
            } else if (TYPE_TOPIC_HEADLINE.equals(type)) {
                // 头条话题类型
                clazz = NewsTopicTypeTopicHeadLine.class;
            } else if (TYPE_TOPIC_BAR.equals(type)) {
                // 吧类型
                clazz = NewsTopicTypeTopicBar.class;
            } else if (TYPE_TOPIC_CUT_IMG.equals(type)) {
                // 截取图片类型
                clazz = NewsTopicTypeTopicCutImg.class;
            } else if (TYPE_TOPIC_VOTE.equals(type)) {
                // 投票
                clazz = NewsTopicTypeTopicVote.class;
            } else if (TYPE_TOPIC_LIVE.equals(type)) {
                // 直播
                clazz = NewsTopicTypeTopicCutImg.class;
            } else {
                // Any other type, including null, leaves every content element in Gson's generic
                // map and list form.
                clazz = Object.class;
            }

            return clazz;
        }
    }
}
