package com.elveza.android.news.offline;

import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.news.bean.NewsListItemBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 离线阅读数据: the article lists that the offline download saved, one per channel, kept in a file
 * of the app's files folder. A channel whose download was stopped part way keeps the articles
 * downloaded so far as the "unfinished" channel (notFinished true), until a later download of
 * that channel completes.
 */
public class NewsCacheStore {

    private static final String FILE_NAME = "news_offline.dat";
    private static final int TOP_COUNT = 5;

    private static OfflineData data;

    /**
     * The downloaded channels in download order; the unfinished one, if any, comes last.
     */
    public static synchronized ArrayList<NewsColumn> getColumns() {
        OfflineData d = load();
        ArrayList<NewsColumn> columns = new ArrayList<>();
        for (Channel channel : d.finished.values()) {
            columns.add(channel.column);
        }
        if (d.unfinished != null) {
            columns.add(d.unfinished.column);
        }
        return columns;
    }

    /**
     * The first five articles of a channel.
     */
    public static synchronized ArrayList<NewsListItemBean> getTopItems(String channelId, boolean notFinished) {
        ArrayList<NewsListItemBean> items = getOfflineNewsList(channelId, notFinished);
        return new ArrayList<>(items.subList(0, Math.min(TOP_COUNT, items.size())));
    }

    public static synchronized int getArticleCount(String channelId, boolean notFinished) {
        return getOfflineNewsList(channelId, notFinished).size();
    }

    /**
     * All saved articles of a channel; empty when the channel has none.
     */
    public static synchronized ArrayList<NewsListItemBean> getOfflineNewsList(String channelId, boolean notFinished) {
        Channel channel = findChannel(load(), channelId, notFinished);
        return channel == null ? new ArrayList<NewsListItemBean>() : new ArrayList<>(channel.items);
    }

    /**
     * Articles kept from a channel whose download did not complete.
     */
    public static synchronized int getUnfinishedArticleCount() {
        OfflineData d = load();
        return d.unfinished == null ? 0 : d.unfinished.items.size();
    }

    /**
     * Keeps the articles downloaded so far of a channel that is being downloaded. Once an article
     * is kept, the channel's earlier complete download is dropped, so the channel is listed once.
     */
    public static synchronized void saveUnfinished(NewsColumn column, List<NewsListItemBean> items) {
        OfflineData d = load();
        if (!items.isEmpty()) {
            d.finished.remove(column.getId());
        }
        d.unfinished = items.isEmpty() ? null : new Channel(column, items);
        save(d);
    }

    /**
     * A channel's download completed: its articles replace the earlier ones.
     */
    public static synchronized void saveFinished(NewsColumn column, List<NewsListItemBean> items) {
        OfflineData d = load();
        d.finished.remove(column.getId());
        d.finished.put(column.getId(), new Channel(column, items));
        if (d.unfinished != null && d.unfinished.column.getId().equals(column.getId())) {
            d.unfinished = null;
        }
        save(d);
    }

    private static Channel findChannel(OfflineData d, String channelId, boolean notFinished) {
        if (notFinished) {
            return d.unfinished != null && d.unfinished.column.getId().equals(channelId) ? d.unfinished : null;
        }
        return d.finished.get(channelId);
    }

    private static File getFile() {
        return new File(AppContextHolder.getContext().getFilesDir(), FILE_NAME);
    }

    private static OfflineData load() {
        if (data == null) {
            data = new OfflineData();
            File file = getFile();
            if (file.exists()) {
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(new FileInputStream(file));
                    data = (OfflineData) in.readObject();
                } catch (Exception e) {
                    Logger2.e("NewsCacheStore", "load", e);
                } finally {
                    close(in);
                }
            }
        }
        return data;
    }

    private static void save(OfflineData d) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(getFile()));
            out.writeObject(d);
        } catch (Exception e) {
            Logger2.e("NewsCacheStore", "save", e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static class OfflineData implements Serializable {
        private static final long serialVersionUID = 1L;
        LinkedHashMap<String, Channel> finished = new LinkedHashMap<>();
        Channel unfinished;
    }

    private static class Channel implements Serializable {
        private static final long serialVersionUID = 1L;
        NewsColumn column;
        ArrayList<NewsListItemBean> items;

        Channel(NewsColumn column, List<NewsListItemBean> items) {
            this.column = column;
            this.items = new ArrayList<>(items);
        }
    }
}
