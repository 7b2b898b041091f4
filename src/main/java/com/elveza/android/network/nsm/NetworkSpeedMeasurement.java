/*
 * Keeps the app's server list and several remote configuration files current by polling a remote
 * summary of MD5 digests and downloading only the files whose digest differs from the local one.
 * Everything goes through a single eagerly created instance. initialize first restores or applies
 * the locally stored server list on a background thread, then starts a VersionChecker thread that
 * calls checkRemoteFiles in a loop. Each file that changes is stored in its config holder or in
 * shared preferences along with its MD5. Server lists are pushed to the socket manager, and INI
 * sections feed push, replay and refresh settings. pause and resume stop and restart the polling
 * thread depending on whether the app's task is in front.
 */
package com.elveza.android.network.nsm;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.data.IniData;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListLoader;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.DkConfig;
import com.elveza.config.PushConfig;
import com.elveza.config.ReplayMarketConfig;
import com.elveza.config.ServerListConfig;
import com.elveza.config.WebQuotationPushConfig;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockDisplayCodeTransferUtil;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 轮询远端文件摘要，更新本地服务器列表与配置
 */
public class NetworkSpeedMeasurement {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static NetworkSpeedMeasurement instance = new NetworkSpeedMeasurement();
    /**
     * Static and set only inside the synchronized initialize, so a second call returns early
     * without starting more threads.
     */
    private static boolean initialized = false;

    /**
     * Fetches the summary and each remote file; every perform and check method below reads through
     * it.
     */
    private ServerListReader serverListReader;
    /**
     * The current polling task, or null after stopCheck; startCheck replaces it rather than
     * reusing it.
     */
    private VersionChecker versionChecker;
    /**
     * The fallback sleep between polls: 5 * 60 * 1000 = 300000 ms. It is used whenever the last
     * summary fetch returned null.
     */
    private long checkIntervalMillis = 5 * 60 * 1000L; //轮询间隔，默认5分钟

    /**
     * The most recent summary from checkRemoteFiles, written by whichever thread ran that check.
     * The polling loop reads it to pick its sleep time.
     */
    private RemoteFileSum remoteFileSum;
    /**
     * Set only by pause when the app is not in front; resume treats it as a request to restart
     * polling.
     */
    private boolean paused = false;

    private NetworkSpeedMeasurement() {
        this.serverListReader = new ServerListReader();
    }

    public static NetworkSpeedMeasurement getInstance() {
        return instance;
    }

    /**
     * Clears the running flag and drops the reference. The old thread finishes its current check
     * or sleep before its loop sees the flag and exits.
     */
    public void stopCheck() {
        Logger3.debug("NetworkSpeedMeasurement", "stopCheck CheckVersion");
        if (versionChecker != null) {
            versionChecker.stop();
            versionChecker = null;
        }
    }

    /**
     * The local gets its value through two negations, because VersionChecker.isRunning returns the
     * inverse of its flag. It ends up true only while an existing checker's loop flag is still
     * set. In that case nothing happens; otherwise any old checker is stopped and a new one starts
     * on a fresh thread.
     */
    public void startCheck() {
        boolean isRunning = false;
        if (versionChecker != null) {
            isRunning = !versionChecker.isRunning();
        }
        Logger3.debug("NetworkSpeedMeasurement", "startCheck CheckVersion isRunning=" + isRunning);
        if (!isRunning) {
            stopCheck();
            versionChecker = new VersionChecker();
            new Thread(versionChecker).start();
        }
    }

