package com.elveza.android.news.download;

/**
 * 离线下载进度回调: what {@link OfflineDownloader} reports while it downloads the offline
 * channels. Every call comes from the download thread.
 */
public interface OfflineDownloadListener {

    /**
     * @param remainCount 还未下载完的栏目数 (the current channel included)
     */
    void updateRemainChannel(int remainCount);

    /**
     * One article of a channel was handled.
     *
     * @param channelName 栏目名称
     * @param progress    articles of the channel handled so far
     * @param max         articles of the channel
     * @param exception   true when this article could not be downloaded
     */
    void updateProgress(String channelName, int progress, int max, boolean exception);

    void downloadBefore();

    void downloadFinished();

    /**
     * A channel list could not be loaded; the download stops.
     */
    void onException();
}
