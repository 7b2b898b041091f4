/*
 * Runs the long-lived IM socket as a state machine: IDLE, CONNECTING, LOGIN, ACTIVE. An auth
 * result from ImClient starts a connection, and once connected a login token packet is sent. Its
 * receipt moves the state to ACTIVE and flushes the sends queued in the meantime. Failures and
 * timeouts fall back to IDLE, fail the queued sends and leave the heartbeat Debouncer to start a
 * new connection. Incoming business packets are fanned out to registered listeners, and
 * worker-thread events are posted to the main thread before they change state.
 */
package com.elveza.android.lib.im.socket.impl;

import android.os.CountDownTimer;
import android.support.annotation.MainThread;

import com.elveza.android.lib.im.Deferred;
import com.elveza.android.lib.im.ImClient;
import com.elveza.android.lib.im.ImEvent;
import com.elveza.android.lib.im.LogHelper;
import com.elveza.android.lib.im.ServerConfig;
import com.elveza.android.lib.im.auth.model.Auth;
import com.elveza.android.lib.im.auth.model.AuthInfo2;
import com.elveza.android.lib.im.protocol.socket.IMSocketPacket;
import com.elveza.android.lib.im.protocol.socket.model.IM_Feedback;
import com.elveza.android.lib.im.protocol.socket.model.IM_LoginToken;
import com.elveza.android.lib.im.socket.SocketService;
import com.elveza.android.lib.im.util.Debouncer;
import com.elveza.android.lib.im.util.MainThreadRunner;
import com.elveza.android.lib.im.util.NetworkMonitor;
import com.elveza.android.lib.im.util.ObserverList;
import com.elveza.android.lib.im.util.TickTimer;

import java.io.IOException;

/**
 * 长连接服务
 */
public class SocketServiceImpl implements ImClient.StateListener, SocketService, NetworkMonitor.Listener {
	/**
	 * Set by handle. Most methods below dereference it, so handle must run first.
	 */
	ImClient client;
	final ServerConfig config = new ServerConfig();

	private static final int STATE_IDLE = 0;          // 数据通道空闲
	private static final int STATE_CONNECTING = 1;    // 数据通道连接中
	private static final int STATE_LOGIN = 2;         // 数据通道登录中
	private static final int STATE_ACTIVE = 3;        // 数据通道可用

	private final ObserverList<PacketListener2> listenerPool = new ObserverList<PacketListener2>() {

		@Override
		protected PacketListener2[] newArray(int capacity) {
			return typedArray(capacity);
		}

		protected PacketListener2[] typedArray(int capacity) {
			return new PacketListener2[0];
		}
	};

	/**
	 * Moves IDLE to CONNECTING in startConnecting, to LOGIN in onConnected and to ACTIVE in
	 * flushPending. The failure paths reset it to IDLE.
	 */
	int state = STATE_IDLE;         // 当前状态
	/**
	 * Credentials from the latest auth event. They are copied to activeLogin when the login packet
	 * is built.
	 */
	AuthInfo2 pendingLogin;         // 即将登录的凭证
	AuthInfo2 activeLogin;          // 当前正使用的凭证