    /**
     * Throws nothing itself, but callers must handle the declared Exception. The server list work
     * runs on a separate thread, so this returns before that list is applied.
     */
    public synchronized void initialize() throws Exception {
        if (initialized) {
            Logger3.debug("NetworkSpeedMeasurement", "NetworkSpeedMeasurement has initialized, just return...");
            return;
        }
        // Set before any work starts, so a failure in the background thread does not allow a
        // retry.
        initialized = true;

        Logger3.debug("NetworkSpeedMeasurement", "NetworkSpeedMeasurement start to initialize...");
        new Thread() {
            @Override
            public void run() {
                try {
                    // The time stamp saved under this preference key, or 0 when none was saved.
                    // With 0, any positive gray time stamp counts as newer.
                    long shareTime = PrefsHelper.getLong("KEY_REMOTE_SERVER_VERSION", 0L);
                    if (ServerListConfig.isGraySwitcher.get()) {
                        long grayServerVerTime = ServerListConfig.grayServerVersionTimeStamp.get();
                        // A gray server version newer than the saved one replaces the stored list
                        // with the built-in default before it is applied below. For example, gray
                        // 1700 against saved 1600 restores the default.
                        if (grayServerVerTime > shareTime) {
                            restoreDefaultServerList();
                            Logger3.debug("NetworkSpeedMeasurement", "[Grey: update SERVER_VERSION] clearLocalServerFilel!!!");
                        }
                    }

                    Logger3.debug("NetworkSpeedMeasurement", "shareTime = " + shareTime);
                } catch (Exception e) {
                    Logger3.error("NetworkSpeedMeasurement", e.toString());
                }
                // Runs even when the check above threw, so the stored list, default or not, always
                // reaches the socket manager.
                applyLocalServerList();
            }
        }.start();

        // Starts polling at once without waiting for the thread above, so the first remote check
        // can overlap the local apply.
        startCheck();
    }

    /**
     * Parses the stored INI data. It applies both the server entries and the config sections,
     * including the random push host choice.
     */
    public void applyLocalServerList() {
        ServerListLoader serverListLoader = ServerListLoader.create(ServerListConfig.serverListIniData.get());
        applyServerList(serverListLoader.getServers());
        applyServerConfig(serverListLoader);
    }

    /**
     * 开测
     */
    public void startMeasuring() {
        // Unlike applyLocalServerList, the background thread here pushes only the local server
        // entries and not their config sections. It then fetches the remote list directly and runs
        // a full digest check, which can fetch the list a second time if its MD5 still differs.
        Logger3.debug("NetworkSpeedMeasurement", "start measuring");
        new Thread() {

            @Override
            public void run() {
                //先从本地配置读取服务器列表
                ServerListLoader serverListLoader = ServerListLoader.create(ServerListConfig.serverListIniData.get());
                applyServerList(serverListLoader.getServers());
                DialogUtils.showToast("\u5df2\u542f\u7528\u6700\u65b0\u914d\u7f6e");
                performRemoteServerList();
                checkRemoteFiles();
            }
        }.start();
    }

    /**
     * 参数为 true 或之前已暂停时，重新开始轮询
     */
    public void resume(boolean act) {
        Logger3.debug("NetworkSpeedMeasurement", "resume:" + paused + " flag:" + act);
        // A true argument forces a restart even if pause never stopped polling; startCheck still
        // does nothing while a checker is active.
        if (act || paused) {
            startCheck();
        }
    }

    /**
     * 不在前台时停止轮询
     */
    public void pause() {
        // Polling stops only when the app's task is not at the top; while it is in front, pause
        // changes nothing.
        if (!isForeground()) {
            paused = true;
            stopCheck();
        }

        Logger3.debug("NetworkSpeedMeasurement", "pause:" + paused);
    }

