/*
 * Fetches article detail content in the background and keeps it in a disk cache for later reads.
 * News and Guba ids become string keys, and listener callbacks push a key onto a small
 * newest-first queue and wake a single background worker. The worker pops keys one at a time,
 * fetches content through the news or Guba API and writes it to the disk store. Readers get stored
 * text back as Base64 of its UTF-8 bytes, and callers may also store content directly. A config
 * switch gates preloading, reading and saving; when it is off these calls do nothing or return an
 * empty string.
 */
package com.elveza.android.news.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.news.base.NewsActionListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.NewsConfig;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.news.api.NewsApiImpl;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 预加载详情内容
 */
public class DetailCacheManager implements NewsActionListener {

    /**
     * Created eagerly, so the constructor opens the disk store when the class loads, and
     * AppContextHolder must already hold a context by then.
     */
    private static DetailCacheManager instance = new DetailCacheManager();

    /**
     * 最近需要预加载key队列
     */
    private PreloadQueue recentKeys;
    /**
     * 磁盘缓存
     */
    private DiskCachePool diskCache;
    /**
     * 缓存下载器
     */
    private PreloadWorker preloadWorker;

    public static DetailCacheManager getInstance() {
        return instance;
    }

    private DetailCacheManager() {
        recentKeys = new PreloadQueue();
        diskCache = new DiskCachePool();
        // The worker shares these same queue and disk pool instances, which is how keys pushed
        // here reach the background thread.
        preloadWorker = new PreloadWorker(recentKeys, diskCache);
    }

    /**
     * 预加载咨询详情
     */
    @Override
    public void onUpdate(String id) {
        // For example, id 123 becomes the key "news#123".
        String key = CacheKeyGenerator.buildNewsKey(id);
        preLoadKey(key);
    }

    /**
     * 读取缓存数据
     */
    public String loadCached(String id) {
        String key = CacheKeyGenerator.buildNewsKey(id);
        // Returns "" rather than null when the switch is off, nothing is stored, or encoding
        // fails.
        return loadBase64(key);
    }

    /**
     * 缓存咨询详情数据
     */
    public void saveCached(String id, String content) {
        String key = CacheKeyGenerator.buildNewsKey(id);
        saveKey(key, content);
    }

    /**
     * 预加载股吧新闻详情
     */
    @Override
    public void onAction(int type, String id) {
        // For example, type 3 and id abc give the key "guba#3#abc".
        String key = CacheKeyGenerator.buildGubaKey(type, id);
        preLoadKey(key);
    }

    /**
     * 读取股吧新闻详情缓存
     */
    public String loadCached(int type, String id) {
        String key = CacheKeyGenerator.buildGubaKey(type, id);
        return loadBase64(key);
    }

    /**
     * 缓存股吧新闻详情数据
     */
    public void saveCached(int type, String id, String content) {
        String key = CacheKeyGenerator.buildGubaKey(type, id);
        saveKey(key, content);
    }

    /**
     * 预加载根据key
     *
     * @param key
     *            缓存key
     */
    private void preLoadKey(final String key) {
        if(!NewsConfig.preLoadContentSwitch.get()){
            return;
        }
        // Keys already in the disk store are not queued again, so no fetch is started for them.
        if (diskCache.contains(key)) {
            Logger2.log("DetailCacheManager", "preLoad hasSavedKey return id = " + key);
            return;
        }

        Logger2.log("DetailCacheManager", "preLoad id = " + key);
        // The newest key goes to the front of the queue, so the worker handles it next.
        recentKeys.push(key);
        preloadWorker.schedule();
    }

