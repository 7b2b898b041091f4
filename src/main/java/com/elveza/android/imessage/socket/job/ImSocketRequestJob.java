/*
 * Sends one IM request over the socket token shared through ImSocketManager, as a job whose
 * doMarch returns fail, undone or success. Each run first checks the manager's current token for a
 * kicked or failed-handshake state, then gets or creates a token and returns undone until it is
 * ready; handshake and bind-user packets skip that wait. It then encodes the parameters, through
 * ImPack for everything but heartbeats, and writes the bytes to the socket. After the write it
 * starts a session on the token with itself, so a response job can read back the token, session,
 * protocol, parameters and send time. IO or parse errors invalidate the token.
 */
package com.elveza.android.imessage.socket.job;

import com.elveza.android.imessage.lib.data.DataUtility;
import com.elveza.android.imessage.lib.data.Key;
import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.job.jobs.Job;
import com.elveza.android.imessage.lib.net.socket.Protocol;
import com.elveza.android.imessage.lib.net.socket.ProtocolContext;
import com.elveza.android.imessage.lib.net.socket.parser.ParseException;
import com.elveza.android.imessage.lib.org.LogAgent;
import com.elveza.android.imessage.socket.ImSocketManager;
import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.binduser.ImP_BindUser;
import com.elveza.android.imessage.socket.protocol.handshake.ImP_HandShake;
import com.elveza.android.imessage.socket.protocol.heartbeat.ImP_Heartbeat;
import com.elveza.android.imessage.socket.protocol.pack.ImPack;
import com.elveza.android.imessage.socket.server.ImSocketSession;
import com.elveza.android.imessage.socket.server.ImSocketToken;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 基于SOCKET实现IM协议的发送Job
 */
public class ImSocketRequestJob extends Job {

	public final static String TAG = "ImSocketRequestJob";

	/**
	 * [KEY]您请求时用的参数<br/>
	 * 在response job的结果值(result)的$requestParam字段中可获取结果
	 *
	 * @see Job#getResult().
	 */
	public final static Key<MapData> $requestParam = Key.define("$requestParam");
	/**
	 * [KEY]您请求时使用的协议对象<br/>
	 * 在response job的结果值(result)的$requestProtocol字段中可获取结果
	 *
	 * @see Job#getResult().
	 */
	public final static Key<ImProtocol> $requestProtocol = Key.define("$requestProtocol");

	/**
	 * 组装过程修改原始参数的回调{@link #setParamModifier(ParamModifier)}
	 */
	public interface ParamModifier {
		/**
		 * Receives the shallow copy from getParam; whatever it sets, except the ImPack header
		 * keys, is merged into the job's own param just before encoding.
		 */
		void doModifyParamBeforeSend(MapData param);
	}

	//构造函数传入
	private final ImProtocol protocol;
	/**
	 * The request protocol concatenated with a new ImPack; used for every packet except
	 * heartbeats, which are encoded by protocol alone.
	 */
	private final Protocol<MapData, byte[]> protocolStack;
	/**
	 * A shallow clone, so keys merged in from a ParamModifier never reach the caller's map, while
	 * originalParam keeps the caller's reference for echoing into response results.
	 */
	private final MapData param;
	private final MapData originalParam;
	private final String paramTagString;
	private ParamModifier paramModifier;

	//运行中收敛结果
	private boolean isWaiting;
	/**
	 * Reassigned on every run that passes the kicked checks; read by the response job after a
	 * successful send.
	 */
	private ImSocketToken socketToken;
	private ImSocketSession socketSession;
	/**
	 * Stays 0 until a packet is written, so isRequestTimeout reports true for a job that has not
	 * sent yet.
	 */
	private long requestSentTime;

	ImSocketRequestJob(ImProtocol protocol, MapData param) {
		super(TAG);
		this.protocol = protocol;
		protocolStack = protocol.concat(new ImPack());
		this.param = (MapData) param.clone();//浅拷贝
		originalParam = param;//引用原始param
		setChannel(TAG);
		// Built from the caller's param, not the clone, and used as the log tag by both the
		// request and the response job.
		paramTagString = "[" + protocol.getDescription(param) + "][jid(uuid):" + getId() + "]";
	}

	@Override
	protected final void onBeforeStart() {
	}

