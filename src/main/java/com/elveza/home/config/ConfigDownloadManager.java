/*
 * Keeps remote app configuration in step with copies stored on the device by fetching a small md5
 * file first and downloading the full config only when that hash differs from the stored one. Each
 * fetch is queued as a ConfigRequestTask under a numeric type id. Results come back through
 * onEvent as ConfigEvent objects carrying the same ids. handleSuccess or handleFailure then either
 * finishes the step, queues the next id in the chain (for example 9 then 10 then 11/12/13/15), or
 * calls retryFailedUrl to try a backup address once. Listeners and ConfigSource objects held in
 * fields receive the results. The main-config chain is tracked by pending flags and a
 * CountDownLatch shared between the event handler and a waiter thread.
 */
package com.elveza.home.config;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.DataDecoder;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AppConfig;
import com.elveza.config.EmojiConfig;
import com.elveza.config.FallgroundConfig;
import com.elveza.config.MedalConfig;
import com.elveza.home.bean.AppMainConfig;
import com.elveza.home.event.HomeEventPublisher;
import com.elveza.home.network.event.ConfigEvent;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;

/**
 * Process-wide downloader reached through getInstance; every setter starts its own md5 check at
 * once, so a listener or source must be fully usable before it is passed in.
 */
public class ConfigDownloadManager {
    /**
     * With an unbounded LinkedBlockingQueue a ThreadPoolExecutor never grows past its core size,
     * so requests run one at a time in submit order on a single worker; the maximum of 2 and the
     * 15 second keep-alive never take effect.
     */
    private final static ExecutorService threadPool = new ThreadPoolExecutor(1, 2,
            15L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private static ConfigDownloadManager instance;
    private final String logTag;
    private ConfigListener configListener;
    private FallgroundListener fallgroundListener;
    private EmojiListener emojiListener;
    private MedalListener medalListener;
    private ConfigSource tradeConfigSource;
    private ConfigSource globalTradeConfigSource;
    private TradeAdListener tradeAdListener;
    private ConfigSource hkusaPageConfigSource;
    private ConfigSource hkusaGlobalConfigSource;
    /**
     * The three flags for ids 9, 10 and 15 are set when such a download is queued and cleared when
     * its event arrives; onAllConfigsLoaded fires only once all three are false.
     */
    private boolean mainConfigPending;
    private boolean backupConfigPending;
    private boolean commonConfigPending;
    /**
     * Last web md5 seen for the trade config; it is only read by the log line in
     * saveTradeConfigMd5.
     */
    private String tradeConfigWebMd5;
    private String globalTradeConfigWebMd5;
    /**
     * Created anew by each handleAppMainConfig run with a count of 4, one per section (index, ad,
     * me, common); cases 11, 12, 13 and 15 count down whichever latch is current.
     */
    private CountDownLatch configLatch;
    private AbhListListener abhListListener;

    protected ConfigDownloadManager() {
        logTag = getClass().getSimpleName();
        // Registration is needed for onEvent to receive ConfigEvent posts; since the instance is a
        // singleton it stays registered for the life of the process.
        EventBus.getDefault().register(this);
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance and register
     * twice with EventBus.
     */
    public static synchronized ConfigDownloadManager getInstance() {
        if (instance == null) {
            instance = new ConfigDownloadManager();
        }
        return instance;
    }

    public void setConfigListener(ConfigListener listener) {
        configListener = listener;
        // Starts the main chain: id 9 fetches the md5 file, and a changed hash leads to id 10 for
        // the full main config.
        downloadConfig(getMainMd5Url(AppConfig.mainConfigUrl.get()), 9);
    }

    public void setFallgroundListener(FallgroundListener listener) {
        fallgroundListener = listener;
        // Id 1008 checks the hash; a change leads to id 1007, which downloads and stores the
        // fallground config.
        downloadConfig(getMainMd5Url(FallgroundConfig.getFallgroundConfigUrl()), 1008);
    }

    public void setEmojiListener(EmojiListener listener) {
        this.emojiListener = listener;
        // The url passed here is the md5 url taken as is (no .txt rewrite); a changed hash leads
        // to id 1009 for emojiConfigUrl.
        downloadConfig(getMainUrl(EmojiConfig.emojiConfigMD5Url.get()), 1010);
    }

    public void setMedalListener(MedalListener listener) {
        this.medalListener = listener;
        // Same pattern as emoji: 1012 checks the hash and 1011 downloads MedalConfig.configUrl.
        downloadConfig(getMainUrl(MedalConfig.configMD5Url.get()), 1012);
    }

    public void setTradeConfigSource(ConfigSource source) {
        this.tradeConfigSource = source;
        // Uses the primary md5 url; retryFailedUrl falls back to getConfigMD5Url(false) if this
        // fetch fails or returns an unusable body.
        downloadConfig(this.tradeConfigSource.getConfigMD5Url(true), 102);
    }

    public void setGlobalTradeConfigSource(ConfigSource source) {
        this.globalTradeConfigSource = source;
        downloadConfig(this.globalTradeConfigSource.getConfigMD5Url(true), 104);
    }

    /**
     * Downloads the given source's config again (its md5 first), as its own setter did. The
     * global trade config asks for this from its refresh cycle without registering first, so an
     * unregistered source becomes the global trade config source.
     */
    public void dispatchUpdate(ConfigSource source) {
        if (source == null) {
            return;
        }
        // Identity comparison, so only the exact registered instance matches; sources are checked
        // in this order, trade first, then hkusa global.
        if (source == tradeConfigSource) {
            downloadConfig(source.getConfigMD5Url(true), 102);
        } else if (source == hkusaGlobalConfigSource) {
            downloadConfig(source.getConfigMD5Url(true), 107);
        } else {
            setGlobalTradeConfigSource(source);
        }
    }

    /**
     * Stores the source without downloading; page updates are driven by the hkusa global md5
     * result (id 107), which does nothing unless this source is already set.
     */
    public void setHkusaPageConfigSource(ConfigSource source) {
        this.hkusaPageConfigSource = source;
    }

    public void setHkusaGlobalConfigSource(ConfigSource source) {
        this.hkusaGlobalConfigSource = source;
        // Id 107's md5 body holds hashes for both global and page configs, so one check covers
        // both sources.
        downloadConfig(this.hkusaGlobalConfigSource.getConfigMD5Url(true), 107);
    }

    public void loadTradeAdConfig(String url, TradeAdListener listener) {
        this.tradeAdListener = listener;
        // No md5 step for the trade ad config: the url is downloaded directly and handled as id
        // 106.
        downloadConfig(url, 106);
    }

    /**
     * POSTING mode runs this on whatever thread posted the event, so the handlers below run on
     * that thread, not on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ConfigEvent event) {
        // Cleared before handling on purpose: if handling queues the next step (9 queues 10),
        // downloadConfig sets that flag again and the check below sees it as still pending.
        setPendingFlag(event.type, false);
        Logger2.debug(logTag, "ConfigEvent " + Thread.currentThread().getName());
        if (event.success) {
            handleSuccess(event);
        } else {
            handleFailure(event);
        }

        // Example: id 9 succeeds with an unchanged hash, so no id 10 is queued; all three flags
        // are false and onAllConfigsLoaded fires straight after the section callbacks report
        // false.
        if ((event.type == 9 || event.type == 10 || event.type == 15) && !mainConfigPending
                && !backupConfigPending && !commonConfigPending && configListener != null) {
            configListener.onAllConfigsLoaded();
        }
    }

    /**
     * The flag is set before submit so an event for this id cannot arrive before its pending state
     * is recorded.
     */
    private void downloadConfig(String url, int id) {
        setPendingFlag(id, true);
        threadPool.submit(new ConfigRequestTask(url, id));
    }

    /**
     * Ids other than 9, 10 and 15 carry no pending flag and fall through the switch unchanged.
     */
    private void setPendingFlag(int id, boolean value) {
        switch (id) {
            case 9:
                mainConfigPending = value;
                break;
            case 10:
                backupConfigPending = value;
                break;
            case 15:
                commonConfigPending = value;
                break;
        }
    }

    private String getMainUrl(AppConfig.Config config) {
        return config.main;
    }

    /**
     * Example: a main url ending in config/app.txt gives config/app.md5.txt.
     */
    private String getMainMd5Url(AppConfig.Config config) {
        return toMd5Url(getMainUrl(config));
    }

    private String getBackupUrl(AppConfig.Config config) {
        return config.backup;
    }

    private String getBackupMd5Url(AppConfig.Config config) {
        return toMd5Url(getBackupUrl(config));
    }

    /**
     * Replaces every occurrence of ".txt", not just a trailing one, and leaves a url without
     * ".txt" unchanged, so the md5 url then equals the config url.
     */
    private String toMd5Url(String url) {
        return url.replace(".txt", ".md5.txt");
    }

    private void handleSuccess(ConfigEvent event) {
        String content = (String) event.data;
        // The url read back from the request is what retryFailedUrl later compares, by exact
        // string equality, against the configured urls.
        String url = ((Call) event.ext).request().url().toString();
        switch (event.type) {
            case 9: //handleMainConfigMD5Result
                // The web hash is trimmed and lowercased, and the stored hash is written
                // lowercased by computeMd5, so the comparison ignores case and surrounding
                // whitespace; an empty body counts as no change.
                if (!TextUtils.isEmpty(content) && !AppConfig.mainConfigMD5.getCurrentConfig().trim().equals(content.trim().toLowerCase())) {
                    if (configListener != null) {
                        configListener.onMainConfigChecked(true);
                    }
                    // The hash is not saved here; handleAppMainConfig saves it only after all four
                    // sections succeed, so an incomplete update is retried on the next check.
                    downloadConfig(getMainUrl(AppConfig.mainConfigUrl.get()), 10);
                } else if (configListener != null) {
                    configListener.onMainConfigChecked(false);
                    configListener.onIndexConfigChecked(false);
                    configListener.onAdConfigChecked(false);
                    configListener.onMeConfigChecked(false);
                    configListener.onCommonConfigChecked(false);
                }
                break;
            case 10: //handleMainConfig
                // DataDecoder runs before the JSON check, so the downloaded main config is stored
                // in encoded form on the wire and must decode to a JSON object.
                handleAppMainConfig(content);
                if (configListener != null) {
                    configListener.onMainConfigUpdated();
                }
                break;
            case 11: //handleIndexConfig
                // A body that is empty, fails to decode, or is not a JSON object leaves the latch
                // unchanged, so the waiter times out and the main config hash is not saved.
                if (!TextUtils.isEmpty(content)) {
                    content = DataDecoder.decode(content);
                    if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                        AllAppConfig.indexConfig.update(content);
                        // Counted down only after the section is stored; the four sections 11, 12,
                        // 13 and 15 together bring the latch to zero.
                        configLatch.countDown();
                        if (configListener != null) {
                            configListener.onIndexConfigChecked(true);
                        }
                    }
                }
                break;
            case 12: //handleAdConfig
                if (!TextUtils.isEmpty(content)) {
                    content = DataDecoder.decode(content);
                    if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                        AllAppConfig.adConfig.update(content);
                        configLatch.countDown();
                        if (configListener != null) {
                            configListener.onAdConfigChecked(true);
                        }
                    }
                }
                break;
            case 13: //handleMeConfig
                if (!TextUtils.isEmpty(content)) {
                    content = DataDecoder.decode(content);
                    if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                        AllAppConfig.meConfig.update(content);
                        configLatch.countDown();
                        if (configListener != null) {
                            configListener.onMeConfigChecked(true);
                        }
                    }
                }
                break;
            case 15: //handleCommonConfig
                if (!TextUtils.isEmpty(content)) {
                    content = DataDecoder.decode(content);
                    if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                        AllAppConfig.commonConfig.update(content);
                        configLatch.countDown();
                        if (configListener != null) {
                            configListener.onCommonConfigChecked(true);
                        }
                    }
                }
                break;
            case 102://handleTradeConfigMD5Result
                // Normalised the same way computeMd5 normalises its own result, lowercase with CR
                // and LF removed, so the two hashes are directly comparable.
                String webTradeMD5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();
                if (tradeConfigSource != null) {
                    String fileTradeMD5 = tradeConfigSource.readMd5();
                    Logger2.debug(logTag, "tradeConfigMd5  new:" + webTradeMD5 + "  old:" + fileTradeMD5);
                    // A body that is empty or contains "html" is treated like a failed fetch and
                    // sent on to the backup address.
                    if (!TextUtils.isEmpty(webTradeMD5) && !webTradeMD5.contains("html")) {
                        if (!webTradeMD5.equals(fileTradeMD5)) {
                            tradeConfigWebMd5 = webTradeMD5;
                            // The source maps the md5 request url to its matching config url, so a
                            // hash read from the backup address leads to the config on the backup
                            // address too.
                            url = tradeConfigSource.getConfigUrl(url);
                            if (!TextUtils.isEmpty(url)) {
                                downloadConfig(url, 103);
                            }
                        } else {
                            // false tells the source that the stored config is already current.
                            tradeConfigSource.onConfigDownloadComplete(false);
                        }
                    } else {
                        retryFailedUrl(url);
                    }
                }
                break;
            case 103://handleTradeConfig
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    Logger2.debug(logTag, "update tradecofig");
                    if (tradeConfigSource != null) {
                        tradeConfigSource.saveAndUpdateCurrentConfig(content);
                        // The saved hash is computed locally from the downloaded text, not copied
                        // from the web md5; the next check matches only if the server hash equals
                        // this local one.
                        saveTradeConfigMd5(tradeConfigSource, content);
                        tradeConfigSource.onConfigDownloadComplete(true);
                    }
                } else {
                    retryFailedUrl(url);
                }
                break;
            case 104://handleGlobalTradeConfigMD5Result
                if (globalTradeConfigSource != null) {
                    // Same check as the trade case 102, but for the global trade source and its
                    // own stored hash.
                    String newGlobalTradeMD5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();
                    String oldGlobalTradeMD5 = globalTradeConfigSource.readMd5();
                    Logger2.debug(logTag, "global tradeConfigMd5  new:" + newGlobalTradeMD5 + "  old:" + oldGlobalTradeMD5);
                    if (!TextUtils.isEmpty(newGlobalTradeMD5) && !newGlobalTradeMD5.contains("html")) {
                        Logger2.debug(logTag, "newGlobalTradeMD5.equals(oldGlobalTradeMD5)=" + newGlobalTradeMD5.equals(oldGlobalTradeMD5));
                        if (!newGlobalTradeMD5.equals(oldGlobalTradeMD5)) {
                            globalTradeConfigWebMd5 = newGlobalTradeMD5;
                            // Unlike case 102, the mapped url is not checked for emptiness before
                            // it is queued.
                            downloadConfig(globalTradeConfigSource.getConfigUrl(url), 105);
                        } else {
                            globalTradeConfigSource.onConfigDownloadComplete(false);
                        }
                    } else {
                        retryFailedUrl(url);
                    }
                }
                break;
            case 105://handleGlobalTradeConfig
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    if (globalTradeConfigSource != null) {
                        Logger2.debug(logTag, "update global tradecofig");
                        globalTradeConfigSource.saveAndUpdateCurrentConfig(content);
                        saveTradeConfigMd5(globalTradeConfigSource, content);
                        globalTradeConfigSource.onConfigDownloadComplete(true);
                    }
                } else {
                    retryFailedUrl(url);
                }
                break;
            case 106://handleTradeAdConfig
                // Only a JSON object is passed on; any other body is dropped without retry or
                // callback.
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    Logger2.debug(logTag, "update tradead cofig");
                    if (tradeAdListener != null) {
                        tradeAdListener.onTradeAdConfigLoaded(content);
                    }
                }
                break;
            case 107://handleHkusaGlobalTradeConfigMd5Result
                // Both sources are required, because one md5 body carries hashes for both the
                // global and the page config.
                if (hkusaGlobalConfigSource != null && hkusaPageConfigSource != null) {
                    String newGlobalTradeMD5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();
                    String oldGlobalTradeMD5 = hkusaGlobalConfigSource.readMd5();
                    Logger2.debug(logTag, "hkusa global tradeConfigMd5  new:" + newGlobalTradeMD5 + "  old:" + oldGlobalTradeMD5);
                    if (!TextUtils.isEmpty(newGlobalTradeMD5) && !newGlobalTradeMD5.contains("html")) {
                        if (!newGlobalTradeMD5.equals(oldGlobalTradeMD5)) {
                            // The stored hash is not written here; saveHkusaMd5 updates each key
                            // only after that part has downloaded successfully.
                            handleHkusaTradeConfig(url, newGlobalTradeMD5, oldGlobalTradeMD5);
                        } else {
                            hkusaGlobalConfigSource.onConfigDownloadComplete(false);
                            hkusaPageConfigSource.onConfigDownloadComplete(false);
                        }
                    } else {
                        retryFailedUrl(url);
                    }
                }
                break;
            case 108://handleHkusaTradeConfig   page
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    if (hkusaPageConfigSource != null) {
                        Logger2.debug(logTag, "update hkusa tradecofig");
                        hkusaPageConfigSource.saveAndUpdateCurrentConfig(content);
                        // The page hash goes into the shared JSON record held by the hkusa global
                        // source, under the key "page".
                        saveHkusaMd5(content, "page");
                        hkusaPageConfigSource.onConfigDownloadComplete(true);
                    }
                } else {
                    retryFailedUrl(url);
                }
                break;
            case 109://handleHkusaGlobalTradeConfig
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    if (hkusaGlobalConfigSource != null) {
                        Logger2.debug(logTag, "update hkusa global tradecofig");
                        hkusaGlobalConfigSource.saveAndUpdateCurrentConfig(content);
                        saveHkusaMd5(content, "global");
                        hkusaGlobalConfigSource.onConfigDownloadComplete(true);
                    }
                } else {
                    retryFailedUrl(url);
                }
                break;
            case 1007://handleFallgroundConfig
                if (!TextUtils.isEmpty(content)) {
                    content = DataDecoder.decode(content);
                    if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                        FallgroundConfig.fallgroundConfig.update(content);
                        // Hashes the raw, still-encoded body from event.data, not the decoded text
                        // stored above, in line with how the main config hash is taken.
                        FallgroundConfig.fallgroundConfigMD5.update(computeMd5((String) event.data).toLowerCase());
                        if (fallgroundListener != null) {
                            fallgroundListener.onFallgroundConfigResult(true);
                        }
                    }
                }
                break;
            case 1008://handleFallgroundConfigMD5Result
                // Compared in the same way as case 9: the stored hash trimmed, against the web
                // hash trimmed and lowercased; an empty body means no update.
                if (!TextUtils.isEmpty(content) && !FallgroundConfig.fallgroundConfigMD5.get().trim().equals(content.trim().toLowerCase())) {
                    downloadConfig(getMainUrl(FallgroundConfig.getFallgroundConfigUrl()), 1007);
                } else {
                    if (fallgroundListener != null) {
                        fallgroundListener.onFallgroundConfigResult(false);
                    }
                }
                break;
            case 1009://handleEmojiConfig
                // Emoji content must be a JSON array, whereas the other configs must be JSON
                // objects.
                if (!TextUtils.isEmpty(content) && isJsonArray(content)) {
                    EmojiConfig.emojiConfig.update(content);
                    EmojiConfig.md5.update(computeMd5(content).toLowerCase());
                }
                // Reports true whenever the download succeeded, whether or not the content passed
                // the check and was stored.
                if (emojiListener != null) {
                    emojiListener.onEmojiConfigResult(true);
                }
                break;
            case 1010://handleEmojiConfigMD5Result
                if (!TextUtils.isEmpty(content) && !EmojiConfig.md5.get().trim().equals(content.trim().toLowerCase())) {
                    downloadConfig(getMainUrl(EmojiConfig.emojiConfigUrl.get()), 1009);
                } else {
                    if (emojiListener != null) {
                        emojiListener.onEmojiConfigResult(false);
                    }
                }
                break;
            case 1011://handleMedalConfig
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    MedalConfig.content.update(content);
                    MedalConfig.md5.update(computeMd5(content).toLowerCase());
                    if (medalListener != null) {
                        // The medal listener's callback has the same name as the fallground one;
                        // it is called with true only when the content was stored.
                        medalListener.onFallgroundConfigResult(true);
                    }
                }
                break;
            case 1012://handleMedalConfigMD5Result
                if (!TextUtils.isEmpty(content) && !MedalConfig.md5.get().trim().equals(content.trim().toLowerCase())) {
                    downloadConfig(getMainUrl(MedalConfig.configUrl.get()), 1011);
                } else {
                    if (medalListener != null) {
                        medalListener.onFallgroundConfigResult(false);
                    }
                }
                break;
            // Forwards the raw body to abhListListener if one is set, with no md5 step and no JSON
            // check.
            case 1006:
                Logger3.debug(logTag, "ABH begin handle new list");
                if (abhListListener != null) {
                    abhListListener.onAbhListLoaded(content);
                }
                Logger3.debug(logTag, "ABH read list success!!!");
                break;
        }
    }

    private void handleFailure(ConfigEvent event) {
        // As in handleSuccess, event.ext must be a Retrofit Call; its request url decides which
        // backup retryFailedUrl tries.
        String url = ((Call) event.ext).request().url().toString();
        Logger2.error(logTag, "exception!!!   url:" + url);
        switch (event.type) {
            // Only these ids get a backup attempt; section downloads 11 to 15 and ids 106 to 109
            // are only logged here.
            case 9:
            case 10:
            case 102:
            case 103:
            case 104:
            case 105:
            case 1007:
            case 1008:
                retryFailedUrl(url);
                break;
            // Emoji failures at either step are reported as no update and are not retried.
            case 1009:
            case 1010:
                if (emojiListener != null) {
                    emojiListener.onEmojiConfigResult(false);
                }
                break;
        }
    }

    private void handleAppMainConfig(final String content) {
        if (!TextUtils.isEmpty(content)) {
            final String decodedContent = DataDecoder.decode(content);
            if (!TextUtils.isEmpty(decodedContent) && isJsonObject(decodedContent)) {
                // The stored main config is read before the latch exists; it is the baseline each
                // section's md5 is compared against.
                final String currentConfig = AllAppConfig.allAppConfig.get();
                // Four counts, one per section; unchanged sections count down at once, and changed
                // ones count down only when their download succeeds.
                configLatch = new CountDownLatch(4);


                AppMainConfig webConfig = JsonUtil2.fromJson(decodedContent, AppMainConfig.class);
                // If nothing is stored yet, this parse and the getIndex().getMd5() calls below
                // depend on how JsonUtil2 and AppMainConfig handle an empty string.
                AppMainConfig currentAppConfig = JsonUtil2.fromJson(currentConfig, AppMainConfig.class);
                // Each section url in the web config is relative and is joined to this domain by
                // simple concatenation.
                String domain = webConfig.getDomain();

                // Example: index md5 differs and the other three match, so the latch drops to 1
                // right away and reaches 0 only when the id 11 download is stored.
                if (!webConfig.getIndex().getMd5().equals(currentAppConfig.getIndex().getMd5())) {
                    downloadConfig(domain + webConfig.getIndex().getUrl(), 11);
                } else {
                    configLatch.countDown();
                    if (configListener != null) {
                        configListener.onIndexConfigChecked(false);
                    }
                }

                if (!webConfig.getAd().getMd5().equals(currentAppConfig.getAd().getMd5())) {
                    downloadConfig(domain + webConfig.getAd().getUrl(), 12);
                } else {
                    configLatch.countDown();
                    if (configListener != null) {
                        configListener.onAdConfigChecked(false);
                    }
                }

                if (!webConfig.getMe().getMd5().equals(currentAppConfig.getMe().getMd5())) {
                    downloadConfig(domain + webConfig.getMe().getUrl(), 13);
                } else {
                    configLatch.countDown();
                    if (configListener != null) {
                        configListener.onMeConfigChecked(false);
                    }
                }

                if (!webConfig.getCommon().getMd5().equals(currentAppConfig.getCommon().getMd5())) {
                    downloadConfig(domain + webConfig.getCommon().getUrl(), 15);
                } else {
                    configLatch.countDown();
                    if (configListener != null) {
                        configListener.onCommonConfigChecked(false);
                    }
                }

                // Waiting happens on a separate thread, so the event-posting thread is not blocked
                // while the section downloads it queued are still running.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Returns false if the four counts do not arrive within 20 seconds;
                            // nothing is saved then, so the next id 9 check sees a changed hash
                            // again and repeats the whole chain.
                            boolean isAllSuccess = configLatch.await(20, TimeUnit.SECONDS);
                            if (isAllSuccess) {
                                // The whole config is saved first and its hash second, and the
                                // hash is taken from the raw body, matching the value the id 9
                                // step compares against.
                                AllAppConfig.allAppConfig.update(decodedContent);
                                AppConfig.mainConfigMD5.update(computeMd5(content).toLowerCase());
                            }
                            Logger2.error(logTag, "appMainConfig   complete:" + isAllSuccess);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Walks the known urls in a fixed order and queues at most one backup request. A failure on a
     * backup url matches none of the primary urls checked here, so each fetch gets at most one
     * retry.
     */
    private void retryFailedUrl(String url) {
        String backup;
        Logger2.error(logTag, "errorUrl:" + url);
        // A main config download that fails is retried on the backup address under the same id 10,
        // so the chain continues unchanged.
        if (url.equals(getMainUrl(AppConfig.mainConfigUrl.get()))) {
            retryWithUrl(AppConfig.mainConfigUrl.get(), false, 10);
            return;
        }
        if (url.equals(getMainMd5Url(AppConfig.mainConfigUrl.get()))) {
            retryWithUrl(AppConfig.mainConfigUrl.get(), true, 9);
            return;
        }
        if (url.equals(getMainUrl(FallgroundConfig.getFallgroundConfigUrl()))) {
            retryWithUrl(FallgroundConfig.getFallgroundConfigUrl(), false, 1007);
            return;
        }
        if (url.equals(getMainMd5Url(FallgroundConfig.getFallgroundConfigUrl()))) {
            retryWithUrl(FallgroundConfig.getFallgroundConfigUrl(), true, 1008);
            return;
        }
        // Test-url sources are skipped entirely, so their failures are never retried.
        if (tradeConfigSource != null && !tradeConfigSource.isTestUrlEnable()) {//测试url的情况下不需要再提供原备份的另一个URL
            if (url.equals(tradeConfigSource.getConfigMD5Url(true))) {
                // If primary and backup are the same address there is nothing else to try, and
                // this return stops the same url from being requested again.
                if (TextUtils.equals(tradeConfigSource.getConfigMD5Url(true), tradeConfigSource.getConfigMD5Url(false))) {
                    return;
                }
                downloadConfig(tradeConfigSource.getConfigMD5Url(false), 102);
                return;
            }
            // The primary config url is compared against the failed url; a failure on the url
            // produced by getConfigUrl(String) is retried only when it equals this one.
            if (url.equals(tradeConfigSource.getConfigUrl(true))) {
                if (TextUtils.equals(tradeConfigSource.getConfigUrl(true), tradeConfigSource.getConfigUrl(false))) {
                    return;
                }
                backup = tradeConfigSource.getConfigUrl(false);
                downloadConfig(backup, 103);
                return;
            }
        }
        if (globalTradeConfigSource != null && !globalTradeConfigSource.isTestUrlEnable()) {
            if (url.equals(globalTradeConfigSource.getConfigMD5Url(true))) {
                if (TextUtils.equals(globalTradeConfigSource.getConfigMD5Url(true), globalTradeConfigSource.getConfigMD5Url(false))) {
                    return;
                }
                downloadConfig(globalTradeConfigSource.getConfigMD5Url(false), 104);
                return;
            }
            if (url.equals(globalTradeConfigSource.getConfigUrl(true))) {
                if (TextUtils.equals(globalTradeConfigSource.getConfigUrl(true), globalTradeConfigSource.getConfigUrl(false))) {
                    return;
                }
                backup = globalTradeConfigSource.getConfigUrl(false);
                downloadConfig(backup, 105);
                return;
            }
        }
        if (hkusaGlobalConfigSource != null && !hkusaGlobalConfigSource.isTestUrlEnable()) {
            if (url.equals(hkusaGlobalConfigSource.getConfigMD5Url(true))) {
                if (TextUtils.equals(hkusaGlobalConfigSource.getConfigMD5Url(true), hkusaGlobalConfigSource.getConfigMD5Url(false))) {
                    return;
                }
                downloadConfig(hkusaGlobalConfigSource.getConfigMD5Url(false), 107);
                return;
            }
            if (url.equals(hkusaGlobalConfigSource.getConfigUrl(true))) {
                if (TextUtils.equals(hkusaGlobalConfigSource.getConfigUrl(true), hkusaGlobalConfigSource.getConfigUrl(false))) {
                    return;
                }
                backup = hkusaGlobalConfigSource.getConfigUrl(false);
                downloadConfig(backup, 109);
                return;
            }
        }
        // The page source has no md5 url of its own (its hash arrives through id 107), so only its
        // config url is checked.
        if (hkusaPageConfigSource != null && !hkusaPageConfigSource.isTestUrlEnable()
                && url.equals(hkusaPageConfigSource.getConfigUrl(true))) {
            if (TextUtils.equals(hkusaPageConfigSource.getConfigUrl(true), hkusaPageConfigSource.getConfigUrl(false))) {
                return;
            }
            backup = hkusaPageConfigSource.getConfigUrl(false);
            downloadConfig(backup, 108);
        }
    }

    /**
     * Decides separately whether the global config and the page config need downloading, by
     * comparing the hkusa JSON md5 records key by key.
     */
    private void handleHkusaTradeConfig(String url, String newGlobalTradeMD5, String oldGlobalTradeMD5) {
        // A null value or an unchanged hash ends the method without notifying either source.
        if (newGlobalTradeMD5 == null || oldGlobalTradeMD5 == null || newGlobalTradeMD5.equals(oldGlobalTradeMD5) || url == null) {
            return;
        }

        // Named isTestUrl, but it is true when the md5 came from the primary address, so both
        // configs are then fetched from the primary address, and otherwise from the backup.
        boolean isTestUrl = url.equals(hkusaGlobalConfigSource.getConfigMD5Url(true));
        boolean isGlobalNeedUpdate;
        boolean isPageNeedUpdate;
        // Nothing stored yet means both parts are fetched without parsing anything.
        if (TextUtils.isEmpty(oldGlobalTradeMD5)) {
            isGlobalNeedUpdate = true;
            isPageNeedUpdate = true;
        } else {
            isGlobalNeedUpdate = false;
            try {
                JSONObject oldMd5Json = new JSONObject(oldGlobalTradeMD5);
                JSONObject newMd5Json = new JSONObject(newGlobalTradeMD5);
                // Example: old {"global":"a1","page":"b2"} and new {"global":"a1","page":"c3"}
                // download only the page (id 108), while the global source is told there is no
                // update.
                isGlobalNeedUpdate = !oldMd5Json.optString("global", "").equals(newMd5Json.optString("global", ""));
                isPageNeedUpdate = !oldMd5Json.optString("page", "").equals(newMd5Json.optString("page", ""));
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error neither flag is set, so both sources are told there is no
                // update.
                isPageNeedUpdate = false;
            }
        }


        if (isGlobalNeedUpdate) {
            downloadConfig(hkusaGlobalConfigSource.getConfigUrl(isTestUrl), 109);
        } else {
            hkusaGlobalConfigSource.onConfigDownloadComplete(false);
        }
        if (isPageNeedUpdate) {
            downloadConfig(hkusaPageConfigSource.getConfigUrl(isTestUrl), 108);
        } else {
            hkusaPageConfigSource.onConfigDownloadComplete(false);
        }

    }

    /**
     * The stored hkusa hash is a JSON object with "global" and "page" keys held in the global
     * source; this replaces one key and keeps the other.
     */
    private void saveHkusaMd5(String content, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String md5 = computeMd5(content);

        // Both page and global hashes are read from and written to the global source, so it must
        // be set whenever a page download completes.
        String oldString = hkusaGlobalConfigSource.readMd5();
        try {
            // An empty store is seeded with both keys empty, so the key not yet downloaded still
            // compares as changed on the next check.
            if (oldString.isEmpty()) {
                oldString = new JSONObject().put("global", "").put("page", "").toString();
            }
            String jsonString = new JSONObject(oldString)
                    .put(key, md5).toString();

            hkusaGlobalConfigSource.writeMd5(jsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void saveTradeConfigMd5(ConfigSource config, String content) {
        // The local hash of what was stored; writing this rather than the web value keeps the
        // stored hash true to the file's content.
        String fileMD5 = computeMd5(content);
        config.writeMd5(fileMD5);
        Logger2.debug(logTag, "fileMD5:" + fileMD5 + "   tradeConfigwebMD5:" + tradeConfigWebMd5);
    }

    /**
     * Hashes text by writing it to a temporary file in the app's files directory and hashing that
     * file. Returns "" for empty input or on any exception; otherwise the result is lowercase with
     * CR and LF removed.
     */
    private String computeMd5(String content) {
        // A millisecond timestamp in the name keeps concurrent calls from usually sharing a file;
        // the finally block deletes it on every path.
        File tmpFile = AppContextHolder.getContext().getFileStreamPath("config_tmp_" + System.currentTimeMillis());
        try {
            if (!TextUtils.isEmpty(content)) {
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                FileUtils.writeText(tmpFile, content, "utf-8");
                String result = CodecHolder.FileTextReader.getFileMd5(tmpFile);
                return TextUtils.isEmpty(result) ? "" : result.toLowerCase().replace("\r", "").replace("\n", "").trim();
            } else {
                return "";
            }
        } catch (Exception e) {
            // any failure yields an empty hash
        } finally {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
        return "";
    }

    /**
     * Retries a failed main or fallground fetch on the config's backup address, using the md5 form
     * when isMd5Url is true; when both addresses are equal nothing is queued.
     */
    private void retryWithUrl(AppConfig.Config config, boolean isMd5Url, int id) {
        if (TextUtils.equals(getMainUrl(config), getBackupUrl(config))) {
            return;
        }
        downloadConfig(isMd5Url ? getBackupMd5Url(config) : getBackupUrl(config), id);
    }

    /**
     * Validates by parsing and throwing the object away; a parse failure is logged and returns
     * false.
     */
    private boolean isJsonObject(String json) {
        boolean isObject = false;
        try {
            JSONObject object = new JSONObject(json);
            isObject = true;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.debug(logTag, "isJsonObject error:" + e.toString());
        }
        return isObject;
    }

    /**
     * Array counterpart of isJsonObject, used only for the emoji config.
     */
    private boolean isJsonArray(String json) {
        boolean isArray = false;
        try {
            JSONArray array = new JSONArray(json);
            isArray = true;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.debug(logTag, "isJsonArray error:" + e.toString());
        }
        return isArray;
    }

    /**
     * Callbacks for the main chain; they run on the thread that posted the ConfigEvent, and the
     * section callbacks can arrive in any order.
     */
    public interface ConfigListener {
        void onMainConfigChecked(boolean needUpdate);

        void onMainConfigUpdated();

        void onIndexConfigChecked(boolean needUpdate);

        void onAdConfigChecked(boolean needUpdate);

        void onMeConfigChecked(boolean needUpdate);

        void onCommonConfigChecked(boolean needUpdate);

        void onAllConfigsLoaded();
    }

    public interface EmojiListener {
        void onEmojiConfigResult(boolean needUpdate);
    }

    public interface FallgroundListener {
        void onFallgroundConfigResult(boolean needUpdate);
    }

    public interface MedalListener {
        void onFallgroundConfigResult(boolean needUpdate);
    }

    /**
     * One downloadable config with a primary and a backup address plus its own stored hash; used
     * by the trade, global trade and hkusa flows.
     */
    interface ConfigSource {
        /**
         * true selects the primary address and false the backup, as retryFailedUrl uses it.
         */
        String getConfigMD5Url(boolean usePrimaryUrl);

        String getConfigUrl(boolean usePrimaryUrl);

        /**
         * Receives the md5 request url from cases 102 and 104 and must return the matching config
         * url.
         */
        String getConfigUrl(String mainUrl);

        void saveAndUpdateCurrentConfig(String content);

        void onConfigDownloadComplete(boolean hasUpdate);

        /**
         * An empty string means nothing is stored yet; for the hkusa global source the value is
         * the JSON record kept by saveHkusaMd5.
         */
        String readMd5();

        void writeMd5(String md5);

        /**
         * When true, retryFailedUrl offers no backup address for this source.
         */
        boolean isTestUrlEnable();
    }

    public interface TradeAdListener {
        void onTradeAdConfigLoaded(String content);
    }

    public interface AbhListListener {
        void onAbhListLoaded(String abhList);
    }

    /**
     * One queued request: it splits the url into a base and query parameters and passes them, with
     * the type id, to HomeEventPublisher.
     */
    private static class ConfigRequestTask implements Runnable {
        private String url;
        private int type;

        public ConfigRequestTask(String url, int type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public void run() {
            // Adds a scheme if one is missing, so Uri.parse below yields a scheme and an authority
            // for the base url.
            url = StringUtils3.ensureHttpPrefix(url);
            Logger2.debug("AppConfigDownloadManager", Thread.currentThread().getName() + "/" + this.hashCode() + " sendRequest url:" + url);
            Uri uri = Uri.parse(url);
            // The base url keeps the encoded path but drops the query and fragment; the query is
            // passed on separately as params.
            String baseUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getEncodedPath();
            // Uri.getQueryParameter returns the first value for a name, so a repeated query
            // parameter keeps only its first value in the map.
            Set<String> parameterNames = uri.getQueryParameterNames();
            HashMap<String, Object> params = new HashMap<>();
            for (String name : parameterNames) {
                params.put(name, uri.getQueryParameter(name));
            }
            HomeEventPublisher.getInstance().request(baseUrl, this.type, params);

            Logger2.debug("AppConfigDownloadManager", Thread.currentThread().getName() + "/" + this.hashCode() + " finish");
        }
    }
}
