/*
 * Sends one trade request over a socket token chosen by the request's resolved nature. The
 * constructor chain resolves that nature, optionally rewriting its server type, clones the
 * parameters and wraps the codec with TradePackCodec. execute() picks or acquires a token and
 * checks that its state fits the stage the protocol needs (handshaking, logging in or logged in).
 * It returns idle to wait or fail when it cannot go on; otherwise it encodes and writes the packet
 * and opens a session on the token. Encoded bytes are cached between runs unless a parameter hook
 * is set, and reset() clears the cached bytes, the token and the warning flag.
 */
package com.elveza.android.trade.socket.job;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.trade.socket.TradeSocketManager;
import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.request.RequestFields;
import com.elveza.android.trade.socket.server.TradeSocketSession;
import com.elveza.android.trade.socket.server.TradeSocketToken;
import com.elveza.android.trade.socket.server.TradeSocketToken.TokenState;
import com.elveza.android.util.TradeLog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;

/**
 * 交易请求Job<br>
 * 通过给定的Protocol和request参数发送请求。
 */
public class RequestJob extends Job {
    public final static DataKey<PacketCodec<TypedDataMap, byte[]>> PROTOCOL_KEY = DataKey.of("$requestProtocol");
    public final static DataKey<TypedDataMap> PARAM_KEY = DataKey.of("$requestParam");
    private final PacketCodec<TypedDataMap, byte[]> protocol;
    /**
     * The request codec wrapped by TradePackCodec; execute() encodes outgoing packets with this
     * codec, not with protocol.
     */
    private final PacketCodec<TypedDataMap, byte[]> ackProtocol;
    /**
     * A clone of the caller's map taken at construction; changes made by a parameter hook are
     * merged here, not into the caller's map.
     */
    private final TypedDataMap requestParamCopy;
    private final TradeNature nature;
    /**
     * The nature actually used for tokens, encoding and getNature(); it is the same object as
     * nature unless a ServerTypeModifier rewrote its server type.
     */
    private final TradeNature responseNature;
    private final String description;
    private final String protocolName;
    private final TypedDataMap originalParam;
    /**
     * Cached encoded packet; it is reused on later runs unless reset() clears it or a parameter
     * hook forces re-encoding.
     */
    private byte[] requestBytes;
    private String bytesDescription;
    private String startIdTag;
    private String extraInfo;
    /**
     * The token from the last attempt; it is kept across runs so execute() can tell whether a
     * closed token is one it has already tried.
     */
    private TradeSocketToken token;
    private TradeSocketSession session;
    /**
     * Time of the last successful write, read by isTimeout(); it is 0 before the first send.
     */
    private long lastSendTime;
    /**
     * Limits the waiting log message to once until reset().
     */
    private boolean loginWarned;
    private RequestParamHook paramHook;

    public RequestJob(PacketCodec<TypedDataMap, byte[]> requestProtocol, TypedDataMap requestParam,
                      ServerTypeModifier serverTypeModifier) {
        // Each private constructor works out one value from the previous one and passes it on: the
        // declared nature, then the resolved response nature, then its description.
        this(requestProtocol, requestParam, ProtocolUtils.findNature(requestProtocol),
                serverTypeModifier);
    }
    private RequestJob(PacketCodec<TypedDataMap, byte[]> requestProtocol, TypedDataMap requestParam,
                       TradeNature nature, ServerTypeModifier serverTypeModifier) {
        this(requestProtocol, requestParam, nature, resolveNature(requestProtocol, nature,
                serverTypeModifier));
    }

    private RequestJob(PacketCodec<TypedDataMap, byte[]> protocol, TypedDataMap requestParam,
                       TradeNature nature, TradeNature responseNature) {
        this(protocol, requestParam, nature, responseNature,
                ProtocolUtils.describe(responseNature));
    }

