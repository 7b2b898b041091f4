/*
 * Builds a topic page model from a JSON string by walking the keys of its "topicinfo" object. A
 * short "Topic" key supplies the title and banner, and "TopicHeadLine" keys supply the guidance
 * text. Each "TopicCutImg" or "TopicImg" key with a numeric suffix is turned by praseTopicGroup
 * into a list of items and stored in a map under that suffix. Because key order is not fixed, the
 * lists are joined afterwards in suffix order into TopLists, and the module count is set to the
 * number of keys minus the header keys.
 */
package com.elveza.android.info.bean.topic;

import com.elveza.service.news.bean.NewsTopicItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfo {

	private String topic_title;

	private String topic_title_Image_path;

	private String topic_guidance;

	/**
	 * Number of non-header keys from the last parse; 0 until parse sets it.
	 */
	private int topic_module_count = 0;

	private ArrayList<NewsTopicItemInfo> TopLists;

	/**
	 * Key prefixes are matched with startsWith, and "Topic" also prefixes the other three, so
	 * parse tests it with a length limit first.
	 */
	private static final String START_Topic = "Topic";

	private static final String START_TopicHeadLine = "TopicHeadLine";

	private static final String START_TopicCutImg = "TopicCutImg";

	private static final String START_TopicImg = "TopicImg";

	public int getTopic_module_count() {
		return topic_module_count;
	}

	public void setTopic_module_count(int topic_module_count) {
		this.topic_module_count = topic_module_count;
	}

	public static TopicInfo parse(String jsonstr) throws JSONException {

		JSONObject jsonObject = new JSONObject(jsonstr);

		TopicInfo topicInfo = null;

		topicInfo = new TopicInfo();

		// getJSONObject throws JSONException when "topicinfo" is absent or not an object, so the
		// whole parse fails.
		JSONObject topicinfoJSON = jsonObject.getJSONObject("topicinfo");

		ArrayList<NewsTopicItemInfo> strtopiclists = new ArrayList<NewsTopicItemInfo>();
		HashMap<String, ArrayList<NewsTopicItemInfo>> tempmap=new HashMap<String, ArrayList<NewsTopicItemInfo>>();
		// Counts the header keys seen ("Topic" and "TopicHeadLine"); temp_counr holds the total
		// number of keys.
		int temp_counr = 0;
		int group_counr = 0;
		temp_counr = topicinfoJSON.names().length();
		Iterator<String> iterator = topicinfoJSON.keys();
		
		while (iterator.hasNext()) {
			String key = iterator.next();

			// The length check keeps "TopicHeadLine", "TopicCutImg" and "TopicImg" keys out of
			// this branch: "Topic", or "Topic" plus one character, passes, while "TopicImg3" (9
			// characters) does not. Only the first element of the array is read.
			if (key.startsWith(START_Topic) && key.length() < 7) {
				JSONArray pics = topicinfoJSON.getJSONArray(key);
				if (0 < pics.length()) {
					topicInfo.setTopic_title(pics.getJSONObject(0).getString("Topic_Name"));
					topicInfo.setTopic_title_Image_path(pics.getJSONObject(0).getString("Topic_Banner"));
				}
				group_counr++;

			} else if (key.startsWith(START_TopicHeadLine)) {

				// Guidance is filled only while it is empty, so when several headline keys carry
				// it, the one met first in key iteration wins; later keys still add to
				// group_counr.
				if (topicInfo.getTopic_guidance() == null || topicInfo.getTopic_guidance().length() == 0) {
					JSONArray pics = topicinfoJSON.getJSONObject(key).getJSONArray("content");

					if (0 < pics.length()) {
						topicInfo.setTopic_guidance(pics.getJSONObject(0).getString("Head_Guidance"));
					}
				}
				group_counr++;
			} else if (key.startsWith(START_TopicCutImg)) {
				// The suffix after the prefix is the group number, e.g. "TopicCutImg4" gives "4";
				// keys that share a suffix, such as "TopicCutImg4" and "TopicImg4", overwrite each
				// other in tempmap.
				String index_str = key.substring(START_TopicCutImg.length(), key.length());
				tempmap.put(index_str,praseTopicGroup(topicinfoJSON.getJSONObject(key), false, index_str));
			} else if (key.startsWith(START_TopicImg)) {
				
				String index_str = key.substring(START_TopicImg.length(), key.length());
				tempmap.put(index_str,praseTopicGroup(topicinfoJSON.getJSONObject(key), true, index_str));
			
			}
		}
		
		// Key order is not fixed, so groups are collected by number. With 5 keys of which 2 are
		// headers, groups "3", "4" and "5" are appended in that order; numbers not in tempmap
		// are skipped.
		for(int i=group_counr;i<temp_counr;i++){
			ArrayList<NewsTopicItemInfo> group = tempmap.get(""+(i+1));
			if (group != null) {
				strtopiclists.addAll(group);
			}
		}
		// E.g. 5 keys with 2 headers gives 3 modules.
		topicInfo.setTopic_module_count(temp_counr - group_counr);
		topicInfo.setTopLists(strtopiclists);
		return topicInfo;

	}

	/**
	 * Turns one group object into items. When isone is false, each element of "content" becomes
	 * its own item of type 0, with whichever fields it has copied over. When isone is true, the
	 * whole group becomes one item of type 1 whose path and title arrays hold one slot per
	 * element. A missing "title" leaves the group title empty, and a missing "content" yields no
	 * type-0 items, or one type-1 item with empty arrays.
	 */
	private static ArrayList<NewsTopicItemInfo> praseTopicGroup(JSONObject jsonObject, boolean isone, String index)
			throws JSONException {
		ArrayList<NewsTopicItemInfo> TopListOneGroup = new ArrayList<NewsTopicItemInfo>();
		String group_title = "";
		JSONArray pics = new JSONArray();
		if (jsonObject.has("title")) {
			group_title = jsonObject.getString("title");
		}

		if (jsonObject.has("content")) {
			pics = jsonObject.getJSONArray("content");
		}

		if (!isone) {
			for (int i = 0; i < pics.length(); i++) {
				NewsTopicItemInfo itemInfo = new NewsTopicItemInfo();
				// The group sort is the suffix minus 2, e.g. index "4" gives "2"; a non-numeric
				// suffix makes Integer.parseInt throw NumberFormatException.
				itemInfo.setGroup_sort(""+(Integer.parseInt(index)-2));
				// The cast throws ClassCastException if an element of "content" is not a JSON
				// object.
				JSONObject jsonObjectin = (JSONObject) pics.get(i);
				if (jsonObjectin.has("Img_MainTitle")) {
					itemInfo.setMainTitle(jsonObjectin.getString("Img_MainTitle"));
				}

				if (jsonObjectin.has("Img_SecTitle")) {
					itemInfo.setSecTitle(jsonObjectin.getString("Img_SecTitle"));
				}

				if (jsonObjectin.has("Img_Path")) {
					itemInfo.setImg_Path(jsonObjectin.getString("Img_Path"));
				}

				if (jsonObjectin.has("Newsid")) {
					itemInfo.setNewsid(jsonObjectin.getString("Newsid"));
				}

				if (jsonObjectin.has("Commentnum")) {
					itemInfo.setCommentnum(jsonObjectin.getString("Commentnum"));
				}

				if (jsonObjectin.has("Newstype")) {
					itemInfo.setNewstype(jsonObjectin.getString("Newstype"));
				}

				if (jsonObjectin.has("Img_Goto_URL")) {
					itemInfo.setGoto_URL(jsonObjectin.getString("Img_Goto_URL"));
				}

				if (jsonObjectin.has("Simtype")) {
					itemInfo.setSimtype(jsonObjectin.getString("Simtype"));
				}

				itemInfo.setItem_type(0);
				itemInfo.setGroup_title(group_title);
				TopListOneGroup.add(itemInfo);
			}
		} else {
			String[] imgpath = null;
			String[] imgTitle = null;
			NewsTopicItemInfo itemInfo = new NewsTopicItemInfo();
			itemInfo.setGroup_sort(""+(Integer.parseInt(index)-2));
			// Slots for elements lacking Img_Path or Img_MainTitle stay null, so both arrays keep
			// the positions of the elements aligned.
			imgpath = new String[pics.length()];
			imgTitle = new String[pics.length()];
			for (int i = 0; i < pics.length(); i++) {

				JSONObject jsonObjectin = (JSONObject) pics.get(i);

				if (jsonObjectin.has("Img_Path")) {
					imgpath[i] = jsonObjectin.getString("Img_Path");
				}

				if (jsonObjectin.has("Img_MainTitle")) {
					imgTitle[i] = jsonObjectin.getString("Img_MainTitle");
				}

			}
			itemInfo.setImg_Paths(imgpath);
			itemInfo.setMainTitles(imgTitle);
			itemInfo.setItem_type(1);
			itemInfo.setGroup_title(group_title);
			TopListOneGroup.add(itemInfo);

		}

		return TopListOneGroup;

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
