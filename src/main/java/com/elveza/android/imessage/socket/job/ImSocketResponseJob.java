/*
 * Waits for and decodes the reply to one ImSocketRequestJob, using the token and session that job
 * recorded when it sent. Each run keeps a shared static ImSocketUnPackJob queued while the token
 * is valid or the session holds data, then takes any pending pack from the session and decodes it
 * with ImP_Error, ImP_OK or the request's own protocol, chosen by the pack's command. Results
 * carry the pack header fields and, through setResult, the caller's original param and protocol.
 * ERROR and OK replies end the job; after a standard reply it still goes on to the closed-session
 * and timeout checks.
 */
package com.elveza.android.imessage.socket.job;

import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.job.jobs.Job;
import com.elveza.android.imessage.lib.org.LogAgent;
import com.elveza.android.imessage.socket.protocol.error.ImP_Error;
import com.elveza.android.imessage.socket.protocol.ok.ImP_OK;
import com.elveza.android.imessage.socket.protocol.pack.ImPack;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;
import com.elveza.android.imessage.socket.server.ImPendingPack;
import com.elveza.android.imessage.socket.server.ImSocketSession;
import com.elveza.android.imessage.socket.server.ImSocketToken;

public class ImSocketResponseJob extends Job {

	public final static String TAG = "ImSocketResponseJob";

	private final ImSocketRequestJob requestJob;

	/**
	 * The request job is required because every run reads its token, session, protocol and send
	 * time.
	 */
	ImSocketResponseJob(ImSocketRequestJob requestJob) {
		super(TAG);
		if (requestJob == null) {
			throw new IllegalArgumentException("requestJob is null");
		}
		setChannel(TAG);
		this.requestJob = requestJob;
	}

	@Override
	protected State doMarch() {

		try {
			// Both are null until the request job has sent; a run before that throws, and the
			// catch below fails the job with an empty result.
			ImSocketToken socketToken = requestJob.getSocketToken();
			ImSocketSession socketSession = requestJob.getSocketSession();

			// A pending reply is still decoded after the token is invalidated; only an invalid
			// token with no data fails the job.
			if (socketToken.isValid() || socketSession.hasResponseData()) {
				//确保解包任务在运行
				startUnPackJobIfNeeded();
			} else {
				//token已失效且没有回包,任务失败
				String msg = "Im token invalid, fail this response job! " + requestJob.getParamTagString() + ", " + socketToken;
				LogAgent.i(TAG, msg);
				return State.fail(msg);
			}

			// Protocols that need no ACK succeed right after the unpack job is ensured, without
			// reading the session.
			if (!requestJob.getProtocol().needACKResponse()) {
				LogAgent.i(TAG, "request done![no need ACK] " + requestJob.getParamTagString() + ", " + socketToken);
				return State.sucess();
			}

			//挂起等待得到回包
			if (socketSession.hasResponseData()) {
				ImPendingPack pendingPack = socketSession.takeResponseData();
				byte[] bodyBytes;
				// An ERROR pack gets a fresh result holding the header fields plus the decoded
				// error body, and the job fails.
				if (pendingPack.cmd == Cmd.ERROR) {
					bodyBytes = pendingPack.bodyBytes;
					MapData data = ImP_Error.instance.handleResponse(pendingPack.context, bodyBytes);
					MapData realResult = new MapData();
					realResult.set(ImPack.$cmd, pendingPack.context.get(ImPack.$cmd));
					realResult.set(ImPack.$version, pendingPack.context.get(ImPack.$version));
					realResult.set(ImPack.$flag, pendingPack.context.get(ImPack.$flag));
					realResult.set(ImPack.$uuid, pendingPack.context.get(ImPack.$uuid));
					realResult.putAll(data);
					setResult(realResult);
					LogAgent.i(TAG, "IM ERROR received! " + data);
					return State.fail("server return ERROR!");
				} else if (pendingPack.cmd == Cmd.OK) {
					bodyBytes = pendingPack.bodyBytes;
					MapData data = ImP_OK.instance.handleResponse(pendingPack.context, bodyBytes);
					MapData realResult = new MapData();
					realResult.set(ImPack.$cmd, pendingPack.context.get(ImPack.$cmd));
					realResult.set(ImPack.$version, pendingPack.context.get(ImPack.$version));
					realResult.set(ImPack.$flag, pendingPack.context.get(ImPack.$flag));
					realResult.set(ImPack.$uuid, pendingPack.context.get(ImPack.$uuid));
					realResult.putAll(data);
					setResult(realResult);
					LogAgent.i(TAG, "IM OK received! " + data);
					return State.sucess("server return OK!");
				} else {
					// STANDARD
					bodyBytes = pendingPack.bodyBytes;
					// The protocol's own result map receives the header fields; there is no return
					// here, so the job ends only if the session is closed or the request has timed
					// out.
					MapData data = requestJob.getProtocol().handleResponse(pendingPack.context, bodyBytes);
					data.set(ImPack.$cmd, pendingPack.context.get(ImPack.$cmd));
					data.set(ImPack.$version, pendingPack.context.get(ImPack.$version));
					data.set(ImPack.$flag, pendingPack.context.get(ImPack.$flag));
					data.set(ImPack.$uuid, pendingPack.context.get(ImPack.$uuid));
					setResult(data);

					LogAgent.i(TAG, "IM response received! #" + getId()
							+ "[" + pendingPack.cmd + "]"
							+ "{requet:" + requestJob.getParamTagString() + "} "
							+ pendingPack);
				}
			}

			//session已关闭 ?
			if (socketSession.getState() == ImSocketSession.State.CLOSED) {
				// A closed session ends the job as a success, whether or not a reply was stored.
				return State.sucess();
			}

			//超时 ?
			if (requestJob.isRequestTimeout()) {
				// Uses the request job's 15000 ms limit, measured from its send time.
				LogAgent.i(TAG, "IM response timeout! #" + getId()
						+ "{requet is -->" + requestJob.getParamTagString() + "} ");
				return State.fail("response timeout!");
			}

			//挂起
			return State.undone("response receiving...");
		} catch (Exception e) {
			LogAgent.e(TAG, "#" + getId() + " response error", e);
			// Even on failure the result is a map, which setResult fills with the request param
			// and protocol.
			setResult(new MapData());
			return State.fail("response error " + e);
		}
	}

	//收敛请求参数
	@Override
	public void setResult(MapData result) {
		// A null result is passed through without the request keys.
		if (result != null) {
			result.set(ImSocketRequestJob.$requestParam, requestJob.getOriginalParam());
			result.set(ImSocketRequestJob.$requestProtocol, requestJob.getProtocol());
		}
		super.setResult(result);
	}

	//=========================

	private static ImSocketUnPackJob unpackJob;

	/**
	 * One unpack job is shared by all response jobs; once it has left the queue it is cancelled
	 * and replaced by a new one that is started.
	 */
	private static void startUnPackJobIfNeeded() {
		if (unpackJob != null) {
			//已退出队列,则取消并重建
			if (!unpackJob.isInQueue()) {
				unpackJob.cancel();
				unpackJob = null;
			}
		}

		if (unpackJob == null) {
			unpackJob = new ImSocketUnPackJob();
			unpackJob.start();//进队列待运行
		}
	}
}