    private RequestJob(PacketCodec<TypedDataMap, byte[]> requestProtocol, TypedDataMap requestParam,
                       TradeNature nature, TradeNature realNature, String realProtocolName) {
        super("TradeSocketRequestJob");
        this.nature = nature;
        this.protocolName = realProtocolName;
        this.responseNature = realNature;
        this.protocol = requestProtocol;
        // Packets are encoded through this wrapped codec; the cipher key and the parameter and
        // body entries read in execute() go through TradePackCodec.
        this.ackProtocol = requestProtocol.wrap(TradePackCodec.INSTANCE);
        // Cloned so that hook changes apply to the job's own copy, while getOriginalParam still
        // returns the caller's map.
        this.requestParamCopy = (TypedDataMap) requestParam.clone();
        this.originalParam = requestParam;
        this.setName("TradeSocketRequestJob[" + responseNature.serverType() + "]"); // 标识
        this.description = "#" + getId() + "[" + protocolName + "]";
    }

    @Override
    protected final void onStart() {
        // Recomputed on each start so that log lines from different runs of a looping job can be
        // told apart.
        startIdTag = "[startId:" + getStartId() + "]";
    }

    @Override
    protected Job.State execute() {
        try {
            TradeSocketManager tsManager = TradeSocketManager.getInstance();
            // An existing token for the resolved nature, which may be null or closed; every branch
            // below works from this token.
            TradeSocketToken sameToken = tsManager.getToken(this.responseNature, null);
            TradeSocketToken.TokenState minState = this.responseNature.minTokenState();

            boolean minStateLogging = minState == TokenState.LOGGING;
            boolean minStateHandshaking = minState == TokenState.HANDSHAKING;
            String serverId = null;
            // Only NORMAL server types take a server id from the request parameters; all other
            // types acquire tokens with a null id.
            if (this.responseNature.serverType() == TradeNature.ServerType.NORMAL)
                serverId = requestParamCopy.get(RequestFields.serverKey);

            if (minStateHandshaking) {
                // Handshake-stage protocols never create a token; they need an existing, open one.
                if (sameToken == null || !sameToken.isOpen()) {
                    String message = "token is invalid! > " + sameToken;
                    TradeLog.logVerbose("TradeSocketRequestJob", message + ", " + description);
                    return Job.State.fail(message);
                }
            }
            else if (minStateLogging) {
                // Login-stage protocols may create a token; if none exists, one is acquired for
                // the server id.
                if (sameToken == null) {
                    this.token = tsManager.acquireToken(responseNature, serverId);
                    TradeLog.logWarn("TradeSocketRequestJob", "token created, " + sameToken + " " + description);
                }
                else if (!sameToken.isOpen()) {
                    // If a closed token is still in HANDSHAKING and this job already used it, the
                    // earlier attempt failed, so the job fails instead of connecting again;
                    // otherwise a fresh token is acquired.
                    if (sameToken.getState() == TokenState.HANDSHAKING) {
                        if (this.token == sameToken) {
                            String message = "login failed! > " + sameToken;
                            TradeLog.logVerbose("TradeSocketRequestJob", message + ", " + description);
                            return Job.State.fail(message);
                        }
                        this.token = tsManager.acquireToken(responseNature, serverId);
                        TradeLog.logWarn("TradeSocketRequestJob", "token created [HANDSHAKING], " + sameToken + " " + description);
                    }
                    // A closed token that had logged in is replaced by a new token on the same
                    // client id and marked logged in. If this job already used that token, nothing
                    // is acquired, and the open-token check below fails.
                    if (sameToken.getState() == TokenState.LOGGED_IN) {
                        if (this.token != sameToken) {
                            String connectionId = sameToken.getClientId();
                            this.token = tsManager.acquireToken(responseNature, connectionId);
                            this.token.markLoggedIn();
                            TradeLog.logWarn("TradeSocketRequestJob", "token created (LoginProtocol)[LOGGED_IN], " + sameToken + " " + description);
                        }
                    }
                }
            }
            else {
                // Protocols past login never create a first token. They replace a dropped
                // logged-in token only once, and fail if the token never reached LOGGED_IN or if
                // this job already used it.
                if (sameToken == null) {
                    String message = "token is null! > " + sameToken;
                    TradeLog.logVerbose("TradeSocketRequestJob", message + ", " + description);
                    return Job.State.fail(message);
                }
                else if (!sameToken.isOpen()) {
                    if (sameToken.getState() != TokenState.LOGGED_IN
                            || this.token == sameToken) {
                        String message = "request failed! > " + sameToken;
                        TradeLog.logVerbose("TradeSocketRequestJob", message + ", " + description);
                        return Job.State.fail(message);
                    }
                    else  {
                        String connectionId = sameToken.getClientId();
                        this.token = tsManager.acquireToken(responseNature, connectionId);
                        this.token.markLoggedIn();
                        TradeLog.logWarn("TradeSocketRequestJob", "token created [LOGGED_IN], " + sameToken + " " + description);
                    }
                }
            }
            // Acquisitions above happen only when the existing token is null or closed, so an open
            // existing token is simply taken.
            if (sameToken != null && sameToken.isOpen())
                this.token = sameToken;

            // Catches both a null token and an acquired token that is not open.
            if (this.token == null || !this.token.isOpen()) {
                String message = "request failed! token invalid! > " + sameToken;
                TradeLog.logVerbose("TradeSocketRequestJob", message + ", " + description);
                return Job.State.fail(message);
            }
            else {
                TradeSocketToken.TokenState realTokenState = this.token.getState();
                if (minStateHandshaking) {
                    // A handshake-stage protocol fails outright if the open token has already
                    // moved past HANDSHAKING.
                    if (realTokenState != TokenState.HANDSHAKING) {
                        String message = "incorrect token state! > " + this.token;
                        TradeLog.logVerbose("TradeSocketRequestJob", message + ", " + description);
                        return Job.State.fail(message);
                    }
                }
                else if (minStateLogging) {
                    // Returning idle leaves the job waiting rather than failing it, and
                    // loginWarned keeps the log message from repeating.
                    if (realTokenState == TokenState.HANDSHAKING) {
                        if (!loginWarned) {
                            String message = "waiting handshaking state! > " + this.token;
                            TradeLog.logVerbose("TradeSocketRequestJob", message + ", " + description);
                            loginWarned = true;
                        }
                        return Job.State.idle(); // 握手完成之前等待
                    }
                }
                else {
                    // Only HANDSHAKING and LOGGING make the job wait; an open token in any other
                    // state goes on to send.
                    if (realTokenState == TokenState.HANDSHAKING
                            || realTokenState == TokenState.LOGGING) { // 其他协议必须登录之后才能继续
                        if (!loginWarned) {
                            String message = "waiting state! > " + this.token;
                            TradeLog.logVerbose("TradeSocketRequestJob", message + ", " + description);
                            loginWarned = true;
                        }
                        return Job.State.idle(); // 进入idling状态
                    }
                }
                OutputStream outputStream = this.token.getSocket().getOutputStream();
                SocketPacket requestPack = new SocketPacket();
                RequestParamHook paramHook = this.paramHook;
                // Encoding happens on the first send after construction or reset(), and on every
                // send when a hook is set, because the hook may change the parameters on each
                // pass.
                if (requestBytes == null || paramHook != null) {
                    // This is the field's own map, so once the hook's changes are merged in below,
                    // fillRequestFields already sees them.
                    TypedDataMap hookedParamMap = requestParamCopy;
                    if (paramHook != null) {
                        // The hook gets a clone, and its entries are merged back with putAll; it
                        // can add or replace keys, but removing a key has no effect on the job's
                        // copy.
                        TypedDataMap requestParamCopy = copyParam();
                        paramHook.onRequestParam(requestParamCopy);
                        // 这样做可以在循环体中最终获得改变后的请求参数
                        this.requestParamCopy.putAll(requestParamCopy);
                    }
                    // The packet carries the resolved nature and a fixed set of request fields;
                    // the full parameter map reaches the codec only as the second argument to
                    // encode().
                    fillRequestFields(requestPack, responseNature, hookedParamMap);
                    // Natures that need authentication attach the token's cipher key for
                    // TradePackCodec to use.
                    if (responseNature.needsAuth()) {
                        requestPack.put(TradePackCodec.CRYPTO_DATA_KEY, this.token.getCipherKey());
                    }
                    byte[] requestBytes = ackProtocol.encode(requestPack, requestParamCopy);

                    // These entries are read back after encoding only to build the hex description
                    // used in the send log.
                    byte[] presentParam = requestPack.get(TradePackCodec.PRESENT_PARAM);
                    byte[] presentProtocol = requestPack.get(TradePackCodec.PROTOCOL_BODY);

                    this.requestBytes = requestBytes;
                    this.bytesDescription = "[" + ProtocolUtils.HexUtils.toHex(requestBytes, 24) + "][" +
                            (presentParam == null ? "" : ProtocolUtils.HexUtils.toHex(presentParam)) + "]" +
                            ProtocolUtils.HexUtils.toHex(presentProtocol, 128);
                }
                // Writes the field, which holds either the fresh bytes or the bytes cached from an
                // earlier pass.
                outputStream.write(requestBytes);
                // A new session is created after every write, and getSession() returns the latest
                // one.
                this.session = this.token.createSession(this);
                TradeLog.logWarn("TradeSocketRequestJob", "request sent! [" + protocolName + "]" + this.token.getServer()
                        + " startId:" + startIdTag + " len:" + requestBytes.length +
                        " --> " + bytesDescription + (extraInfo == null ? "" : extraInfo));
                this.lastSendTime = System.currentTimeMillis();
                return Job.State.success();
            }
        }
        catch (Exception e) {
            TradeLog.logErrorWithCause("TradeSocketRequestJob", "request error" + description, e);
            // Only I/O and parse failures close the token; any other exception fails the job and
            // leaves the token open.
            if (e instanceof IOException || e instanceof ParseException) {
                if (this.token != null) { // 失效当前token
                    this.token.close();
                    TradeLog.logError("TradeSocketRequestJob", "invalidate current socket token" + this.token + ", " + description);
                }
            }
            return Job.State.fail("request error " + e).withError(e);
        }
    }

