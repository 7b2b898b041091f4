/*
 * Keeps one socket token per server type and decides which server each token connects to. At
 * construction it filters a package default list into per-type last-resort lists. It then
 * registers MANUAL_LIST, NEW_LIST and OLD_LIST sources and makes one of them current; that
 * source's servers are copied into currentServers and split per ServerFilter through a cache that
 * is cleared whenever the source changes. The getSocketToken methods reuse an open token, or pick
 * a server from the current list, then the OLD_LIST source, then the package defaults, preferring
 * servers whose section matches the ISP in the stored new-list response. Each new connection may
 * fire follow-up requests chosen by server name, and nested types hold sources, a six-entry log
 * ring, the connection exception and push settings.
 */
package com.elveza.android.sdk.net.socket;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.elveza.android.data.IniData;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.parser.Convertor;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ISPType;
import com.elveza.android.sdk.net.socket.protocol.p5043.IpInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5526.PassportProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6999.DeviceInfoProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListLoader;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.sdk.net.socket.server.filter.ServerFilter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.LocalPermissionTestModeConfig;
import com.elveza.config.ManualServerListConfig;
import com.elveza.config.PriorityServerListConfig;
import com.elveza.config.ServerListConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * EMSocketManager负责维护EastmoneySocket(Token)连接的创建、缓存、服务器筛选、选取等功能<br>
 */
public class EmSocketManager {
    private static final String LOG_TAG = "EmSocketManager";

    /**
     * 仅用作服务器日志生成，用于生成Windows服务器调用日志
     */
    public static LogQueue windowsLog = new LogQueue();
    /**
     * 仅用作服务器日志生成，用于生成Linux服务器调用日志
     */
    public static LogQueue linuxLog = new LogQueue();
    /**
     * Selects servers named "lvs1". selectWindowsToken applies it to the current list, the
     * OLD_LIST servers and the package defaults, and the constructor uses it to build
     * windowsServers.
     */
    public static final ServerFilter windowsServerConfig = ServerFilter.builder().name("lvs1")
            .build();
    public static final ServerFilter lvs2ServerConfig = ServerFilter.builder().name("lvs2")
            .build();
    /**
     * linux服务器的配置，用于过滤出linux收费服务器IP
     */
    public static final ServerFilter linuxFeeServerConfig = ServerFilter.builder().name("lvs2")
            .fullOnly()
            .build();
    /**
     * linux服务器的配置，用于过滤出linux免费服务器IP
     */
    public static final ServerFilter linuxFreeServerConfig = ServerFilter.builder().name("lvs2")
            .partialOnly()
            .build();
    /**
     * Name filter "lvs4" behind historyServers and selectHistoryToken. A new connection to an lvs4
     * server triggers submitDeviceInfoForHistory instead of the follow-up requests the other names
     * get.
     */
    public static final ServerFilter historyServerConfig = ServerFilter.builder()
            .name("lvs4")
            .build();
    public static final ServerFilter lvs3ServerConfig = ServerFilter.builder()
            .name("lvs3")
            .build();
    public static final ServerFilter lvs5ServerConfig = ServerFilter.builder()
            .name("lvs5")
            .build();
    public static final ServerFilter lvs6ServerConfig = ServerFilter.builder()
            .name("lvs6")
            .build();
    /**
     * Name filter "lvs9" used by selectSuperL2Token and for superL2Servers. Manual superL2 entries
     * are built with this same name, so they pass it.
     */
    public static final ServerFilter superL2ServerConfig = ServerFilter.builder()
            .name("lvs9")
            .build();
    public static final ServerFilter lvs10ServerConfig = ServerFilter.builder()
            .name("lvs10")
            .build();
    /**
     * lvs10收费服务器配置
     */
    public static final ServerFilter extensionFeeServerConfig = ServerFilter.builder()
            .name("lvs10")
            .fullOnly()
            .build();
    /**
     * lvs10免费服务器配置
     */
    public static final ServerFilter extensionFreeServerConfig = ServerFilter.builder()
            .name("lvs10")
            .partialOnly()
            .build();

    /**
     * Shared by randomServerInfo2 for every pick. java.util.Random is thread-safe, so concurrent
     * selections need no extra lock around it.
     */
    private static Random random = new Random();
    /**
     * Created eagerly during class initialisation. If the package default config lacks any of the
     * seven groups that initDefaultServers requires, the constructor throws, and the first access
     * to the class fails with ExceptionInInitializerError.
     */
    private static EmSocketManager instance = new EmSocketManager();

    /**
     * One cached connection per server type. The matching select method replaces it when it is
     * null or no longer open, refreshTokens closes it, and getTokenForType returns it as is.
     */
    private SocketToken windowsToken;
    private SocketToken linuxToken;
    private SocketToken historyToken;
    private SocketToken superL2Token;
    private SocketToken extensionToken;
    /**
     * Holds at most one source per SourceType. initServerListSources fills it and
     * updateServerListSource2 replaces entries; syncServerListSource2 and getOldListServers read
     * it.
     */
    private Hashtable<ServerListSource.SourceType, ServerListSource> sourcesByType = new Hashtable<>();
    /**
     * Changed only through changeCurrentServerListSource2. The sync logic compares it by identity,
     * so putting a new source object of an already current type still counts as a change.
     */
    private ServerListSource currentSource;
    /**
     * 从包内默认服务器配置中筛选出的各类型服务器列表，作为最后的兜底
     */
    private List<ServerInfo> linuxFeeServers;
    private List<ServerInfo> linuxFreeServers;
    private List<ServerInfo> windowsServers;
    private List<ServerInfo> historyServers;
    private List<ServerInfo> superL2Servers;
    private List<ServerInfo> extensionFeeServers;
    private List<ServerInfo> extensionFreeServers;
    /**
     * 当前使用中的服务器列表，来源为{@link #currentSource}，旧列表来源会剔除掉海外及未知运营商的IP
     */
    private List<ServerInfo> currentServers;
    /**
     * 每当currentServers旧了或改变的时候，清空一次缓存
     */
    private Map<ServerFilter, List<ServerInfo>> serversCache = new ConcurrentHashMap<>();

    /**
     * true:网络是否变换, 变换时需要自动刷新EmSocketManager中的socketToken
     */
    private boolean networkChanged = false;

    /**
     * 构造方法<br>
     * 1. 初始化默认的服务器列表{@link #initDefaultServers()} <br>
     * 2. 初始化服务器列表来源{@link #initServerListSources()} <br>
     */
    private EmSocketManager() {
        /* init the default servers */
        initDefaultServers();

        /* init all sources */
        initServerListSources();
    }

    /**
     * 初始化默认的服务器列表
     */
    private void initDefaultServers() {
        // 从默认的服务器IP配置中获取服务器列表
        ServerListLoader serverListLoader = ServerListLoader.create(ServerListConfig.serverListIniData
                .getOriginalDefaultConfig());
        // The package default is read through getOriginalDefaultConfig, not the configured list.
        // Each of the seven filtered groups must be non-empty or pickServersFromFilter throws.
        // These lists therefore form the final tier that the select methods can always fall back
        // on.
        List<ServerInfo> lvsServers = serverListLoader.getServers();
        if (lvsServers == null || lvsServers.size() == 0) {
            throw new RuntimeException("default server config in package is incorrect!");
        }

        // 初始化linux收费服务器列表
        linuxFeeServers = pickServersFromFilter("linux fee", linuxFeeServerConfig, lvsServers);
        // 初始化linux免费服务器列表
        linuxFreeServers = pickServersFromFilter("linux free", linuxFreeServerConfig, lvsServers);
        // 初始化windows服务器列表
        windowsServers = pickServersFromFilter("windows", windowsServerConfig, lvsServers);
        // 初始化所有的历史行情服务器IP列表
        historyServers = pickServersFromFilter("history", historyServerConfig, lvsServers);
        // 初始化所有的超级L2服务器IP列表
        superL2Servers = pickServersFromFilter("linux superL2", superL2ServerConfig, lvsServers);
        // 初始化所有的扩展版服务器LVS10的收费IP
        extensionFeeServers = pickServersFromFilter("linux extension fee", extensionFeeServerConfig, lvsServers);
        //初始化所有的扩展版服务器LVS10的免费IP
        extensionFreeServers = pickServersFromFilter("linux extension free", extensionFreeServerConfig, lvsServers);
    }

    /**
     * Removes, in place through the iterator, every entry whose name equals tag. Entries with a
     * null name are kept, and a null tag or an empty list leaves the list untouched. The caller
     * relies on the in-place change, because it then appends the manual servers to the same list.
     */
    private void removeServersByTag(List<ServerInfo> fromList, String tag) {
        if (tag == null || fromList == null || fromList.size() == 0) {
            return;
        }
        Iterator<ServerInfo> it = fromList.iterator();
        while (it.hasNext()) {
            ServerInfo info = it.next();
            if (info == null || info.name == null) {
                continue;
            }
            if (info.name.equals(tag)) {
                it.remove();
            }
        }
    }

