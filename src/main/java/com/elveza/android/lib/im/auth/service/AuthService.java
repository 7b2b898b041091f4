/*
 * Obtains and maintains IM credentials for an ImClient session. handle loads the cached
 * credentials and registers this object with the session. onConnecting reuses the cache when it is
 * at most five minutes old and matches the connection signature; otherwise it starts an HTTP auth
 * call chosen by authType. getAuthHolder hands out Deferreds that wait in pendingCallbacks until
 * the flow succeeds, fails, is kicked or the session disconnects. After success, tokenRefreshTimer
 * keeps refreshing the token, authRetryTimer retries failed flows, and both pause while the
 * network is down.
 */
package com.elveza.android.lib.im.auth.service;

import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.elveza.android.lib.im.Deferred;
import com.elveza.android.lib.im.ImClient;
import com.elveza.android.lib.im.ImEvent;
import com.elveza.android.lib.im.LogHelper;
import com.elveza.android.lib.im.ServerConfig;
import com.elveza.android.lib.im.auth.model.Auth;
import com.elveza.android.lib.im.auth.model.AuthInfo2;
import com.elveza.android.lib.im.socket.SocketService;
import com.elveza.android.lib.im.util.Debouncer;
import com.elveza.android.lib.im.util.MainThreadRunner;
import com.elveza.android.lib.im.util.NetworkMonitor;
import com.elveza.android.lib.im.util.ObserverList;
import com.elveza.android.lib.im.protocol.api.IMApiCallback;
import com.elveza.android.lib.im.protocol.api.IMApiResponse;
import com.elveza.android.lib.im.protocol.api.model.IMApiAuthUserPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiAuthUserResult;
import com.elveza.android.lib.im.protocol.api.model.IMApiOtherLoginAuthPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiRefreshTokenPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiRefreshTokenResult;

/**
 * 实现使用 服务器URL、 appKey 和 appSecret 进行认证
 */
public class AuthService implements ImClient.StateListener, Auth, NetworkMonitor.Listener {
    /**
     * Replaced as a whole on each successful auth or refresh and nulled when the token is judged
     * invalid; it is volatile because getAuthInfo is annotated for any thread.
     */
    private volatile AuthInfo2 authInfo;// 认证信息
    private ImClient session;
    /**
     * Updated by compareAndCopy in onConnecting; startAuthFlow reads the server URL, keys and
     * authType from it.
     */
    private final ServerConfig connection = new ServerConfig();
    /**
     * Signature of the current connection, stored as the digest of new credentials so the cache is
     * reused only for the same account.
     */
    private String accountName;
    // 待认证时收到的请求
    private final ObserverList<Deferred<AuthInfo2>> pendingCallbacks = new ObserverList<Deferred<AuthInfo2>>(){

        // Generic arrays cannot be created directly, so the unchecked raw array is confined to
        // this override.
        @Override
        protected Deferred<AuthInfo2>[] newArray(int size) {
            return createArray(size);
        }

        protected Deferred<AuthInfo2>[] createArray(int size){
            return new Deferred[size];
        }
    };

    /**
     * Non-null while an auth request is in flight, which stops requestAuth from starting a second
     * flow; isAlive compares responses against it.
     */
    private retrofit2.Call<IMApiResponse<IMApiAuthUserResult>> pendingAuthCall;

    /**
     * Calls startAuthFlow again after onAuthFailed schedules it; Debouncer supplies retryCount.
     */
    private final Debouncer authRetryTimer = new Debouncer(3000, 60000){
        @Override
        public void onFire(int retryCount) {
            LogHelper.debug(session, "AuthService:重试认证流程:" + retryCount);
            startAuthFlow();
        }
    };

