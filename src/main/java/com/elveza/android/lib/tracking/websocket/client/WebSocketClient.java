// Hands on to the served Java-WebSocket library (org.java-websocket:Java-WebSocket): its client, with the open callback in this package's handshake type.
package com.elveza.android.lib.tracking.websocket.client;

import com.elveza.android.lib.tracking.websocket.drafts.Draft;
import com.elveza.android.lib.tracking.websocket.handshake.Handshake;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;

public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {

	public WebSocketClient(URI uri, Draft draft, Map<String, String> headers, int connectTimeout) {
		super(uri, draft, headers, connectTimeout);
	}

	public abstract void onOpen(Handshake handshakeData);

	@Override
	public final void onOpen(ServerHandshake handshakeData) {
		onOpen(new Handshake(handshakeData));
	}
}