    /**
     * 根据key读取缓存，并将数据使用base64处理
     */
    private String loadBase64(String key) {
        if(!NewsConfig.preLoadContentSwitch.get()){
            return "";
        }
        String value = diskCache.load(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        try {
            // Stored text is turned into UTF-8 bytes and then into Base64 without line breaks
            // (NO_WRAP).
            return CodecHolder.Base642.encode(value.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger3.error("DetailCacheManager", "getValue toBase64 Exception", e);
        }
        return "";
    }

    /**
     * 缓存数据
     */
    private void saveKey(String key, String value) {
        if(!NewsConfig.preLoadContentSwitch.get()){
            return;
        }
        // Content is stored as given; the Base64 step is applied only on read.
        diskCache.save(key, value);
    }

    public static final class CacheKeyGenerator {

        /**
         * 生成资讯详情的缓存key，前缀#id
         */
        public static String buildNewsKey(String newsId) {
            return joinKey("news", newsId);
        }

        /**
         * 生成股吧等资讯详情的缓存key，前缀#type#artId
         */
        public static String buildGubaKey(int gubaType, String artId) {
            // The type sits between two separators, so parseKey must split into three parts to
            // recover it.
            return joinKey("guba", gubaType + "#" + artId);
        }

        /**
         * 解析key
         */
        static CacheKey parseKey(String key) {
            try {
                CacheKey result = new CacheKey();
                // A limit of 3 keeps any later '#' inside the last part: "guba#3#a#b" gives guba,
                // 3 and a#b.
                String[] values = key.split("#", 3);
                String prefix = values[0];
                if (TextUtils.equals("news", prefix)) {
                    // 详情资讯的缓存
                    result.type = "news";
                    result.value = values[1];
                    return result;
                } else if (TextUtils.equals("guba", prefix)) {
                    // 股吧的缓存
                    result.type = "guba";
                    CacheKey.GubaKey gubaKey = new CacheKey.GubaKey();
                    gubaKey.gubaId = EMNumberUtils.parseInteger(values[1]);
                    gubaKey.suffix = values[2];
                    result.value = gubaKey;
                    return result;
                }
            } catch (Exception e) {
                // Malformed keys such as "guba#3", which has no third part, throw an index error
                // that ends here as null; an unknown prefix also falls through to null.
                Logger3.error("CacheKeyGenerator", "parseKey exception", e);
            }
            return null;
        }

        /**
         * 拼接key
         * 
         * @param prefix
         *            key前缀
         * @param suffix
         *            key后缀
         */
        private static String joinKey(String prefix, String suffix) {
            return prefix + "#" + suffix;
        }

        /**
         * Parsed form of a key: type is "news" or "guba", and value holds the article id String
         * for news or a GubaKey for guba; fetchContent checks which one with instanceof.
         */
        static class CacheKey {
            String type;
            Object value;

            public static class GubaKey {
                int gubaId;
                String suffix;
            }
        }
    }

    /**
     * 下载供应者
     * 
     * 优先下载最近加入队列的key
     */
    static class PreloadWorker implements Runnable {

        private PreloadQueue queue;
        private DiskCachePool diskCache;
        /**
         * 下载器是否正在运行
         */
        private volatile boolean running;
        /**
         * 下载线程池
         */
        private ExecutorService executor;

        public PreloadWorker(PreloadQueue queue, DiskCachePool diskCache) {
            this.queue = queue;
            this.diskCache = diskCache;
            // Core size 0, max size 1 and an unbounded queue mean at most one thread runs these
            // tasks, one after another, and that thread ends after 60 seconds idle.
            executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "DetailCache DownloadPool thread") {

                        @Override
                        public void run() {
                            try {
                                super.run();
                            } catch (Throwable e) {
                                Logger3.error("DownloadPool", "thread error", e);
                            }
                        }
                    };
                }
            });
        }

        /**
         * Starts a run only when none is active; running stays true until run finds the queue
         * empty, so repeated calls during a run add no extra tasks.
         */
        public synchronized void schedule() {
            if (running) {
                return;
            }
            running = true;
            executor.submit(this);
        }

        @Override
        public void run() {
            String key;
            // The pop and the reset of running happen under the same lock schedule uses, so a key
            // pushed after an empty pop always finds running false and starts a new run.
            synchronized (this) {
                key = queue.pop();
                if (TextUtils.isEmpty(key)) {
                    // 已下载完
                    running = false;
                    return;
                }
            }
            // Checked again because the key may have been stored after it was queued, for example
            // by saveCached.
            if (!diskCache.has(key)) {
                // 当前key不存在缓存文件，则执行下载
                String result = null;
                try {
                    result = fetchContent(key);
                } catch (RuntimeException e) {
                    Logger3.error("DetailCacheManager", "fetchContent error key=" + key, e);
                }
                // 执行缓存
                if (!TextUtils.isEmpty(result)) {
                    diskCache.save(key, result);
                }
            }

            // 触发下一轮下载
            executor.submit(this);
        }

        /**
         * 根据key获取详情数据
         */
        private String fetchContent(String key) {
            CacheKeyGenerator.CacheKey cacheKey = CacheKeyGenerator.parseKey(key);

            if (cacheKey == null) {
                return null;
            }

            if (TextUtils.equals(cacheKey.type, "guba")) {
                // 获取股吧相关的数据
                if (!(cacheKey.value instanceof CacheKeyGenerator.CacheKey.GubaKey)) {
                    return null;
                }

                CacheKeyGenerator.CacheKey.GubaKey gubaKey = (CacheKeyGenerator.CacheKey.GubaKey) cacheKey.value;
                return GubaApiImpl.getInstance().getDetailContent(gubaKey.gubaId, gubaKey.suffix);
            } else if (TextUtils.equals(cacheKey.type, "news")) {
                // 获取资讯的详情
                if (!(cacheKey.value instanceof String)) {
                    return null;
                }

                String artId = (String) cacheKey.value;
                // For news, whatever NewsApiImpl.getCacheKey returns for the article id is what
                // gets stored.
                return NewsApiImpl.getInstance().getCacheKey(artId);
            }

            return null;
        }
    }

    /**
     * 磁盘缓存池
     */
    static class DiskCachePool {

        private DiskLruStore diskLruStore;

        public DiskCachePool() {
            // Lives under the app's cache directory, which the system may clear.
            File dir = new File(AppContextHolder.getContext().getCacheDir() + File.separator + "detail_disk_cache");
            // mkdirs also returns false when the directory already exists, so the constructor
            // gives up only when the path is missing or is not a directory; diskLruStore then
            // stays null.
            if (!dir.mkdirs()) {
                if (!dir.exists() || !dir.isDirectory()) {
                    return;
                }
            }

            try {
                // One value per entry, read and written at index 0, with a size limit of 50 * 1024
                // * 1024 = 52,428,800 bytes; the app version code is passed as the store version.
                diskLruStore = DiskLruStore.open(dir, AppUtil2.getVersionCode(), 1, 50 * 1024 * 1024);
            } catch (Exception e) {
                // On failure the store stays null, and every method then logs or returns null or
                // false.
                Logger3.error("DiskCachePool", "DiskLruCache.open error", e);
            }
        }

        /**
         * 缓存数据
         */
        public void save(String key, String value) {

            if (diskLruStore == null) {
                Logger3.error("DiskCachePool", "save error diskLruCache==null key=" + key);
                return;
            }

            try {
                DiskLruStore.DiskEditor diskEditor = diskLruStore.edit(key);
                diskEditor.set(0, value);
                diskEditor.commit();
            } catch (Exception e) {
                Logger3.error("DiskCachePool", "save error key=" + key + " value=" + value, e);
            }
        }

        /**
         * 读取缓存数据
         */
        public String load(String key) {
            if (diskLruStore == null) {
                Logger3.error("DiskCachePool", "load error diskLruCache==null key=" + key);
                return null;
            }

            try {
                DiskLruStore.DiskSnapshot snapshot = diskLruStore.get(key);
                // A null snapshot means the store has no readable entry for this key.
                if (snapshot == null) {
                    return null;
                }
                return snapshot.getString(0);
            } catch (Exception e) {
                Logger3.error("DiskCachePool", "load error key=" + key, e);
            }
            return null;
        }

        /**
         * 是否存在缓存文件
         */
        public boolean has(String key) {
            if (diskLruStore == null) {
                return false;
            }

            try {
                // Unlike contains, this checks for the key by asking get for a snapshot; any error
                // counts as absent.
                return diskLruStore.get(key) != null;
            } catch (Exception e) {
                Logger3.error("DiskCachePool", "hasSaved error key=" + key, e);
            }
            return false;
        }

        /**
         * 是否已保存该key
         */
        public boolean contains(String key) {
            if (diskLruStore == null) {
                return false;
            }
            return diskLruStore.containsKey(key);
        }
    }

    /**
     * 处理缓存队列
     */
    static class PreloadQueue {
        /**
         * At most 8 pending keys; pushing a ninth drops the oldest one at the tail.
         */
        private int maxSize = 8;
        private final List<String> keys = new LinkedList<String>();

        /**
         * 将最新需要预加载的数据放入队列头部
         *
         * @param key
         *            缓存key
         */
        public synchronized void push(String key) {
            // 去重
            keys.remove(key);

            // A key pushed again moves to the front instead of appearing twice: with [a, b, c],
            // pushing c gives [c, a, b].
            keys.add(0, key);
            if (keys.size() > maxSize) {
                // 去掉队列尾部最旧的数据
                keys.remove(keys.size() - 1);
            }
        }

        /**
         * 每次取最近的一条数据进行处理
         *
         * @return Key
         */
        public synchronized String pop() {
            // Returns null when the queue is empty, which run treats as the end of the work.
            if (keys.size() <= 0) {
                return null;
            }
            // Takes from the head, so keys come out newest first (last in, first out).
            String result = keys.get(0);
            keys.remove(0);
            return result;
        }
    }
}
