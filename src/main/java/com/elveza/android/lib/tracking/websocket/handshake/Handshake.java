// Hands on to the served Java-WebSocket library (org.java-websocket:Java-WebSocket): the server's handshake answer.
package com.elveza.android.lib.tracking.websocket.handshake;

import org.java_websocket.handshake.ServerHandshake;

public class Handshake {

	private final ServerHandshake data;

	public Handshake(ServerHandshake data) {
		this.data = data;
	}

	public ServerHandshake getData() {
		return data;
	}
}