	/**
	 * Subclasses NettyConnection, so unqualified send, post and disconnect calls in here reach the
	 * raw connection rather than the outer queued send.
	 */
	private final NettyConnection connection = new NettyConnection() {
		private volatile CountDownTimer loginTimer;
		private volatile CountDownTimer heartbeatTimer;

		@Override
		protected void onConnected() {
			LogHelper.debug(client, "SocketService:长连建立成功");
			// 现在可以登录了
			if (state == STATE_CONNECTING) {
				state = STATE_LOGIN;
				final AuthInfo2 auth = pendingLogin;
				activeLogin = auth;

				IM_LoginToken token = new IM_LoginToken.Builder()
						.UserID(auth.imUserId)
						.Token(auth.imToken)
						.Device(config.authKey)
						.Version(auth.imVersion)
						.Appkey(config.appKey)
						.build();

				// Sent straight through NettyConnection.send, bypassing the outer send, which
				// would only queue it while the state is LOGIN.
				final IMSocketPacket pkt = new IMSocketPacket((byte) 2, IM_LoginToken.ADAPTER.encode(token));
				cancelLoginTimer();
				// If this timer finishes before a login receipt (protocol -3) cancels it and the
				// state is still LOGIN, the socket is dropped but the event group is kept.
				// onReconnect then resets the state to IDLE and schedules a retry.
				loginTimer = new TickTimer(5000) {
					@Override
					public void onFinish() {
						if (state == STATE_LOGIN) {
							LogHelper.error(client, "SocketService:登录回执超时");
							disconnect(true);      // 直接准备重连
							onReconnect();
						}
					}
				}.start();
				send(pkt).setCallback(new Deferred.Callback2<Void>() {
					@Override
					public void onSuccess(Void result) {
						LogHelper.debug(client, "SocketService:登录消息发送成功");
					}

					@Override
					public void onFailure(boolean cancelled, int code, String description) {
						// 若发送失败，则断开重新进入发送
						LogHelper.error(client, "SocketService:登录消息发送失败");
						// A full disconnect also shuts down the event group, and the next connect
						// creates a new one.
						disconnect(false);
						onReconnect();
					}
				});
			}
		}

		@MainThread
		@Override
		protected void onDisconnected() {
			LogHelper.error(client, "SocketService:长连建立失败");
			// A drop while in LOGIN or ACTIVE is ignored here. Only a failed connect attempt
			// resets the state to IDLE and schedules a retry.
			if (state == STATE_CONNECTING) {
				LogHelper.debug(client, "SocketService:长连建立失败:等待重连...");
				state = STATE_IDLE;             // 状态复位
				client.markConnecting();
				failPending();
				heartbeat.schedule(false);
			}
		}

		@Override
		protected void sendHeartbeat() {
			LogHelper.debug(client, "SocketService:准备发送心跳包");
			cancelHeartbeatTimer();
			// A heartbeat receipt (protocol -1) cancels this timer; if it finishes first, it only
			// logs.
			heartbeatTimer = new TickTimer(10000) {
				@Override
				public void onFinish() {
					LogHelper.error(client, "SocketService:心跳回执超时");
				}
			}.start();
			send(new IMSocketPacket((byte) 0))
					.setCallback(new Deferred.Callback2<Void>() {
						@Override
						public void onSuccess(Void result) {
							LogHelper.debug(client, "SocketService:发送心跳包成功");
						}

						@Override
						public void onFailure(boolean cancelled, int code, String description) {
							LogHelper.error(client, "SocketService:发送心跳包失败");
						}
					});
		}

		@Override
		protected void onReconnect() {
			LogHelper.error(client, "SocketService:连接断开");
			// The guard makes repeated reconnect signals harmless. Only the first one from a
			// non-idle state cancels the timers, fails the queued sends and schedules a retry.
			if (state != STATE_IDLE) {
				LogHelper.debug(client, "SocketService:连接断开:等待重连...");
				state = STATE_IDLE;
				client.markConnecting();
				cancelLoginTimer();
				cancelHeartbeatTimer();
				failPending();
				heartbeat.schedule(true);
			}
		}

		@Override
		protected void onPacket(IMSocketPacket packet) throws IOException {
			// Runs on a Netty worker thread, so state-changing follow-ups are posted to the main
			// thread.
			switch (packet.protocol) {
			case -1:
				// 心跳回执
				LogHelper.debug(client, "SocketService:接收到心跳回执");
				cancelHeartbeatTimer();
				break;
			case -3:
				// 登录回执
				LogHelper.debug(client, "SocketService:接收到登录回执");
				cancelLoginTimer();
				try {
					IM_Feedback feedback = IM_Feedback.ADAPTER.decode(packet.data);
					// A missing ResultCode counts as success, and any non-zero value is a
					// rejection.
					if (feedback.ResultCode != null && feedback.ResultCode != 0) {
						// 业务异常，若由业务触发，则回调业务
						LogHelper.error(client, "SocketService:登录失败:业务异常:" + feedback.ResultCode);
						// Keeps the event group. handleLoginFailed then resets the state to IDLE
						// and reports the credentials through LoginEvent.
						disconnect(true);
						post(new Runnable() {
							@Override
							public void run() {
								handleLoginFailed(activeLogin);
							}
						});
					} else {
						// 登录成功，可投递消息了
						LogHelper.debug(client, "SocketService:登录成功");
						post(new Runnable() {
							@Override
							public void run() {
								flushPending();
							}
						});
					}
				} catch (Throwable throwable) {
					LogHelper.errorWithCause(client, "SocketService:解析登录回执失败", throwable);
					disconnect(false);
					post(new Runnable() {
						@Override
						public void run() {
							onReconnect();
						}
					});
				}
				break;
			default:
				LogHelper.debug(client, "SocketService:接收到业务消息:" + packet.protocol + ":" + packet.data.length);
				// Every other protocol value goes to the listeners on this worker thread. An
				// IOException from a listener propagates to the caller and skips the remaining
				// listeners.
				dispatchPacket(packet);
				break;
			}
		}

		@Override
		protected void onError(Throwable t) {
			LogHelper.errorWithCause(client, "SocketService:消息通道异常", t);
		}

		@Override
		protected void onLog(String message) {
			LogHelper.debug(client, "NettyClient:" + message);
		}

		private void cancelLoginTimer() {
			CountDownTimer timer = loginTimer;
			loginTimer = null;
			if (timer != null) {
				timer.cancel();
			}
		}

		private void cancelHeartbeatTimer() {
			CountDownTimer timer = heartbeatTimer;
			heartbeatTimer = null;
			if (timer != null) {
				timer.cancel();
			}
		}
	};