    /**
     * Puts the nature and 16 request fields into the packet, each read from dataMap under the same
     * key; no field is checked or skipped here.
     */
    private void fillRequestFields(SocketPacket requestPack, TradeNature nature, TypedDataMap dataMap) {
        requestPack.put(TradeNature.natureKey, nature);
        requestPack.put(RequestFields.account, dataMap.get(RequestFields.account));
        requestPack.put(RequestFields.market, dataMap.get(RequestFields.market));
        requestPack.put(RequestFields.stockCode, dataMap.get(RequestFields.stockCode));
        requestPack.put(RequestFields.orderType, dataMap.get(RequestFields.orderType));
        requestPack.put(RequestFields.price, dataMap.get(RequestFields.price));
        requestPack.put(RequestFields.quantity, dataMap.get(RequestFields.quantity));
        requestPack.put(RequestFields.date, dataMap.get(RequestFields.date));
        requestPack.put(RequestFields.time, dataMap.get(RequestFields.time));
        requestPack.put(RequestFields.remark, dataMap.get(RequestFields.remark));
        requestPack.put(RequestFields.serverKey, dataMap.get(RequestFields.serverKey));
        requestPack.put(RequestFields.channel, dataMap.get(RequestFields.channel));
        requestPack.put(RequestFields.branch, dataMap.get(RequestFields.branch));
        requestPack.put(RequestFields.extra1, dataMap.get(RequestFields.extra1));
        requestPack.put(RequestFields.extra2, dataMap.get(RequestFields.extra2));
        requestPack.put(RequestFields.extra3, dataMap.get(RequestFields.extra3));
        requestPack.put(RequestFields.extra4, dataMap.get(RequestFields.extra4));
    }

