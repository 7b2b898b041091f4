package com.elveza.android.news.offline;

/**
 * 离线下载状态: whether the last offline download stopped inside a channel.
 */
public class NewsDownloadManager {

    /**
     * @return articles kept from the channel whose download did not complete; 0 when the last
     * download completed every channel it started
     */
    public static int getUnfinishedCount() {
        return NewsCacheStore.getUnfinishedArticleCount();
    }
}