    /**
     * 初始化服务器列表来源：<br/>
     * 服务器列表来源分为:
     * <li> MANUAL_LIST--手动设置的服务器列表， 优先级最高
     * <li> NEW_LIST--新加的服务器列表,
     * <li> 默认的原始lvs列表
     * 优先级顺序为  手动>新>旧
     * 初始化三种service列表来源，并按优先级选出当前的{@link #currentSource}<br>
     * 1. 初始化手动配置的lvs IP列表来源{@link #sourcesByType} <br>
     * 2. 初始化云端设置的新的lvs IP列表来源{@link #sourcesByType} <br>
     * 3. 初始化默认lvs IP列表来源{@link #sourcesByType} <br>
     * 4. 通过{@link #changeCurrentServerListSource2(ServerListSource)}设置选中的来源<br>
     */
    private void initServerListSources() {
        /* default list config */
        ServerListLoader oldListLoader = ServerListLoader.create(ServerListConfig.serverListIniData.get());

        /* 手动设置的默认列表 */
        ManualServerListConfig.ManualServerInfo[] linuxManualServers = ManualServerListConfig.manualLinuxServerList
                .get();
        ManualServerListConfig.ManualServerInfo[] windowsManualServers = ManualServerListConfig
                .manualWindowsServerList.get();
        ManualServerListConfig.ManualServerInfo[] historyManualServers = ManualServerListConfig
                .manualHistoryServerList
                .get();
        ManualServerListConfig.ManualServerInfo[] superL2ManualServers = ManualServerListConfig
                .manualLinuxSuperL2ServerList.get();
        ManualServerListConfig.ManualServerInfo[] extensionManualServers = ManualServerListConfig.manualLinuxExtensionServerList
                .get();
        // A manual group counts only when its config is persisted and its array is non-empty. An
        // array that is present but not persisted is ignored here.
        boolean linuxPersist = ManualServerListConfig.manualLinuxServerList.isCurrentConfigPersisted();
        boolean windowsPersist = ManualServerListConfig.manualWindowsServerList.isCurrentConfigPersisted();
        boolean historyPersist = ManualServerListConfig.manualHistoryServerList.isCurrentConfigPersisted();
        boolean superL2Persist = ManualServerListConfig.manualLinuxSuperL2ServerList.isCurrentConfigPersisted();
        boolean extensionPersist = ManualServerListConfig.manualLinuxExtensionServerList.isCurrentConfigPersisted();

        boolean hasManualList = false;
        List<ServerInfo> manualLinuxServers = null;
        List<ServerInfo> manualWindowsServers = null;
        List<ServerInfo> manualHistoryServers = null;
        List<ServerInfo> manualSuperL2Servers = null;
        List<ServerInfo> manualExtensionServers = null;
        // Starts from the configured OLD_LIST servers. Each persisted manual group below replaces
        // the entries carrying its name. For example, a persisted Windows group swaps every lvs1
        // entry for the manual ones, while the lvs2, lvs4 and other entries stay as loaded.
        List<ServerInfo> manualServers = oldListLoader.getServers();
        if (linuxPersist && linuxManualServers != null && linuxManualServers.length > 0) {
            manualLinuxServers = buildManualServers("lvs2", linuxManualServers);
            // 需要从旧列表tag中移除原有的linux
            removeServersByTag(manualServers, "lvs2");
            manualServers.addAll(manualLinuxServers);

            hasManualList = true;
            Logger3.info(LOG_TAG, "initServerListSource(), MANUAL_LIST[Linux] restored! size:" + manualLinuxServers
                    .size());
        }
        if (windowsPersist && windowsManualServers != null && windowsManualServers.length > 0) {
            manualWindowsServers = buildManualServers("lvs1", windowsManualServers);
            // 需要从旧列表tag中移除原有的windows
            removeServersByTag(manualServers, "lvs1");
            manualServers.addAll(manualWindowsServers);

            hasManualList = true;
            Logger3.info(LOG_TAG, "initServerListSource(), MANUAL_LIST[Windows] restored! size:" + manualWindowsServers
                    .size
                            ());
        }
        if (historyPersist && historyManualServers != null && historyManualServers.length > 0) {
            manualHistoryServers = buildManualServers("lvs4", historyManualServers);
            // 需要从旧列表tag中移除原有的history
            removeServersByTag(manualServers, "lvs4");
            manualServers.addAll(manualHistoryServers);

            hasManualList = true;
            Logger3.info(LOG_TAG, "initServerListSource(), MANUAL_LIST[History] restored! size:" + manualHistoryServers
                    .size
                            ());
        }
        if (superL2Persist && superL2ManualServers != null && superL2ManualServers.length > 0) {
            manualSuperL2Servers = buildManualServers("lvs9", superL2ManualServers);
            // 需要从旧列表tag中移除原有的超级L2
            removeServersByTag(manualServers, "lvs9");
            manualServers.addAll(manualSuperL2Servers);

            hasManualList = true;
            Logger3.info(LOG_TAG, "initServerListSource(), MANUAL_LIST[Linux SuperL2] restored! size:" +
                    manualSuperL2Servers.size
                            ());
        }
        if (extensionPersist && extensionManualServers != null && extensionManualServers.length > 0) {
            manualExtensionServers = buildManualServers("lvs10",
                    extensionManualServers);
            // 需要从旧列表tag中移除原有的扩展版
            removeServersByTag(manualServers, "lvs10");
            manualServers.addAll(manualExtensionServers);

            hasManualList = true;
            Logger3.info(LOG_TAG, "initServerListSource(), MANUAL_LIST[Linux extension] restored! size:" +
                    manualExtensionServers.size());
        }
        String persistenceString = linuxPersist + "|" + windowsPersist + "|" + historyPersist + "|"
                + superL2Persist + "|" + extensionPersist;
        Logger3.info(LOG_TAG, "initServerListSource(), MANUAL_LIST!" + "[hasManualList=" + hasManualList + "]"
                + "[isPersist:L,W,H,E:" + persistenceString + "]" + " size=[" + (manualLinuxServers == null ? null
                : manualLinuxServers.size()) + "|" + (manualWindowsServers == null ? null :
                manualWindowsServers.size()) + "|" + (manualHistoryServers == null ? null : manualHistoryServers
                .size()) + "|" + (manualSuperL2Servers == null ? null : manualSuperL2Servers.size()) + "|" + (
                manualExtensionServers == null ? null : manualExtensionServers.size()) + "]");
        // Holds whichever source has been chosen so far, not only a manual one. It is filled in
        // the order MANUAL_LIST, NEW_LIST, OLD_LIST, and a later step fills it only while it is
        // still null.
        ServerListSource manualListSource = null;
        if (hasManualList) {
            // 构建手动命中的ServerListSource类
            manualListSource = new ServerListSource(ServerListSource.SourceType.MANUAL_LIST, manualServers);
            // MANUAL_LIST is registered only when at least one group was persisted. It then wins,
            // because the NEW_LIST and OLD_LIST steps below select only while nothing has been
            // chosen.
            sourcesByType.put(ServerListSource.SourceType.MANUAL_LIST, manualListSource);
            Logger3.info(LOG_TAG, "initServerListSource(), MANUAL_LIST init & selected! size:" + manualServers.size());
        } else {
            Logger3.info(LOG_TAG, "initServerListSource(), MANUAL_LIST skipped!");
        }

        /* new source config */
        boolean priorityEnabled = PriorityServerListManager.isPriorityServerListEnabled2();
        // The stored response text is parsed as INI. A non-empty result is registered as NEW_LIST
        // even when priority lists are disabled, so a later syncServerListSource2 can switch to it
        // once they are enabled.
        PriorityServerListConfig.NewServerListResponse newResponse = PriorityServerListConfig.newServerListResponse
                .get();
        if (newResponse != null && newResponse.serverListString != null) {

            IniData newServerListIni = IniData.fromString(newResponse.serverListString);
            ServerListLoader newListLoader = ServerListLoader.create(newServerListIni);
            List<ServerInfo> newLvsServers = newListLoader.getServers();

            if (newLvsServers.size() > 0) {
                // 新服务器配置不为空，构建新来源，即云端配置的新服务器列表
                ServerListSource newListSource = new ServerListSource(ServerListSource.SourceType.NEW_LIST,
                        newLvsServers);
                sourcesByType.put(ServerListSource.SourceType.NEW_LIST, newListSource);
                Logger3.info(LOG_TAG, "initServerListSource(), NEW_LIST init OK! size:" + newListSource.servers.size());

                // NEW_LIST is chosen only when priority lists are enabled and no manual source
                // exists. Otherwise it stays registered but inactive.
                if (priorityEnabled && manualListSource == null) {
                    manualListSource = newListSource;
                    Logger3.info(LOG_TAG, "initServerListSource(), NEW_LIST selected!");
                } else {
                    Logger3.info(LOG_TAG, "initServerListSource(), NEW_LIST not selected![enableNewList=" +
                            priorityEnabled + "]" + (manualListSource == null ? "" : manualListSource.type + " " +
                            "already selected!"));
                }
            } else {
                Logger3.info(LOG_TAG, "initServerListSource(), NEW_LIST size=0 init skipped!");
            }
        } else {
            Logger3.info(LOG_TAG, "initServerListSource(), NEW_LIST init skipped!(empty)" +
                    "[enableNewList=" + priorityEnabled + "|" + newResponse + "]");
        }

        /* old source config */
        List<ServerInfo> oldLvsServers = oldListLoader.getServers();
        if (oldLvsServers.size() > 0) {
            // 旧服务器列表不为空，构建旧来源，即默认lvs IP列表
            ServerListSource oldListSource = new ServerListSource(ServerListSource.SourceType.OLD_LIST, oldLvsServers);
            sourcesByType.put(ServerListSource.SourceType.OLD_LIST, oldListSource);
            Logger3.info(LOG_TAG, "initServerListSource(), OLD_LIST init OK! size:" + oldListSource.servers.size());

            // OLD_LIST is registered only when non-empty. When it is missing, the select*Token
            // methods treat its servers as empty.
            if (manualListSource == null) {
                // With priority lists enabled and nothing chosen yet, no real NEW_LIST can exist
                // here, since one would already have been selected. The old servers are therefore
                // wrapped as a NEW_LIST tagged "*" and stored under that key. Because its type is
                // NEW_LIST, changeCurrentServerListSource2 keeps its overseas and unknown
                // sections.
                if (priorityEnabled) {
                    ServerListSource oldSouceNew = new ServerListSource(ServerListSource.SourceType.NEW_LIST,
                            oldListSource.servers, "*");
                    /* 用老服务器来替换新服务，用来实现新服务消失时的 fallback 支持 */
                    sourcesByType.put(ServerListSource.SourceType.NEW_LIST, oldSouceNew);

                    manualListSource = oldSouceNew;
                    Logger3.info(LOG_TAG, "initServerListSource(), NEW_LIST* init & selected! size:" + manualListSource
                            .servers.size());
                } else {
                    // Plain OLD_LIST selection. Its overseas and unknown sections are dropped when
                    // it becomes current.
                    manualListSource = oldListSource;
                    Logger3.info(LOG_TAG, "initServerListSource(), OLD_LIST selected!");
                }
            } else {
                Logger3.warn(LOG_TAG, "initServerListSource(), OLD_LIST not selected! " + manualListSource.type + " " +
                        "already selected!");
            }
        } else {
            Logger3.warn(LOG_TAG, "initServerListSource(), OLD_LIST size=0 init failed!");
        }
        // Nothing is chosen only when no manual group was persisted, no NEW_LIST was selected and
        // the OLD_LIST servers were empty. syncServerListSource2 then reloads the config and,
        // failing that, uses the package defaults.
        if (manualListSource == null) {
            syncServerListSource2();
        } else {
            changeCurrentServerListSource2(manualListSource);
        }
    }

