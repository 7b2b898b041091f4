/*
 * Handles at-mentions in several markups: the "[at_name=<base64>##at_id=<digits>]" tag made by
 * encode, the HTML-like reply anchor of REPLY_AT_REGEX, the "[at=<id>]@name[/at]" form and bare
 * "@name" tokens. Methods either attach display and click spans over the matched markup through
 * SpannedHelper.setSpan, leaving the markup characters in the text, or rewrite it into plain text
 * through SpannedHelper.changeSourceContent or string replacement. Clicks go to the static
 * SpannableUtil.lSpanableStringListener, which is read at click time and skipped when null.
 * onActivityResult puts a picked user's string into an EditText at the cursor.
 */
package com.elveza.android.gubainfo.text.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostAtUser;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.SpannedHelper;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.text.span.QAReplyAtReplaceSpan;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 处理输入框中的 @对象 */ 
public class AtUserTextHandler {

	/**
	 * The name segment is limited to the base64 alphabet plus _ - =, and the id to digits, so
	 * encode's output matches when the id is numeric.
	 */
	public static String AT_REGEX = "\\[at_name=[A-Za-z0-9_/\\+\\-=]+##at_id=\\d+\\]";
	public static String AT_REGEX_WITH_ONLY_NAME = "@+\\S+";
	/**回复@我的后的字符串格式*/
	public static String REPLY_AT_REGEX = "<a(\\s)+href=\"EastMoneyApp:at\\(accountid=[\\*.\\w]+(\\s)+nickname=[\\S]+\\)\">@[\\S]+</a>";