    @Override
    protected void reset() {
        // Clearing the token makes the next run treat a closed token as not yet tried, and
        // clearing requestBytes forces re-encoding; lastSendTime and session are kept.
        super.reset();
        token = null;
        requestBytes = null;
        loginWarned = false;
    }

    // 距上次发送是否超过30秒
    public boolean isTimeout() {
        // Example: a request sent at 10000 ms and checked at 40001 ms gives 30001 > 30000, so the
        // result is true; before any send, lastSendTime is 0, so the result is true at once.
        return System.currentTimeMillis() - this.lastSendTime > (30 * 1000);
    }

    public PacketCodec<TypedDataMap, byte[]> getProtocol() {
        return protocol;
    }

    public PacketCodec<TypedDataMap, byte[]> getAckProtocol() {
        return ackProtocol;
    }

    public TypedDataMap copyParam() {
        // Returns a new clone on each call, so callers can change it without touching the job's
        // copy.
        return (TypedDataMap) this.requestParamCopy.clone();
    }

    public TypedDataMap getOriginalParam() {
        return originalParam;
    }

    public TradeNature getNature() {
        return responseNature;
    }

    public String getDescription() {
        return description;
    }

    public TradeSocketToken getToken() {
        return token;
    }

    public TradeSocketSession getSession() {
        return session;
    }