    /**
     * 将手动指定的服务器列表转换成serverinfo对象
     */
    private List<ServerInfo> buildManualServers(String tag, ManualServerListConfig.ManualServerInfo[] manualServers) {
        // Each manual entry becomes a ServerInfo named by tag. Its section is "[dx_p]" when isFee
        // is set and "[dx_f]" otherwise, and Subscriber maps both sections to DIAN_XIN for the ISP
        // preference in randomServerInfo2.
        List<ServerInfo> manualServerList = new ArrayList<>();
        for (ManualServerListConfig.ManualServerInfo manualServer : manualServers) {
            ServerInfo info = new ServerInfo(manualServer.host, manualServer.port, (manualServer.isFee ? "[dx_p]" :
                    "[dx_f]"), tag);
            manualServerList.add(info);
        }
        return manualServerList;
    }

    /**
     * Throws when the filter yields nothing, which makes the constructor, and so class
     * initialisation, fail. typeHint only names the group in the message.
     */
    private List<ServerInfo> pickServersFromFilter(String typeHint, ServerFilter filter, List<ServerInfo> lvsServers) {
        List<ServerInfo> sub = filter.filter(lvsServers);
        if (sub == null || sub.size() == 0) {
            throw new RuntimeException(typeHint + " server config in package is incorrect!");
        }
        return sub;
    }

    /**
     * Returns the registered OLD_LIST servers unfiltered, overseas and unknown sections included,
     * or a fresh empty list when no OLD_LIST was registered. Callers can therefore filter the
     * result without null checks.
     */
    private List<ServerInfo> getOldListServers() {
        ServerListSource oldSource = sourcesByType.get(ServerListSource.SourceType.OLD_LIST);
        return (oldSource == null || oldSource.servers == null) ? new ArrayList<ServerInfo>() : oldSource.servers;
    }

    /**
     * 更新一个服务器列表来源<br>
     * 该方法内部会调用 {@link #syncServerListSource2()};
     */
    public synchronized void updateServerListSource2(ServerListSource source) {
        // source and its servers list must be non-null, since this log line reads the size.
        // Registering replaces any earlier source of the same type. In the sync that follows, a
        // non-empty MANUAL_LIST always becomes current, while a NEW_LIST is chosen only when
        // priority lists are enabled and no non-empty MANUAL_LIST exists.
        Logger3.info(LOG_TAG, "updateServerListSource()-> sourceType:" + source.type + ", size:" + source.servers.size());
        sourcesByType.put(source.type, source);
        syncServerListSource2();
    }

    /**
     * (同步)根据当前列表的来源情况，更新{@link #currentSource}<br>
     * 1. 获取手动的服务器列表来源 <br>
     * 若来源不为空：
     * 2. 若当前使用的{@link #currentSource}就是1中手动的服务器列表来源，则不替换
     * 3. 若当前使用的{@link #currentSource}不是1中手动的服务器列表来源，则通过{@link #changeCurrentServerListSource2(ServerListSource)}替换
     * 若为空或不通过：
     * 4  若配置的新服务器列表可用，则执行5,6
     * 5. 若当前使用的{@link #currentSource}就是新服务器列表来源，则不做替换
     * 6. 若当前使用的{@link #currentSource}不是新服务器列表来源，则替换成新服务器列表来源
     * 7. 若1,4均不可用，则获取默认的旧服务器列表作为最终的服务器列表，如果服务器列表还是为空，则使用本地包中的IP列表
     * 8. 若当前使用的{@link #currentSource}就是7中最终的来源，则不替换
     * 9. 若当前使用的{@link #currentSource}不是7中最终的来源，则替换
     */
    public synchronized void syncServerListSource2() {
        // MANUAL_LIST
        ServerListSource manualListSource = sourcesByType.get(ServerListSource.SourceType.MANUAL_LIST);
        // A registered manual source with servers ends the sync here whatever the other sources
        // hold. It is applied only when it is not already the current object.
        if (manualListSource != null && manualListSource.servers != null && manualListSource.servers.size() > 0) {
            if (currentSource != null && currentSource == manualListSource) {
                Logger3.info(LOG_TAG, "syncServerListSource(), not changed! same MANUAL_LIST!");
            } else {
                Logger3.info(LOG_TAG, "syncServerListSource(), MANUAL_LIST updated " + describeSourceChange
                        (currentSource, manualListSource));
                changeCurrentServerListSource2(manualListSource);
            }
            return;
        }
        Logger3.info(LOG_TAG, "syncServerListSource(), MANUAL_LIST skipped!(empty): " + manualListSource);

        // The flag is read on every sync, so toggling priority lists takes effect at the next sync
        // call.
        boolean enableNewList = PriorityServerListManager.isPriorityServerListEnabled2();
        // NEW_LIST
        ServerListSource newListSource = sourcesByType.get(ServerListSource.SourceType.NEW_LIST);
        if (newListSource != null && newListSource.servers != null && newListSource.servers.size() > 0) {
            if (enableNewList) {
                if (currentSource != null && currentSource == newListSource) {
                    Logger3.info(LOG_TAG, "syncServerListSource(), not changed! same NEW_LIST!");
                } else {
                    Logger3.info(LOG_TAG, "syncServerListSource(), NEW_LIST updated ");
                    changeCurrentServerListSource2(newListSource);
                }
                return;
            }
            Logger3.info(LOG_TAG, "syncServerListSource(), NEW_LIST skipped!(disabled):" + newListSource);
        } else {
            Logger3.info(LOG_TAG, "syncServerListSource(), NEW_LIST skipped!(empty): " + newListSource);
        }

        // OLD_LIST
        ServerListSource oldListSource = sourcesByType.get(ServerListSource.SourceType.OLD_LIST);
        // This fallback runs when no usable OLD_LIST is registered: it reloads the configured list
        // and, if that is empty too, uses the package defaults. The rebuilt source is a new object
        // and is not stored in sourcesByType. The identity check below therefore never matches it,
        // and each such sync switches the current source and closes all tokens.
        if (oldListSource == null || oldListSource.servers == null || oldListSource.servers.size() == 0) {
            Logger3.info(LOG_TAG, "syncServerListSource(), OLD_LIST is empty! using backup-default OLD_LIST! " +
                    oldListSource);
            // 兜底1
            List<ServerInfo> oldLvsServers = ServerListLoader.create(ServerListConfig.serverListIniData.get())
                    .getServers();
            if (oldLvsServers == null || oldLvsServers.size() == 0) {
                // 兜底2
                oldLvsServers = ServerListLoader.create(ServerListConfig.serverListIniData.getOriginalDefaultConfig())
                        .getServers();
                Logger3.warn(LOG_TAG, "syncServerListSource(), backup-default OLD_LIST is empty! using list in " +
                        "package! size: "
                        + oldLvsServers.size());
            }
            // With priority lists enabled, the fallback is labelled NEW_LIST "*", which also keeps
            // its overseas and unknown sections.
            if (enableNewList) {
                oldListSource = new ServerListSource(ServerListSource.SourceType.NEW_LIST, oldLvsServers, "*");
            } else {
                oldListSource = new ServerListSource(ServerListSource.SourceType.OLD_LIST, oldLvsServers);
            }
        }
        if (currentSource != null && currentSource == oldListSource) {
            Logger3.info(LOG_TAG, "syncServerListSource(), not changed! same OLD_LIST!");
        } else {
            Logger3.info(LOG_TAG, "syncServerListSource(), from OLD_LIST,  " + oldListSource.type + oldListSource.tag +
                    " updated!");
            changeCurrentServerListSource2(oldListSource);
        }
    }

