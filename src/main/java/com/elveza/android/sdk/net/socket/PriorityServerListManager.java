/*
 * Maintains a priority server list fetched with P2502 requests and tracks servers that recently
 * failed. A request is sent to one server picked from the "lvs8" section of the stored server-list
 * ini. It carries fields echoed from the last stored response, so the reply can tell the client
 * whether its list changed. The success callback stores the new response in
 * PriorityServerListConfig, swaps EmSocketManager's server source when a non-empty list arrives,
 * and clears the bad-server list. The static state (lastRequestTime, badServers, priorityJob) is
 * guarded by the class lock, which every synchronized static method and requestNewServerListIfDue
 * share.
 */
package com.elveza.android.sdk.net.socket;

import android.os.SystemClock;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.IniData;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.parser.ParserHelper;
import com.elveza.android.sdk.net.socket.address.SocketEndpoint;
import com.elveza.android.sdk.net.socket.request.RequestJob;
import com.elveza.android.sdk.net.socket.protocol.p2502.P2502Fields;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.CMD;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ErrorType;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ISPType;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListLoader;
import com.elveza.android.sdk.net.socket.server.filter.ServerFilter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.PriorityServerListConfig;
import com.elveza.config.ServerListConfig;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 优先服务器列表管理器
 */
public class PriorityServerListManager {


    //lvs8 服务器列表配置
    public static final ServerFilter lvs8Config = ServerFilter.builder().section("lvs8").build();

    //最后一次发送2502的时间
    private static long lastRequestTime = 0;

    // bad servers
    private static final LinkedList<ServerInfo> badServers = new LinkedList<ServerInfo>();

    /**
     * Holds the most recently started P2502 job; a new request is refused while it is still
     * running, and its onStart callback reads the retry counter from it.
     */
    private static RequestJob priorityJob;

    //是否使用新优先级列表
    public static boolean isPriorityServerListEnabled2() {
        //两个地方可以关闭优先级列表
        //1) 总开关   2) 2502 的返回值告知客户端放弃使用列表！
        boolean fileSumEnabled = PriorityServerListConfig.enableNewServerList.get();

        //判断 2502 返回结果
        boolean newServerListEnabled = true;
        // Before any response has been stored this is null and the list stays enabled; once a
        // stored response carries any error type other than OK, the list is disabled until a later
        // response replaces it.
        PriorityServerListConfig.NewServerListResponse newServerListResponse = PriorityServerListConfig.newServerListResponse.get();
        if (newServerListResponse != null && newServerListResponse.errorType != ErrorType.OK.toValue()) {
            newServerListEnabled = false;
        }
        Logger3.info("EmPriorityServerListManager", "isPriorityServerListEnabled() " +
                        "fileSumEnabled=" + fileSumEnabled + ", " +
                        "newServerListEnabled=" + newServerListEnabled
        );
        return fileSumEnabled && newServerListEnabled;
    }

