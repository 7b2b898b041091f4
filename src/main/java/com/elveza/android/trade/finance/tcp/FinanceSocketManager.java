/*
 * Keeps one process-wide connection token to a finance server and opens a new one when the current
 * token is missing or not alive. connect asks selectServer for a server, makeSocket for a
 * connected socket and performHandshake for the key exchange, then stores the result in the shared
 * token field under the instance lock. selectServer matches the userInfo prefix in serverList,
 * falls back to the "0000" primary and backup entries of defaultServers, and may switch between
 * primary and backup based on the old token's state. disconnect closes and clears the token.
 * FinanceHeartbeat runs a separate heartbeat job, one at a time.
 */
package com.elveza.android.trade.finance.tcp;

import android.util.Base64;

import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.sdk.net.socket.lifecycle.NetworkLife;
import com.elveza.android.trade.finance.tcp.jobs.FinanceJobBuilder;
import com.elveza.android.trade.finance.tcp.jobs.FinanceRequestJob;
import com.elveza.android.trade.finance.tcp.protocol.FinanceProtocolUtils;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_addDesKey;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getRsaPublicKey;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_heartbeat;
import com.elveza.android.trade.finance.tcp.server.FinanceServerInfo;
import com.elveza.android.trade.finance.tcp.server.FinanceServerInfoQuerier;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketToken;
import com.elveza.android.util.TradeLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * <p>
 * Finance Socket管理器, 提供令牌获取服务. 同时管理Socket的连接/断开状态。
 * </p>
 */
public class FinanceSocketManager {
    // 接入主备Server, 各取1个.
    private static final FinanceServerInfoQuerier mainQuerier = FinanceServerInfoQuerier.create().addFilters(
            FinanceServerInfoQuerier.ServerFilter.byPrefix("0000"),
            FinanceServerInfoQuerier.ServerFilter.byPrimary(true)
    );
    /**
     * Uses the same prefix filter as mainQuerier but matches non-primary servers. selectServer
     * applies both static queriers only to defaultServers, never to serverList.
     */
    private static final FinanceServerInfoQuerier backupQuerier = FinanceServerInfoQuerier.create().addFilters(
            FinanceServerInfoQuerier.ServerFilter.byPrefix("0000"),
            FinanceServerInfoQuerier.ServerFilter.byPrimary(false)
    );
    /**
     * This is the list that selectServer searches by the userInfo prefix. It starts as
     * defaultServers, is replaced by setServers, and is read inside the instance lock.
     */
    private List<FinanceServerInfo> serverList;
    /**
     * Loaded once per instance, and because the manager is a singleton, once per process. It is
     * the fallback source for the main and backup servers.
     */
    private List<FinanceServerInfo> defaultServers = FinanceServerInfo.loadServers();
    /**
     * Current connection token. connect reuses it while isAlive() is true, openToken replaces it,
     * and disconnect sets it to null.
     */
    private FinanceSocketToken token;

    /**
     * Eager singleton, so the default servers load when the class is initialised.
     */
    private static final FinanceSocketManager INSTANCE = new FinanceSocketManager();
    public static FinanceSocketManager getInstance() {
        return INSTANCE;
    }
    private FinanceSocketManager() {
        // Starts with the default list, so selectServer has a list to search before any setServers
        // call.
        setServers(defaultServers);
    }


    /**
     * Stores the list reference as given. It affects only the next selectServer call, because
     * connect returns an existing live token without selecting again.
     */
    public synchronized void setServers(List<FinanceServerInfo> servers) {
        this.serverList = servers;
    }

    /**
     * 获取令牌
     */
    public synchronized FinanceSocketToken getToken(FinanceCommand nature, Object userInfo) throws Exception {
        // Only nature is checked. userInfo is not consulted, and the result is whatever token is
        // stored, which is null before the first connect and after disconnect.
        if (nature == null) {
            throw new IllegalArgumentException("null protocol nature");
        }

        return token;
    }

    /**
     * 建立连接, 当前令牌仍可用时直接返回
     */
    public synchronized FinanceSocketToken connect(FinanceCommand nature, String userInfo) throws Exception {
        if (nature == null) {
            throw new IllegalArgumentException("null protocol nature");
        }

        // The field is read once, so the alive check and openToken work on the same token.
        FinanceSocketToken oldToken = token;

        // A live token is returned whatever userInfo is passed, so switching to another prefix
        // needs disconnect first.
        if (oldToken != null && oldToken.isAlive()) {
            return oldToken;
        }

        // A dead old token is passed on so selectServer can reuse its server or switch based on
        // its state. If openToken throws, the assignment never happens and the field keeps the old
        // token.
        FinanceSocketToken newToken = openToken(oldToken, nature, userInfo);
        return token = newToken;
    }

