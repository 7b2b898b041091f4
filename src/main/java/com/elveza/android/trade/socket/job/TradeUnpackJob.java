/*
 * Repeating reader for one server type. Each run gets the token from TradeSocketManager and reads
 * one complete pack from its socket. It hands the pack to the token for dispatch and restarts that
 * server's heartbeat before repeating. A pack nobody claims, or an IO or parse error, closes the
 * token. Every exception still returns repeat, while a missing or closed token ends the job with
 * failure.
 */
package com.elveza.android.trade.socket.job;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.trade.socket.TradeSocketManager;
import com.elveza.android.trade.socket.codec.TradeTailParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradePendingPack;
import com.elveza.android.trade.socket.server.TradeSocketToken;
import com.elveza.android.util.TradeLog;

import java.io.IOException;
import java.net.Socket;

public class TradeUnpackJob extends Job {

	/**
	 * creator
	 * 
	 * @param nature
	 * @param protoObject
	 */
	TradeUnpackJob(TradeNature nature, Object protoObject) {
		super("TradeSocketUnPackJob");
		setName("TradeSocketUnPackJob["+nature.serverType()+"]");
		this.nature = nature;
		this.payload = protoObject;
	}

	private final TradeNature nature;

	private final Object payload;

	@Override
	protected State execute() {
		TradeSocketToken socketToken = null;
		try {
            // The payload is null when this job was started by TradeResponseJob.
            socketToken = TradeSocketManager.getInstance().getToken(nature, payload);
			if (null != socketToken && socketToken.isOpen()) {
                TradePendingPack pendingPack = readPackage(socketToken.getSocket());
				TradeLog.logWarn(
                    "TradeSocketUnPackJob",
                    "package received! "
								+ socketToken + ", pendingPack: " + pendingPack);
				// false means no waiting request claimed the pack. Raising an IOException lets the
				// catch close the token.
				if (!socketToken.dispatchResponse(pendingPack)) {
					TradeLog.logVerbose("TradeSocketUnPackJob",
                            "package received but is an orphon! "
									+ socketToken + ", pendingPack: " + pendingPack);
					throw new IOException("orphon trade package found!");
				}
				TradeSocketManager.TradeHeartbeatManager.startHeartbeat(socketToken.getServer());
				return State.repeat();
			} else {
				String msg = "token is not valid: " + socketToken;
				TradeLog.logWarn("TradeSocketUnPackJob", msg);
				return State.failure(msg);
			}
		} catch (Exception e) {
			TradeLog.logErrorWithCause("TradeSocketUnPackJob", "unpack error", e);
			// Only IO and parse errors close the token; other exceptions leave it open for the
			// next run.
			if (e instanceof IOException || e instanceof ParseException) {
				// service broken, invalidate this token
				if (null != socketToken) {
					socketToken.close();
					TradeLog.logError("TradeSocketUnPackJob","invalidate current socket token! "+socketToken);
				}
			}
			// token maybe invalidated
			return State.repeat("unpack error").withCause(e);
		}
	}

	private TradePendingPack readPackage(Socket aSocket) throws Exception {
        byte[] readPack = TradePackCodec.readPack(aSocket.getInputStream());
        // The first two bytes of the pack give its type. A pack shorter than two bytes throws
        // ArrayIndexOutOfBoundsException, which does not close the token.
        short type = TradeTailParser.bytesToShort(readPack[0], readPack[1]);
        // Types other than 0x60 and 0x61 are only printed, and the pack is still returned.
        if(type!=0x60 && type!=0x61){
            System.out.println(type);
        }
        // The whole pack, including the two type bytes, is kept as the pending payload.
        return new TradePendingPack(type, readPack);
	}
}
