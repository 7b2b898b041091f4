/*
 * Turns a topic-page JSON response into one TopicInfo. parse walks the keys of "topicinfo". Header
 * keys fill the title, banner, share URL, image, intro and guidance. Numbered TopicCutImg and
 * TopicImg groups are converted by praseTopicGroup, kept in a map by group number, and then
 * appended to TopLists in number order.
 */
package com.elveza.service.news.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfo {

	/**
	 * 专题介绍
	 */
	private String topic_intro;
	/**
	 * 专题标题
	 */
	private String topic_title;
	/**
	 * 专题引言
	 */
	private String topic_guidance;
	/**
	 * 专题标题大图地址
	 */
	private String topic_title_Image_path;
	/**
	 * 专题模块分组列表
	 */
	private ArrayList<NewsTopicItemInfo> TopLists;
	/**
	 * 专题图片链接
	 */
	private String topic_img_path;
	/**
	 * 专题分享地址
	 */
	private String topic_wap_url;
	/**
	 * 专题模块内容数量
	 */
	private int topic_module_count;
	
	/**
	 * Key prefixes tested in parse. "Topic" is also a prefix of the other three, which is why its
	 * branch adds a length limit.
	 */
	private final static String START_Topic = "Topic";
	private final static String START_TopicHeadLine = "TopicHeadLine";
	private final static String START_TopicCutImg = "TopicCutImg";
	private final static String START_TopicImg = "TopicImg";
	
	public String getTopic_intro() {
		return topic_intro;
	}

	public void setTopic_intro(String topic_intro) {
		this.topic_intro = topic_intro;
	}

	public String getTopic_img_path() {
		return topic_img_path;
	}

	public void setTopic_img_path(String topic_img_path) {
		this.topic_img_path = topic_img_path;
	}

	public String getTopic_wap_url() {
		return topic_wap_url;
	}

	public void setTopic_wap_url(String topic_wap_url) {
		this.topic_wap_url = topic_wap_url;
	}

	public int getTopic_module_count() {
		return topic_module_count;
	}

	public void setTopic_module_count(int topic_module_count) {
		this.topic_module_count = topic_module_count;
	}

	/**
	 * Throws JSONException if the body is not a JSON object, has no "topicinfo" object, or a
	 * header entry lacks a field read with getString. A non-numeric group suffix can throw
	 * NumberFormatException inside praseTopicGroup.
	 */
	public static TopicInfo parse (String responseBody) throws JSONException {
		JSONObject jsonObject = new JSONObject(responseBody);
		TopicInfo ti = new TopicInfo();
		JSONObject topicObject =  jsonObject.getJSONObject("topicinfo");
		ArrayList<NewsTopicItemInfo> alist = new ArrayList<NewsTopicItemInfo>();
		HashMap<String, ArrayList<NewsTopicItemInfo>> hmap = new HashMap<String, ArrayList<NewsTopicItemInfo>>();
		JSONArray jArray2;
		int count_notfree = 0 ;
		// Counts every key, including keys that match no prefix, so such keys raise both the
		// module count and the loop bound below.
		int jsonLen = topicObject.names().length();
		Iterator<String> it_topic = topicObject.keys();
		while(it_topic.hasNext()){
			String group_name = it_topic.next();
			// Accepts only "Topic" plus at most one character, e.g. "Topic1" (6 chars).
			// "TopicHeadLine" (13) and "TopicImg" (8) fail the length test and fall through to
			// their own branches. Each such key with a non-empty array overwrites the header
			// fields, so the last one iterated wins.
			if (group_name.startsWith(START_Topic) && group_name.length() < START_Topic.length()+2) {
				count_notfree ++ ;
				jArray2 = topicObject.getJSONArray(group_name);
				if (jArray2.length() > 0) {
					ti.setTopic_title(jArray2.getJSONObject(0).getString("Topic_Name"));
					ti.setTopic_title_Image_path(jArray2.getJSONObject(0).getString("Topic_Banner"));
					ti.setTopic_wap_url(jArray2.getJSONObject(0).getString("Topic_Url_Wap"));
					ti.setTopic_img_path(jArray2.getJSONObject(0).getString("Topic_Img_Path"));
					ti.setTopic_intro(jArray2.getJSONObject(0).getString("Topic_Intro"));
				}
			} else if (group_name.startsWith(START_TopicHeadLine)) {
				count_notfree ++ ;
				// Guidance is taken only while it is still null or empty. Later headline keys are
				// still counted but are otherwise ignored.
				if (ti.getTopic_guidance() == null || ti.getTopic_guidance().length() == 0) {
					JSONObject jO = topicObject.getJSONObject(group_name);
					jArray2 = jO.getJSONArray("content");
					if (jArray2.length() > 0) {
						ti.setTopic_guidance(jArray2.getJSONObject(0).getString("Head_Guidance"));
					}
				}
			} else if (group_name.startsWith(START_TopicCutImg)) {
				// The suffix becomes the group number, e.g. "TopicCutImg4" gives "4", and the full
				// key is rebuilt to fetch the object. A later key with the same number, of either
				// kind, replaces the earlier list.
				group_name = group_name.substring(START_TopicCutImg.length(),group_name.length());
				hmap.put(group_name, praseTopicGroup(topicObject.getJSONObject(START_TopicCutImg+group_name), false, group_name));
			} else if (group_name.startsWith(START_TopicImg)) {
				group_name = group_name.substring(START_TopicImg.length(),group_name.length());
				hmap.put(group_name, praseTopicGroup(topicObject.getJSONObject(START_TopicImg+group_name), true, group_name));
			}
		}
		// The groups are expected to be numbered count_notfree+1 up to jsonLen. For example, with
		// 2 header keys and 5 keys in total, i = 2..4 reads groups "3", "4" and "5". Numbers
		// without a group are skipped.
		for(int i=count_notfree; i<jsonLen; i++){
			if (hmap.get(""+(i+1)) != null) {
				alist.addAll((Collection<NewsTopicItemInfo>) hmap.get(""+(i+1)));
			}
		}
		// E.g. 2 header keys out of 7 give 5, whether or not groups numbered 3 to 7 all exist.
		ti.setTopic_module_count(jsonLen-count_notfree);
		ti.setTopLists(alist);
		return ti;
	}
	
	/**
	 * Each item's group_sort is the numeric suffix minus 2, so group "3" becomes "1". A missing
	 * "title" leaves an empty title, and a missing "content" an empty entry array. Each entry must
	 * be a JSON object, or the cast throws.
	 */
	private static ArrayList<NewsTopicItemInfo> praseTopicGroup(JSONObject jo, boolean isImg, String group_sort ) throws JSONException{
		ArrayList<NewsTopicItemInfo> atii = new ArrayList<NewsTopicItemInfo>();
		JSONObject jArray3; 
		String groupTitle = "";
		JSONArray jArray1 = new JSONArray();
		if(jo.has("title")){
			groupTitle = jo.getString("title");
		}
		if(jo.has("content")){
			jArray1 = jo.getJSONArray("content");
		}
		NewsTopicItemInfo nsi ;
		if (!isImg) {// 图文
			// Yields one item per entry with item_type 0, copying only the keys present. Empty
			// content returns an empty list without parsing group_sort.
			for (int j = 0; j < jArray1.length(); j++) {
				nsi = new NewsTopicItemInfo();
				nsi.setGroup_sort(""+(Integer.parseInt(group_sort)-2));
				jArray3 = (JSONObject)jArray1.get(j);
				if(jArray3.has("Img_MainTitle")){
					nsi.setMainTitle(jArray3.getString("Img_MainTitle"));
				}
				if(jArray3.has("Img_SecTitle")){
					nsi.setSecTitle(jArray3.getString("Img_SecTitle"));
				}
				if(jArray3.has("Img_Path")){
					nsi.setImg_Path(jArray3.getString("Img_Path"));
				}
				if(jArray3.has("Newsid")){
					nsi.setNewsid(jArray3.getString("Newsid"));
				}
				if(jArray3.has("Commentnum")){
					nsi.setCommentnum(jArray3.getString("Commentnum"));
				}
				if(jArray3.has("Newstype")){
					nsi.setNewstype(jArray3.getString("Newstype"));
				}
				if(jArray3.has("Img_Goto_URL")){
					nsi.setGoto_URL(jArray3.getString("Img_Goto_URL"));
				}
				if(jArray3.has("Simtype")){
					nsi.setSimtype(jArray3.getString("Simtype"));
				}
				nsi.setItem_type(0);
				nsi.setGroup_title(groupTitle);
				atii.add(nsi);
			}
		} else { // 推荐图片
			// Always yields one item with item_type 1, even for empty content. It holds parallel
			// arrays of image paths and main titles with one slot per entry, and slots whose entry
			// lacks the key stay null.
			nsi = new NewsTopicItemInfo();
			nsi.setGroup_sort(""+(Integer.parseInt(group_sort)-2));
			String[] imgPaths = new String[jArray1.length()];
			String[] mainTitle = new String[jArray1.length()];
			for (int j = 0; j < jArray1.length(); j++) {
				jArray3 =  (JSONObject)jArray1.get(j);
				if(jArray3.has("Img_Path")){
					String string3 = jArray3.getString("Img_Path");
					imgPaths[j] = string3;
				}
				if(jArray3.has("Img_MainTitle")){
					mainTitle[j] = jArray3.getString("Img_MainTitle");
				}
			}
			nsi.setImg_Paths(imgPaths);
			nsi.setMainTitles(mainTitle);
			nsi.setItem_type(1);
			nsi.setGroup_title(groupTitle);
			atii.add(nsi);
		}
		return atii;
	}
	
	public ArrayList<NewsTopicItemInfo> getTopLists() {
		return TopLists;
	}

	public void setTopLists(ArrayList<NewsTopicItemInfo> topLists) {
		TopLists = topLists;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public String getTopic_guidance() {
		return topic_guidance;
	}

	public void setTopic_guidance(String topic_guidance) {
		this.topic_guidance = topic_guidance;
	}

	public String getTopic_title_Image_path() {
		return topic_title_Image_path;
	}

	public void setTopic_title_Image_path(String topic_title_Image_path) {
		this.topic_title_Image_path = topic_title_Image_path;
	}
	
}