    /**
     * Returns the MD5 digest as a hex string; any exception is swallowed and yields an empty
     * string, which is then stored and later echoed as the list MD5.
     */
    private static String computeMd5(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            return CodecHolder.toHexString(messageDigest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns a shallow copy taken under the lock, so callers can iterate without holding it; the
     * ServerInfo objects themselves are shared with the live list.
     */
    public static synchronized List<ServerInfo> getBadServers() {
        return (LinkedList<ServerInfo>) badServers.clone();
    }


    /**
     * Mutates the passed server's hitch fields and appends it at the tail; an equal entry is
     * removed first, so each server appears at most once. When more than 120 entries exist (e.g.
     * 121), the whole list is dropped before this server is added, leaving one entry.
     */
    public static synchronized void addBadServer2(ServerInfo.HitchType hitchType, ServerInfo server) {
        if (server == null || hitchType == null) return;
        //限制最大数目!
        if (badServers.size() > 120) {
            Logger3.info("EmPriorityServerListManager", "addBadServer(" + hitchType + ") max number bad server reached(120), clear!\n");
            badServers.clear();
        }
        //检查是否存在这个服务器了，如果存在则删除原来的，重新放入
        Iterator<ServerInfo> iter = badServers.iterator();
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the two-minute
        // expiry.
        long now = SystemClock.elapsedRealtime();
        int timeoutServerCount = 0;
        while (iter.hasNext()) {
            ServerInfo e = iter.next();
            if (e.equals(server)) {
                iter.remove();
            } else { //删除超时的坏服务器  2 min
                // Expired entries are only pruned during an add. Example: hitchStart 10000, now
                // 131000, difference 121000 > 120000, so the entry is removed and counted.
                if ((now - e.hitchStart) > 120 * 1000) {
                    timeoutServerCount++;
                    iter.remove();
                }
            }
        }
        server.hitchType = hitchType;
        server.hitchStart = now;
        Logger3.info("EmPriorityServerListManager", "addBadServer(" + hitchType + ") bad server added(" + server + "), hitchTimeoutServerCount:" + timeoutServerCount);
        badServers.add(server);
    }

    public static synchronized void clearBadServers() {
        Logger3.info("EmPriorityServerListManager", "bad server list cleared!");
        badServers.clear();
    }

    /**
     * Calls doRequestNewServerList directly, so a bad-server report bypasses the throttle in
     * requestNewServerListIfDue; the nested synchronized call works because the class lock is
     * reentrant.
     */
    public static synchronized void reportBadServer(String reason, ServerInfo server) {
        Logger3.info("EmPriorityServerListManager", "(" + reason + ") bad server:(" + server + ")");
        addBadServer2(ServerInfo.HitchType.SERVER_HITCH, server);
        doRequestNewServerList(reason);
    }

    /**
     * Counts how many times the current job has started; it is kept in the job's initial state so
     * it survives across retries.
     */
    private static DataKey<Integer> retryTimesKey = DataKey.of("$retryTimes");

    /**
     * 最新列表请求机制
     */
    public static void requestNewServerListIfDue(String reason) {
        // Uses the same class lock as the synchronized static methods, so the throttle check and
        // lastRequestTime cannot interleave with doRequestNewServerList.
        synchronized (PriorityServerListManager.class) {
            //若在 listDelay 秒内重复请求，只需要发送一次（listDelay 至少 10 秒）
            int listDelay = PriorityServerListConfig.requestNewServerListDelay.get();
            if (listDelay < 10) listDelay = 10;
            long now = SystemClock.elapsedRealtime();
            // Example: listDelay 5 is raised to 10; lastRequestTime 50000 and now 59000 gives
            // 60000 < 59000, false, so the request is skipped and only logged.
            if ((lastRequestTime + listDelay * 1000) < now) {
                doRequestNewServerList(reason);
            } else {
                Logger3.info("EmPriorityServerListManager", "(" + reason + ")no need to request new serverList! time-elapse:" + ((now - lastRequestTime) / 1000.0) + "s, list-delay:" + listDelay + "s");
            }
        }
    }

    /**
     * 发送 2502 包
     */
    public static synchronized void doRequestNewServerList(String reason) {
        // The timestamp is refreshed even if the request is aborted below, so a refused attempt
        // still starts a new throttle window.
        lastRequestTime = SystemClock.elapsedRealtime();//刷新最后时间
        try {
            //如果上次的任务还没有结束，忽略本次请求
            if (priorityJob != null && priorityJob.isRunning()) {
                Logger3.warn("EmPriorityServerListManager", "P2502 job is running! abort this request! reason=" + reason);
                return;
            }

            //取出 lvs8 服务器列表
            List<ServerInfo> serverListLVS8 = ServerListLoader.create(ServerListConfig.serverListIniData.get()).getServers();
            List<ServerInfo> selectedLVS8ServerList = lvs8Config.filter(serverListLVS8);

            if (selectedLVS8ServerList == null || selectedLVS8ServerList.size() == 0) {
                Logger3.warn("EmPriorityServerListManager", "P2502 not sent! serverListLVS8 is empty!");
                return;
            }
            //从列表中随机选择一个
            ServerInfo selectedLVS8Server = EmSocketManager.randomServerInfo2("PriorityServer", null, selectedLVS8ServerList);
            if (selectedLVS8Server == null) {
                Logger3.warn("EmPriorityServerListManager", "P2502 not sent! selectedLVS8Server is null!");
                return;
            }

            Logger3.info("EmPriorityServerListManager", "P2502 sent! requestPriorityServerList()  --> " + reason);

            TypedDataMap requestBody = new TypedDataMap();
            PriorityServerListConfig.NewServerListResponse lastResponse = PriorityServerListConfig.newServerListResponse.get();
            // Without a stored response, zero time and an empty MD5 are sent; otherwise the last
            // values are echoed back.
            requestBody.put2(P2502Fields.TIME, lastResponse == null ? 0L : lastResponse.time);
            requestBody.put2(P2502Fields.SERVER_LIST_MD5, lastResponse == null || lastResponse.serverListMd5 == null ? "" : lastResponse.serverListMd5);
            CMD cmd = null;
            if (lastResponse != null) {
                // The stored numeric command is mapped back to a CMD; when there is no stored
                // response, or the mapping yields null, NO_OP is sent.
                cmd = ParserHelper.fromValue(CMD.class, Long.valueOf(lastResponse.cmd));
            }
            requestBody.put2(P2502Fields.COMMAND, cmd == null ? CMD.NO_OP : cmd);
            requestBody.put2(P2502Fields.DEVICE_ID, DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()));
            requestBody.put2(P2502Fields.NONCE, "" + PermissionManager.buildRequestNonce());
            requestBody.put2(P2502Fields.CLIENT_IP, lastResponse != null ? lastResponse.client_ip : 0L);
            requestBody.put2(P2502Fields.USER_ID, PermissionManager.getAccountHelper().getUserId());
            // Level 2 is sent when the user has either the HK or the HS permission, otherwise
            // level 1.
            requestBody.put2(P2502Fields.USER_LEVEL, (short) (PermissionManager.hasHkPermission() || PermissionManager.hasHsPermission() ? 2 : 1));
            requestBody.put2(P2502Fields.CLIENT_TYPE, (short) 2);
            requestBody.put2(P2502Fields.RESERVED, (short) 0);

            //发送调用P2502
            final RequestJob requestJob = new RequestJob(new P2502Fields(), requestBody);
            //通过自定义 job 重试机制
            requestJob
                    .endpoint(SocketEndpoint.of(selectedLVS8Server.host, selectedLVS8Server.port))
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            // A null result ends handling without storing anything or writing the
                            // request log.
                            TypedDataMap dataMap = job.getResult();
                            if (dataMap == null) {
                                Logger3.warn("EmPriorityServerListManager", "P2502 result is null!");
                                return;
                            }
                            Logger3.info("EmPriorityServerListManager", "P2502 result --> " + dataMap);
                            ErrorType errorType = dataMap.get(P2502Fields.ERROR_TYPE);
                            // A reply without an error type is only logged; the stored response
                            // and the request log stay unchanged.
                            if (errorType != null) {
                                //新的返回结果
                                PriorityServerListConfig.NewServerListResponse newResponse = new PriorityServerListConfig.NewServerListResponse();
                                //旧的返回结果
                                PriorityServerListConfig.NewServerListResponse oldResponse = PriorityServerListConfig.newServerListResponse.get();

                                newResponse.errorType = errorType.toValue();
                                newResponse.time = dataMap.get(P2502Fields.TIME);
                                // A missing command is stored as 0, which later maps back to NO_OP
                                // only if 0 is not a known CMD value.
                                newResponse.cmd = dataMap.get(P2502Fields.COMMAND) != null ? dataMap.get(P2502Fields.COMMAND).toValue() : 0;
                                newResponse.client_ip = dataMap.get(P2502Fields.CLIENT_IP);
                                // A missing ISP type is stored as UNKOWN's value; the first reply,
                                // with no old response, always counts as a possible ISP change.
                                newResponse.ispType = (dataMap.get(P2502Fields.ISP_TYPE) != null ? dataMap.get(P2502Fields.ISP_TYPE) : ISPType.UNKOWN).toValue();
                                newResponse.serverListString = dataMap.get(P2502Fields.SERVER_LIST);

                                //判断网络提供商是否变换
                                boolean maybeISPChanged = oldResponse == null || (oldResponse.ispType != newResponse.ispType);
                                //处理 2502 返回结果
                                if (errorType == ErrorType.OK) {
                                    //保存并使用新的服务器列表
                                    if (newResponse.serverListString == null || newResponse.serverListString.trim().isEmpty()) {
                                        //使用旧列表！
                                        if (oldResponse != null) {
                                            // An empty list means "unchanged": the old list and
                                            // MD5 are carried over so the next request echoes the
                                            // same MD5. With no old response, the list and MD5 are
                                            // stored as null, and the next request sends an empty
                                            // MD5.
                                            newResponse.serverListString = oldResponse.serverListString;
                                            newResponse.serverListMd5 = oldResponse.serverListMd5;
                                        }
                                        Logger3.info("EmPriorityServerListManager", "P2502 list not changed!");
                                        PriorityServerListConfig.newServerListResponse.update(newResponse);
                                    } else {
                                        // The MD5 is computed over the raw list bytes, not over
                                        // the decoded string.
                                        newResponse.serverListMd5 = computeMd5(dataMap.get(P2502Fields.SERVER_LIST_BYTES));
                                        Logger3.info("EmPriorityServerListManager", "P2502 list updated!");
                                        // The response is saved before the source switch; bad
                                        // servers are then cleared because they were recorded
                                        // against the previous list.
                                        PriorityServerListConfig.newServerListResponse.update(newResponse);
                                        //使用新的优先级服务器列表
                                        useNewServerList(newResponse);
                                        //清除坏的服务器
                                        clearBadServers();
                                    }
                                } else if (errorType == ErrorType.ERROR_IN_SERVER || errorType == ErrorType.ERROR_TO_USE_OLD_LIST) {
                                    // Storing an error response makes isPriorityServerListEnabled2
                                    // return false afterwards. Error types other than OK and these
                                    // two are not stored, but they still reach the ISP check and
                                    // the "[OK]" log.
                                    PriorityServerListConfig.newServerListResponse.update(newResponse);
                                    EmSocketManager.getInstance().refreshAllTokens();
                                }
                                //网络提供商可能变换，通知 EmSocketManager
                                if (maybeISPChanged) {
                                    EmSocketManager.getInstance().onNetworkProviderChanged("p2502 maybeISPChanged");
                                }
                                // "[OK]" is written for any reply with a non-null error type,
                                // including server-side errors.
                                PriorityServerListConfig.newServerListRequestLog.update("[OK]" + currentTimeText() + "-->" + String.valueOf(selectedLVS8Server));
                            } else {
                                Logger3.warn("EmPriorityServerListManager", "P2502 errorType is null!");
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            Logger3.warn("EmPriorityServerListManager", "P2502 fail!");
                            // Failure records the endpoint description and refreshes all tokens,
                            // as the two error replies above do; the stored response is left
                            // unchanged.
                            PriorityServerListConfig.newServerListRequestLog.update("[Fail]" + currentTimeText() + "->" + requestJob.describe());
                            EmSocketManager.getInstance().refreshAllTokens();
                        }
                    })
                    .onStart(new JobCallback() {
                        @Override
                        public void onStart(Job job) {
                            // Relies on priorityJob and its counter having been set when the job
                            // was started below. Example: the first run reads 0, logs nothing and
                            // stores 1; the first retry reads 1, logs "No.1" and stores 2.
                            int times = priorityJob.getInitialState().get(retryTimesKey);
                            if (times > 0) {
                                Logger3.warn("EmPriorityServerListManager", "P2502 job retry done, No." + times + " !");
                            }
                            priorityJob.getInitialState().put(retryTimesKey, times + 1);
                        }
                    });
            priorityJob = requestJob
                    .delay(1000L)
                    .start(3); //3次
            // Seeds the counter that onStart reads and increments.
            priorityJob.getInitialState().put(retryTimesKey, 0);
        } catch (Exception e) {
            // Any exception while building or starting the request is only logged, and
            // lastRequestTime has already been refreshed.
            Logger3.error("EmPriorityServerListManager", "P2502 error!", e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 2502 与 优先级列表
    ///////////////////////////////////////////////////////////////////////////
    private static String currentTimeText() {
        // Uses the deprecated Date getters in local time, adding 1900 to the year and 1 to the
        // zero-based month; fields are not zero-padded, so minute 7 prints as "7".
        Date d = new Date();
        return ((d.getYear() + 1900) + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds());
    }

    /**
     * A null list string is parsed as an empty ini, and EmSocketManager's source is replaced with
     * the NEW_LIST type holding the parsed servers.
     */
    private static void useNewServerList(PriorityServerListConfig.NewServerListResponse response) {
        //更新IP列表的来源
        ServerListLoader loader = ServerListLoader.create(
                IniData.fromString(response.serverListString == null ? "" : response.serverListString));
        EmSocketManager.getInstance().updateServerListSource2(new EmSocketManager.ServerListSource(EmSocketManager.ServerListSource.SourceType.NEW_LIST, loader.getServers()));
    }

}
