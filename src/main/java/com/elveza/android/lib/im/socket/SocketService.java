/*
 * Declares the socket-level contract. send returns a Deferred that settles when a packet is
 * written or rejected, and registered PacketListener2 instances receive incoming packets.
 * LoginEvent carries the credentials whose login the server rejected.
 */
package com.elveza.android.lib.im.socket;

import android.support.annotation.AnyThread;

import com.elveza.android.lib.im.Deferred;
import com.elveza.android.lib.im.ImEvent;
import com.elveza.android.lib.im.RequestHandler;
import com.elveza.android.lib.im.auth.model.AuthInfo2;
import com.elveza.android.lib.im.protocol.socket.IMSocketPacket;

import java.io.IOException;

/**
 * 消息通道服务实例，负责与 IM 服务端的网络通信
 */
public interface SocketService extends RequestHandler {
	public interface PacketListener2 {
		@AnyThread
		void onPacket(IMSocketPacket packet) throws IOException;
	}

	public static class LoginEvent extends ImEvent {
		public final AuthInfo2 login;

		public LoginEvent(AuthInfo2 login) {
			this.login = login;
		}
	}

	Deferred<Void> send(IMSocketPacket packet);
	void addListener(PacketListener2 listener);
	void removeListener(PacketListener2 listener);
}
