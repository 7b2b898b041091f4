package com.elveza.android.imessage.socket.server;

import com.elveza.android.imessage.lib.org.LogAgent;
import com.elveza.android.imessage.socket.job.ImSocketRequestJob;
import com.elveza.android.imessage.socket.protocol.pack.ImPack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一条到IM服务器的socket连接. valid: 已连上且未作废; ready: 握手与绑定用户已完成, 可发业务包
 */
public class ImSocketToken {

	private static final String TAG = "ImSocketToken";
	private static final int CONNECT_TIMEOUT = 10000;

	private final String host;
	private final int port;
	private final ConcurrentHashMap<Long, ImSocketSession> sessions = new ConcurrentHashMap<>();
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	private Socket socket;
	private volatile boolean valid;
	private volatile boolean ready;
	private volatile boolean kicked;
	private volatile long heartbeatInterval = 30000L;
	private volatile long lastReceiveTime;

	public ImSocketToken(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * 建立连接, 失败时本token无效
	 */
	public void connect() {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			socket = s;
			valid = true;
			lastReceiveTime = System.currentTimeMillis();
			LogAgent.i(TAG, "connected " + getServerInfo());
		} catch (IOException e) {
			valid = false;
			LogAgent.e(TAG, "connect failed " + getServerInfo(), e);
		}
	}

	public Socket getSocket() {
		return socket;
	}

	public String getServerInfo() {
		return host + ":" + port;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isReady() {
		return valid && ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isKicked() {
		return kicked;
	}

	/**
	 * 被服务器踢下线: 作废连接, 之后的请求直接失败
	 */
	public void kick() {
		kicked = true;
		invalidate();
	}

	public void setHeartbeatInterval(long heartbeatInterval) {
		if (heartbeatInterval > 0) {
			this.heartbeatInterval = heartbeatInterval;
		}
	}

	public long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	/**
	 * 超过三个心跳周期没有收到任何数据, 认为连接假死
	 */
	public boolean maybeFakeDead() {
		return System.currentTimeMillis() - lastReceiveTime > heartbeatInterval * 3;
	}

	public synchronized void invalidate() {
		valid = false;
		ready = false;
		for (ImSocketSession session : sessions.values()) {
			session.close();
		}
		sessions.clear();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogAgent.e(TAG, "close error", e);
			}
		}
	}

	public ImSocketSession startSession(ImSocketRequestJob job) {
		ImSocketSession session = new ImSocketSession(job.getUuid());
		sessions.put(job.getUuid(), session);
		return session;
	}

	/**
	 * 取出等待该uuid回包的会话, 没有时返回null
	 */
	public ImSocketSession takeSession(long uuid) {
		return sessions.remove(uuid);
	}

	/**
	 * 读出当前已到达的完整包(含长度字段), 不阻塞
	 */
	public List<byte[]> readFrames() throws IOException {
		List<byte[]> frames = new ArrayList<>();
		if (!valid || socket == null) {
			return frames;
		}
		InputStream in = socket.getInputStream();
		int available = in.available();
		if (available == 0) {
			int oldTimeout = socket.getSoTimeout();
			socket.setSoTimeout(1);
			try {
				int b = in.read();
				if (b < 0) {
					throw new IOException("socket closed by server");
				}
				received.write(b);
				lastReceiveTime = System.currentTimeMillis();
			} catch (SocketTimeoutException e) {
				// 暂无数据
			} finally {
				socket.setSoTimeout(oldTimeout);
			}
		}
		if (available > 0) {
			byte[] buffer = new byte[available];
			int len = in.read(buffer);
			if (len < 0) {
				throw new IOException("socket closed by server");
			}
			received.write(buffer, 0, len);
			lastReceiveTime = System.currentTimeMillis();
		}
		byte[] data = received.toByteArray();
		int offset = 0;
		while (data.length - offset >= 4) {
			int length = ByteBuffer.wrap(data, offset, 4).getInt();
			if (length < ImPack.HEADER_SIZE) {
				throw new IOException("bad pack length " + length);
			}
			if (data.length - offset - 4 < length) {
				break;
			}
			byte[] frame = new byte[4 + length];
			System.arraycopy(data, offset, frame, 0, frame.length);
			frames.add(frame);
			offset += frame.length;
		}
		if (offset > 0) {
			received.reset();
			received.write(data, offset, data.length - offset);
		}
		return frames;
	}

	@Override
	public String toString() {
		return "{ImSocketToken[" + getServerInfo() + "|valid:" + valid + "|ready:" + ready + "|kicked:" + kicked + "]}";
	}
}
