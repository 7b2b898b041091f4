/*
 * Polling job that produces the reply for one RequestJob. Each run first checks the token and
 * makes sure an unpack job is reading that server type's socket. It then returns repeat until the
 * session reaches CLOSED. Once closed, it parses the queued pending pack with the request's ack
 * protocol and copies session id, message, status and count from the packet into the result. It
 * succeeds only when status is 0. A timeout while the session is STARTED closes the token and
 * fails.
 */
package com.elveza.android.trade.socket.job;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradePendingPack;
import com.elveza.android.trade.socket.server.TradeSocketSession;
import com.elveza.android.trade.socket.server.TradeSocketToken;
import com.elveza.android.util.TradeLog;

import java.util.Hashtable;

public class TradeResponseJob extends Job {

	/**
	 * creator
	 * 
	 * @param requestJob
	 */
	public TradeResponseJob(RequestJob requestJob) {
		super("TradeSocketResponseJob");
		setName("TradeSocketResponseJob[" + requestJob.getNature().serverType() + "]");
		this.request = requestJob;
	}

	/**
	 * Shared by every response job, with one unpack job per server type. Reads and writes go
	 * through the synchronized startUnpackJob.
	 */
	private static Hashtable<TradeNature.ServerType, TradeUnpackJob> jobsByServer = new Hashtable<TradeNature.ServerType, TradeUnpackJob>();

	/**
	 * Starts an unpack job for the server type unless one is still running.
	 */
	private static synchronized void startUnpackJob(TradeNature nature) {
		TradeNature.ServerType sty = nature.serverType();
		TradeUnpackJob job = jobsByServer.get(sty);
		boolean createNew = false;
		if (null == job) {
			createNew = true;
		} else {
			// A job that has stopped running is cancelled and replaced. A running one is left
			// alone, so repeated polls do not stack up readers.
			if (!job.isRunning()) {
				job.cancel();
				job = null;
				createNew = true;
			}
		}
		if (createNew) {
			// The payload is null, and it is passed on to TradeSocketManager.getToken.
			job = new TradeUnpackJob(nature, null);
			jobsByServer.put(sty, job);
			job.start();
		}
	}

	/**
	 * 当前网络请求
	 */
	private final RequestJob request;

	@Override
	protected State execute() {
		try {
			final TradeSocketToken token = request.getToken();
			// A closed token fails at once, before any unpack job is started.
			if (!token.isOpen()) {
				String msg = "token invalid, fail this response job! "
						+ request.getDescription() + ", " + token;
				TradeLog.logWarn("TradeSocketResponseJob", msg);
				return State.failure(msg);
			}
			// start unpack job
			startUnpackJob(request.getNature());
			final TradeSocketSession session = request.getSession();
			// A timeout is acted on only while the session is STARTED. If it has already reached
			// CLOSED, the pending pack is still consumed below.
			if (request.isTimeout()
					&& session.getState() == TradeSocketSession.State.STARTED) {
				token.close();
				TradeLog.logError("TradeSocketResponseJob", "["
						+ request.getNature().serverType()
						+ "] request timeout! invalidate current socket token! "
						+ token + "  --> " + request.getDescription());

				// Throwing sends control to the catch, which logs and sets an empty result; the
				// token is already closed by then.
				throw new Exception("request timeout! "
						+ request.getDescription()
						+ "invalidate current connection: " + token);
			} else {
				if (session.getState() == TradeSocketSession.State.CLOSED) {
					if (session.hasPendingPack()) {
						TradePendingPack tradePendingPack = session.pollPack();
						SocketPacket packet = new SocketPacket();
						// The nature and, when auth is needed, the cipher key go into the packet
						// passed to the parser. Session id, message, status, count and raw body
						// are then read back from that same packet.
						packet.put(TradeNature.natureKey, request.getNature());
						if (request.getNature().needsAuth()) {
							packet.put(TradePackCodec.CRYPTO_DATA_KEY,
									token.getCipherKey());
						}

						Object o = request.getAckProtocol().parse(packet,
								tradePendingPack.payload);
						// If parse returns anything other than a TypedDataMap, the
						// ClassCastException is caught below and the job fails.
						TypedDataMap r = (TypedDataMap) o;
						String sessionId = packet.getOrDefault(
								TradePackCodec.SESSION_ID, null);
						String message = packet.getOrDefault(TradePackCodec.MESSAGE, "");
						// If the packet carries no status, the default is -1, which fails. For
						// example, status 0 gives success and status 3 gives failure.
						int status = packet.getOrDefault(TradePackCodec.STATUS, (byte) -1)
								.byteValue();
						int count = packet.getOrDefault(TradePackCodec.COUNT, 0)
								.intValue();
						r.put2(TradePackCodec.SESSION_ID, sessionId);
						r.put2(TradePackCodec.MESSAGE, message);
						r.put2(TradePackCodec.STATUS, (byte) status);
						r.put2(TradePackCodec.COUNT, count);
						State res;
						String msg;
						if (status == 0) {
							msg = "response received[OK]!";
							res = State.success();
						} else {
							msg = "response received[Error]!";
							res = State.failure();
						}
						byte[] body = packet
								.get(TradePackCodec.BODY_RAW);
						// The body may be absent, in which case an empty string is logged.
						String printBody = body == null ? "" : ProtocolUtils.HexUtils.toHex(body, 128);
						// log the response
						TradeLog.logWarn("TradeSocketResponseJob",
								msg + "{sid:" + sessionId + "|msg:" + message
										+ "|cnt:" + count + "}" + describe()
										+ "[len:" + tradePendingPack.payload.length
										+ "] body -> " + printBody
										+ " <-->request is"
										+ request.getDescription());
						// also log the t data
						TradeLog.logDebug("TradeSocketResponseJob", "response data: " + r);
						setResult(r);
						return res;
					} else {
						// The session closed but queued nothing, so the job finishes rather than
						// fails, and the result holds only the message.
						String msg = "no data returned!";
						TypedDataMap result = new TypedDataMap();
						result.put2(TradePackCodec.MESSAGE, msg);
						setResult(result);
						TradeLog.logWarn("TradeSocketResponseJob", msg + "#" + describe() + "<-->request is"
								+ request.getDescription());
						return State.finish(msg);
					}
				} else {
					// The session is still receiving, so the job is polled again.
					return State.repeat("response receiving...");
				}
			}
		} catch (Exception e) {
			TradeLog.logErrorWithCause("TradeSocketResponseJob", "#" + describe()
					+ " response error! <-->request is"
					+ request.getDescription(), e);
			// An empty map is set so that setResult still stamps the request's parameters and
			// protocol on it.
			setResult(new TypedDataMap());
			return State.failure("response error " + e);
		}
	}

	@Override
	public void setResult(TypedDataMap result) {
		// A null result is passed through unchanged.
		if (result != null) {
			result.put2(RequestJob.PARAM_KEY, request.getOriginalParam());
			result.put2(RequestJob.PROTOCOL_KEY, request.getProtocol());
		}
		super.setResult(result);
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		// Calls the super method directly, so a cancelled job ends with a null result and no
		// stamped parameters.
		super.setResult(null);
	}
}