    /**
     * Builds a log label such as "(OLD_LIST[12] -> MANUAL_LIST[3])". The from side also carries
     * its tag, so a starred source shows as NEW_LIST*[n], and a null side shows NONE.
     */
    private String describeSourceChange(ServerListSource from, ServerListSource to) {
        String typeFrom = "NONE";
        String typeTo = "NONE";
        if (from != null) {
            typeFrom = from.type + from.tag;
            if (from.servers != null) {
                typeFrom += "[" + from.servers.size() + "]";
            }
        }
        if (to != null) {
            typeTo = to.type + "";
            if (to.servers != null) {
                typeTo += "[" + to.servers.size() + "]";
            }
        }
        return "(" + typeFrom + " -> " + typeTo + ")";
    }

    /**
     * 改变 {@link #currentSource} 的值。 由于该方法内部只执行替换操作，不做有效性检查。因此操作前请先进行有效性检查<br>
     * 旧列表来源时这里也负责过滤海外及未知运营商的服务器<br>
     */
    private void changeCurrentServerListSource2(ServerListSource targetSource) {
        // Runs under the instance lock, including when called from the constructor. The source,
        // the cache and currentServers therefore change together for getServersFor and
        // getServerList, which take the same lock.
        synchronized (this) {
            Logger3.info(LOG_TAG, "changeCurrentServerListSource():" + describeSourceChange(currentSource,
                    targetSource));
            currentSource = targetSource;
            List<ServerInfo> serverList = targetSource.servers;
            // 新的currentSource, 需要清空缓存
            serversCache.clear();
            // Only a source typed OLD_LIST is filtered here; MANUAL_LIST, NEW_LIST and the starred
            // NEW_LIST copies keep every section. For example, an old list of A "[dx_p]", B
            // "[hw_f]" and C "[wz_p]" leaves only A.
            if (targetSource.type == ServerListSource.SourceType.OLD_LIST) {
                List<ServerInfo> news = new LinkedList<>();
                for (ServerInfo info : serverList) {
                    boolean isOverseas1 = "[hw_f]".equals(info.section);
                    boolean isOverseas2 = "[hw_p]".equals(info.section);
                    boolean isUnknown1 = "[wz_f]".equals(info.section);
                    boolean isUnknown2 = "[wz_p]".equals(info.section);

                    if (isOverseas1 || isOverseas2 || isUnknown1 || isUnknown2) {
                        continue;
                    } else {
                        news.add(info);
                    }
                }
                serverList = news;
            }
            // currentServers is a new ArrayList, so later changes to the source's list do not
            // reach it. Every cached token is closed afterwards, so connections opened from the
            // previous list are not kept.
            currentServers = new ArrayList<>(serverList);
            refreshAllTokens();
        }
    }

    /**
     * @return 当前的服务器列表来源
     */
    public ServerListSource getCurrentServerListSource() {
        return currentSource;
    }

    /**
     * @return the serverList
     */
    public synchronized List<ServerInfo> getServerList() {
        // Returns a copy, so callers may modify it without touching currentServers.
        return new ArrayList<>(currentServers);
    }

    public static EmSocketManager getInstance() {
        return instance;
    }

    /**
     * Closes the tokens of all five types and clears networkChanged. getTokenForType calls it
     * after a network change is reported, and each source switch calls it too.
     */
    public synchronized void refreshAllTokens() {
        refreshTokens(Nature.ServerType.LINUX, Nature.ServerType.WINDOWS, Nature.ServerType.HISTORY,
                Nature.ServerType.LINUX_SUPER_L2, Nature.ServerType.LINUX_EXTENSION);
        networkChanged = false;
    }

    /**
     * Closes the cached token of each listed type. The token fields keep their references and are
     * replaced only when a select method finds them no longer open. A null or empty argument does
     * nothing.
     */
    public synchronized void refreshTokens(Nature.ServerType... types) {
        if (types == null || types.length == 0) {
            return;
        }

        SocketToken token = null;
        for (Nature.ServerType type1 : types) {
            switch (type1) {
                case WINDOWS:
                    token = windowsToken;
                    break;
                case LINUX:
                    token = linuxToken;
                    break;
                case HISTORY:
                    token = historyToken;
                    break;
                case LINUX_SUPER_L2:
                    token = superL2Token;
                    break;
                case LINUX_EXTENSION:
                    token = extensionToken;
                    break;
                default:
                    break;
            }
            if (token != null) {
                token.close();
            }
        }
    }

    /**
     * Returns the cached token without opening a connection, so the result may be null or closed.
     * A pending network change first closes all tokens.
     */
    public synchronized SocketToken getTokenForType(Nature.ServerType type) {
        if (type == null) {
            return null;
        }
        if (networkChanged) {
            refreshAllTokens();
        }

        switch (type) {
            case WINDOWS:
                return windowsToken;
            case LINUX:
                return linuxToken;
            case HISTORY:
                return historyToken;
            case LINUX_SUPER_L2:
                return superL2Token;
            case LINUX_EXTENSION:
                return extensionToken;
        }
        return null;
    }

    /**
     * 根据协议指定的服务类型返回对应一个随机的SocketToken {@link SocketToken}
     *
     * @throws Exception
     */
    public SocketToken getSocketToken(Nature protocol) throws Exception {
        // Dispatches on the server type the protocol declares. A null protocol is rejected before
        // any lookup.
        if (protocol == null) {
            throw new IllegalArgumentException("invalid protocol nature !(null)");
        }
        return getSocketToken(protocol.serverType());
    }

    /** The same, for the server type itself. */
    public SocketToken getSocketToken(Nature.ServerType serverType) throws Exception {
        // Each type goes to its own select method. A type without a case ends in
        // IllegalArgumentException.
        switch (serverType) {
            case WINDOWS:
                return selectWindowsToken();
            case LINUX:
                return selectLinuxToken();
            case HISTORY:
                return selectHistoryToken();
            case LINUX_SUPER_L2:
                return selectSuperL2Token();
            case LINUX_EXTENSION:
                return selectExtensionToken();
        }
        throw new IllegalArgumentException("invalid protocol serverType!");
    }

    /**
     * 为linux(lvs2)类型的服务器列表随机选择一个socketToken<br>
     * 1. 如果需要启用本地测试模式，则直接使用配置的测试服构造一个socketToken<br>
     * 2. 若{@link #linuxToken}已经存在并且是激活状态，则直接返回 <br>
     * 3. 通过{@link #getServersFor(ServerFilter)}获取缓存的linux服务器列表，没有缓存则直接使用{@link #linuxFeeServerConfig}和{@link
     * #linuxFreeServerConfig}筛选<br>
     * 4. 根据{@link PermissionManager#needUseFeeServer2()}判断是否需要收费服务器<br>
     * 5. 若需要收费服务则挑选一个随机收费服务器，不需要收费则挑选一个随机免费服务器，如果缓存列表无法筛选出服务器,则依次用旧列表来源和默认的{@link
     * #linuxFeeServers}或{@link #linuxFreeServers}代替<br>
     * 6. 选出服务器后通过{@link #createSocket(ServerInfo)}创建socket并构造{@link SocketToken}<br>
     * 7. 若当前选择的是免费服务器，则设置{@link PermissionManager#nature5065}<br>
     * 8. 请求权限{@link PermissionManager#requestPermission(SocketToken)}<br>
     * 9. 为{@link #linuxToken}赋值并返回<br>
     *
     * @return the socketToken
     * @throws Exception
     */
    private SocketToken selectLinuxToken() throws Exception {
        /* test mode branch */
        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get()) {
            // Test mode always targets the configured fee server, named lvs2 with section
            // "[yd_p]". An open token is kept only if it already points at that same server. A
            // token made here gets no permission request and no preferred guard.
            LocalPermissionTestModeConfig.Server server = LocalPermissionTestModeConfig.hackLinuxFeeServer.get();
            ServerInfo info = new ServerInfo(server.host, server.port, "[yd_p]", "lvs2");
            Logger3.warn(LOG_TAG, "isLocalTestModeOn=true, test server will be selected: " + info);

            if (linuxToken != null && linuxToken.isOpen() && linuxToken.getServerInfo().equals(info)) {
                return linuxToken;
            }
            linuxToken = new SocketToken(info, createSocket(info));
            return linuxToken;
        }
        /* normal mode */
        if (linuxToken != null && linuxToken.isOpen()) {
            return linuxToken;
        }

