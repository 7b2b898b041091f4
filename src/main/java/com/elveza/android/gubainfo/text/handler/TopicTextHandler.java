/*
 * Handles topic tags of the form "[topic_name=<base64>##topic_id=<digits>]". encode builds them,
 * hasTopic detects one, and decodeTopicSendStr decodes the names while keeping the tag form.
 * topic2Text swaps each tag for plain " #name# " text, while handTopic leaves the tag in place
 * under a TopicReplaceSpan built with that text. Names are read by splitting the tag on '=' and
 * base64-decoding the middle piece without padding; if decoding fails, the encoded name stays in
 * use.
 */
package com.elveza.android.gubainfo.text.handler;

import android.text.Spannable;
import android.util.Base64;

import com.elveza.android.gubainfo.text.SpannedHelper;
import com.elveza.android.gubainfo.text.span.TopicReplaceSpan;
import com.elveza.android.util.AppContextHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 解析字符串里面的 topic： 生成字符串 encode 及 Span */
public class TopicTextHandler {
	
	/**
	 * Same shape as the at-user tag: a base64-alphabet name and a digit id.
	 */
	public static String TOPIC_REGEX = "\\[topic_name=[A-Za-z0-9_/\\+\\-=]+##topic_id=\\d+\\]";
	
	/** topic_name 为 base64 编码的话题名 */
	public static String encode(String name, String id){
		try {
			// e.g. ("ab", "5") gives "[topic_name=YWI##topic_id=5]"; if encoding throws, the raw
			// name is used.
			name = new String(Base64.encode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "[topic_name=" + name + "##topic_id=" + id + "]";
	}
	
	public static boolean hasTopic(String content) {
		Pattern p = Pattern.compile(TOPIC_REGEX);
		Matcher m = p.matcher(content);
		if(m.find()){
			return true;
		}else{
			return false;
		}
	}
	
	/** 将话题中 base64 编码的话题名解码，保留话题格式 */
	public static String decodeTopicSendStr(String raw){
		Pattern p = Pattern.compile(TOPIC_REGEX);
		Matcher m = p.matcher(raw);
		while(m.find()){
			String org = m.group();
			String[] sp = org.split("=");
			
			// Removing the 10 chars of "##topic_id" from "YWI##topic_id" leaves "YWI".
			String name = sp[1].substring(0, sp[1].length() - "##topic_id".length());
			String orgName = name;
			
			try {
				name = new String(Base64.decode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Only the name inside the tag changes, e.g. to "[topic_name=ab##topic_id=5]"; a
			// decoded name with characters outside the regex class no longer matches TOPIC_REGEX.
			org = org.replace(orgName, name);
			raw = raw.replace(m.group(), org);
		}
		return raw;
	}
	
	public static CharSequence topic2Text(CharSequence source){
		return SpannedHelper.changeSourceContent(source, TOPIC_REGEX, new SpannedHelper.Translate(){
			@Override
			public String onTranslate(String key) {
				String[] sp = key.split("=");
				String name = sp[1].substring(0, sp[1].length() - "##topic_id".length());
				try {
					name = new String(Base64.decode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The name is padded with spaces, so the text length changes and
				// changeSourceContent shifts later spans by the difference.
				return " #" + name + "# ";
			}
		});
	}
	
	/** 解析 话题名 */
	public static CharSequence handTopic(CharSequence source){
		CharSequence cs = SpannedHelper.setSpan(source, TOPIC_REGEX, new SpannedHelper.SetSpan(){
			@Override
			public void onSetSpan(Spannable spannable, String key, int start, int end) {
				
				String[] sp = key.split("=");
				String name = sp[1].substring(0, sp[1].length() - "##topic_id".length());
				try {
					name = new String(Base64.decode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The tag characters remain in the text; the span is built with the padded "
				// #name# " text.
				name = " #" + name + "# ";
				spannable.setSpan(new TopicReplaceSpan(AppContextHolder.getContext(), name), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
		return cs;
	}
}