    /**
     * Refreshes the token after each successful auth or refresh; the two delays equal five and
     * eight minutes in milliseconds.
     */
    private final Debouncer tokenRefreshTimer = new Debouncer(5 * 60 * 1000, 8 * 60 * 1000){
        // Kept so that cancel can abort an in-flight refresh and isAlive can recognise the current
        // call.
        private retrofit2.Call<IMApiResponse<IMApiRefreshTokenResult>> refreshCall;
        @Override
        public void onFire(int retryCount) {
            LogHelper.debug(session, "AuthService:刷新 Token:"+retryCount);

            IMApiRefreshTokenPayload payload = new IMApiRefreshTokenPayload();
            payload.refreshToken = authInfo.imRefreshToken;
            payload.oldToken    = authInfo.imToken;

            refreshCall = session.getApiService().refreshToken(connection.serverUrl, payload);
            refreshCall.enqueue(new IMApiCallback<IMApiRefreshTokenResult>(){

                @Override
                protected boolean isAlive(retrofit2.Call<IMApiResponse<IMApiRefreshTokenResult>> activeCall) {
                    return activeCall == refreshCall;
                }

                @Override
                protected void onSuccess(IMApiResponse<IMApiRefreshTokenResult> response) {
                    LogHelper.debug(session, "AuthService:刷新 Token 成功");
                    // Keeps the existing imVersion and the current accountName, so refreshed
                    // credentials still pass the account check in requestAuth and onConnecting.
                    AuthInfo2 authInfo = toAuthInfo(response.data, AuthService.this.authInfo.imVersion, accountName);
                    // Invalid data is dropped and the old credentials stay, but the next refresh
                    // is still scheduled below.
                    if (authInfo.isValid()){
                        AuthService.this.authInfo = authInfo;
                        AuthStorage.save(session.getPreferences(), authInfo);

                        // A refresh dispatches LoginEvent, while a full authentication dispatches
                        // RefreshEvent in onAuthSucceeded.
                        session.dispatchResult(AuthService.this, new LoginEvent(authInfo));
                    }

                    tokenRefreshTimer.schedule(true);
                }

                @Override
                protected void onBusinessError(IMApiResponse<IMApiRefreshTokenResult> response) {
                    LogHelper.debug(session, "AuthService:刷新 Token 业务异常:" + response.result);
                    // token 失效了
                    onTokenInvalid();
                }

                @Override
                protected void onNetworkError(Throwable t) {
                    LogHelper.debugWithCause(session, "AuthService:刷新 Token 网络异常", t);
                    // 继续重复刷新
                    tokenRefreshTimer.schedule(false);
                }

                @Override
                protected void onComplete() {
                    // Cleared so that cancel finds nothing to abort once the call has finished.
                    refreshCall = null;
                }
            });
        }

        @Override
        public synchronized void cancel() {
            super.cancel();
            if (refreshCall != null){
                refreshCall.cancel();
                refreshCall = null;
            }
        }
    };

    @Override
    public void handle(ImClient session) {
        // AuthStorage.load yields null when no complete record is stored.
        authInfo = AuthStorage.load(session.getPreferences());
        this.session = session;
        session.addListener(this);
    }

    @Override
    public AuthInfo2 getAuthInfo() {
        return authInfo;
    }