	/**
	 * Its onFire starts a fresh connection attempt. schedule, flush, setEnabled and cancel
	 * elsewhere decide when that happens.
	 */
	final Debouncer heartbeat = new Debouncer(3000, 60000) {
		@Override
		public void onFire(int count) {
			LogHelper.debug(client, "SocketService:重新建立长连:" + count);
			startConnecting();
		}
	};


	/**
	 * Holds sends accepted before the state is ACTIVE. They are drained either by flushPending or
	 * by failPending.
	 */
	private final ObserverList<SendFuture> pendingSends = new ObserverList<SendFuture>() {
		@Override
		protected SendFuture[] newArray(int capacity) {
			return typedArray(capacity);
		}

		protected SendFuture[] typedArray(int capacity) {
			return new SendFuture[capacity];
		}
	};

	@Override
	public void handle(ImClient client) {
		this.client = client;
		client.addListener(this);
	}

	@Override
	public Deferred<Void> send(final IMSocketPacket packet) {
		LogHelper.debug(client, "SocketService:send");
		final SendFuture future = new SendFuture(packet);
		MainThreadRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (state == STATE_ACTIVE) {
					LogHelper.debug(client, "SocketService:send:开始发送:Socket 已连接");
					connection.send(packet).setCallback(new Deferred.Callback2<Void>() {
						@Override
						public void onSuccess(Void result) {
							LogHelper.debug(client, "SocketService:send:发送成功");
							future.succeed(null);
						}

						@Override
						public void onFailure(boolean cancelled, int code, String description) {
							LogHelper.debug(client, "SocketService:send:发送失败");
							future.fail(cancelled, code, description);
						}
					});
				} else if (!client.isActive()) {
					LogHelper.debug(client, "SocketService:send:发送失败:IM 未建立连接");
					future.fail(false, -1001, null);
				} else if (!NetworkMonitor.isNetworkConnected(client.getContext())) {
					// 无网络连接
					LogHelper.debug(client, "SocketService:send:发送失败:无网络");
					future.fail(false, -1005, null);
				} else {
					// 若非连接中状态，则强制尝试连接一次，若连接成功，则稍候发送，否则返回异常
					if (state == STATE_IDLE && !heartbeat.flush()) {
						LogHelper.debug(client, "SocketService:send:发送失败:Socket 未处于连接中状态");
						future.fail(false, -1002, null);
					} else {
						LogHelper.debug(client, "SocketService:send:等待重连");
						pendingSends.add(future);
					}
				}
			}
		});

		return future;
	}

	@Override
	public void addListener(PacketListener2 listener) {
		listenerPool.add(listener);
	}

	@Override
	public void removeListener(PacketListener2 listener) {
		listenerPool.remove(listener);
	}

	@Override
	public void onConnectivityChanged(boolean connected) {
		LogHelper.debug(client, "SocketService:网络状态变化:" + (connected ? "connected" : "disconnected"));
		// Network loss and recovery toggle the heartbeat debouncer that drives reconnect attempts.
		heartbeat.setEnabled(connected);
	}

	@Override
	public void onUnready(ImClient client) {
	}

	@Override
	public void onConnecting(ImClient client, ServerConfig config) {
		NetworkMonitor.register(client.getContext(), this);
		// Registers for connectivity callbacks and takes the new server config, whose host, port
		// and keys later connects and logins use.
		this.config.compareAndCopy(config);
	}

	@Override
	public void addListener(ImClient client) {
		heartbeat.flush();
	}

	@Override
	public void removeListener(ImClient client) {
	}

	@Override
	public void onFailed(ImClient client) {
		onDisconnect(client);
	}

	@Override
	public void onDisconnect(ImClient client) {
		// Tears everything down: a full disconnect including the event group, queued sends failing
		// with -1004, and any scheduled retry cancelled.
		state = STATE_IDLE;
		NetworkMonitor.unregister(this);
		connection.disconnect(false);
		failPending();
		heartbeat.cancel();
	}

	@Override
	public void onPluginResult(ImClient client, ImEvent result, boolean handled) {
		if (!handled) {
			return;
		}
		// An auth result starts a connection only from IDLE. Otherwise the new credentials wait in
		// pendingLogin for the next onConnected.
		if (result instanceof Auth.AuthEvent) {
			// 鉴权成功时，直接连接消息通道
			pendingLogin = ((Auth.AuthEvent) result).authInfo;
			if (state == STATE_IDLE) {
				heartbeat.cancel();
				startConnecting();
			}
		}
	}

	@MainThread
	private void startConnecting() {
		LogHelper.debug(client, "SocketService:开始建立长连");
		state = STATE_CONNECTING;
		connection.connect(config.serverHost, config.serverPort);
	}

	@MainThread
	final void flushPending() {
		if (state == STATE_LOGIN) {
			// 登录成功
			state = STATE_ACTIVE;
			client.markConnected();
			final SendFuture[] backup = pendingSends.toArray();
			pendingSends.clear();
			for (SendFuture future : backup) {
				connection.send(future.packet).setCallback(future.asCallback());
			}
		}
	}

	@MainThread
	private void handleLoginFailed(AuthInfo2 login) {
		if (state == STATE_LOGIN) {
			LogHelper.error(client, "SocketService:登录失败:等待重连...");
			state = STATE_IDLE;
			failPending();
			// Reports the rejected credentials through ImClient's dispatch. No retry is scheduled
			// from here.
			client.dispatchResult(this, new LoginEvent(login));
			client.markConnecting();
		}
	}

	private void dispatchPacket(IMSocketPacket packet) throws IOException {
		for (PacketListener2 listener : listenerPool.toArray()) {
			listener.onPacket(packet);
		}
	}

	/**
	 * Every queued send fails with -1004. The list is cleared before failing, so sends made from
	 * those callbacks are not caught in this pass.
	 */
	final void failPending() {
		SendFuture[] backup = pendingSends.toArray();
		pendingSends.clear();
		for (SendFuture future : backup) {
			future.fail(false, -1004, null);
		}
	}

	/**
	 * Keeps the packet so that flushPending can send it once login succeeds.
	 */
	private static class SendFuture extends Deferred<Void> {
		final IMSocketPacket packet;
		SendFuture(IMSocketPacket packet) {
			this.packet = packet;
		}
	}
}
