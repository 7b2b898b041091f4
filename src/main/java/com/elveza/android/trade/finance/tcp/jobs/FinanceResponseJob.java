/*
 * Second step of the request-response chain. It polls the session the request job opened until
 * that session closes, then decodes the pending packet through the request's protocol and turns
 * the response status into the job's result. While the session is open it returns waiting. Once
 * the request has passed its timeout with the session still STARTED, it closes the token and
 * fails. It also keeps one shared unpack job running, and each non-null data map it stores also
 * carries the original request and the protocol.
 */
package com.elveza.android.trade.finance.tcp.jobs;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.trade.finance.tcp.protocol.codec.FinancePackCodec;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_heartbeat;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketSession;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketToken;
import com.elveza.android.trade.finance.tcp.server.PendingPack;
import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.util.TradeLog;

import java.util.Hashtable;

/**
 *
 * 功能：交易后台异步调用的Job - ResponseJob
 *
 */
public class FinanceResponseJob<REQ extends FinanceBaseRequest, RESP extends FinanceBaseResponse<?>> extends Job {

    /**
     * Static across all response jobs. Only one key is ever used, so it holds at most one unpack
     * job.
     */
    private static Hashtable<String, FinanceUnpackJob> unpackJobs = new Hashtable<>();
    private final FinanceRequestJob<REQ, RESP> requestJob;

    public FinanceResponseJob(FinanceRequestJob<REQ, RESP> requestJob) {
        super("FinanceSocketResponseJob");
        setTag("FinanceSocketResponseJob");
        this.requestJob = requestJob;
    }

    /**
     * response接收核心执行体，等待session关闭后解析其中的应答包
     */
    @Override
    protected State execute() {
        try {
            // The token and session come from the request job's last successful send.
            FinanceSocketToken request_token = requestJob.getToken();
            if (!request_token.isAlive()) {
                String reason = "token invalid, fail this response job! " +
                        requestJob.getDescription() + ", " + request_token;
                TradeLog.logWarn("FinanceSocketResponseJob", reason);
                return State.fail(reason);
            }
            //1.确保解包job已启动，且只保留一个
            startUnpackJob(requestJob.getProtocolContext());
            FinanceSocketSession session = requestJob.getSession();
            // The timeout applies only while the session is STARTED. Closing the token and then
            // throwing sends control to the catch, which fails the job with an empty data map.
            if (requestJob.isExpired() && session.getState() == FinanceSocketSession.State.STARTED) {
                request_token.close();
                TradeLog.logError("FinanceSocketResponseJob", "[" + requestJob.getProtocolContext().command()
                        + "] request timeout! invalidate current socket token! " + request_token + "  --> " + requestJob.getDescription());
                throw new Exception("request timeout! " + requestJob.getDescription() + "invalidate current connection: " + request_token);
            }

            // A closed session without a pending packet aborts rather than fails, and puts a
            // message into the data map.
            if (session.getState() == FinanceSocketSession.State.CLOSED) {
                if (session.hasPending()) {
                    PendingPack pack = session.pollPending();
                    SocketPacket responsePacket = new SocketPacket();
                    TypedDataMap responseMap = requestJob.getProtocol().decodeResponse(responsePacket, pack.header);

                    RESP r = requestJob.getProtocol().getResponse(responseMap);
                    String tag = pack.packId;
                    String sessionId = pack.packType;
                    String msg = null;
                    // The status starts at -1, so a null response counts as a failure. The
                    // exception is heartbeat, which takes its message, status and count from a
                    // fresh heartbeat response object.
                    int status = -1;
                    int count = 0;
                    if (r != null) {
                        msg = r.Message;
                        status = r.Status;
                        count = r.Count;
                    } else {
                        if (requestJob.getProtocol() instanceof FP_heartbeat) {
                            FinanceBaseResponse r1 = new FP_heartbeat.Response();
                            msg = r1.Message;
                            status = r1.Status;
                            count = r1.Count;
                        }
                    }

                    responseMap.put2(FinancePackCodec.packageId, tag);
                    responseMap.put2(FinancePackCodec.sessionId, sessionId);
                    String msgErr = "response received[Error]!";
                    Job.State result;
                    // Status 0 succeeds, -9527 also closes the token before failing, and any other
                    // status just fails with the server's message logged.
                    if (status == 0) {
                        msgErr = "response received[OK]!";
                        result = State.success();
                    } else if (status == -9527) {//数据通道被破坏，作废token
                        msgErr = msgErr + "[-9527]data tunnel currupted! invalidate token!" + msg;
                        request_token.close();
                        result = State.fail();
                    } else {
                        msgErr = msgErr + msg;
                        result = State.fail();
                    }
                    String header = pack.header == null ? "" : ProtocolUtils.HexUtils.toHex(pack.header, 128);
                    TradeLog.logWarn("FinanceSocketResponseJob", msgErr + "{pkgid:" + tag +
                            "|sid:" + sessionId + "|msg:" + msg + "|cnt:" + count + "}" + getId() + "[len:" +
                            pack.packet.length + "] bodyData -> " + header + " <--> request is" + requestJob.getDescription());
                    setData(responseMap);
                    return result;
                } else {
                    TypedDataMap responseMap = new TypedDataMap();
                    responseMap.put2(TradePackCodec.MESSAGE, "no data returned!");
                    setData(responseMap);
                    TradeLog.logWarn("FinanceSocketResponseJob", "no data returned!#" + getId() + " <--> request is" + requestJob.getDescription());
                    return State.abort("no data returned!");
                }
            }
            return State.waiting("response receiving...");
        } catch (Exception e) {
            TradeLog.logErrorWithCause("FinanceSocketResponseJob", "#" + this.getId() + " response error! <-->request is" +
                    requestJob.getDescription(), e);
            setData(new TypedDataMap());
            return State.fail("response error " + e);
        }
    }

    /**
     * Each non-null map set on this job also gets the original request, not the hook-replaced one,
     * and the protocol; a null map is passed on unchanged. build copies this data to the root job.
     */
    @Override
    public void setData(TypedDataMap t) {
        if (t != null) {
            t.put2(this.requestJob.REQUEST_KEY, requestJob.getOriginalRequest());
            t.put2(this.requestJob.PROTOCOL_KEY, requestJob.getProtocol());
        }
        super.setData(t);
    }

    /**
     * Synchronized on the class, so concurrent response jobs cannot start two unpack jobs. A
     * stored job that is no longer running is cancelled and replaced, and a new one is created
     * with the command of the response job that needs it.
     */
    private static synchronized void startUnpackJob(FinanceCommand type) {
        FinanceUnpackJob unpackJob = unpackJobs.get("FinanceSocketResponseJob");
        if (unpackJob != null && !unpackJob.isRunning()) {
            unpackJob.cancel();
            unpackJob = null;
        }
        if (unpackJob == null) {
            unpackJob = new FinanceUnpackJob(type, null);
            unpackJobs.put("FinanceSocketResponseJob", unpackJob);
            unpackJob.start();
        }
    }
}
