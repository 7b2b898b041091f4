package com.elveza.android.imessage.socket.protocol.handshake;

import com.elveza.android.imessage.lib.data.Key;
import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

/**
 * 握手: 上送系统与设备信息, 服务器返回会话id, 心跳间隔与过期时间
 */
public class ImP_HandShake extends ImProtocol {

	public static final ImP_HandShake instance = new ImP_HandShake();

	public final static Key<String> $osName = Key.define("osName");
	public final static Key<Integer> $osVersion = Key.define("osVersion");
	public final static Key<String> $deviceId = Key.define("deviceId");
	public final static Key<String> $deviceInfo = Key.define("deviceInfo");
	public final static Key<String> $packageName = Key.define("packageName");
	public final static Key<Integer> $packageVersion = Key.define("packageVersion");

	public final static Key<String> $sessionId = Key.define("sessionId");
	/**
	 * 心跳间隔(毫秒)
	 */
	public final static Key<Long> $heartbeat = Key.define("heartbeat");
	public final static Key<Long> $expireTime = Key.define("expireTime");

	private ImP_HandShake() {
		super(Cmd.HANDSHAKE);
	}
}