	/** at_name 为 base64 编码的用户名 */
	public static String encode(String name, String id){
		// UTF-8 bytes are base64-coded without padding or line breaks, so the name carries no '='
		// to upset the split in decode; e.g. ("ab", "7") gives "[at_name=YWI##at_id=7]". If
		// encoding throws, the raw name is used.
		try {
			name = new String(Base64.encode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "[at_name=" + name + "##at_id=" + id + "]";
	}
	
	/** 解码 */
	public static String decode(String raw){
		Pattern p = Pattern.compile(AT_REGEX);
		Matcher m = p.matcher(raw);
		while(m.find()){
			
			String key = m.group();
			// Splitting "[at_name=YWI##at_id=7]" on '=' gives "[at_name", "YWI##at_id", "7]";
			// dropping the 7 chars of "##at_id" from the middle piece leaves "YWI".
			String[] sp = key.split("=");
			
			String name = sp[1].substring(0, sp[1].length() - "##at_id".length());
			
			try {
				name = new String(Base64.decode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Every copy of this tag in raw is replaced; the matcher keeps scanning the original
			// string, which reassigning raw does not touch.
			raw = raw.replace(key, name);
		}
		return raw;
	}
	/** 处理帖子中的问董秘@*/
	public static CharSequence handPostQAAt(CharSequence source){
		return handPostQAAt(source, true);
	}

	/** 处理帖子中的问董秘@*/
	public static CharSequence handPostQAAt(CharSequence source, final boolean defaultThemeBgIsWhite){
		// The lazy \S+? stops each match at the first "[/at]", so adjacent tags stay separate.
		final String rex = "\\[at=\\d+\\]@\\S+?\\[/at]";

		return SpannedHelper.setSpan(source, rex, new SpannedHelper.SetSpan(){
			@Override
			public void onSetSpan(Spannable spannable, String key, final int start, final int end) {
				// For "[at=12]@Bob[/at]" this gives "@Bob" (after the first ']' up to the last
				// '[') and account id "12" (after the first '=' up to the first ']').
				final String substring = key.substring(key.indexOf("]")+1,key.lastIndexOf("["));
				String accountid = key.substring(key.indexOf("=")+1,key.indexOf("]"));
				// Two spans share the full tag range: a ClickableSpan for taps and an
				// AtReplaceSpan built with the extracted name.
				spannable.setSpan(new ClickableSpan(){
					@Override
					public void onClick(View widget) {
						if(SpannableUtil.lSpanableStringListener != null){
							SpannableUtil.lSpanableStringListener.onQAAtListener(accountid, substring);
						}
					}
				}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new AtReplaceSpan(AppContextHolder.getContext(), substring, defaultThemeBgIsWhite),
						start, end,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
	}
	
	
	/**董秘回复@*/
	public static CharSequence handQAReplyAt(CharSequence source){
		final String rex = "\\[at=\\d+\\]@\\S+?\\[/at]";
		return SpannedHelper.setSpan(source, rex, new SpannedHelper.SetSpan(){
			@Override
			public void onSetSpan(Spannable spannable, String key, final int start, final int end) {
				final String substring = key.substring(key.indexOf("]")+1,key.lastIndexOf("["));
				// Display only: no ClickableSpan is attached here.
				spannable.setSpan(new QAReplyAtReplaceSpan(AppContextHolder.getContext(), substring),
						start, end,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
	}
	
	/**处理回复@我的格式*/
	public static CharSequence handAt(CharSequence source){
		// Defaults to a white theme background, and then to needUnderLine true.
		return handAt(source, true);
	}

	/**处理回复@我的格式*/
	public static CharSequence handAt(CharSequence source, boolean defaultThemeBgIsWhite){
		return handAt(source,defaultThemeBgIsWhite,true);
	}

	public static CharSequence handAt(CharSequence source, final boolean defaultThemeBgIsWhite, final boolean needUnderLine){

		return SpannedHelper.setSpan(source, REPLY_AT_REGEX, new SpannedHelper.SetSpan(){
			@Override
			public void onSetSpan(Spannable spannable, String key, final int start, final int end) {
				// For '...">@Bob</a>' the link text is "@Bob"; accountid runs from after
				// "accountid=" (10 chars) to "nickname=", trimmed of the separating whitespace,
				// e.g. "42".
				final String substring = key.substring(key.indexOf("\">")+2,key.indexOf("</a>")).trim();
				final String accountid = key.substring(key.indexOf("accountid=")+10,key.indexOf("nickname=")).trim();
				Logger3.debug("accountid"+accountid+key.substring(key.indexOf("nickname=")+9,key.indexOf(")\"")).trim());
				spannable.setSpan(new ClickableSpan(){
					@Override
					public void onClick(View widget) {
						// An id of the form "_start_separate<code>_mid_separate<user>" is split
						// and sent to onGubaListener, e.g. "_start_separateA1_mid_separate99"
						// gives "A1" and "99"; without the middle marker the click does nothing.
						// Other ids go to onAtListener.
						if (accountid != null && accountid.startsWith("_start_separate")) {
							int startId = accountid.indexOf("_mid_separate");
							if (startId < 0) {
								return;
							}

							String gubaCode = accountid.substring("_start_separate"
									.length(), startId);
							String userId = accountid.substring(startId + "_mid_separate".length(), accountid.length());
							if (SpannableUtil.lSpanableStringListener != null) {
								SpannableUtil.lSpanableStringListener.onGubaListener(gubaCode, userId);
							}
						} else {
							if (SpannableUtil.lSpanableStringListener != null) {
								SpannableUtil.lSpanableStringListener.onAtListener(accountid);
							}
						}
					}
				}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// needUnderLine picks MyReplaceSpan, otherwise AtReplaceSpan; both get the link
				// text and the theme flag.
				if(needUnderLine){
					spannable.setSpan(new MyReplaceSpan(substring,defaultThemeBgIsWhite),
							start, end,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					spannable.setSpan(new AtReplaceSpan(AppContextHolder.getContext(), substring, defaultThemeBgIsWhite),
							start, end,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		});
	}
	
	/**回复@我*/
	public static CharSequence handReplyAt(CharSequence source){
		return handReplyAt(source, true);
	}


	/**
	 * Same matching and click routing as handAt, but it always uses an AtReplaceSpan.
	 */
	public static CharSequence handReplyAt(CharSequence source, final boolean defaultThemeBgIsWhite){

		return SpannedHelper.setSpan(source, REPLY_AT_REGEX, new SpannedHelper.SetSpan(){
			@Override
			public void onSetSpan(Spannable spannable, String key, final int start, final int end) {
				final String substring = key.substring(key.indexOf("\">")+2,key.indexOf("</a>")).trim();
				final String accountid = key.substring(key.indexOf("accountid=")+10,key.indexOf("nickname=")).trim();
				Logger3.debug("accountid"+accountid+key.substring(key.indexOf("nickname=")+9,key.indexOf(")\"")).trim());
				spannable.setSpan(new ClickableSpan(){
					@Override
					public void onClick(View widget) {
						if (accountid != null && accountid.startsWith("_start_separate")) {
							int startId = accountid.indexOf("_mid_separate");
							if (startId < 0) {
								return;
							}

							String gubaCode = accountid.substring("_start_separate"
									.length(), startId);
							String userId = accountid.substring(startId + "_mid_separate".length(), accountid.length());
							if (SpannableUtil.lSpanableStringListener != null) {
								SpannableUtil.lSpanableStringListener.onGubaListener(gubaCode, userId);
							}
						} else {
							if (SpannableUtil.lSpanableStringListener != null) {
								SpannableUtil.lSpanableStringListener.onAtListener(accountid);
							}
						}
					}
				}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AtReplaceSpan atReplaceSpan = new AtReplaceSpan(AppContextHolder.getContext(), substring, defaultThemeBgIsWhite);
				// On a non-white theme the span's color is overridden with the em_skin_color_23_3
				// resource.
				if(!defaultThemeBgIsWhite){
					atReplaceSpan.setColorResId(R.color.em_skin_color_23_3);
				}
				spannable.setSpan(atReplaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
	}

	/** 解析 @用户名：包含了base64转码与样式 */
	public static CharSequence handAtUser(CharSequence source){
		// The tag stays in the text; the AtReplaceSpan over it gets the decoded name, or the
		// still-encoded name if decoding throws.
		CharSequence cs = SpannedHelper.setSpan(source, AT_REGEX, new SpannedHelper.SetSpan(){
			@Override
			public void onSetSpan(Spannable spannable, String key, int start, int end) {
				String[] sp = key.split("=");
				String name = sp[1].substring(0, sp[1].length() - "##at_id".length());
				try {
					name = new String(Base64.decode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				spannable.setSpan(new AtReplaceSpan(AppContextHolder.getContext(), name), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
		return cs;
	}
	
	/** 解析 @用户名：包含了base64转码与样式*/
	public static CharSequence handAtUser4Html(CharSequence source){
		if(source == null){
			return null;
		}
		
		// The result is a String, so any spans on source are lost.
		String tmp = source.toString();
		
		Pattern p = Pattern.compile(AT_REGEX);
		Matcher m = p.matcher(source);
		while(m.find()){
			String[] sp = m.group().split("=");
			String name = sp[1].substring(0, sp[1].length() - "##at_id".length());
			try {
				name = new String(Base64.decode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each tag becomes an HTML span of class guba_user, with the name escaped by
			// htmlEncode and a trailing space inside the element.
			tmp = tmp.replace(m.group(), "<span class=\"guba_user\">" + TextUtils.htmlEncode(name) + " </span>");
		}
		
		return tmp;
	}
	
	/**
	 * 解析 @用户名：仅展示名字，postAtUserList 非空时可点击
	 * @param postAtUserList 用于按昵称查找对应用户的 id
	 */
	public static CharSequence handAtUserWithOnlyName(CharSequence source,
			List<PostAtUser> postAtUserList) {
		return handAtUserWithOnlyName(source, postAtUserList, true);
	}

	public static CharSequence handAtUserWithOnlyName(CharSequence source,
			final List<PostAtUser> postAtUserList, final boolean defaultThemeBgIsWhite) {
		// Every "@..." token gets an AtReplaceSpan showing the token itself; a ClickableSpan is
		// added only when postAtUserList is not empty.
		CharSequence cs = SpannedHelper.setSpan(source, AT_REGEX_WITH_ONLY_NAME,
				new SpannedHelper.SetSpan() {
					@Override
					public void onSetSpan(Spannable spannable, final String key,
							int start, int end) {
						spannable.setSpan(
								new AtReplaceSpan(AppContextHolder.getContext(), key, defaultThemeBgIsWhite),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (!CollectionUtils.isEmpty(postAtUserList)) {
							spannable.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									// Sends the "gb.atsb" tracking event before handing the
									// looked-up id, possibly "", to onAtListener.
									Tracking.newEvent("gb.atsb", widget)
											.send();
									if (SpannableUtil.lSpanableStringListener != null) {
										SpannableUtil.lSpanableStringListener
												.onAtListener(getUidFromUsername(key,
														postAtUserList));
									}
								}

							}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				});
		return cs;
	}

	/**
	 * 获取@用户的个数
	 */
	public static int getAtUserCount(CharSequence source) {
		// Counts non-overlapping tag matches; 0 when there are none.
		Pattern p = Pattern.compile(AT_REGEX);
		Matcher m = p.matcher(source);
		int count = 0;
		while (m.find()) {
			count++;
		}
		return count;
	}

	private static String getUidFromUsername(String name, List<PostAtUser> postAtUserList) {
		if (postAtUserList == null) {
			return "";
		}

		for (int i = 0; i < postAtUserList.size(); i++) {
			PostAtUser user = postAtUserList.get(i);
			if (TextUtils.equals( name.trim(),"@" + user.getUser_nickname())) {
				return user.getUser_id();
			}
		}
		return "";
	}

	public static boolean hasAt(String content) {
		Pattern p = Pattern.compile(AT_REGEX);
		Matcher m = p.matcher(content);
		// true as soon as one tag is found.
		if(m.find()){
			return true;
		}else{
			return false;
		}
	}
	
	/**@ 董秘回复时的@*/
	public static CharSequence handQAAtUser(CharSequence source){
		// Any '@' followed by non-space characters, e.g. "@Bob" in "ask @Bob now", gets an
		// AtReplaceSpan; no click span is added.
		CharSequence cs = SpannedHelper.setSpan(source, "@\\S+", new SpannedHelper.SetSpan(){
			@Override
			public void onSetSpan(Spannable spannable, String key, int start, int end) {
				spannable.setSpan(new AtReplaceSpan(AppContextHolder.getContext(), key), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
		return cs;
	}
	
	/** 将 @SPAN 转换成 @用户名：仅提取base64解码的文本 */
	public static CharSequence atUser2Text(CharSequence source){
		// Tags become their decoded names as plain text, with no '@' added here; for Spanned
		// input, spans outside the tags move with the text, e.g. "[at_name=YWI##at_id=7]" (22
		// chars) shrinks to "ab", shifting later spans by -20.
		return SpannedHelper.changeSourceContent(source, AT_REGEX, new SpannedHelper.Translate(){
			@Override
			public String onTranslate(String key) {
				String[] sp = key.split("=");
				String name = sp[1].substring(0, sp[1].length() - "##at_id".length());
				try {
					name = new String(Base64.decode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return name;
			}
		});
	}
	
	/**将回复@格式转换为纯文本的 @昵称*/
	public static CharSequence replyAtUser2Text(CharSequence source){
		return SpannedHelper.changeSourceContent(source, REPLY_AT_REGEX, new SpannedHelper.Translate(){
			@Override
			public String onTranslate(String key) {
				// The anchor is reduced to its trimmed link text, e.g. "@Bob".
				return key.substring(key.indexOf("\">")+2,key.indexOf("</a>")).trim();
			}
		});
	}
	
	/**
	 * 处理onActivityResult
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data, EditText editText) {
		// Request 101 inserts the returned AT_USER string at the cursor.
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				String name = data.getStringExtra("AT_USER");
				if (StringUtil.isNotBlank(name)) {
					editText.getEditableText()
							.insert(editText.getSelectionStart(), name);
				}
			}
		} else if(requestCode == 107){
			// Request 107 replaces the '@' just before the cursor with the returned name, e.g. "hi
			// @" with the cursor at 4 swaps index 3; nothing happens if that char is not '@'.
			if(resultCode == Activity.RESULT_OK){
				String name = data.getStringExtra("AT_USER");
				if(StringUtil.isNotBlank(name)){
					Editable ed = editText.getEditableText();
					if(ed == null){
						return;
					}
					int index = editText.getSelectionStart();
					// An empty text or a cursor at 0 would make index - 1 negative, so return
					// early.
					if(ed.length() <= 0 || index <= 0){
						return;
					}
					if(ed.charAt(index - 1) == '@'){
						ed.replace(index - 1, index, name);
					}
				}
			}
		}
	}
	
	
    public static String decodeUserId(String raw){
        if(raw == null) return null;
        try{
            // Returns what follows "##at_id=" up to, but not including, the last character, e.g.
            // "[at_name=YWI##at_id=7]" gives "7"; a substring failure is logged and yields null.
            return raw.substring(raw.indexOf("##at_id=") + "##at_id=".length(), raw.length() - 1);
        }catch(Exception e){
            Logger3.error(e);
        }
        return null;
    }
    
    public static CharSequence appendAtUserSpan(CharSequence content, String userid, String nickName){
        if(content == null) return null;
        // An empty id or nickname leaves content as it is.
        if(TextUtils.isEmpty(userid) || TextUtils.isEmpty(nickName)) return content;
        final String newContentFinal = "@" + nickName;
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        
        int length = newContentFinal.length();
        SpannableString ss = new SpannableString(newContentFinal);  
        final String finalUserId = userid;
        // The appended "@nickName" gets a ClickableSpan sending userid to onAtListener and an
        // AtReplaceSpan, both across its full length.
        ss.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                if(SpannableUtil.lSpanableStringListener != null){
                    SpannableUtil.lSpanableStringListener.onAtListener(finalUserId);
                }
            }
        }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        ss.setSpan(new AtReplaceSpan(AppContextHolder.getContext(), newContentFinal), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss);  
        // The builder is copied into a SpannableString, so callers get content followed by the
        // mention.
        ss= new SpannableString(ssb);  
        return ss;
    }
}
