package com.elveza.android.imessage.socket;

import com.elveza.android.imessage.ImManager;
import com.elveza.android.imessage.interfaces.IMAccountInterface;
import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.job.jobs.Job;
import com.elveza.android.imessage.lib.org.LogAgent;
import com.elveza.android.imessage.socket.job.ImSocketJobs;
import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.binduser.ImP_BindUser;
import com.elveza.android.imessage.socket.protocol.handshake.ImP_HandShake;
import com.elveza.android.imessage.socket.protocol.heartbeat.ImP_Heartbeat;
import com.elveza.android.imessage.socket.server.ImSocketToken;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * IM socket客户端: 管理当前连接(token), 新连接上先握手再绑定用户, 之后按心跳间隔发心跳.
 * 服务器地址取自系统属性emim.socket.host / emim.socket.port, 默认本机
 */
public class ImSocketManager {

	private static final String TAG = "ImSocketManager";
	private static final ImSocketManager instance = new ImSocketManager();

	private volatile ImSocketToken currentToken;
	private ScheduledExecutorService heartbeatExecutor;

	private ImSocketManager() {
	}

	public static ImSocketManager getInstance() {
		return instance;
	}

	/**
	 * 启动连接(在任务线程上进行)与心跳
	 */
	public synchronized void init() {
		if (heartbeatExecutor != null) {
			return;
		}
		heartbeatExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "im-heartbeat");
				thread.setDaemon(true);
				return thread;
			}
		});
		scheduleHeartbeat(0);
	}

	private void scheduleHeartbeat(long delay) {
		heartbeatExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				ImSocketToken token = currentToken;
				if (token != null && token.isKicked()) {
					LogAgent.i(TAG, "kicked, heartbeat stopped " + token);
					return;
				}
				// 没有可用连接时由这个请求触发重连与握手
				request(ImP_Heartbeat.instance, new MapData(), null);
				scheduleHeartbeat(token == null ? 30000L : token.getHeartbeatInterval());
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	public ImSocketToken getCurrentSocketToken() {
		return currentToken;
	}

	/**
	 * 当前连接无效时新建连接(阻塞, 只在任务线程调用), 并为它启动握手与绑定用户
	 */
	public synchronized ImSocketToken getOrCreateSocketToken() {
		ImSocketToken token = currentToken;
		if (token != null && (token.isValid() || token.isKicked())) {
			return token;
		}
		token = new ImSocketToken(System.getProperty("emim.socket.host", "localhost"),
				Integer.getInteger("emim.socket.port", 8899));
		currentToken = token;
		token.connect();
		if (token.isValid()) {
			handShake(token);
		}
		return token;
	}

	private void handShake(final ImSocketToken token) {
		MapData param = new MapData();
		param.set(ImP_HandShake.$osName, ImManager.SystemInfo.getOsName());
		param.set(ImP_HandShake.$osVersion, ImManager.SystemInfo.getOsVersion());
		param.set(ImP_HandShake.$deviceId, ImManager.SystemInfo.getDevcieId());
		param.set(ImP_HandShake.$deviceInfo, ImManager.SystemInfo.getDeviceInfo());
		param.set(ImP_HandShake.$packageName, ImManager.SystemInfo.getPackageName());
		param.set(ImP_HandShake.$packageVersion, ImManager.SystemInfo.getPackageVersion());
		request(ImP_HandShake.instance, param, new Job.Callback() {
			@Override
			public void onJobDone(Job job, Job.State state) {
				if (!state.isSuccess() || job.getResult() == null) {
					LogAgent.i(TAG, "handshake failed " + state + token);
					token.invalidate();
					return;
				}
				MapData result = job.getResult();
				ImManager.ImClientToken clientToken = new ImManager.ImClientToken();
				clientToken.sessionId = result.get(ImP_HandShake.$sessionId);
				clientToken.heartbeat = result.get(ImP_HandShake.$heartbeat, 30000L);
				clientToken.expireTime = result.get(ImP_HandShake.$expireTime, 0L);
				ImManager.getInstance().setClientToken(clientToken);
				token.setHeartbeatInterval(clientToken.heartbeat);
				bindUser(token);
			}
		});
	}

	private void bindUser(final ImSocketToken token) {
		IMAccountInterface account = ImManager.getInstance().getAccountInterface();
		MapData param = new MapData();
		if (account != null) {
			param.set(ImP_BindUser.$userId, account.getUserId());
			param.set(ImP_BindUser.$cToken, account.getCToken());
			param.set(ImP_BindUser.$uToken, account.getUToken());
			param.set(ImP_BindUser.$pi, account.getPI());
		}
		request(ImP_BindUser.instance, param, new Job.Callback() {
			@Override
			public void onJobDone(Job job, Job.State state) {
				if (state.isSuccess()) {
					token.setReady(true);
					LogAgent.i(TAG, "user bound, token ready " + token);
				} else {
					LogAgent.i(TAG, "bind user failed " + state + token);
					token.invalidate();
				}
			}
		});
	}

	/**
	 * 发送一个IM请求, 结果经callback返回(任务线程)
	 */
	public void request(ImProtocol protocol, MapData param, Job.Callback callback) {
		ImSocketJobs.request(protocol, param, callback);
	}
}