	@Override
	protected State doMarch() {
		try {
			ImSocketManager socketManager = ImSocketManager.getInstance();

			//当前token被踢则任务失败
			ImSocketToken kickedToken = socketManager.getCurrentSocketToken();
			// A kicked current token fails the job before any token is requested, so nothing is
			// sent after a kick.
			if (kickedToken != null && kickedToken.isKicked()) {
				String msg = "IM in kicked state! fail this job! [" + paramTagString + kickedToken + "]";
				LogAgent.i(TAG, msg);
				return State.fail(msg);
			}

			//先判断上一状态是不是握手失败，握手失败就别等了
			final boolean noNeedWaitJobDone = kickedToken != null
					&& (!kickedToken.isValid() && !kickedToken.isReady());
			// Only a job that already waited fails here, since a token that is neither valid nor
			// ready will not become writable; socketToken still holds the token assigned in that
			// earlier run, because isWaiting is set only after that assignment.
			if (noNeedWaitJobDone && isWaiting) {
				String msg = "handshake failed! fail this waiting job: " + paramTagString
						+ socketToken.getServerInfo() + "]";
				LogAgent.i(TAG, msg);
				isWaiting = false;
				return State.fail(msg);
			}

			//获取或创建socketToken
			socketToken = socketManager.getOrCreateSocketToken();

			//只要token创建不了,则任务失败
			if (!socketToken.isValid()) {
				String msg = "token is not valid![" + socketToken.getServerInfo() + "]" + paramTagString;
				LogAgent.i(TAG, msg);
				isWaiting = false;
				return State.fail(msg);
			}

			//ready到了可以写的状态,握手与绑定用户的包不需要等待
			boolean isHandShake = protocol instanceof ImP_HandShake || protocol instanceof ImP_BindUser;
			// Other protocols return undone on a token that is not ready, and only the first such
			// call logs the wait.
			if (!socketToken.isReady() && !isHandShake) {
				//打印日志 waiting
				if (!isWaiting) {
					LogAgent.i(TAG, "token is not ready, waiting...[" + socketToken.getServerInfo() + "]" + paramTagString);
					isWaiting = true;
				}
				return State.undone();//继续等待
			}

			//判断是否是假死
			if (protocol instanceof ImP_Heartbeat) {
				// Only heartbeats check for a fake-dead connection; the token is invalidated so
				// the next getOrCreateSocketToken can replace it.
				if (socketToken.maybeFakeDead()) {
					socketToken.invalidate();
					String msg = "token is fake dead, invalidate this token![" + socketToken.getServerInfo() + "]";
					LogAgent.i(TAG, msg);
					return State.fail(msg);
				}
			}

			//发包
			String uuidTagString = "[NA]";
			OutputStream out = socketToken.getSocket().getOutputStream();
			byte[] data;
			ProtocolContext context = new ProtocolContext();
			// Heartbeats put no $uuid in the context and are not packed, so their log tag stays
			// "[NA]".
			if (protocol instanceof ImP_Heartbeat) {
				//心跳包不走ImPack封装
				data = protocol.handleRequest(context, param);
			} else {
				//通过pack()暴露uuid给业务层用(且不透明给协议内部)
				context.set(ImPack.$uuid, getUuid());
				// The modifier edits a clone, and the header keys are stripped from that clone so
				// putAll cannot overwrite them in this.param.
				if (paramModifier != null) {
					MapData param = getParam();
					paramModifier.doModifyParamBeforeSend(param);
					//包头字段不允许被修改
					param.remove(ImPack.$cmd);
					param.remove(ImPack.$version);
					param.remove(ImPack.$uuid);
					this.param.putAll(param);
				}

				// The context already holds $uuid (the job id); the header values logged below are
				// read back from this same context after encoding.
				data = protocolStack.handleRequest(context, this.param);

				uuidTagString = ("$cmd(" + context.get(ImPack.$cmd) + ")")
						+ ("$version(" + context.get(ImPack.$version) + ")")
						+ ("$uuid(" + context.get(ImPack.$uuid) + ")")
						+ (context.get(ImPack.$flag));
			}
			String dataPreview = DataUtility.bytesToHex(data, //
					128);
			// The session is started only after the write returns, so a write that throws leaves
			// no session for the response job.
			out.write(data);

			//注册session,以供回包(或超时时)完成该job
			socketSession = socketToken.startSession(this);

			LogAgent.i(TAG, "request sent! [" + socketToken.getServerInfo() + "]"
					+ uuidTagString + ", param: " + paramTagString + "->" + dataPreview);
			requestSentTime = System.currentTimeMillis();

			return State.sucess();

		} catch (Throwable e) {
			LogAgent.e(TAG, paramTagString + "request error", e);

			//IO或解包异常,认为创建的token异常了,直接作废
			if (e instanceof IOException || e instanceof ParseException) {
				// socketToken can still be null if the failure came before the first
				// getOrCreateSocketToken returned.
				if (socketToken != null) {
					socketToken.invalidate();
					LogAgent.e(TAG, paramTagString + ", invalidate current socket token" + socketToken);
				}
			}

			isWaiting = false;
			return State.fail("request error " + e).withException(e);
		}
	}

	/**
	 * The job id doubles as the packet uuid placed in the ImPack context.
	 */
	public long getUuid() {
		return super.getId();
	}

	public ImProtocol getProtocol() {
		return protocol;
	}

	public Protocol<MapData, byte[]> getProtocolStack() {
		return protocolStack;
	}

	/**
	 * 返回参数的浅拷贝,修改它不会影响内部参数<br/>
	 *
	 * @return .
	 * @see Protocol
	 */
	public MapData getParam() {
		MapData param = (MapData) this.param.clone();
		return param;
	}

	/**
	 * 返回使用者传入的原始参数<br/>
	 * 内部将不做任何处理,仅当传入后还给使用者<br/>
	 *
	 * @return .
	 */
	public MapData getOriginalParam() {
		return originalParam;
	}

	public ImSocketToken getSocketToken() {
		return socketToken;
	}

	public ImSocketSession getSocketSession() {
		return socketSession;
	}

	/**
	 * 是否已经等待响应超时<br/>
	 *
	 * @return .
	 */
	public boolean isRequestTimeout() {
		// Example: sent at 1000 ms and checked at 16001 ms gives 15001, which is a timeout;
		// exactly 15000 ms is not.
		long timeout = System.currentTimeMillis() - requestSentTime;
		if (timeout > 15000L) {
			return true;
		}
		return false;
	}

	/**
	 * 在SOCKET交互之前修改业务层构建的参数<br/>
	 * 仅用于特殊用法<br/>
	 *
	 * @param paramModifier
	 */
	public void setParamModifier(ParamModifier paramModifier) {
		// Takes effect only if set before the run that writes the packet, since the modifier is
		// read only at encoding time.
		this.paramModifier = paramModifier;
	}

	public String getParamTagString() {
		return paramTagString;
	}
}
