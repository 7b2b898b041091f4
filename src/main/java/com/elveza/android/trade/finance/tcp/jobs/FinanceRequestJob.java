/*
 * Sends one finance protocol request over a socket connection, as the first step of a
 * request-response job chain. execute looks up the connection token for the request's command.
 * Depending on the token state the command declares, it either reuses that token, opens a new
 * connection or fails, and it returns waiting while the token is not yet in a state that allows
 * sending. Once it can send, it encodes the request once per run, or on every call when a request
 * hook is set. It caches the bytes, opens a session on the token and writes the bytes. The
 * response job later reads the token, session, send time and protocol through the getters.
 */
package com.elveza.android.trade.finance.tcp.jobs;

import android.text.TextUtils;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.trade.finance.tcp.FinanceSocketManager;
import com.elveza.android.trade.finance.tcp.protocol.FinanceProtocolUtils;
import com.elveza.android.trade.finance.tcp.protocol.codec.FinancePackCodec;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;
import com.elveza.android.trade.finance.tcp.protocol.function.FinanceBaseProtocol;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketSession;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketToken;
import com.elveza.android.util.TradeLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * 功能：交易后台异步调用的Job - RequestJob
 *
 */
public class FinanceRequestJob<REQ extends FinanceBaseRequest, RESP extends FinanceBaseResponse<?>> extends Job {

    /**
     * Static key shared by all instances. REQUEST_KEY is the same key with a typed view, and
     * FinanceResponseJob stores the original request under it.
     */
    public static final DataKey REQUEST_PARAM_KEY = DataKey.of("$requestParam");
    /**
     * Declared per instance so that it can carry REQ and RESP; each instance builds it from the
     * same name.
     */
    public final DataKey<FinanceBaseProtocol<REQ, RESP>> PROTOCOL_KEY = DataKey.of("$requestProtocol");
    public final DataKey<REQ> REQUEST_KEY = REQUEST_PARAM_KEY;

    private final FinanceBaseProtocol<REQ, RESP> protocol;
    /**
     * The protocol's wrapper around the shared FinancePackCodec. Encoding through it fills the
     * packet with the package id and request string, which execute reads back afterwards.
     */
    private final PacketCodec<TypedDataMap, byte[]> codec;
    /**
     * May be replaced by the request hook on each send. originalRequest keeps the request passed
     * in, and the response data exposes that one.
     */
    private REQ request;
    private final REQ originalRequest;
    private final FinanceCommand protocolContext;
    private final String requestTag;
    private final String description;
    /**
     * Connection this job sends on. It is kept across execute calls, so a later call can tell
     * whether a dead token it now finds is the one it opened itself. reset clears it.
     */
    private FinanceSocketToken token;
    private String startIdTag;

    private byte[] payload;//存储packed过的request数据给后续重发等操作使用
    /**
     * Package id assigned by the codec during encoding; getTag returns this value.
     */
    private String pkgId;
    private String requestLabel;//记录request描述
    private long sentTime;//记录request发送时间给后续response校验超时使用
    private long timeoutMillis = 30000L;
    private boolean handshakeWaitLogged;//用于控制handshaking状态等待一次记录日志
    private FinanceSocketSession session;

    /**
     * description combines the job id with the command's description text. It appears in the log
     * lines of this job and of the response job.
     */
    private FinanceRequestJob(
            FinanceBaseProtocol<REQ, RESP> protocol, REQ request,
            FinanceCommand protocolContext, String requestTag) {
        super("FinanceSocketRequestJob");
        this.requestTag = requestTag;
        this.protocolContext = protocolContext;
        this.protocol = protocol;
        this.codec = protocol.wrap(FinancePackCodec.INSTANCE);
        this.request = request;
        this.originalRequest = request;
        setTag("FinanceSocketRequestJob");
        description = "#" + getId() + "[" + requestTag + "]";
    }

    /**
     * Derives the command from the protocol, then the command's description text, through the two
     * private constructors.
     */
    public FinanceRequestJob(FinanceBaseProtocol<REQ, RESP> protocol, REQ request) {
        this(protocol, request, FinanceProtocolUtils.getCommand(protocol));
    }

    private FinanceRequestJob(
            FinanceBaseProtocol<REQ, RESP> protocol, REQ request, FinanceCommand protocolContext) {
        this(protocol, request, protocolContext, FinanceProtocolUtils.describeNature(protocolContext));
    }

    @Override
    protected final void onStart() {
        // Recomputed on each start, so the sent log shows the start id of the current run.
        startIdTag = "[startId:" + getStartId() + "]";
    }