    /**
     * Chooses a server, connects a socket (an IOException propagates to connect) and wraps both in
     * a new token. It then starts the handshake and returns without reading any handshake result.
     */
    private FinanceSocketToken openToken(FinanceSocketToken oldToken, FinanceCommand nature, String userInfo) throws Exception {
        FinanceServerInfo server = selectServer(oldToken, nature, userInfo);
        FinanceSocketToken newToken = new FinanceSocketToken(server, makeSocket(server), userInfo);

        onTokenReady(oldToken, nature, newToken);
        return newToken;
    }

    /**
     * 连上Server之后进行密钥握手.
     *
     * @param lastToken  旧的Token
     * @param nature  协议
     * @param ts  新的Token
     */
    private void onTokenReady(FinanceSocketToken lastToken, FinanceCommand nature, FinanceSocketToken ts) {
        // Only the new token is used. lastToken and nature have no effect here.
        performHandshake(ts);
    }

    /**
     * Builds two jobs that share the token as scratch space. job1's response handler stores the
     * server's RSA public key with setAccount and a freshly generated random DES key with
     * setPayload. job2's request hook reads both back, encrypts the DES key and sends it. job2
     * therefore depends on job1 having stored both keys, and the two are chained with then and
     * started together.
     */
    private void performHandshake(FinanceSocketToken ts) {
        String logId = "handshake[finance]";
        String tagRSA = logId + "[1/2] ";
        String tagDES = logId + "[2/2] ";

        // Step1: 获取RSA
        FP_getRsaPublicKey.Request request = new FP_getRsaPublicKey.Request();
        Job job1 = FinanceJobBuilder.create(
                FP_getRsaPublicKey.INSTANCE, tagRSA).withRequest(request).onRequestJob(new JobCallback() {
            @Override
            public void call(Job job1) {
                Job.State state = job1.getState();
                // When the request stage fails, the token is closed. A token that is already
                // logged in is set to LOGGED_IN again, and any other token keeps its state.
                if (!state.isSuccess()) {
                    ts.close();
                    if (ts.isLoggedIn()) {
                        ts.setState(FinanceSocketToken.TokenState.LOGGED_IN);
                    }
                    TradeLog.logWarn("FinanceSocketManager", tagRSA + state + ", [in reqJob] rsa failed! invalidate token: " + ts);
                }
            }
        }).onResponseJob(new JobCallback() {
            @Override
            public void call(Job job1) {
                Job.State state = job1.getState();
                TradeLog.logWarn("FinanceSocketManager", tagRSA + state);
                String str = null;
                boolean bRsa = false;
                // A null response leaves bRsa false, so the token is closed below.
                FP_getRsaPublicKey.Response response = FP_getRsaPublicKey.INSTANCE.getResponse(job1.getResponseData());
                if (response != null) {
                    TradeLog.logWarn("FinanceSocketManager", tagRSA + "s: " + response.Status + ", m: " + response.Message);
                    str = response.Message;
                    // The key is accepted only when Status is 0 and Data has at least one entry,
                    // and it is taken from the first entry. A null or empty key also leaves bRsa
                    // false.
                    if (response.Status == 0 && response.Data != null && response.Data.size() > 0) {
                        String rsaKey = response.Data.get(0).rsaPublicKey;
                        TradeLog.logWarn("FinanceSocketManager", tagRSA + ", klen:" + (rsaKey != null ? rsaKey.length() : null));
                        if (rsaKey != null && !rsaKey.isEmpty()) {
                            ts.setAccount(rsaKey);
                            byte[] desKey = FinanceProtocolUtils.RandomKeyGenerator.generateRandomKey();
                            ts.setPayload(desKey);
                            bRsa = true;
                        }
                    }
                }

                // Closes the token for any failed step: no response, a non-zero status, empty
                // data, or a blank key.
                if (!bRsa) {
                    ts.close();
                    TradeLog.logWarn("FinanceSocketManager", tagRSA + "rsa failed! [in respJob] invalidate token: " + str + " -> " + ts);
                }
            }
        }).build();

        // Step2: 发送Des
        final FinanceRequestJob.RequestHook<FP_addDesKey.Request> desReqHook = new FinanceRequestJob.RequestHook<FP_addDesKey.Request>() {
            @Override
            public FP_addDesKey.Request apply(FP_addDesKey.Request p) {
                String rsaKey = ts.getAccount();
                byte[] desKey = ts.getPayload();
                if (rsaKey == null || rsaKey.isEmpty()) {
                    throw new ParseException(tagDES + "rsa key error!");
                }
                if (desKey == null  || desKey.length == 0) {
                    throw new ParseException(tagDES + "des key error!");
                }

                try {
                    TradeLog.logWarn("FinanceSocketManager", tagDES + "before: [" + desKey.length + "]");
                    // The random DES key is encrypted with the server's RSA public key. The result
                    // is then Base64-encoded with Base64.DEFAULT, which line-wraps the output and
                    // ends it with a newline.
                    byte[] rsaEncrypted = FinanceProtocolUtils.RsaEncryptor.encryptByPublicKey(desKey, rsaKey);
                    TradeLog.logWarn("FinanceSocketManager", tagDES + "after: [" + rsaEncrypted.length + "]");
                    p.desKey = Base64.encodeToString(rsaEncrypted, Base64.DEFAULT);

                    return p;
                } catch (Exception e) {
                    // Any failure during encryption or encoding is rethrown as a ParseException
                    // that carries the DES tag.
                    throw new ParseException(tagDES + "modify param error!", e);
                }
            }
        };
        // desKey stays unset here; desReqHook fills it in when the job runs.
        FP_addDesKey.Request request2 = new FP_addDesKey.Request();
        Job job2 = FinanceJobBuilder.create(
                FP_addDesKey.INSTANCE, tagDES
        ).withRequest(request2).withRequestHook(desReqHook).onRequestJob(new JobCallback() {
            @Override
            public void call(Job job2) {
                Job.State state = job2.getState();
                if (!state.isSuccess()) {
                    ts.close();
                    if (ts.isLoggedIn()) {
                        ts.setState(FinanceSocketToken.TokenState.LOGGED_IN);
                    }
                    TradeLog.logWarn("FinanceSocketManager", tagDES + state + ", [in reqJob]: des failed! invalidate token: " + ts);
                }
            }

        }).onResponseJob(new JobCallback() {
            @Override
            public void call(Job job2) {
                Job.State state = job2.getState();
                TradeLog.logWarn("FinanceSocketManager", tagDES + state);
                String result = FP_addDesKey.INSTANCE.getResponseString(job2.getResponseData());
                TradeLog.logWarn("FinanceSocketManager", tagDES + " -> " + result);
                // A successful response sets LOGGED_IN in both branches. A failed one closes the
                // token.
                if (state.isSuccess()) {
                    if (ts.isLoggedIn()) {
                        ts.setState(FinanceSocketToken.TokenState.LOGGED_IN);
                    } else {
                        ts.setState(FinanceSocketToken.TokenState.LOGGED_IN);
                    }
                } else {
                    ts.close();
                    TradeLog.logWarn("FinanceSocketManager", tagDES + "des failed!  [in respJob] invalidate token: " +  ts);
                }
            }
        }).build();

        // 激活任务
        job1.then(job2).start();
    }


