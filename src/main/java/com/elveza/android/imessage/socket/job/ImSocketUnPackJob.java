package com.elveza.android.imessage.socket.job;

import com.elveza.android.imessage.ImManager;
import com.elveza.android.imessage.lib.job.jobs.Job;
import com.elveza.android.imessage.lib.net.socket.ProtocolContext;
import com.elveza.android.imessage.lib.org.LogAgent;
import com.elveza.android.imessage.socket.ImSocketManager;
import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.pack.ImPack;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;
import com.elveza.android.imessage.socket.server.ImPendingPack;
import com.elveza.android.imessage.socket.server.ImSocketSession;
import com.elveza.android.imessage.socket.server.ImSocketToken;

import java.util.List;

/**
 * 从当前连接读包并分发: 回包交给等待它的会话, 推送的聊天与系统消息交给{@link ImManager}.
 * 连接无效时结束, 由响应任务在需要时重建
 */
class ImSocketUnPackJob extends Job {

	public final static String TAG = "ImSocketUnPackJob";

	private final ImPack pack = new ImPack();

	ImSocketUnPackJob() {
		super(TAG);
		setChannel(TAG);
	}

	@Override
	protected State doMarch() {
		ImSocketToken token = ImSocketManager.getInstance().getCurrentSocketToken();
		if (token == null || !token.isValid()) {
			return State.sucess("no valid token");
		}
		try {
			List<byte[]> frames = token.readFrames();
			for (byte[] frame : frames) {
				ProtocolContext context = new ProtocolContext();
				byte[] body = pack.handleResponse(context, frame);
				dispatch(token, context, body);
			}
		} catch (Exception e) {
			LogAgent.e(TAG, "unpack error, invalidate " + token, e);
			token.invalidate();
			return State.fail("unpack error " + e).withException(e);
		}
		return State.undone();
	}

	private void dispatch(ImSocketToken token, ProtocolContext context, byte[] body) throws Exception {
		Cmd cmd = context.get(ImPack.$cmd);
		if (cmd == Cmd.HEARTBEAT) {
			return;
		}
		if (cmd == Cmd.KICK) {
			LogAgent.i(TAG, "kicked by server! " + token);
			token.kick();
			return;
		}
		if (cmd == Cmd.CHAT_PUSH) {
			ImManager.getInstance().onReceiveChatMessage(ImProtocol.decode(body));
			return;
		}
		if (cmd == Cmd.SERVICE_PUSH) {
			ImManager.getInstance().onReceiveServiceMessage(ImProtocol.decode(body));
			return;
		}
		Long uuid = context.get(ImPack.$uuid);
		ImSocketSession session = uuid == null ? null : token.takeSession(uuid);
		if (session == null) {
			LogAgent.i(TAG, "no session for pack " + context);
			return;
		}
		session.offerResponseData(new ImPendingPack(cmd, body, context));
		session.close();
	}
}