        // Tier one filters the current source through the cached fee and free lists.
        // needUseFeeServer2 decides which list is used, so when no fee server is needed, a free
        // server is always the target.
        List<ServerInfo> fullServers = getServersFor(linuxFeeServerConfig);
        List<ServerInfo> partialServers = getServersFor(linuxFreeServerConfig);
        // 是否需要使用收费服务器
        boolean needFeeServer = PermissionManager.needUseFeeServer2();
        boolean enableNewList = PriorityServerListManager.isPriorityServerListEnabled2();
        ServerInfo serverChosen = null;
        if (needFeeServer) {
            serverChosen = pickRandomServer(null, fullServers);
            Logger3.info(LOG_TAG, "[EmPermissionManager]selectSocketTokenForLinux():[needFeeServer]=true," +
                    " [enableNewList]=" + enableNewList + ", random serverChosen=" + serverChosen);
        } else {
            // 若无收费权限或无须收费，则基于partial host(ip)建立socket
            serverChosen = pickRandomServer(null, partialServers);
            Logger3.info(LOG_TAG, "[EmPermissionManager]selectSocketTokenForLinux():[needFeeServer]=false," +
                    " [enableNewList]=" + enableNewList + ", random serverChosen=" + serverChosen);
        }

        // Tier two runs only when tier one had no candidates at all, since pickRandomServer
        // returns null only for an empty list. It uses the raw OLD_LIST servers, without the
        // overseas and unknown removal applied to currentServers. For example, with needFeeServer
        // false, an empty current free lvs2 list and free lvs2 servers in OLD_LIST, the choice
        // comes from here.
        if (serverChosen == null) {
            List<ServerInfo> allOldServers = getOldListServers();
            /* try another combination */
            if (needFeeServer) {
                serverChosen = pickRandomServer(null, linuxFeeServerConfig.filter(allOldServers));
                Logger3.warn(LOG_TAG, "[EmPermissionManager]selectSocketTokenForLinux():" + " [needFeeServer]=true," +
                        " [enableNewList]=" + enableNewList + ", now using random <serverlist> server =" +
                        serverChosen);
            } else {
                serverChosen = pickRandomServer(null, linuxFreeServerConfig.filter(allOldServers));
                Logger3.warn(LOG_TAG, "[EmPermissionManager]selectSocketTokenForLinux():" + " [needFeeServer]=false," +
                        " [enableNewList]=" + enableNewList + ", now using random <serverlist> server =" +
                        serverChosen);
            }
        }
        // Tier three uses the package defaults, which the constructor guarantees are non-empty.
        if (serverChosen == null) {
            /* try last combination */
            if (needFeeServer) {
                serverChosen = pickRandomServer(null, linuxFeeServers);
                Logger3.warn(LOG_TAG, "[EmPermissionManager]selectSocketTokenForLinux():" + " [needFeeServer]=true," +
                        " [enableNewList]=" + enableNewList + ", now using random <default> server =" +
                        serverChosen);
            } else {
                serverChosen = pickRandomServer(null, linuxFreeServers);
                Logger3.warn(LOG_TAG, "[EmPermissionManager]selectSocketTokenForLinux():" + " [needFeeServer]=false," +
                        " [enableNewList]=" + enableNewList + ", now using random <default> server =" +
                        serverChosen);
            }
        }

        // createSocket connects before the token exists. A failure throws
        // EmSocketConnectionException, and linuxToken keeps its old value.
        SocketToken socketToken = new SocketToken(serverChosen, createSocket(serverChosen));
        // Free servers get nature5065 as the preferred guard; no guard is set here for fee
        // servers.
        if (serverChosen.isPartial()) {
            socketToken.setPreferredGuard(PermissionManager.nature5065);
        }

        // Permission is requested before the token is stored in linuxToken, so the field only
        // receives tokens that went through this call.
        PermissionManager.requestPermission(socketToken);
        Logger3.info(LOG_TAG, "[EmPermissionManager]selectSocketTokenForLinux():" + " finally the new socketToken=" +
                socketToken);