    @Override
    public Deferred<AuthInfo2> getAuthHolder() {
        LogHelper.debug(session, "AuthService:请求认证");
        final Deferred<AuthInfo2> holder = new Deferred<>();
        // The holder is returned at once and settled later on the main thread, because requestAuth
        // reads and changes main-thread state.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                requestAuth(holder);
            }
        });

        return holder;
    }

    @MainThread
    private void requestAuth(Deferred<AuthInfo2> holder) {
        // Fails right away with -1001 instead of queuing while the session is inactive.
        if (!session.isActive()){
            LogHelper.debug(session, "AuthService:请求认证失败:IM 未连接");
            holder.fail(false, -1001, null);
            return ;
        }

        // For example, credentials stamped 400000 ms ago exceed the 300000 ms limit, so the
        // request waits for a new flow.
        if (authInfo == null || AuthStorage.now() - authInfo.timestamp > 60 * 5 * 1000 || !authInfo.digestEquals(accountName)){
            // 当前没有有效的认证信息
            // 如果当前没有请求认证操作时，发起。
            LogHelper.debug(session, "AuthService:请求认证:开始等待...");
            // Every holder is queued, but only one auth call is started; later requests join the
            // queue until the outcome handlers drain it.
            pendingCallbacks.add(holder);
            if (pendingAuthCall == null){
                LogHelper.debug(session, "AuthService:请求认证:发起认证流程");
                startAuthFlow();
            }

        }else {
            holder.succeed(authInfo);
        }
    }

    @Override
    public void onPluginResult(ImClient session, ImEvent event, boolean success) {
        // Only successful results are examined; a socket LoginEvent carrying the token held here
        // sends the service through onTokenInvalid.
        if (!success){
            return ;
        }

        if (event instanceof SocketService.LoginEvent){
            SocketService.LoginEvent loginEvent = (SocketService.LoginEvent) event;
            if (authInfo != null && TextUtils.equals(loginEvent.login.imToken, authInfo.imToken)){
                onTokenInvalid();
            }

        }
    }

    @Override
    public void onConnectivityChanged(boolean connectivity) {
        // 根据网络情况来暂停调度，避免在无网络的情况下触发过多的调度。
        authRetryTimer.setEnabled(connectivity);
        tokenRefreshTimer.setEnabled(connectivity);
    }

    @Override
    public void onConnecting(ImClient session, ServerConfig connection) {
        // Monitoring starts with each connection attempt and stops in onDisconnect, which onFailed
        // also uses.
        NetworkMonitor.register(session.getContext(), this);
        this.connection.compareAndCopy(connection);
        // Recomputed from the copied config and compared with the digest of cached credentials
        // below.
        accountName = connection.computeSignature();

        /*
        如果有认证信息有效，则不请求认证。
        如果换了账号登录，则请求认证。
        如果账号相同，认证信息过去 5 分钟内获取，则不查询。
         */

        if (authInfo != null && AuthStorage.now() - authInfo.timestamp <= 60 * 5 * 1000 && authInfo.digestEquals(accountName)){
            LogHelper.debug(this.session, "AuthService:开始:本地缓存可用:" + authInfo.imUserId);
            // Cached credentials skip the network but still pass through onAuthSucceeded, so
            // waiters are released, handlers notified and refreshing scheduled.
            onAuthSucceeded(authInfo);

        } else {
            LogHelper.debug(this.session, "AuthService:开始:发起认证流程");
            startAuthFlow();
        }
    }

    @Override
    public void addListener(ImClient session) {
        authRetryTimer.flush();
    }

    @Override
    public void onFailed(ImClient session) {
        // A failed connection gets the same cleanup as a disconnect.
        onDisconnect(session);
    }

    @Override
    public void onDisconnect(ImClient session) {
        NetworkMonitor.unregister(this);
        clearPending();
    }

    /**
     * Stops both timers, aborts any auth call and fails every waiting holder with -1004; the queue
     * is copied and emptied before any holder is failed.
     */
    private void clearPending(){
        authRetryTimer.cancel();
        tokenRefreshTimer.cancel();
        if (pendingAuthCall != null){
            pendingAuthCall.cancel();
            pendingAuthCall = null;
        }

        Deferred<AuthInfo2>[] holders = pendingCallbacks.toArray();
        pendingCallbacks.clear();
        for (Deferred<AuthInfo2> holder : holders){
            holder.fail(false, -1004, null);
        }
    }

    @MainThread
    private void startAuthFlow() {
        final ServerConfig connection = this.connection;
        // Captured so the response handler stores the accountName from when the request began,
        // even if onConnecting changes the field meanwhile.
        final String accountName = this.accountName;
        LogHelper.debug(this.session, "AuthService:发起认证流程:" + accountName);

        // authType 1 uses otherLoginAuth and authType 2 uses authUser; both send the device key,
        // app key, app secret, source type "1" and version "1".
        if (connection.authType == 1){
            IMApiOtherLoginAuthPayload payload = new IMApiOtherLoginAuthPayload();
            payload.userId = connection.authToken;
            payload.nickname = connection.authSecret;
            payload.sourceType = "1"; // 客户端类型
            payload.device = connection.authKey; // 客户端设备标识
            payload.appKey = connection.appKey;
            payload.appSecret = connection.appSecret;
            payload.version = String.valueOf(1);

            pendingAuthCall = session.getApiService().otherLoginAuth(connection.serverUrl, payload);

        } else if (connection.authType == 2){
            IMApiAuthUserPayload payload = new IMApiAuthUserPayload();
            payload.cToken = connection.extraKey;
            payload.uToken = connection.extraSecret;
            payload.sourceType = "1";
            payload.device = connection.authKey;
            payload.appKey = connection.appKey;
            payload.appSecret = connection.appSecret;
            payload.version = String.valueOf(1);

            pendingAuthCall = session.getApiService().authUser(connection.serverUrl, payload);
        }

        pendingAuthCall.enqueue(new IMApiCallback<IMApiAuthUserResult>(){
            @Override
            protected boolean isAlive(retrofit2.Call<IMApiResponse<IMApiAuthUserResult>> activeCall) {
                // Identity comparison marks a response as current only while its call is still the
                // one held in pendingAuthCall.
                return activeCall == pendingAuthCall;
            }

            @Override
            protected void onSuccess(IMApiResponse<IMApiAuthUserResult> response) {

                // A fresh login fixes the version at 1, whereas a refresh keeps the existing one.
                AuthInfo2 authInfo = toAuthInfo(response.data, 1, accountName); // digest=accountName
                if (authInfo.isValid()){
                    LogHelper.debug(session, "AuthService:认证成功:" + response.data.imUserID);

                    AuthService.this.authInfo = authInfo;
                    AuthStorage.save(session.getPreferences(), authInfo);
                    onAuthSucceeded(authInfo);

                } else {
                    LogHelper.debug(session, "AuthService:认证失败:数据格式错误");
                    onAuthFailed();
                }
            }

            @Override
            protected void onBusinessError(IMApiResponse<IMApiAuthUserResult> response) {
                LogHelper.debug(session, "AuthService:认证失败:业务异常:" + response.result);
                // Treated as being kicked: waiters fail with the server's code and message, and
                // authRetryTimer is not scheduled.
                onKicked(response.result, response.message);
            }

            @Override
            protected void onNetworkError(Throwable t) {
                LogHelper.debugWithCause(session, "AuthService:认证失败:网络异常", t);
                // Network errors go through onAuthFailed, which schedules a retry.
                onAuthFailed();
            }

            @Override
            protected void onComplete() {
                // Clearing here lets the next requestAuth start a new flow.
                pendingAuthCall = null;
            }
        });


    }

    @MainThread
    private void onAuthSucceeded(AuthInfo2 authInfo) {
        LogHelper.debug(session, "AuthService:认证成功:" + authInfo.imUserId + ":" + authInfo.certifiedType);
        // The queue is copied and cleared before any holder is succeeded.
        Deferred<AuthInfo2>[] holders = pendingCallbacks.toArray();
        pendingCallbacks.clear();
        // 把结果返回给 pending request
        for (Deferred<AuthInfo2> holder : holders){
            holder.succeed(authInfo);
        }

        // 通知其他子服务认证结束
        session.dispatchResult(this, new RefreshEvent(authInfo));

        // 发起刷新
        tokenRefreshTimer.schedule(true);
    }

    @MainThread
    private void onAuthFailed() {
        LogHelper.debug(session, "AuthService:认证失败");
        // 认证失败，所有等待请求取消
        Deferred<AuthInfo2>[] holders = pendingCallbacks.toArray();
        pendingCallbacks.clear();
        for (Deferred<AuthInfo2> holder : holders){
            // -1005 marks a failed flow, apart from -1001 for an inactive session, -1003 for a
            // Deferred timeout and -1004 for a disconnect.
            holder.fail(false, -1005, null);
        }

        // 下次尝试重试
        authRetryTimer.schedule(false);
    }

    @MainThread
    private void onKicked(int code, String description) {
        LogHelper.debug(session, "AuthService:用户被踢出:" + code + ":" + description);
        // 认证失败，所有等待请求取消
        Deferred<AuthInfo2>[] holders = pendingCallbacks.toArray();
        pendingCallbacks.clear();
        for (Deferred<AuthInfo2> holder : holders){
            // success=true carries the server's business code and message, as Callback2 documents
            // for that flag.
            holder.fail(true, code, description);
        }

        // Recovery is left to the session rather than to authRetryTimer.
        session.retryIfNeeded();
    }

    /**
     * clearPending fails current waiters with -1004 before the new flow starts, so they are never
     * answered by it.
     */
    private void onTokenInvalid() {
        LogHelper.debug(session, "AuthService:Token 失效");

        // Nulled first so that requestAuth treats the session as unauthenticated while the new
        // flow runs.
        authInfo = null;
        clearPending();
        startAuthFlow(); // 重新认证
    }

    /**
     * The timestamp is taken now, starting the five-minute reuse window; role is set separately
     * because the constructor has no role parameter.
     */
    private static AuthInfo2 toAuthInfo(IMApiAuthUserResult result, int imVersion, String accountName){
        AuthInfo2 authInfo = new AuthInfo2(imVersion, result.imUserID, result.token, result.refreshToken, result.certifiedType, AuthStorage.now(), accountName);
        authInfo.role = result.role;
        return authInfo;
    }

    @Override
    public void onConnectivityRemoved(ImClient client) {
    }

    @Override
    public void onConnectivityAdded(ImClient client) {
    }
}