    /**
     * 关闭连接.
     */
    public synchronized void disconnect() {
        // Closes the socket and marks the token LOGGED_OUT before dropping it, so any code still
        // holding the token sees the logged-out state. The next connect then passes a null old
        // token to selectServer.
        FinanceSocketToken ts = this.token;
        if (ts != null) {
            ts.close();

            ts.setState(FinanceSocketToken.TokenState.LOGGED_OUT);

            this.token = null;
        }
    }

    /**
     * Called from connect while the instance lock is held, so the inner synchronized block
     * re-enters the same lock. The userInfo prefix is matched against serverList, and the defaults
     * are the "0000" entries of defaultServers.
     */
    private FinanceServerInfo selectServer(FinanceSocketToken currentToken, FinanceCommand nature, String userInfo) {
        FinanceServerInfo mainServer = null;
        FinanceServerInfo defaultBackupServer = null;
        FinanceServerInfo backupServer = null;

        FinanceSocketToken oldToken = currentToken;
        FinanceServerInfo server;
        synchronized (this) {
            mainServer = mainQuerier.findFirst(defaultServers);
            defaultBackupServer = backupQuerier.findFirst(defaultServers);
            // Both per-user queriers filter serverList by the userInfo prefix: this one keeps
            // primary servers and the next keeps backups. Either result may be null.
            server = FinanceServerInfoQuerier.create().addFilters(
                    FinanceServerInfoQuerier.ServerFilter.byPrefix(userInfo),
                    FinanceServerInfoQuerier.ServerFilter.byPrimary(true)
            ).findFirst(serverList);

            backupServer = FinanceServerInfoQuerier.create().addFilters(
                    FinanceServerInfoQuerier.ServerFilter.byPrefix(userInfo),
                    FinanceServerInfoQuerier.ServerFilter.byPrimary(false)
            ).findFirst(serverList);
        }

        // When no primary server matches the prefix, mainServer keeps the default primary found
        // above.
        if (server == null) {
            TradeLog.logVerbose("FinanceSocketManager", "warning! no main server[finace] matched, using default main server. ctoken: " + currentToken);
        } else {
            mainServer = server;
        }
        if (backupServer == null) {
            TradeLog.logVerbose("FinanceSocketManager", "warning! no backup server[finace] matched, using default backup server. ctoken: " + currentToken);
            backupServer = defaultBackupServer;
        }

        FinanceServerInfo targetServer;
        // With no old token, the main server is used unless a backup exists and reports
        // hasRetried(), in which case the backup is used. If main is null, the backup is taken,
        // even when it is also null.
        if (oldToken == null) {
            if ((backupServer == null)
                    || !backupServer.hasRetried()){
                targetServer = (mainServer != null) ? mainServer : backupServer;
            } else {
                targetServer = backupServer;
            }

        } else {
            // On a reconnect the old token's own server is kept, which the switching step below
            // may still change.
            targetServer = oldToken.getServer();
        }

        // Thrown only when the chosen server is null, meaning neither the configured list nor the
        // defaults matched.
        if (targetServer == null) {
            throw new IllegalArgumentException(" Trade[finace] config error! (trade server not found)");
        }

        // 自动切换服务器
        boolean autoSwitching = (
                (oldToken == null || oldToken.getState() == FinanceSocketToken.TokenState.LOGGED_OUT)
                        && targetServer.isExhausted()
        );

        // 握手或登录未完成, 切换服务器
        boolean authSwitching = ((oldToken == null ? null : oldToken.getState()) == FinanceSocketToken.TokenState.HANDSHAKING || (oldToken == null ? null : oldToken.getState()) == FinanceSocketToken.TokenState.LOGGING);

        // 切换服务器
        if (authSwitching || autoSwitching) {
            TradeLog.logWarn("FinanceSocketManager", "switching trade[finace] server... currentToken:" + currentToken);
            // Switches primary to backup or backup to main, keeping the old server when its
            // counterpart is null. For example, an old token still HANDSHAKING on primary A with
            // backup B found returns B. A's retry count is then reset.
            FinanceServerInfo oldServer = targetServer;
            if (oldServer.primary) {
                targetServer = (backupServer != null ? backupServer : oldServer);
            } else {
                targetServer = (mainServer != null ? mainServer : oldServer);
            }
            TradeLog.logWarn("FinanceSocketManager", "switched trade[finace] server!  old -> new: " + oldServer + " -> " + targetServer);


            oldServer.resetRetryCount();
        }

        return targetServer;
    }

