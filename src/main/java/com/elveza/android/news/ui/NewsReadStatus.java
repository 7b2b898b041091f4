/*
 * Caches the set of read news ids in a static field. isNewsRead answers from that cache and
 * returns false for a blank id or a null set.
 */
package com.elveza.android.news.ui;

import com.elveza.android.util.StringUtil;
import com.elveza.service.news.api.NewsApiImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * 新闻已读、未读状态管理
 */
public class NewsReadStatus {

	private static Set<String> readNewsIds = new HashSet<String>();

	/*******************
	 * public methods. *
	 *******************/
	public static void loadReadNewsIds() {
		// Replaces the whole cache, so before the first call every id reads as unread.
		readNewsIds = NewsApiImpl.getInstance().getReadIds();
	}

	public static boolean isNewsRead(String newsId) {
		return readNewsIds != null && StringUtil.isNotBlank(newsId) && readNewsIds.contains(newsId);
	}

	public static void markNewsRead(String newsId) {
		if (StringUtil.isNotBlank(newsId)) {
			NewsApiImpl.getInstance().removeNews(newsId);
		}
	}
}