        linuxToken = socketToken;
        return socketToken;
    }

    /**
     * 为windows(lvs1)类型的服务器列表随机选择一个socketToken<br>
     * 1. 获取缓存的windows服务器列表，没有缓存则直接使用{@link #windowsServerConfig}默认筛选<br>
     * 2. 若{@link #windowsToken}不为空并且处于激活状态，则直接返回
     * 3. 若{@link #windowsToken}不为空并且处于非激活状态，则获取当前socketToken的server，并剔除掉缓存列表中的该服务器，
     * 若剔除后的缓存列表为空，则仍使用原缓存<br>
     * 4. 先取出3中剔除后列表的随机服务器，若为空，则依次从旧列表来源和默认{@link #windowsServers}中选取<br>
     * 5.  使用{@link #createSocket(ServerInfo)}新建使用用4筛选出来的服务器构造的socket<br>
     *  6. 为{@link #windowsToken}赋值并返回<br>
     *
     * @return the socketToken
     * @throws Exception
     */
    private SocketToken selectWindowsToken() throws Exception {
        // The OLD_LIST tier is empty when initServerListSources registered no OLD_LIST source.
        List<ServerInfo> allOldServers = getOldListServers();
        // An open windowsToken is returned unchanged. Otherwise the tiers are the cached current
        // list, the raw OLD_LIST servers filtered to lvs1, and windowsServers.
        windowsToken = getOrCreateRandomSocketToken(windowsToken, getServersFor(windowsServerConfig),
                windowsServerConfig.filter(allOldServers), windowsServers);
        return windowsToken;
    }

    /**
     * 为历史行情(lvs4)类型的服务器列表随机选择一个socketToken<br>
     * 1. 获取缓存的history服务器列表，没有缓存则直接使用{@link #historyServerConfig}默认筛选<br>
     * 2. 若{@link #historyToken}不为空并且处于激活状态，则直接返回
     * 3. 若{@link #historyToken}不为空并且处于非激活状态，则获取当前socketToken的server，并剔除掉缓存列表中的该服务器，
     * 若剔除后的缓存列表为空，则仍使用原缓存<br>
     * 4. 先取出3中剔除后列表的随机服务器，若为空，则依次从旧列表来源和默认{@link #historyServers}中选取<br>
     * 5.  使用{@link #createSocket(ServerInfo)}新建使用用4筛选出来的服务器构造的socket<br>
     *  6. 为{@link #historyToken}赋值并返回<br>
     *
     * @return the socketToken
     * @throws Exception
     */
    private SocketToken selectHistoryToken() throws Exception {
        List<ServerInfo> allOldServers = getOldListServers();
        // Same tiering as the Windows case, with the lvs4 filter and historyServers as the last
        // tier.
        historyToken = getOrCreateRandomSocketToken(historyToken, getServersFor(historyServerConfig),
                historyServerConfig.filter(allOldServers), historyServers);
        return historyToken;
    }

    /**
     * 获取SuperL2类型的socketToken<br>
     * 1. 获取缓存的SuperL2服务器列表，没有缓存则直接使用{@link #superL2ServerConfig}默认筛选<br>
     * 2. 若{@link #superL2Token}不为空并且处于激活状态，则直接返回
     * 3. 若{@link #superL2Token}不为空并且处于非激活状态，则获取当前socketToken的server，并剔除掉缓存列表中的该服务器，
     * 若剔除后的缓存列表为空，则仍使用原缓存<br>
     * 4. 先取出3中剔除后列表的随机服务器，若为空，则依次从旧列表来源和默认{@link #superL2Servers}中选取<br>
     * 5. 使用{@link #createSocket(ServerInfo)}新建使用用4筛选出来的服务器构造的socket<br>
     * 6. 若{@link #superL2Token}与5中得到的token不一致，则设置{@link PermissionManager#nature5203}并调用{@link PermissionManager#sendP5203(SocketToken)}<br>
     * 7. 为{@link #superL2Token}赋值并返回<br>
     */
    private SocketToken selectSuperL2Token() throws Exception {
        List<ServerInfo> allOldServers = getOldListServers();
        /* if superL2Token has changed, request premium */
        SocketToken token = getOrCreateRandomSocketToken(superL2Token, getServersFor(superL2ServerConfig),
                superL2ServerConfig.filter(allOldServers), superL2Servers);
        // Identity shows whether a new connection was made. A reused open token skips this step,
        // while each new token gets nature5203 as its guard and goes through sendP5203 before it
        // is stored.
        if (token != superL2Token) {
            token.setPreferredGuard(PermissionManager.nature5203);
            PermissionManager.sendP5203(token);
        }
        superL2Token = token;
        return superL2Token;
    }

    /**
     * 获取Extension类型的socketToken<br>
     * 1. 若{@link #extensionToken}不为空并且处于激活状态，则直接返回
     * 2. 通过{@link #getServersFor(ServerFilter)}获取缓存的lvs10服务器列表，没有缓存则直接使用{@link
     * #extensionFeeServerConfig}和{@link #extensionFreeServerConfig}筛选<br>
     * 3. 根据{@link PermissionManager#needUseFeeServer2()}判断是否需要收费服务器<br>
     * 4. 若需要收费服务则挑选一个随机收费服务器，不需要收费则挑选一个随机免费服务器，如果缓存列表无法筛选出服务器,则依次用旧列表来源和默认的{@link
     * #extensionFeeServers}或{@link #extensionFreeServers}代替<br>
     * 6. 选出服务器后通过{@link #createSocket(ServerInfo)}创建socket并构造{@link SocketToken}<br>
     * 7. 为{@link #extensionToken}赋值并返回<br>
     *
     * @return the socketToken
     * @throws Exception
     */
    private SocketToken selectExtensionToken() throws Exception {
        // Follows the same fee or free choice and three tiers as selectLinuxToken. There is no
        // test mode, no preferred guard and no permission request.
        if (extensionToken != null && extensionToken.isOpen()) {
            return extensionToken;
        }

        List<ServerInfo> fullServers = getServersFor(extensionFeeServerConfig);
        List<ServerInfo> partialServers = getServersFor(extensionFreeServerConfig);
        // 是否需要使用收费服务器
        boolean needFeeServer = PermissionManager.needUseFeeServer2();
        boolean enableNewList = PriorityServerListManager.isPriorityServerListEnabled2();
        ServerInfo serverChosen = null;
        if (needFeeServer) {
            serverChosen = pickRandomServer(null, fullServers);
            Logger3.info(LOG_TAG, "[EmPermissionManager]selectSocketTokenForExtension():[needFeeServer]=true," +
                    " [enableNewList]=" + enableNewList + ", random serverChosen=" + serverChosen);
        } else {
            // 若无收费权限或无须收费，则基于partial host(ip)建立socket
            serverChosen = pickRandomServer(null, partialServers);
            Logger3.info(LOG_TAG, "[EmPermissionManager]selectSocketTokenForExtension():[needFeeServer]=false," +
                    " [enableNewList]=" + enableNewList + ", random serverChosen=" + serverChosen);
        }

        if (serverChosen == null) {
            List<ServerInfo> allOldServers = getOldListServers();
            /* try another combination */
            if (needFeeServer) {
                serverChosen = pickRandomServer(null, extensionFeeServerConfig.filter(allOldServers));
                Logger3.warn(LOG_TAG, "[EmPermissionManager]selectSocketTokenForExtension():" + " [needFeeServer]=true," +
                        " [enableNewList]=" + enableNewList + ", now using random <serverlist> server =" +
                        serverChosen);
            } else {
                serverChosen = pickRandomServer(null, extensionFreeServerConfig.filter(allOldServers));
                Logger3.warn(LOG_TAG, "[EmPermissionManager]selectSocketTokenForExtension():" + " [needFeeServer]=false," +
                        " [enableNewList]=" + enableNewList + ", now using random <serverlist> server =" +
                        serverChosen);
            }
        }
        if (serverChosen == null) {
            /* try last combination */
            if (needFeeServer) {
                serverChosen = pickRandomServer(null, extensionFeeServers);
                Logger3.warn(LOG_TAG, "[EmPermissionManager]selectSocketTokenForExtension():" + " [needFeeServer]=true," +
                        " [enableNewList]=" + enableNewList + ", now using random default server =" + serverChosen);
            } else {
                serverChosen = pickRandomServer(null, extensionFreeServers);
                Logger3.warn(LOG_TAG, "[EmPermissionManager]selectSocketTokenForExtension():" + " [needFeeServer]=false," +
                        " [enableNewList]=" + enableNewList + ", now using random default server =" + serverChosen);
            }
        }

        // As with the Linux token, a failed connection throws before extensionToken is reassigned.
        SocketToken socketToken = new SocketToken(serverChosen, createSocket(serverChosen));

        Logger3.info(LOG_TAG, "[EmPermissionManager]selectSocketTokenForExtension():" + " finally the new " +
                "socketToken=" + socketToken);


        extensionToken = socketToken;
        return extensionToken;
    }

    /**
     * 若旧token仍处于激活状态则直接返回；否则排除旧token的服务器后，依次从缓存列表、旧列表来源、默认列表中随机选取服务器新建token
     */
    private static SocketToken getOrCreateRandomSocketToken(SocketToken oldToken, List<ServerInfo> serversFromCache,
            List<ServerInfo> serversFromDefault, List<ServerInfo> serversFromHints) throws Exception {
        // The three lists are tried in order: serversFromCache, serversFromDefault, then
        // serversFromHints. Callers pass the current list, the raw OLD_LIST servers and the
        // package defaults respectively.
        if (oldToken != null && oldToken.isOpen()) {
            return oldToken;
        }

        boolean enableNewList = PriorityServerListManager.isPriorityServerListEnabled2();
        // The server of the closed token goes into the exclusion list, so a reconnect prefers a
        // different server.
        ServerInfo badServer = (oldToken == null) ? null : oldToken.getServerInfo();
        List<ServerInfo> cachedExcludes = null;
        if (badServer != null) {
            cachedExcludes = new ArrayList<>();
            cachedExcludes.add(badServer);
        }

        // A tier is skipped only when its list is empty. If exclusion leaves nothing,
        // randomServerInfo2 falls back to the whole list. For example, with serversFromCache [A]
        // and an old token on A, A is picked again rather than moving on to the next tier.
        ServerInfo target = pickRandomServer(cachedExcludes, serversFromCache);
        if (target == null) {
            Logger3.warn(LOG_TAG, "getOrCreateRandomSocketToken(): [enableNewList]=" + enableNewList + ", " +
                    "now using random <serverlist> server =" + target);
            target = pickRandomServer(cachedExcludes, serversFromDefault);
        }
        if (target == null) {
            /* try last combination */
            Logger3.warn(LOG_TAG, "getOrCreateRandomSocketToken(): [enableNewList]=" + enableNewList + ", " +
                    "now using random <default> server =" + target);
            target = pickRandomServer(cachedExcludes, serversFromHints);
        }

        return new SocketToken(target, createSocket(target));
    }

    /**
     * @param excludes 目标排除列表
     * @param candidate 从此列表中挑选服务器
     */
    private static ServerInfo pickRandomServer(List<ServerInfo> excludes, List<ServerInfo> candidate) {
        // Returns null only for a null or empty candidate list. The tag is the first excluded
        // server's name, or else the first candidate's name, and randomServerInfo2 uses it only in
        // its log lines.
        if (candidate == null || candidate.size() == 0) {
            return null;
        }

        String tag = "NONE";
        ServerInfo firstExclude = null;
        if (excludes != null && excludes.size() > 0) {
            firstExclude = excludes.get(0);
        }
        if (firstExclude == null && candidate != null && candidate.size() > 0) {
            firstExclude = candidate.get(0);
        }
        if (firstExclude != null) {
            tag = firstExclude.name;
        }

        return randomServerInfo2(tag, excludes, candidate);
    }

    /**
     * Maps subscriber-ID prefixes and server section strings onto one set of constants.
     * randomServerInfo2 uses it to compare a server's section with the ISP reported in the stored
     * response. name is a display label, and constants with no sections never match a server.
     */
    private static enum Subscriber {
        UNKNOWN("未知", new String[0], new String[]{"[wz_p]", "[wz_f]"}),

        HAI_WAI("海外", new String[0], new String[]{"[hw_p]", "[hw_f]"}),

        YI_DONG("中国移动", new String[]{"46000", "46002", "46004", "46007"}, new String[]{"[yd_p]", "[yd_f]"}),

        LIAN_TONG("中国联通", new String[]{"46001", "46006", "46009"}, new String[]{"[wt_p]", "[wt_f]"}),

        DIAN_XIN("中国电信", new String[]{"46003", "46005", "46011"}, new String[]{"[dx_p]", "[dx_f]"}),

        TIE_TONG("中国铁通", new String[]{"46020"}, new String[0]),

        TIE_TONfG("中国铁通", new String[]{"46020"}, new String[0]);

        /**
         * Looked up lazily on the first call to getCurrentSubscriber and then reused.
         */
        static TelephonyManager telephonyManager;
        /**
         * Memo table filled by both lookup methods, keyed by the subscriber ID in one and by the
         * section string in the other. Entries are never removed.
         */
        static Hashtable<String, Subscriber> cache = new Hashtable<>();
        final String name;
        final String[] idPrefixes;
        final String[] sectionsOfNetwork;

        Subscriber(String name, String[] prefixes, String[] network) {
            this.name = name;
            this.idPrefixes = prefixes;
            this.sectionsOfNetwork = network;
        }

        static Subscriber getCurrentSubscriber() {
            String subId = "";
            Subscriber result = null;
            try {
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context
                            .TELEPHONY_SERVICE);
                }
                // A null ID is treated as empty. Any exception, such as a missing context or
                // service, leaves result null. It then becomes UNKNOWN and is cached under the ID
                // read so far.
                subId = telephonyManager.getSubscriberId();
                if (subId == null) {
                    subId = "";
                }
                result = cache.get(subId);
                if (result != null) {
                    return result;
                }

                // An ID starting with "46001" resolves to LIAN_TONG. The break ends only the inner
                // prefix loop, so later constants are still scanned and the last one with a
                // matching prefix is kept.
                for (Subscriber sub1 : values()) {
                    for (String idPrefix : sub1.idPrefixes) {
                        if (subId.startsWith(idPrefix)) {
                            result = sub1;
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
            if (result == null) {
                result = UNKNOWN;
            }
            cache.put(subId, result);
            return result;
        }

        /**
         * Finds the constant that has a section string starting with the given text, so an exact
         * section such as "[wt_f]" resolves to LIAN_TONG. No match gives UNKNOWN, and each answer
         * is memoised.
         */
        static Subscriber getNetworkSubscriber(String network) {
            if (network == null) {
                network = "";
            }
            Subscriber result = null;
            try {
                result = cache.get(network);
                if (result != null) {
                    return result;
                }

                for (Subscriber sub1 : values()) {
                    for (String section : sub1.sectionsOfNetwork) {
                        if (section.startsWith(network)) {
                            result = sub1;
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
            if (result == null) {
                result = UNKNOWN;
            }
            cache.put(network, result);
            return result;
        }
    }

    /**
     * Picks one server from serverList. It drops excluded servers, returns early when one survivor
     * or none is left, prefers survivors whose section matches the ISP in the stored new-list
     * response, and otherwise chooses uniformly at random.
     */
    public static ServerInfo randomServerInfo2(String tag, List<ServerInfo> badServerList, List<ServerInfo>
            serverList) {
        // Bad servers recorded by PriorityServerListManager are appended to the caller's exclusion
        // list. A list is created when the argument was null, and a list passed in is itself
        // extended.
        List<ServerInfo> _badServerList = PriorityServerListManager.getBadServers();
        /* merge badServerList with bad servers recorded if any*/
        if (_badServerList != null && _badServerList.size() > 0) {
            if (badServerList == null) {
                badServerList = new LinkedList<>();
            }
            Logger3.info(LOG_TAG, "[" + tag + "]" + "randomServerInfo(): bad servers found! size:" + _badServerList
                    .size() + "[" + badServerList.size() + "+" + _badServerList.size() + "]");
            badServerList.addAll(_badServerList);
        }

        List<ServerInfo> targets = serverList;
        if (badServerList != null && badServerList.size() > 0) {
            List<ServerInfo> newTargets = new LinkedList<>();
            // A server counts as bad when both host and port match an excluded entry; name and
            // section are ignored. Entries that are null or have a null host are dropped whenever
            // exclusion runs.
            for (ServerInfo info : serverList) {
                /* skip servers if included in badServerList */
                if (info == null || info.host == null) {
                    continue;
                }
                boolean isBad = false;
                for (ServerInfo info2 : badServerList) {
                    if (info.host.equals(info2.host) && (info.port == info2.port)) {
                        isBad = true;
                        break;
                    }
                }
                if (!isBad) {
                    newTargets.add(info);
                }
            }
            targets = newTargets;
        }
        boolean isWifiNet = EmSocketManager.isWifiConnected();
        Subscriber currentSubscriber = Subscriber.getCurrentSubscriber();

        Logger3.info(LOG_TAG, "[" + tag + "]" + "randomServerInfo():isWifi:" + isWifiNet + ", " + "get " +
                "currentSubscriber=" + currentSubscriber + ", "
                + "[serverListSize]target:" + targets.size() + ", sameType:" + serverList.size() + ", excluded:" +
                (badServerList == null ? null : badServerList.size()));
        // A single survivor is returned without applying any ISP preference.
        if (targets.size() == 1) {
            ServerInfo target = targets.get(0);
            Logger3.info(LOG_TAG, "[" + tag + "]" + "randomServerInfo():only one target server selected! [" + target +
                    "]isWifi=" + isWifiNet + ", currentSubscriber=" + currentSubscriber);
            return target;
        }
        // Exclusion never empties the choice. When every server is excluded, the whole serverList
        // is used again, excluded ones included.
        if (targets.size() == 0) {
            Logger3.info(LOG_TAG, "[" + tag + "]" + "randomServerInfo():target server list left nothing! Now " +
                    "using sameTypeServers: size: " + serverList.size() + ", isWifi=" + isWifiNet + ", " +
                    "currentSubscriber=" +
                    currentSubscriber);
            targets = serverList;
        }

        /* handle 2502 */
        ISPType last2502 = null;
        // 把 2502 返回的 ISPType 转化成 Subscriber
        Subscriber subscriber2502 = Subscriber.UNKNOWN;
        // The ISP type comes from the stored response through Convertor. Without a response, or
        // for UNKOWN and JIAO_YU_WANG, subscriber2502 stays UNKNOWN, so servers whose sections map
        // to UNKNOWN become the preferred ones.
        PriorityServerListConfig.NewServerListResponse response = PriorityServerListConfig.newServerListResponse.get();
        if (response != null) {
            last2502 = Convertor.convert(ISPType.class, response.ispType);
            if (last2502 != null) {
                switch (last2502) {
                    case DIAN_XIN:
                        subscriber2502 = Subscriber.DIAN_XIN;
                        break;
                    case LIAN_TONG:
                        subscriber2502 = Subscriber.LIAN_TONG;
                        break;
                    case YI_DONG:
                        subscriber2502 = Subscriber.YI_DONG;
                        break;
                    case TIE_TONG:
                        subscriber2502 = Subscriber.TIE_TONG;
                        break;
                    case HAI_WAI:
                        subscriber2502 = Subscriber.HAI_WAI;
                        break;
                    case UNKOWN:
                    case JIAO_YU_WANG:
                        subscriber2502 = Subscriber.UNKNOWN;
                        break;
                }
            }
        }
        Logger3.info(LOG_TAG, "[" + tag + "]" + "randomServerInfo():last ISP:" + last2502 + " | subscriber2502=" +
                subscriber2502 + " | phoneSubscriber=" + currentSubscriber);
        // For example, targets A "[dx_p]", B "[yd_f]" and C "[dx_f]" with a DIAN_XIN response give
        // preferred [A, C], and random.nextInt(2) picks one of them. With a YI_DONG response only
        // B qualifies.
        List<ServerInfo> preferred2502 = new LinkedList<>();
        for (ServerInfo info : targets) {
            if (info == null) {
                continue;
            }
            if (Subscriber.getNetworkSubscriber(info.section) == subscriber2502) {
                preferred2502.add(info);
            }
        }

        if (preferred2502.size() > 0) {
            ServerInfo preferred = preferred2502.get(random.nextInt(preferred2502.size()));

            Logger3.info(LOG_TAG, "[" + tag + "]" + "randomServerInfo():preferred server selected! [" + preferred +
                    "]isWifi=" +
                    isWifiNet + ", currentSubscriber=" + subscriber2502);
            return preferred;
        }

        // Reached when no target matches the ISP. Every remaining target is then equally likely.
        ServerInfo targetServer = targets.get(random.nextInt(targets.size()));

        Logger3.info(LOG_TAG, "[" + tag + "]" + "randomServerInfo():nonPreferred server selected! [" + targetServer +
                "]isWifi=" +
                isWifiNet + ", currentSubscriber=" + subscriber2502);
        return targetServer;
    }

    /**
     * Opens a TCP connection with keep-alive, a 15 s read timeout and a 10 s connect timeout. Any
     * connect failure is rethrown as EmSocketConnectionException carrying the server, so callers
     * know which address failed. Follow-up requests start only after a successful connect.
     */
    private static Socket createSocket(ServerInfo server) throws IOException {
        String host = server.host;
        int port = server.port;

        Socket socket = new Socket();
        socket.setKeepAlive(true);
        socket.setSoTimeout(15000);
        try {
            socket.connect(new InetSocketAddress(host, port), 10000);
        } catch (Exception e) {
            // 套接字重要的异常类，主要用于上层业务订正服务器列表或其他处理
            throw new EmSocketConnectionException(server, e);
        }
        Logger3.info(LOG_TAG, "new socket created! [" + host + ":" + port + "]");
        logServerIp(server);
        return socket;
    }

    /**
     * Chooses follow-up work by server name. lvs4 submits device info and nothing else. lvs1 sends
     * P5526. lvs2 sends P5043 and P5104, plus P5085 for a partial server. Every name other than
     * lvs4, including names not listed, also asks on a new thread for a new server list if one is
     * due.
     */
    private static void logServerIp(final ServerInfo a) {
        String tag = a.name;
        if ("lvs4".equals(tag)) {
            // 提交设备信息，获取公网IP
            submitDeviceInfoForHistory();
        } else {
            if ("lvs1".equals(tag)) {
                logServerIpForWindows(a);
            } else if ("lvs2".equals(tag)) {
                logServerIpForLinux(a);
                PermissionManager.sendP5104();
                if (a.isPartial()) PermissionManager.sendP5085(a);
            }
            // 非UI线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PriorityServerListManager.requestNewServerListIfDue("new socket created! [" + "" + a + "]");
                }
            }).start();
        }
    }

    /**
     * Sends the secure Android ID through DeviceInfoProtocol and only logs the ipString in the
     * reply. A null result is ignored.
     */
    private static void submitDeviceInfoForHistory() {
        TypedDataMap params = new TypedDataMap();
        String secureAndroidId = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());
        params.put2(DeviceInfoProtocol.deviceId, secureAndroidId);
        Logger3.info(LOG_TAG, "submitDeviceInfoForHistory deviceId=" + secureAndroidId);
        SocketRequestBuilder.create(new DeviceInfoProtocol(), "submitDeviceInfoForHistory-P6999")
                .setParams(params)
                .setCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        if (result != null) {
                            String ipString = result.get(DeviceInfoProtocol.ipString);
                            Logger3.info(LOG_TAG, "submitDeviceInfoForHistory returned! ipString=" + ipString);
                        }
                    }
                })
                .build().start();
    }

    /**
     * Sends protocol version 1 and the client identity. The reply's serverIP is paired with the
     * server just connected and added to windowsLog, and the newest-first dump of that log is then
     * written out.
     */
    private static void logServerIpForWindows(final ServerInfo server) {
        TypedDataMap params = new TypedDataMap();
        params.put2(PassportProtocol.protocolVersion, 1);
        params.put2(PassportProtocol.passportData, PermissionManager.getClientIdentity());
        Logger3.info(LOG_TAG, "logServerIPForWindows() P5526");
        SocketRequestBuilder.create(new PassportProtocol(), "logServerIPForWindows-P5526")
                .setParams(params)
                .setCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap tdm = job.getResult();
                        if (tdm != null) {
                            String serverIP = tdm.get(PassportProtocol.serverIP);
                            int pVersion = tdm.get(PassportProtocol.protocolVersion);

                            windowsLog.add(serverIP + " --> " + server);

                            Logger3.info(LOG_TAG, "logServerIPForWindows-P5526 returned! $serverIP=" + serverIP + "," +
                                    " pVersion=" + pVersion);
                            Logger3.info(LOG_TAG, "logServerIPForWindows-P5526! queue --->\n" + windowsLog.dump() +
                                    "------");
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Sends an empty request. The reply's byte-array addresses are converted to dotted text and
     * stored in the static clientIp and serverIp before the pairing goes into linuxLog.
     */
    private static void logServerIpForLinux(final ServerInfo server) {
        TypedDataMap params = new TypedDataMap();
        Logger3.info(LOG_TAG, "logServerIPForLinux() P5043");
        SocketRequestBuilder.create(new IpInfoProtocol(), "logServerIPForLinux-P5043")
                .setParams(params)
                .setCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap tdm = job.getResult();
                        if (tdm != null) {
                            clientIp = bytesToIp(tdm.get(IpInfoProtocol.clientIp));
                            serverIp = bytesToIp(tdm.get(IpInfoProtocol.serverIp));

                            String detail = "clientIP=" + clientIp + ", serverIP=" + serverIp + " --> " + server;
                            linuxLog.add(detail);
                            Logger3.info(LOG_TAG, "logServerIPForLinux-P5043 returned!" + detail);
                            Logger3.info(LOG_TAG, "logServerIPForLinux-P5043! queue --->\n" + linuxLog.dump() + "------");
                        }
                    }
                })
                .build().start();
    }

    /**
     * Returns the server address from the latest P5043 reply, or an empty string before any reply
     * has arrived.
     */
    public static String getServerIp() {
        return serverIp;
    }

    public static String bytesToIp(final byte[] ipBytes) {
        if (ipBytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(16);
        for (byte b : ipBytes) {
            builder.append(0xFF & b);
            builder.append(".");
        }
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        } else {
            builder.append("[ipBytes.length=" + ipBytes.length + "]");
        }
        return builder.toString();
    }

    /**
     * Written in the P5043 callback. volatile makes each write visible to readers on other
     * threads.
     */
    private static volatile String clientIp = "";
    private static volatile String serverIp = "";

    /**
     * 根据过滤器从当前服务器列表中取出对应的服务器，结果会被缓存，直到当前服务器列表来源改变
     */
    public synchronized List<ServerInfo> getServersFor(ServerFilter filter) {
        // The first call for a filter returns the list the filter produced, while the cache keeps
        // an unmodifiable view of it. Later calls return that view until
        // changeCurrentServerListSource2 clears the cache. Each filter object serves as its own
        // map key.
        List<ServerInfo> servers = serversCache.get(filter);
        if (servers != null) {
            return servers;
        }
        List<ServerInfo> serversByType = filter.filter(currentServers);
        serversCache.put(filter, Collections.unmodifiableList(serversByType));
        return serversByType;
    }

    /**
     * 网络中是否有wifi连接
     */
    public static boolean isWifiConnected() {
        // Reports true only when the Wi-Fi radio is enabled and its state equals
        // WIFI_STATE_ENABLED; it does not check whether a network is joined. Any exception, such
        // as a missing context, gives false.
        boolean hasWifiAccess = false;
        try {
            WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getSystemService(Context
                    .WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    hasWifiAccess = true;
                }
            }
        } catch (Exception e) {
        }
        return hasWifiAccess;
    }

    /**
     * Only sets a flag. Tokens are closed on the next getTokenForType call, not here.
     */
    public synchronized void onNetworkProviderChanged(String reason) {
        networkChanged = true;
        Logger3.warn(LOG_TAG, "networkProviderMaybeChanged->true, reason=" + reason);
    }

    /**
     * 服务器列表来源。<br/>
     * 一般来说，{@link ServerFilter}可以用来拆分服务器列表来源<br/>
     */
    public static class ServerListSource {

        /**
         * syncServerListSource2 only reads the first three types. A source registered as
         * UNKNOWN_LIST through updateServerListSource2 is stored but never made current there.
         */
        public static enum SourceType {
            OLD_LIST,
            NEW_LIST,
            MANUAL_LIST,
            UNKNOWN_LIST
        }

        public final SourceType type;
        public final List<ServerInfo> servers;
        /**
         * Empty for ordinary sources. "*" marks a NEW_LIST built from the old servers as a
         * fallback.
         */
        public final String tag;

        public ServerListSource(SourceType type, List<ServerInfo> servers) {
            this(type, servers, "");
        }

        public ServerListSource(SourceType type, List<ServerInfo> servers, String tag) {
            this.type = type;
            // The list is kept by reference; changeCurrentServerListSource2 copies it into
            // currentServers.
            this.servers = servers;
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "[ServerListSource: " + type + "|" + tag + "| size:" + (servers != null ? servers.size() : null)
                    + "]";
        }
    }

    /**
     * 维护一个末尾循环队列
     */
    public static class LogQueue {
        /**
         * size is the next write slot, not a count. add writes there and advances it modulo 6,
         * overwriting the oldest entry once all six slots are filled.
         */
        private final int _MAX = 6;
        private int size = 0;
        private String[] entries = new String[_MAX];
        private StringBuilder dumpBuffer = new StringBuilder(512);
        /**
         * SimpleDateFormat keeps mutable state, so it is used only inside the synchronized add.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        /**
         * Null or empty records are ignored. Each kept record is prefixed with the current time,
         * down to milliseconds.
         */
        synchronized void add(String record) {
            if (record == null || record.length() == 0) {
                return;
            }
            String tag = dateFormat.format(new Date());
            // 加时间
            record = "[" + tag + "] " + record;
            entries[size] = record;
            size = (size + 1) % _MAX;
        }

        public String dump() {
            synchronized (this) {
                dumpBuffer.setLength(0);
                // Walks backwards from the slot before size, so entries come out newest first and
                // null slots are skipped. For example, after seven adds size is 1 and the seventh
                // record sits in slot 0, so the printed order is slots 0, 5, 4, 3, 2, 1.
                int index = (size + _MAX - 1) % _MAX;
                for (int i = 0; i < _MAX; i++, index = (index + _MAX - 1) % _MAX) {
                    if (entries[index] != null) {
                        dumpBuffer.append(entries[index])
                                .append("\n");
                    }
                }
                return dumpBuffer.toString();
            }
        }
    }

    public static class EmSocketConnectionException extends IOException {

        /**
         * The server createSocket was connecting to when the failure happened.
         */
        public final ServerInfo badServerHint;

        public EmSocketConnectionException(ServerInfo srv, Throwable cause) {
            super(cause);
            this.badServerHint = srv;
        }
    }

    /**
     * 推送开关。<br>
     * 由服务器开关{@link #serverPushDisabled}、配置开关{@link #configPushDisabled}
     * 以及本地开关{@link #LOCAL_DISABLE_PUSH_KEY}共同决定是否禁用推送，任一开关禁用即视为禁用。
     */
    public static class PushSwitch {

        /**
         * Preference key read by isPushDisabled with a default of false. The field is public and
         * not final, so reassigning it changes which preference is read.
         */
        public static String LOCAL_DISABLE_PUSH_KEY = "local_disable_push_android";
        private static boolean serverPushDisabled;
        private static boolean configPushDisabled;

        /**
         * 设置配置开关
         *
         * @param enabled 是否允许推送
         */
        public static void setConfigPushDisabled(boolean enabled) {
            // Stores the negation, so setConfigPushDisabled(false) marks config push as disabled.
            configPushDisabled = !enabled;
        }

        /**
         * 查询配置开关是否允许推送
         */
        public static boolean isConfigPushEnabled() {
            return !configPushDisabled;
        }

        /**
         * 该方法是用来设置{@link #serverPushDisabled}
         *
         * @param enabled 是否允许推送
         */
        public static void setServerPushDisabled(boolean enabled) {
            // Same inversion for the server flag: passing false disables push from the server
            // side.
            serverPushDisabled = !enabled;
        }

        public static boolean isPushDisabled() {
            // The local flag is read from preferences on every call, so a change there takes
            // effect without any setter here.
            boolean localPushDisabled = PrefsHelper.getBoolean(LOCAL_DISABLE_PUSH_KEY, false);
            return serverPushDisabled || localPushDisabled || configPushDisabled;
        }
    }

    /**
     * 行情刷新设置: whether quotes refresh on a timer (at KEY_MARKET_REFRESH_RATE seconds) instead
     * of in real time; a boolean preference.
     */
    public static class RefreshSetting {
        public static final String KEY_TIMED_REFRESH = "KEY_TIMED_REFRESH";
    }
}