    /**
     * request发送核心执行体，主要完成request pack和send的job交互
     */
    @Override
    protected State execute() {
        try {
            FinanceSocketManager manager = FinanceSocketManager.getInstance();

            // 取当前协议对应的token
            FinanceSocketToken request_token = manager.getToken(protocolContext, null);
            // The token state the command declares selects one of three rules below for finding or
            // opening a connection: HANDSHAKING, LOGGING, or any other state.
            boolean token_in_logging = protocolContext.tokenState() == FinanceSocketToken.TokenState.LOGGING;
            boolean token_in_handshaking = protocolContext.tokenState() == FinanceSocketToken.TokenState.HANDSHAKING;

            // New connections for login and regular commands are opened with zjzh. If it is empty,
            // a regular command that finds no token fails.
            String zjzh = request.User_id;

            // A handshaking command never opens a connection: it needs an existing live token and
            // fails otherwise.
            if (token_in_handshaking) {
                if (request_token == null || !request_token.isAlive()) {
                    String errMsg = "token is invalid! > " + request_token;
                    TradeLog.logVerbose("FinanceSocketRequestJob", errMsg + ", " + description);
                    return State.fail(errMsg);
                }
            } else if (token_in_logging) {
                // A login command opens a connection when none exists. If the existing token is
                // dead but still HANDSHAKING, the command fails when that token is the one this
                // job opened on an earlier call, and opens another connection otherwise.
                if (request_token == null) {
                    this.token = manager.connect(protocolContext, zjzh);
                } else if (!request_token.isAlive() && request_token.getState() == FinanceSocketToken.TokenState.HANDSHAKING) {
                    // For example, on a first call this.token is null, so a dead handshaking token
                    // leads to connect. If a later call finds that same token dead, it reports a
                    // failed login instead of reconnecting again.
                    if (this.token == request_token) {
                        String errMsg = "login failed! > " + request_token;
                        TradeLog.logVerbose("FinanceSocketRequestJob", errMsg + ", " + description);
                        return State.fail(errMsg);
                    }
                    this.token = manager.connect(protocolContext, zjzh);
                }
            } else {
                // A regular command with no token needs a non-empty zjzh to connect.
                if (request_token == null) {
                    if (TextUtils.isEmpty(zjzh)) {
                        String errMsg = "token is null and zjzh is empty> " + request_token;
                        TradeLog.logVerbose("FinanceSocketRequestJob", errMsg + ", " + description);
                        return State.fail(errMsg);
                    }
                    this.token = manager.connect(protocolContext, zjzh);
                } else if (!request_token.isAlive()) {
                    // For a dead token there are two cases. If it was still handshaking, the
                    // command reconnects with zjzh; if it had logged in, it reconnects with the
                    // token's client id and marks the new token logged in. Both apply only when
                    // the dead token is not one this job already used, so a second failure on the
                    // same token ends in fail.
                    if (!TextUtils.isEmpty(zjzh) && request_token.getState() == FinanceSocketToken.TokenState.HANDSHAKING && this.token != request_token) {
                        this.token = manager.connect(protocolContext, zjzh);
                    } else if (request_token.getState() == FinanceSocketToken.TokenState.LOGGED_IN && this.token != request_token) {
                        String clientId = request_token.getClientId();
                        this.token = manager.connect(protocolContext, clientId);
                        this.token.markLoggedIn();
                    } else {
                        String errMsg = "request failed! > " + request_token;
                        TradeLog.logVerbose("FinanceSocketRequestJob", errMsg + ", " + description);
                        return State.fail(errMsg);
                    }
                }
            }

            // When the manager already had a live token, no branch above connected, and that token
            // is the one used.
            if (request_token != null && request_token.isAlive()) {
                this.token = request_token;
            }

            // Fails when no live token resulted. For example, on a first call a login command that
            // finds a dead token outside HANDSHAKING leaves this.token null.
            if (this.token == null || !this.token.isAlive()) {
                String errMsg = "request failed! token invalid! > " + request_token;
                TradeLog.logVerbose("FinanceSocketRequestJob", errMsg + ", " + description);
                return State.fail(errMsg);
            }

            FinanceSocketToken.TokenState token_state = this.token.getState();
            // From here the chosen token's own state is checked. A handshaking command may only
            // send while the token is still HANDSHAKING.
            if (token_in_handshaking) {
                if (token_state != FinanceSocketToken.TokenState.HANDSHAKING) {
                    String errMsg = "incorrect token state! > " + this.token;
                    TradeLog.logVerbose("FinanceSocketRequestJob", errMsg + ", " + description);
                    return State.fail(errMsg);
                }
            } else if (token_in_logging) {
                // A login command waits until the handshake is finished, and a regular command
                // waits through both handshake and login. handshakeWaitLogged stays set across
                // calls until reset, so each wait period is logged once.
                if (token_state == FinanceSocketToken.TokenState.HANDSHAKING) {
                    if (!handshakeWaitLogged) {
                        String errMsg = "waiting handshaking state! > " + this.token;
                        TradeLog.logVerbose("FinanceSocketRequestJob", errMsg + ", " + description);
                        handshakeWaitLogged = true;
                    }
                    return State.waiting();
                }
            } else if (token_state == FinanceSocketToken.TokenState.HANDSHAKING || token_state == FinanceSocketToken.TokenState.LOGGING) {
                if (!handshakeWaitLogged) {
                    String errMsg = "waiting state! > " + this.token;
                    TradeLog.logVerbose("FinanceSocketRequestJob", errMsg + ", " + description);
                    handshakeWaitLogged = true;
                }
                return State.waiting();
            }

            // Fetched before encoding, so a failure to get the stream lands in the catch below
            // like any other IOException.
            OutputStream os = this.token.getSocket().getOutputStream();
            SocketPacket tempPacker = new SocketPacket();

            //1.pre pack，通过requestHook可以替换request数据
            FinanceRequestJob.RequestHook<REQ> hook = requestHook;
            // Encodes only when no payload is cached and otherwise reuses the bytes. A hook forces
            // re-encoding on every call, so the request it returns is the one sent.
            if (payload == null || hook != null) {
                if (hook != null) {
                    this.request = hook.apply(getRequest());
                }
                //2.pack加密数据
                if (protocolContext.encrypted()) {
                    // For encrypted commands the token's payload is added under the codec's crypto
                    // key, so the encoded bytes depend on this token.
                    tempPacker.put(FinancePackCodec.cryptoDataKey, this.token.getPayload());
                }
                tempPacker.put(FinancePackCodec.sessionId, request.sessionId);
                tempPacker.put(FinanceCommand.NATURE, protocolContext);
                TypedDataMap requestData = new TypedDataMap();
                this.protocol.setRequest(requestData, this.request);
                //3.encode数据
                byte[] tempPayload = this.codec.encode(tempPacker, requestData);
                // The package id and the request string are produced by encode, so they are read
                // from the packet only after it.
                this.pkgId = tempPacker.get(FinancePackCodec.packageId);
                String requestStr = tempPacker.get(FinanceBaseProtocol.REQUEST_STRING_KEY);
                requestLabel = "[pkgid:" + pkgId + "]" + requestStr;
                //4.缓存payload，后续request的send，resend操作用
                payload = tempPayload;
            }

            //5.添加session: 先于发送, 应答到达时其会话已在
            session = this.token.createSession(this);

            //6.send请求
            os.write(payload);

            // The log gives the command's description, the server, the start id and the payload
            // length in bytes.
            TradeLog.logWarn("FinanceSocketRequestJob", "request sent! [" + requestTag + "]" +
                    this.token.getServer() + " startId:" + startIdTag + " len:" + payload.length);
            // Set after sending. isExpired counts timeoutMillis (30000 ms unless set) from this moment.
            sentTime = System.currentTimeMillis();
        } catch (Exception e) {
            TradeLog.logErrorWithCause("FinanceSocketRequestJob", "request error" + description, e);
            // Only IOException and ParseException close the token. Other exceptions fail the job
            // but keep the connection.
            if (e instanceof IOException || e instanceof ParseException) {
                if (token != null) {
                    token.close();
                    TradeLog.logError("FinanceSocketRequestJob", "invalidate current socket token" + token + ", " + description);
                }
            }
            return State.fail("request error " + e).withCause(e);
        }
        return State.success();
    }

