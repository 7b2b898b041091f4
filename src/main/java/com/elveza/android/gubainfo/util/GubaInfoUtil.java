/*
 * Static helpers that build display text for posts, replies, counts and share messages. The output
 * is a plain string, an HTML fragment with escaped values and at-links, or a SpannableString
 * carrying size, color and click spans. Many methods share one rule for the shown name: a blank
 * account id selects the gbnoname fallback, otherwise the nickname is used. Counts above 9999
 * collapse into a whole number of 万, and yield or change strings are colored by their sign through
 * getWhiteDigitColor and compareTo. The at-click span reports through the static listener held in
 * SpannableUtil, and getHandText turns the generated at-link anchors back into plain names.
 */
package com.elveza.android.gubainfo.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GubaInfoUtil {
	/**
	 * 字体白白色（默认）
	 */
	public final static String portfolio_white_digit_default = "#333333";
	/**
	 * 字体白红色
	 */
	public final static String portfolio_white_digit_red = "#d33f25";
	/**
	 * 字体白绿色
	 */
	public final static String portfolio_white_digit_green = "#01e921";

	/**风格类型 */
	public static final int STYLE_TYPE_BLACK = 1;

	/**"来自 XX"html 文案 */
	public static String getFromHtml(String str) {
		// Only the name passes through htmlText, so characters such as < or & in it stay text
		// while the labels and font tags remain markup.
		StringBuilder builder = new StringBuilder();
		builder.append("<font color=\"#838383\">来自 </font>");
		builder.append("<font color=\"#357599\">").append(htmlText(str)).append("</font>");
		return builder.toString();
	}

	/** "作者 XX"html 文案 */
	public static String getFromAuthorHtml(String str) {
		// Same layout as getFromHtml, with a different fixed label.
		StringBuilder builder = new StringBuilder();
		builder.append("<font color=\"#838383\">作者 </font>");
		builder.append("<font color=\"#357599\">").append(htmlText(str)).append("</font>");
		return builder.toString();
	}

	private static String htmlText(String text) {
		// Null passes through, and appending that null to a StringBuilder or a string
		// concatenation yields the text "null".
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/** 获取格式化 的数字（评论，点赞，浏览 数字显示） */
	public static CharSequence getCountFormatUtil(String countName, final int count, int styleTypeIndex) {
		String numStr;
		// Zero or negative counts return the bare name with no number or spans. For positive
		// counts the number goes through getCountFormat and is colored 0xFFFF5A00 for
		// STYLE_TYPE_BLACK and 0xFF015EB5 for any other style.
		if (count > 0) {
			if (styleTypeIndex == STYLE_TYPE_BLACK) {
				numStr = getCountFormat(count);
				return getCountColor(countName, numStr, 0xFFFF5A00);
			} else {
				numStr = getCountFormat(count);
				return getCountColor(countName, numStr, 0xFF015EB5);
			}
		} else {
			return countName;
		}
	}

	/**
	 * 对大于9999的换算为万
	 * @param countNum 数量
	 */
	public static String getCountFormat(final int countNum) {
		// Integer division truncates: 15000 gives "1万" and 99999 gives "9万", while 9999 stays
		// "9999".
		if (countNum > 9999) {
			return countNum / 10000 + "万";
		} else {
			return countNum + "";
		}
	}

	/** 重新设定数字的尺寸和颜色 */
	public static SpannableString getCountColor(String countName, String numStr, int numColor) {
		// The spans start at countName.length(), so they cover the separating space and the
		// number. "评论" with "1万" gives "评论 1万", with both spans over 2 to 5.
		String posts_content = countName + " " + numStr;
		SpannableString styledText = new SpannableString(posts_content);
		int size = ScreenUtils.dpToPx(13);
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
		ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(numColor);
		styledText.setSpan(span, countName.length(), posts_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(foregroundSpan, countName.length(), posts_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styledText;
	}

	/** 返回获取用户的用户名 */
	public static String getUserName(String nickName, String gbnoname) {
		String name;
		// A blank nickName falls back to gbnoname, which is returned as given even if it is also
		// blank.
		if (StringUtil.isBlank(nickName)) {
			name = gbnoname;
		} else {
			name = nickName;
		}
		return name;
	}

	/** 返回获取主帖的用户名或者别名 */
	public static String getMainPostTitle(String nickName, String accountId, String postTitle, String myAccountid, String gbnoname) {
		String name;
		// A blank accountId shows gbnoname, and a match with myAccountid shows "我". myAccountid
		// must be non-null whenever accountId is not blank, because equals is called on it.
		if (StringUtil.isBlank(accountId)) {
			name = gbnoname;
		} else {
			if (myAccountid.equals(accountId)) {
				name = "我";
			} else {
				name = nickName;
			}
		}
		return "回复" + name + "的帖子：" + postTitle;
	}

	/** 返回获取用户的转发用户名或者别名 */
	public static String getForwardSourceTitle(String nickName, String accountId, String postTitle, String myAccountid, String gbnoname) {
		String name;
		if (StringUtil.isBlank(accountId)) {
			name = gbnoname;
		} else {
			if (myAccountid.equals(accountId)) {
				name = "我";
			} else {
				name = nickName;
			}
		}
		// Same name choice as getMainPostTitle, with the title wrapped as a forward of postTitle.
		return "回复" + name + "的帖子：" + "关于" + postTitle + "的转发";
	}

	/** 返回获取用户的转发用户名或者别名 */
	public static String getForwardSourceTitle(String nickName, String accountId, String postTitle, String gbnoname) {
		String name;
		// Every inserted value is escaped with htmlText. With an account, the name becomes an
		// anchor whose href carries accountid and nickname separated by one space, the form
		// getHandText later matches.
		if (StringUtil.isBlank(accountId)) {
			name = htmlText(gbnoname);
		} else {
			name = "<a href=\"EastMoneyApp:at(accountid=" + htmlText(accountId) + " " + "nickname=" + htmlText(nickName) + ")\">" + htmlText(nickName) + "</a>";

		}
		return name + "：" + "关于" + htmlText(postTitle) + "的转发";
	}

	/** 返回获取用户的发帖名或者别名 */
	public static String getMainPostTitle(String nickName, String accountId, String postTitle, String gbnoname) {
		// Same anchor form as the four-argument getForwardSourceTitle, followed by the escaped
		// post title.
		if (StringUtil.isBlank(accountId)) {
			return htmlText(gbnoname) + "：" + htmlText(postTitle);
		} else {
			String name = "<a href=\"EastMoneyApp:at(accountid=" + htmlText(accountId) + " " + "nickname=" + htmlText(nickName) + ")\">" + htmlText(nickName) + "</a>";
			return name + "：" + htmlText(postTitle);
		}
	}


	public static CharSequence getReply2Reply(String nickName, String nickName2, final String accountId,
		final String contentpage, String gbnoname, boolean isParseFinanceCode) {
		String content2;
		CharSequence mainContent;
		if (StringUtil.isBlank(accountId)) { // 被回复人账号id不存在
			// The cleanup trims leading and trailing whitespace, including the full-width space,
			// and turns &nbsp; into a space and <br> into a newline.
			content2 = (nickName + "//" + gbnoname + "：" + contentpage).replaceAll("^[\\s　]*|[\\s　]*$", "").replaceAll("&nbsp;", " ")
				.replaceAll("<br>", "\n");
			return content2;
		}
		// With an account, the reply target is written as "@" plus nickName2 and gets click and
		// replacement spans. The text then goes through the same trim and entity cleanup as the
		// no-account branch.
		content2 = (nickName + "//@" + nickName2 + "：" + contentpage).replaceAll("^[\\s　]*|[\\s　]*$", "")
			.replaceAll("&nbsp;", " ").replaceAll("<br>", "\n");
		SpannableString span = new SpannableString(content2);
		String retweetedNickName = "//";
		// Span bounds come from cleaning the prefixes the same way as the whole text. With
		// nickName "张三" and nickName2 "李四" the text is "张三//@李四：...", balckLength is 4 and
		// grayLength is 7, so the spans cover "@李四".
		int balckLength = (nickName + retweetedNickName).replaceAll("^[\\s　]*|[\\s　]*$", "").replaceAll("&nbsp;", " ")
			.replaceAll("<br>", "\n").length();
		int grayLength = (nickName + retweetedNickName + "@" + nickName2).replaceAll("^[\\s　]*|[\\s　]*$", "").replaceAll("&nbsp;", " ")
			.replaceAll("<br>", "\n").length();
		span.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// An accountId of the form "_start_separate" + name + "_mid_separate" + id opens a
				// guba instead of a user. The offsets 15 and 13 are the lengths of the two
				// markers, so "_start_separateABC_mid_separate123" gives gubaName "ABC" and gubaId
				// "123". Without the middle marker the click does nothing.
				if(accountId.startsWith("_start_separate")) {
					String cutGuba_start = accountId.substring(15, accountId.length());
					int indexGubaMid = cutGuba_start.indexOf("_mid_separate");
					if(indexGubaMid < 0) {
						return;
					}
					String gubaName = cutGuba_start.substring(0, indexGubaMid);
					String gubaId = cutGuba_start.substring(indexGubaMid+13, cutGuba_start.length());
					// The listener is a static field on SpannableUtil and may be unset, so each
					// call is guarded.
					if(SpannableUtil.lSpanableStringListener != null) {
						SpannableUtil.lSpanableStringListener.onGubaListener(gubaName, gubaId);
					}
				} else {
					if (SpannableUtil.lSpanableStringListener != null) {
						SpannableUtil.lSpanableStringListener.onAtListener(accountId);
					}
				}
			}
		}, balckLength, grayLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A replacement span over the same range draws "@" plus nickName2. MyReplaceSpan is used
		// when isParseFinanceCode is set, otherwise AtReplaceSpan with the application context.
		if(isParseFinanceCode) {
			span.setSpan(new MyReplaceSpan("@" + nickName2, true),
					balckLength, grayLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			span.setSpan(new AtReplaceSpan(AppContextHolder.getContext(), "@" + nickName2, true),
					balckLength, grayLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mainContent = span;
		return mainContent;
	}

	/** 被回复人真实姓名 */
	public static String getReferTitle(String gubaname, String acountId, String content, String gbnoname) {
		String title;
		// Same rule as getReferTitlePost: gbnoname without an account, otherwise "@" plus
		// gubaname.
		if (StringUtil.isBlank(acountId)) {
			title = gbnoname + "：" + content;
		} else {
			title = "@" + gubaname + "：" + content;
		}
		return title;
	}

	public static String getFirstPicUrl(String originPicUrls) {
		// Blank input, including null, is returned as is, and "a.jpg,b.jpg" yields "a.jpg".
		if (StringUtil.isBlank(originPicUrls)) {
			return originPicUrls;
		}
		if (originPicUrls.contains(",")) { // 含有,，分割，返回第一个
			return originPicUrls.substring(0, originPicUrls.indexOf(","));
		} else { // 没有,，直接返回
			return originPicUrls;
		}
	}

	public static String getShareWXHYContent(String articletitle, String url, String accountId, String nickname, String gbnoname) {
		String maiPostTitle;
		// The four share builders all pick gbnoname when accountId is blank and nickname
		// otherwise. They differ only in the fixed wording and in whether url is appended.
		if (StringUtil.isBlank(accountId)) {
			maiPostTitle = gbnoname;
		} else {
			maiPostTitle = nickname;
		}
		String shareWxPyqContent = maiPostTitle + "在股吧发表《" + articletitle + "》：" + url;
		return shareWxPyqContent;
	}

	public static String getShareWXHYContentZF(String articletitle, String url, String accountId, String nickname, String gbnoname) {
		String maiPostTitle;
		if (StringUtil.isBlank(accountId)) {
			maiPostTitle = gbnoname;
		} else {
			maiPostTitle = nickname;
		}
		String shareWxPyqContent = maiPostTitle + "在股吧转发了《" + articletitle + "》：" + url;
		return shareWxPyqContent;
	}

	public static String getShareWXPYQTitle(String articletitle, String accountId, String nickname, String gbnoname) {
		String maiPostTitle;
		if (StringUtil.isBlank(accountId)) {
			maiPostTitle = gbnoname;
		} else {
			maiPostTitle = nickname;
		}
		String shareWxPyqTitle = maiPostTitle + "在股吧发表了：" + articletitle;
		return shareWxPyqTitle;
	}

	public static String getShareWXPYQTitleZF(String articletitle, String accountId, String nickname, String gbnoname) {
		String maiPostTitle;
		if (StringUtil.isBlank(accountId)) {
			maiPostTitle = gbnoname;
		} else {
			maiPostTitle = nickname;
		}
		String shareWxPyqTitle = maiPostTitle + "在股吧转发了：" + articletitle;
		return shareWxPyqTitle;
	}


	public static String getCount(String commentName, int commentCount) {
		// Same 万 truncation as getCountFormat, joined with a colon: ("评论", 23456) gives "评论:2万".
		if (commentCount > 9999) {
			String comment_count = commentName + ":" + commentCount / 10000 + "万";
			return comment_count;
		} else {
			String comment_count = commentName + ":" + commentCount;
			return comment_count;
		}
	}

	/** 获取被回复者的个人主题 */
	public static String getReferTitlePost(String gubaname, String acountId, String content, String gbnoname) {
		String title;
		if (StringUtil.isBlank(acountId)) {
			title = gbnoname + "：" + content;
		} else {
			title = "@" + gubaname + "：" + content;
		}
		return title;
	}

	/** 获取被回复者的内容*/
	public static String getReferTextPost(String gubaname, String acountId, String content, String gbnoname) {
		String content2;
		// The "//" prefix matches the reply-chain layout built by getReply2Reply.
		if (StringUtil.isBlank(acountId)) {
			content2 = "//" + gbnoname + "：" + content;
		} else {
			content2 = "//@" + gubaname + "：" + content;
		}
		return content2;
	}

	public static String getHandText(String originText) {
		String objectText = originText;
		// Each anchor in the form built by getMainPostTitle or getForwardSourceTitle is replaced
		// by its trimmed link text. Only anchors whose accountid, nickname and link text contain
		// no whitespace match the pattern.
		final String allRegex = "<a(\\s)+href=\"EastMoneyApp:at\\(accountid=(\\S)+(\\s)+nickname=(\\S)+\\)\">\\S+</a>";
		Pattern pa = Pattern.compile(allRegex); // html 的字符串
		Matcher mc = pa.matcher(originText);
		while (mc.find()) {
			String group = mc.group();
			String like = group.substring(group.indexOf("\">") + 2, group.indexOf("</a>")).trim();
			// replace swaps every occurrence of the matched tag at once, so identical anchors
			// repeated later are already gone when later matches reach them.
			objectText = objectText.replace(group, like);
		}
		return objectText;
	}

	//获取本机ip地址
	public static String getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "127.0.0.1";
	}

	public static SpannableString getZSYSpanned(String yieldStr) {
		// yieldStr is a fraction: "0.1234" becomes "12.34%" with the decimal point at index 2, so
		// "12" is drawn at 24dp and ".34%" at 12dp, all in the sign color. Empty input shows
		// "0.00%".
		if (TextUtils.isEmpty(yieldStr)) {
			yieldStr = "0.00";
		}
		// The color is taken from the raw string before scaling; multiplying by 100 keeps the
		// sign, so the color is the same.
		String yieColor = getWhiteDigitColor(yieldStr);
		try {
			BigDecimal bgd = new BigDecimal(yieldStr);
			BigDecimal bgd1 = new BigDecimal(100);
			yieldStr = bgd.multiply(bgd1).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String endText = yieldStr + "%";
		int number = 0;
		if(endText.contains(".")){
			number = endText.indexOf(".");  //第一个一定是个整数，小数点的位置就是整数部分的位数
		}
		SpannableString sp = new SpannableString(endText);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor(yieColor)), 0, endText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(24)), 0, number, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(12)), number, endText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * 返回白色数字的前景色
	 * @param strZDJE 涨跌金额字符串
	 * @return 前景色
	 */
	public static String getWhiteDigitColor(String strZDJE) {
		String fcolor;
		// "--", zero, empty input and unparsable text all get the default color. Positive values
		// get red and negative values green.
		if ("--".equals(strZDJE)) {
			fcolor = portfolio_white_digit_default;
			return fcolor;
		}
		if (TextUtils.isEmpty(strZDJE)) {
			strZDJE = "0.00";
		}
		int compareValue = 0;
		try {
			// compareTo throws on non-numeric text; the exception is swallowed, so compareValue
			// stays 0.
			compareValue = compareTo(strZDJE, "0");
		} catch (Exception e) {
		}
		if (compareValue > 0) {
			fcolor = portfolio_white_digit_red;
		} else if (compareValue == 0) {
			fcolor = portfolio_white_digit_default;
		} else if (compareValue < 0) {
			fcolor = portfolio_white_digit_green;
		} else {
			fcolor = portfolio_white_digit_default;
		}
		return fcolor;
	}

	/**数值大小的比较函数
	 * @param str1 第一个比较值
	 * @param str2 第二个比较值
	 * @return 负值 str1比str2小    0 str1等于str2   正值 str1比str2大
	 */
	public static int compareTo(final String str1, final String str2) {
		// new BigDecimal throws NumberFormatException for text that is not a decimal number.
		// BigDecimal.compareTo ignores scale, so "1.0" and "1" compare as 0.
		BigDecimal v1 = new BigDecimal(str1);
		BigDecimal v2 = new BigDecimal(str2);
		return v1.compareTo(v2);
	}

	/**获取文章标识 type*/
	public static String getArticleType(int articletype, int isTopic, int subType) {
		String artType = "";
		// The order of checks decides overlaps. Code 32 with subType 9, and code 11, are checked
		// first, and isTopic 1 applies only when articletype is 0. isTopic 2 applies to any
		// remaining type, so articletype 1 with isTopic 2 gives "话题". articletype 0 gives "股东"
		// only for subType 2, and unlisted codes return an empty string.
		if (articletype == 32 && subType == 9) {
			artType = "悬赏";
		} else if (articletype == 11) {
			artType = "问董秘";
		} else if (isTopic == 1 && articletype == 0) {
			artType = "置顶";
		} else if (isTopic == 2) {
			artType = "话题";
		} else if (articletype == 0) {
			if (subType == 2) {
				artType = "股东";
			}
		} else {
			switch (articletype) {
			case 1:
				artType = "资讯";
				break;
			case 2:
				artType = "研报";
				break;
			case 3:
				artType = "公告";
				break;
			case 4:
				artType = "数据";
				break;
			case 8:
				artType = "访谈";
				break;
			case 7:
				artType = "博客";
				break;
			}
		}
		return artType;
	}

	/**是否置顶type*/
	public static String getIsTopText(int isTopic) {
		String artType = "";
		// Any value other than 1 or 2 returns the empty string.
		switch (isTopic) {
		case 1:
			artType = "置顶";
			break;
		case 2:
			artType = "话题";
			break;
		}
		return artType;
	}

	/** 获取post 的 type*/
	public static String getPostTypeText(int postType) {
		String artType = "";
		// Same mapping as the switch in getArticleType, without the topic and subType cases;
		// unknown codes give an empty string.
		switch (postType) {
		case 1:
			artType = "资讯";
			break;
		case 2:
			artType = "研报";
			break;
		case 3:
			artType = "公告";
			break;
		case 4:
			artType = "数据";
			break;
			case 7:
				artType = "博客";
				break;
			case 8:
				artType = "访谈";
				break;
		}
		return artType;
	}


}