    private boolean isForeground() {
        Context context = AppContextHolder.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;

        // Any exception from the system call leaves the list null, which is then reported as not
        // in foreground.
        try {
            runningTaskInfos = am.getRunningTasks(1);
        } catch (Exception e) {
        }

        if (runningTaskInfos == null || runningTaskInfos.size() == 0) {
            return false;
        }


        Logger3.debug("NetworkSpeedMeasurement", context.getClass().getPackage().getName() + " " + runningTaskInfos.get(0).baseActivity.getPackageName());
        // Foreground means the package of the application context's class matches the package of
        // the top task's base activity.
        if (!context.getClass().getPackage().getName().equals(runningTaskInfos.get(0).baseActivity.getPackageName())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The remote text is compared as a whole string with the stored IniData's toString. The file
     * is parsed and saved only when the two differ.
     */
    private void performRemoteServerList() {
        Logger3.debug("NetworkSpeedMeasurement", "performRemoteList");

        String remoteServerListFile = serverListReader.getRemoteServerFile();
        if (remoteServerListFile == null) {
            Logger3.error("NetworkSpeedMeasurement", "read server list error!!!");
        } else if (remoteServerListFile.equals(ServerListConfig.serverListIniData.get().toString())) {
            Logger3.debug("NetworkSpeedMeasurement", "the file from server is the same as the local one");
        } else {
            Logger3.debug("NetworkSpeedMeasurement", "mRemoteServerFile:" + remoteServerListFile);
            IniData remoteServerListIniData = IniData.fromString(remoteServerListFile);
            ServerListLoader serverListLoader = ServerListLoader.create(remoteServerListIniData);
            List<ServerInfo> list = serverListLoader.getServers();

            // A file that parses to no servers is not stored, so the current list stays in effect.
            if (list == null || list.size() == 0) {
                Logger3.debug("NetworkSpeedMeasurement", "parse remote file error!!!");
            } else {
                Logger3.debug("NetworkSpeedMeasurement", "performRemoteList, list size:" + list.size());
                // The digest is only logged here; checkRemoteFiles later recomputes the local MD5
                // from the stored INI text.
                String md5ServerList = StringUtils.md5(remoteServerListFile);
                Logger3.debug("NetworkSpeedMeasurement", "md5ServerList(computed):" + md5ServerList);
                ServerListConfig.serverListIniData.update(remoteServerListIniData);
                applyServerList(list);
                applyServerConfig(serverListLoader);
                Logger3.debug("NetworkSpeedMeasurement", "read server list success!!!");
            }
        }
    }

    private void performRemotePhoneQuoteRemark() {
        Logger3.debug("NetworkSpeedMeasurement", "performRemotePhoneQuoteRemark");

        String remotePhoneQuoteRemarkFile = serverListReader.getRemotePhoneQuoteRemarkFile();
        if (TextUtils.isEmpty(remotePhoneQuoteRemarkFile)) {
            Logger3.error("NetworkSpeedMeasurement", "read phone_quote_remark error!!!");
        } else {
            String md5ServerList = StringUtils.md5(remotePhoneQuoteRemarkFile);
            Logger3.debug("NetworkSpeedMeasurement", "md5ServerList:" + md5ServerList);
            // The file body is stored under the reader's file-name key and its MD5 under the key
            // isMd5Same reads. commit writes synchronously before the next check.
            AppContextHolder.getContext()
                    .getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                    .edit()
                    .putString(ServerListReader.PHONE_QUOTE_REMARK_URL_EDITION_FILENAME, remotePhoneQuoteRemarkFile)
                    .putString("PhoneQuoteRemarkUrlEdition.xml", md5ServerList)
                    .commit();
            Logger3.debug("NetworkSpeedMeasurement", "read phone_quote_remark success!!!");
        }
    }

    private void performRemoteStaticConfig() {
        Logger3.debug("NetworkSpeedMeasurement", "performRemoteStaticConfig");

        String staticConfig = serverListReader.getRemoteStaticConfigFile();
        if (TextUtils.isEmpty(staticConfig)) {
            Logger3.error("NetworkSpeedMeasurement", "read static config error!!!");
        } else {
            String md5ServerList = StringUtils.md5(staticConfig);
            Logger3.debug("NetworkSpeedMeasurement", "md5_static_config:" + md5ServerList);
            // Same layout as the remark file, but apply writes to disk asynchronously while the
            // in-memory preferences update at once.
            AppContextHolder.getContext()
                    .getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                    .edit()
                    .putString(ServerListReader.DEFAULT_STATIC_CONFIG_FILENAME, staticConfig)
                    .putString("staticconfig.json", md5ServerList)
                    .apply();
            Logger3.debug("NetworkSpeedMeasurement", "read md5_static_config success!!!");
        }
    }

    private void performRemoteExchangeCodeList() {
        Logger3.debug("NetworkSpeedMeasurement", "performRemoteExchangeCodeList");

        String exchangeCodeListStr = serverListReader.getRemoteExchangeCodeListFile();
        if (TextUtils.isEmpty(exchangeCodeListStr)) {
            Logger3.error("NetworkSpeedMeasurement", "read exchange_code_list error!!!");
        } else {
            String md5ExchangeCodeList = StringUtils.md5(exchangeCodeListStr);
            Logger3.debug("NetworkSpeedMeasurement", "md5_exchange_code_list:" + md5ExchangeCodeList);
            final Context context = AppContextHolder.getContext();
            // The new list goes to the config holder and the display-code utility before its MD5
            // is saved. That way a failure in either call leaves the old digest, and the file is
            // fetched again next poll.
            ServerListConfig.exchangeCodeListData.update(exchangeCodeListStr);
            StockDisplayCodeTransferUtil.updateExchangeCodeData(exchangeCodeListStr);
            context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putString("exchange_code_list.json", md5ExchangeCodeList).commit();
            Logger3.debug("NetworkSpeedMeasurement", "read exchange_code_list success!!!");
        }
    }

    private void checkRemoteFiles() {
        // A failed fetch also sets the field to null, so the next sleep falls back to
        // checkIntervalMillis.
        remoteFileSum = serverListReader.getRemoteFileSum();
        if (remoteFileSum == null) {
            Logger3.debug("NetworkSpeedMeasurement", "read file sum error");
            return;
        }

        // Each of the four files is checked on its own. A missing or empty digest skips only that
        // file, and a failure in one file's download does not stop the others.
        String md5ServerListString = remoteFileSum.getServerListMd5();
        if (md5ServerListString == null || md5ServerListString.equals("")) {
            Logger3.debug("NetworkSpeedMeasurement", "no server list md5 found");
        } else {
            String md5Local = null;
            try {
                md5Local = StringUtils.md5(ServerListConfig.serverListIniData.get().toString());
            } catch (Exception e) {
                Logger3.logException("NetworkSpeedMeasurement", "performRemoteFileSum serverListMd5Local", e);
            }
            // The server list alone is compared against a digest of the current stored INI text
            // rather than a saved preference. If hashing threw, md5Local is null and the list is
            // fetched.
            if (md5ServerListString != null && md5ServerListString.equals(md5Local)) {
                Logger3.debug("NetworkSpeedMeasurement", "same server list md5:" + md5ServerListString);

            } else {
                Logger3.debug("NetworkSpeedMeasurement", "perform remote server list[remote | local]=[" + md5ServerListString + " | " + md5Local + "]");
                performRemoteServerList();
            }
        }

        String md5PhoneQuoteRemarkFileString = remoteFileSum.getPhoneQuoteRemarkMd5();
        if (md5PhoneQuoteRemarkFileString == null || md5PhoneQuoteRemarkFileString.equals("")) {
            Logger3.debug("NetworkSpeedMeasurement", "no phone_quote_remark_url_edition md5 found");
        } else {
            // The second argument is the preference key under which performRemotePhoneQuoteRemark
            // saved the last digest.
            if (isMd5Same(md5PhoneQuoteRemarkFileString, "PhoneQuoteRemarkUrlEdition.xml")) {
                Logger3.debug("NetworkSpeedMeasurement", "same phone_quote_remark_url_edition md5");
            } else {
                Logger3.debug("NetworkSpeedMeasurement", "perform remote phone_quote_remark_url_edition");
                performRemotePhoneQuoteRemark();
            }
        }

        String md5StaticConfig = remoteFileSum.getStaticConfigMd5();
        if (md5StaticConfig == null || md5StaticConfig.equals("")) {
            Logger3.debug("NetworkSpeedMeasurement", "no static_config md5 found");
        } else {
            if (isMd5Same(md5StaticConfig, "staticconfig.json")) {
                Logger3.debug("NetworkSpeedMeasurement", "same static_config md5");
            } else {
                Logger3.debug("NetworkSpeedMeasurement", "perform remote static_config");
                performRemoteStaticConfig();
            }
        }

        String md5ExchangeCodeListConfig = remoteFileSum.getExchangeCodeListMd5();
        // Unlike the checks above, isNotBlank also treats whitespace-only digests as absent.
        if (StringUtil.isNotBlank(md5ExchangeCodeListConfig)) {
            if (isMd5Same(md5ExchangeCodeListConfig, "exchange_code_list.json")) {
                Logger3.debug("NetworkSpeedMeasurement", "same exchange_code_list md5");
            } else {
                Logger3.debug("NetworkSpeedMeasurement", "perform remote exchange_code_list");
                performRemoteExchangeCodeList();
            }
        } else {
            Logger3.debug("NetworkSpeedMeasurement", "no exchange_code_list md5 found");
        }
    }

    /**
     * Callers pass a non-empty remote digest, so equals cannot throw. A key never saved reads as
     * null and compares unequal, which triggers a download.
     */
    private boolean isMd5Same(String md5File, String fileName) {
        String md5Local = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getString(fileName, null);
        Logger3.debug("NetworkSpeedMeasurement", "compareMD5:\n" + md5File + "\n" + md5Local);
        if (md5File.equals(md5Local)) {
            return true;
        }

        return false;
    }

    /**
     * 恢复默认的服务器列表配置
     */
    private void restoreDefaultServerList() {
        // Replaces the stored INI data with the built-in default; the caller applies it
        // afterwards.
        IniData serverListIniData = ServerListConfig.serverListIniData.getOriginalDefaultConfig();
        ServerListConfig.serverListIniData.update(serverListIniData);
    }

    private void applyServerList(List<ServerInfo> serverList) {
        // An empty or null list returns early, so the socket manager keeps whatever list it had.
        if (serverList == null || serverList.size() == 0) {
            return;
        }

        // Always marks the source as OLD_LIST, whether the entries came from local or remote INI
        // data.
        EmSocketManager.getInstance().updateServerListSource2(new EmSocketManager.ServerListSource(EmSocketManager.ServerListSource.SourceType.OLD_LIST, serverList));
    }

    /**
     * 应用文件配置项
     */
    private void applyServerConfig(ServerListLoader serverListLoader) {
        // Each setting below changes only when its key is present and non-empty; absent sections
        // or keys leave earlier values alone.
        if (serverListLoader == null) {
            return;
        }
        //[web_url]
        Map<String, String> webUrlSection = serverListLoader.getSection("[web_url]");
        if (webUrlSection != null) {
            String urlLookBack = webUrlSection.get("url_lookback");
            if (!TextUtils.isEmpty(urlLookBack)) {
                ReplayMarketConfig.fileUrl.update(urlLookBack);
            }
            String eXquoteUrl = webUrlSection.get("url_exquote");
            if (!TextUtils.isEmpty(eXquoteUrl)) {
                WebQuotationPushConfig.baseUrl.update(eXquoteUrl);
            }
        }

        //从服务器列表中随机选一台推送主机
        List<ServerInfo> pushList = EmSocketManager.lvs5ServerConfig.filter(serverListLoader.getServers());
        if (!CollectionUtils.isEmpty(pushList)) {
            Random random = new Random();
            // nextInt(size) yields 0 to size-1. With three push servers, one of indexes 0, 1 or 2
            // is taken, so repeated applies may switch hosts.
            int v = random.nextInt(pushList.size());
            ServerInfo info = pushList.get(v);
            Logger3.debug("NetworkSpeedMeasurement", "change push host : " + info.host + "  port : " + (int) info.port);
            PushConfig.hostAndPort.update(new PushConfig.HostPort(info.host, info.port));
        }

        //[config]
        Map<String, String> configSection = serverListLoader.getSection("[config]");
        if (configSection != null) {
            // The value of the "blacklist_codetable" key is assigned to whiteMarketRules
            // unchanged.
            String whiteCodeTable = configSection.get("blacklist_codetable");
            if (!TextUtils.isEmpty(whiteCodeTable)) {
                StockDataBaseHelper.whiteMarketRules = whiteCodeTable;
            }

            String portfolioPush = configSection.get("portfolio_push_count");
            if (!TextUtils.isEmpty(portfolioPush)) {
                // A non-numeric value such as "abc" throws NumberFormatException and sets the
                // count to 30, not to its previous value.
                try {
                    PushConfig.PORTFOLIO_PUSH_COUNT = Integer.valueOf(portfolioPush);
                } catch (Exception e) {
                    PushConfig.PORTFOLIO_PUSH_COUNT = 30;
                }
            }

            // Unparseable values fall back to 3600 here and to 180 for the null-refresh delay
            // below.
            String hasdkDelay = configSection.get("get_dk_had_refresh_delay");
            if (!TextUtils.isEmpty(hasdkDelay)) {
                try {
                    DkConfig.HasDkRefreshDelay.update(Integer.parseInt(hasdkDelay));
                } catch (Exception e) {
                    DkConfig.HasDkRefreshDelay.update(3600);
                }
            }

            String nodkDelay = configSection.get("get_dk_null_refresh_delay");
            if (!TextUtils.isEmpty(nodkDelay)) {
                try {
                    DkConfig.NoDkRefreshDelay.update(Integer.parseInt(nodkDelay));
                } catch (Exception e) {
                    DkConfig.NoDkRefreshDelay.update(180);
                }
            }

            // Stored as the raw string; no date parsing happens here.
            String superLookbackBeginDate = configSection.get("super_lookback_begin_date");
            if (!TextUtils.isEmpty(superLookbackBeginDate)) {
                ReplayMarketConfig.superLookbackBeginDate.update(superLookbackBeginDate);
            }
        }
    }

    /**
     * 版本检测线程
     */
    private class VersionChecker implements Runnable {

        /**
         * Volatile because stop is called from other threads while run reads the flag on its own
         * thread.
         */
        private volatile boolean running = true;

        public void stop() {
            this.running = false;
        }

        /**
         * Returns true only after stop was called, the opposite of the field; startCheck negates
         * it again.
         */
        public boolean isRunning() {
            return !this.running;
        }

        @Override
        public void run() {
            // Runs one full digest check before the first sleep, so polling starts immediately.
            while (running) {
                Logger3.debug("NetworkSpeedMeasurement", "start Runnable CheckVersion:" + Thread.currentThread().getId());
                checkRemoteFiles();
                RemoteFileSum fileSum = remoteFileSum;
                try {
                    // Reads the shared field into a local so that a concurrent null write cannot
                    // slip in between the null test and the call. The summary's interval is used
                    // as milliseconds.
                    Thread.sleep(fileSum == null
                            ? checkIntervalMillis
                            : fileSum.getCheckInterval());
                } catch (InterruptedException e) {
                    // An interrupt only ends the current sleep; the loop continues until the flag
                    // is cleared.
                    e.printStackTrace();
                }
            }
            Logger3.debug("NetworkSpeedMeasurement", "exit Runnable CheckVersion:" + Thread.currentThread().getId());
        }
    }
}
