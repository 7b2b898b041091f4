package com.elveza.android.news.download;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.cache.DetailCacheManager;
import com.elveza.android.news.offline.NewsCacheStore;
import com.elveza.android.news.util.NewsChannelUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.news.api2.NewsService;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.service.news.bean.NewsSelectedColumnListReq;
import com.elveza.service.news.bean.NewsSelectedColumnListResp;
import com.elveza.service.news.bean.TabHeadlineResp;
import com.elveza.service.news.bean.TabHeadlinesReq;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 离线下载: on a thread of its own, loads the first page of each offline channel (头条 with the
 * headlines list, 精选 with the selected column list, as their tabs load them) and then each
 * article's content into the detail cache that the news detail page reads. The articles whose
 * content was saved are kept in {@link NewsCacheStore}, after each article, so a cancelled
 * download keeps what it got.
 */
public class OfflineDownloader {

    private static final int PAGE_SIZE = 20;
    /**
     * 头条 is kept under the headlines list id, 精选 under its column code.
     */
    private static final NewsColumn[] CHANNELS = {
            new NewsColumn("001", NewsChannelUtil.CHANNEL_HEADLINES),
            new NewsColumn("590", NewsChannelUtil.CHANNEL_SELECTED)
    };

    private final OfflineDownloadListener listener;
    private volatile boolean cancelled;

    public OfflineDownloader(OfflineDownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        cancelled = false;
        new Thread("news offline download") {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    /**
     * Stops after the article being downloaded; nothing more is reported.
     */
    public void cancel() {
        cancelled = true;
    }

    private void download() {
        listener.downloadBefore();
        for (int c = 0; c < CHANNELS.length; c++) {
            NewsColumn column = CHANNELS[c];
            listener.updateRemainChannel(CHANNELS.length - c);
            List<NewsListItemBean> items = loadList(column);
            if (cancelled) {
                return;
            }
            if (items == null) {
                listener.onException();
                return;
            }
            ArrayList<NewsListItemBean> saved = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (cancelled) {
                    return;
                }
                NewsListItemBean item = items.get(i);
                boolean failed = !saveContent(item.getCode());
                if (!failed) {
                    saved.add(item);
                    NewsCacheStore.saveUnfinished(column, saved);
                }
                listener.updateProgress(column.getName(), i + 1, items.size(), failed);
            }
            NewsCacheStore.saveFinished(column, saved);
        }
        listener.updateRemainChannel(0);
        listener.downloadFinished();
    }

    private boolean saveContent(String newsId) {
        try {
            String content = NewsService.fetchNewsContent(newsId);
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            DetailCacheManager.getInstance().saveCached(newsId, content);
            return true;
        } catch (Exception e) {
            Logger2.e("OfflineDownloader", "content " + newsId, e);
            return false;
        }
    }

    /**
     * The channel's first page, or null when it could not be loaded.
     */
    private List<NewsListItemBean> loadList(NewsColumn column) {
        final CountDownLatch latch = new CountDownLatch(1);
        final List<List<NewsListItemBean>> result = new ArrayList<>();
        if (NewsChannelUtil.isHeadlines(column.getName())) {
            TabHeadlinesReq.ArgsBean args = new TabHeadlinesReq.ArgsBean();
            args.setPageSize(PAGE_SIZE);
            args.setCondition("");
            NewsService.requestTabHeadlines(args, new EMCallback<TabHeadlineResp>() {
                @Override
                public void onSuccess(Call<TabHeadlineResp> call, Response<TabHeadlineResp> response) {
                    TabHeadlineResp resp = response.body();
                    if (resp != null && resp.getCode() == 0 && resp.getData() != null) {
                        result.add(resp.getData().getItems());
                    }
                    latch.countDown();
                }

                @Override
                public void onFail(Call<TabHeadlineResp> call, Throwable t) {
                    latch.countDown();
                }
            });
        } else {
            NewsSelectedColumnListReq.ArgsBean args = new NewsSelectedColumnListReq.ArgsBean();
            args.setColumnCode(column.getId());
            args.setFields("code,title,source,showDateTime,imgUrl,commentCount");
            args.setPageNumber(1);
            args.setPageSize(PAGE_SIZE);
            args.setCondition("");
            NewsService.requestSelectedColumnList(args, new EMCallback<NewsSelectedColumnListResp>() {
                @Override
                public void onSuccess(Call<NewsSelectedColumnListResp> call, Response<NewsSelectedColumnListResp> response) {
                    NewsSelectedColumnListResp resp = response.body();
                    if (resp != null && resp.getCode() == 0 && resp.getData() != null) {
                        result.add(resp.getData().getItems());
                    }
                    latch.countDown();
                }

                @Override
                public void onFail(Call<NewsSelectedColumnListResp> call, Throwable t) {
                    latch.countDown();
                }
            });
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            return null;
        }
        if (result.isEmpty()) {
            return null;
        }
        List<NewsListItemBean> items = result.get(0);
        return items == null ? new ArrayList<NewsListItemBean>() : items;
    }
}