    /**
     * Applies keep-alive, a 30000 ms read timeout and a 10000 ms connect timeout. A successful
     * connect resets the server's retry count. A failed one decrements the count, logs the error
     * and rethrows the same IOException to connect.
     */
    private Socket makeSocket(FinanceServerInfo server) throws IOException {
        try {
            String host = server.host;
            short port = server.port;

            Socket socket = new Socket();
            socket.setKeepAlive(true);
            socket.setSoTimeout(30000);
            socket.connect(new InetSocketAddress(host, port), 10000);

            server.resetRetryCount();

            TradeLog.logWarn("FinanceSocketManager", "new socket created! [" + host + ":" + port + "]");

            return socket;
        }catch(IOException e){
            //连接失败计数器--
            server.decrementRetryCount();
            TradeLog.logError("FinanceSocketManager", "makeSocket() error! [" + server.host + ":" + server.port + "]");
            throw e;
        }
    }


    /**
     * Sends heartbeats on a job separate from the token handshake. The static lock on
     * sendHeartbeat serialises the running check against creating a new job.
     */
    public static class FinanceHeartbeat {
        /**
         * Holds the last started job and is used only to skip a new send while that job is still
         * running.
         */
        private static Job heartbeatJob;
        public synchronized static void sendHeartbeat() {
            // A second call while the previous heartbeat runs is dropped rather than queued.
            if (heartbeatJob != null && heartbeatJob.isRunning()) {
                return; // 任务未结束则无需再次激活
            }

            FP_heartbeat.Request request = new FP_heartbeat.Request();
            // The job times out after 20 seconds and is bound to NetworkLife. Its response
            // callback only logs, and any exception while reading the response is discarded.
            heartbeatJob = FinanceJobBuilder.create(
                    FP_heartbeat.INSTANCE, "FinanceHeartbeatManager"
            ).withRequest(request).onResponse(new JobCallback2() {
                @Override
                public void run(Job job) {
                    try {
                        TradeLog.logWarn("FinanceHeartbeatManager", "heartbeat! -> " + FP_heartbeat.INSTANCE.getResponseString(job.getResponseData()));
                    } catch (Exception e) {
                    }
                }
            }).timeout(20 * 1000L).bindLife(NetworkLife.getInstance()).build();

            heartbeatJob.start();
        }
    }

}