    public void setParamHook(RequestParamHook paramHook) {
        this.paramHook = paramHook;
    }

    private static TradeNature resolveNature(PacketCodec<TypedDataMap, byte[]> protocol,
                                             final TradeNature nature, ServerTypeModifier natureModifier) {
        // Without a modifier, the declared nature is returned as it is unless its type is
        // MUST_BE_SPECIFIED. With a modifier, a wrapper nature is returned that changes only
        // serverType and remark and passes everything else to the declared nature.
        if (nature == null) {
            throw new IllegalArgumentException("TradeNature cannot be null. ");
        }
        final short port = nature.port();
        final TradeNature.ServerType oriType = nature.serverType();
        if (natureModifier == null) {
            if (oriType == TradeNature.ServerType.MUST_BE_SPECIFIED) { // 如果没有指定serverType，且没有setNatureModifier。抛异常
                throw new IllegalArgumentException("The protocol[" + port + "] need specify a server type with a natureModifier.");
            }
        }
        else {
            // Example: a modifier that maps NORMAL to another valid type yields a nature whose
            // serverType is that type and whose remark reads <ori:NORMAL>.
            final TradeNature.ServerType resolved = natureModifier.resolve(oriType);
            if (resolved == TradeNature.ServerType.MUST_BE_SPECIFIED) {
                throw new IllegalArgumentException("NatureModifier must specify a valid serverType, current is [TradeNature.ServerType.MUST_BE_SPECIFIED].");
            }
            return new TradeNature() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return TradeNature.class;
                }

                @Override
                public ServerType serverType() {
                    return resolved;
                }

                @Override
                public short port() {
                    return port;
                }

                @Override
                public int functionId() {
                    return nature.functionId();
                }

                @Override
                public boolean needsAuth() {
                    return nature.needsAuth();
                }

                @Override
                public boolean needsAck() {
                    return nature.needsAck();
                }

                @Override
                public boolean cacheable() {
                    return nature.cacheable();
                }

                @Override
                public String toString() {
                    return nature.toString();
                }

                @Override
                public String remark() {
                    return "<ori:" + oriType + ">";
                }

                @Override
                public TokenState minTokenState() {
                    return nature.minTokenState();
                }

                @Override
                public boolean keepAlive() {
                    return nature.keepAlive();
                }
            };
        }
        return nature;
    }

    /**
     * Maps the protocol's declared server type to the one the request should use; returning
     * MUST_BE_SPECIFIED makes construction throw.
     */
    public interface ServerTypeModifier {
        TradeNature.ServerType resolve(TradeNature.ServerType serverType);
    }

    /**
     * Called before each encode with a clone of the parameters; keys the hook adds or changes are
     * merged into the job's copy and stay there for later passes.
     */
    public interface RequestParamHook {
        void onRequestParam(TypedDataMap param);
    }
}
