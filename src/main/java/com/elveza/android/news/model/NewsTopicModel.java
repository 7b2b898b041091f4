/*
 * Builds the item list for a topic page from a response made of typed modules. onAsyncHandleData
 * runs parseTopicResp on the response and wraps the result in TopicData, and fillListData then
 * replaces dataList with those items. The Topic, TopicHeadLine and TopicLive modules fill the
 * topic, headLine and liveNewsId fields, exposed through getters, rather than list items.
 * TopicCutImg and TopicVote modules add a title row and their content, with anything past five
 * items folded into a close item. The first request and load-more issue the same call for the
 * topic id.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.request.AsyncListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsTopicResp;
import com.elveza.service.news.bean.NewsTopicTypeTopic;
import com.elveza.service.news.bean.NewsTopicTypeTopicCloseItem;
import com.elveza.service.news.bean.NewsTopicTypeTopicCustomTitle;
import com.elveza.service.news.bean.NewsTopicTypeTopicCutImg;
import com.elveza.service.news.bean.NewsTopicTypeTopicHeadLine;

import java.util.ArrayList;
import java.util.List;

public class NewsTopicModel extends AsyncListRequest {
  /**
   * Set from the first content entry of a "Topic" module; a later response without one keeps the
   * old value.
   */
  private NewsTopicTypeTopic topic;
  private NewsTopicTypeTopicHeadLine headLine;
  /**
   * Titles of the TopicCutImg and TopicVote modules, in order, rebuilt on each parse.
   */
  private List<String> titles = new ArrayList<>(); // 模块名称
  private String topicId; // 专题topicId
  /**
   * Taken from the first content entry of a "TopicLive" module, read as a
   * NewsTopicTypeTopicCutImg.
   */
  private String liveNewsId; // 专题直播newsId

  @Override
  protected boolean fillListData(Object data, boolean reset) {
    return fillData((TopicData) data, reset);
  }

  @Override
  protected Object onAsyncHandleData(Object data, boolean reset) {
    return parseTopicResp((NewsTopicResp) data, reset);
  }

  public NewsTopicModel(String topicId, boolean autoFire, ModelCallback callback) {
    super(autoFire, callback);
    this.topicId = topicId;
  }

  @Override
  protected EMRequest buildRequest() {
    return NewsApiImpl.getInstance().requestSuggestions(topicId);
  }

  @Override
  protected EMRequest buildMoreRequest() {
    return NewsApiImpl.getInstance().requestSuggestions(topicId);
  }

  /**
   * Replaces the whole list on every call, reset or not, and always returns false.
   */
  protected boolean fillData(TopicData data, boolean reset) {
    dataList.clear();
    dataList.addAll(data.items);
    return false;
  }

  /**
   * Returns null when the response is null or has no topic modules, or when parsing throws.
   * Modules with a null data bean are skipped.
   */
  protected TopicData parseTopicResp(NewsTopicResp respData, boolean reset) {
    if (respData == null || CollectionUtils.isEmpty(respData.getTopicinfo())) {
      return null;
    }
    try {
      titles.clear();
      List<NewsTopicResp.TopicinfoBean> topicInfoList = respData.getTopicinfo();
      List<Object> list = new ArrayList<>();
      int size = topicInfoList.size();
      // Only the first title row added in a parse gets the first-title label.
      boolean first = true; //是否是第一个模块标题
      for (int i = 0; i < size; i++) {
        NewsTopicResp.TopicinfoBean item = topicInfoList.get(i);
        NewsTopicResp.TopicinfoBean.DataBean topicDataBean = item.getData();
        if (topicDataBean == null) {
          continue;
        }

        // The module type string decides whether the module fills a field or adds rows to the
        // list; unknown types are ignored.
        if ("Topic".equals(item.getType())) {
          // 专题信息
          if (!CollectionUtils.isEmpty(topicDataBean.getContent())) {
            topic = (NewsTopicTypeTopic) topicDataBean.getContent().get(0);
          }
        } else if ("TopicHeadLine".equals(item.getType())) {
          // 专题头条
          if (!CollectionUtils.isEmpty(topicDataBean.getContent())) {
            headLine = (NewsTopicTypeTopicHeadLine) topicDataBean.getContent().get(0);
          }
        } else if ("TopicLive".equals(item.getType())) {
          // 专题直播
          if (!CollectionUtils.isEmpty(topicDataBean.getContent())) {
            liveNewsId = ((NewsTopicTypeTopicCutImg) topicDataBean.getContent().get(0)).getNewsid();
          }
        } else if ("TopicCutImg".equals(item.getType()) || "TopicVote".equals(item.getType())) {
          String itemTitle = topicDataBean.getTitle();
          if (StringUtil.isNotBlank(itemTitle)) {
            titles.add(itemTitle);
            NewsTopicTypeTopicCustomTitle customTitleBean = new NewsTopicTypeTopicCustomTitle();
            customTitleBean.setName(itemTitle);
            customTitleBean.setFirstTitleLabel(first);
            list.add(customTitleBean);
            if (first) {
              first = false;
            }
          }
          List<Object> contentList = topicDataBean.getContent();

          // 如果内容大于5条，只显示前5条，后面折叠
          if (!CollectionUtils.isEmpty(contentList) && contentList.size() > 5) {
            list.addAll(contentList.subList(0, 5));
            // subList returns a view over the response's content list, not a copy.
            List<Object> closeItemList = contentList.subList(5, contentList.size()); //折叠部分
            NewsTopicTypeTopicCloseItem closeItem = new NewsTopicTypeTopicCloseItem();
            closeItem.setCloseItemList(closeItemList);

            int position = list.size();
            closeItem.setPosition(position);
            list.add(position, closeItem);
          } else if (contentList != null) {
            list.addAll(contentList);
          }
        }
      }
      TopicData topicData = new TopicData();
      topicData.response = respData;
      topicData.items = list;

      return topicData;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public List<String> getTitles() {
    return titles;
  }

  public NewsTopicTypeTopic getTopic() {
    return topic;
  }

  public NewsTopicTypeTopicHeadLine getHeadLine() {
    return headLine;
  }

  public String getLiveNewsId() {
    return liveNewsId;
  }

  /**
   * Carries the parsed rows and the raw response from the async handler to fillListData.
   */
  protected static class TopicData {
    private List<Object> items;
    private NewsTopicResp response;
  }

}