    /**
     * Clearing token and payload makes the next run look up a token and encode again. request and
     * session are left as they are.
     */
    @Override
    protected void reset() {
        super.reset();
        token = null;
        payload = null;
        handshakeWaitLogged = false;
    }

    /**
     * Measured from sentTime. With the default 30000 ms, a request sent at 10000 ms counts as
     * expired after 40000 ms. Before the first send sentTime is 0, so this returns true.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - sentTime > timeoutMillis;
    }

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public FinanceBaseProtocol<REQ, RESP> getProtocol() {
        return this.protocol;
    }

    public REQ getRequest() {
        return this.request;
    }

    public REQ getOriginalRequest() {
        return this.originalRequest;
    }

    public FinanceCommand getProtocolContext() {
        return this.protocolContext;
    }

    /**
     * Returns the package id from the last encode, or null before one, not the job tag set in the
     * constructor.
     */
    public String getTag() {
        return this.pkgId;
    }

    public String getDescription() {
        return this.description;
    }

    public FinanceSocketToken getToken() {
        return this.token;
    }

    public FinanceSocketSession getSession() {
        return this.session;
    }

    public void setRequestHook(FinanceRequestJob.RequestHook<REQ> requestHook) {
        this.requestHook = requestHook;
    }

    private FinanceRequestJob.RequestHook<REQ> requestHook;

    /**
     * Called on each send with the current request; its return value replaces the request and is
     * the one encoded.
     */
    public interface RequestHook<REQ> {
        REQ apply(REQ REQ);
    }
}
