/*
 * Lets tracking code hold one WebSocket text connection and hear its events through a single
 * Listener. The constructor builds an inner ConnectionClient and blocks until its connect attempt
 * ends. The client's callbacks forward open and close events to the Listener and hand incoming
 * text to TerminalMessenger along with that Listener. send and setActive log and swallow
 * exceptions, so failures show up through Listener callbacks or isConnected rather than as
 * exceptions.
 */
package com.elveza.android.lib.tracking.connection;

import android.util.Log;

import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.utils.TerminalMessenger;
import com.elveza.android.lib.tracking.websocket.client.WebSocketClient;
import com.elveza.android.lib.tracking.websocket.drafts.Draft;
import com.elveza.android.lib.tracking.websocket.handshake.Handshake;

import java.io.IOException;
import java.net.URI;

public class WebSocketConnection {

	private ConnectionClient client;
	private Listener listener;
	private URI uri;

	public WebSocketConnection(URI uri, Listener listener) throws WebSocketConnectionException {
		this.listener = listener;
		this.uri = uri;
		try {
			// 10000 is passed as the client's timeout, and an interrupt while waiting is rethrown
			// as WebSocketConnectionException.
			client = new ConnectionClient(uri, 10000);
			client.connectBlocking();
		} catch (InterruptedException e) {
			throw new WebSocketConnectionException(e);
		}
	}

	public boolean isConnected() {
		// Only the closing, closed and flush-and-close states are checked, so this does not itself
		// confirm that the handshake has completed.
		return !client.isClosing() && !client.isClosed() && !client.isFlushAndClose();
	}

	public void send(String data) {
		try {
			// Any exception is logged and dropped, and onSendFailed is not called here.
			client.send(data);
		} catch (Exception e) {
			Log.e("WebSocketConnection", "Exception:" + e.getMessage());
		}
	}

	public void setActive(boolean active) {
		if (client == null) {
			return;
		}
		try {
			if (active) {
				client.reconnect();
			} else {
				client.close();
			}
		} catch (Exception e) {
			Log.e("WebSocketConnection", "Exception:" + e.getMessage());
		}
	}

	private class ConnectionClient extends WebSocketClient {

		ConnectionClient(URI uri, int timeout) throws InterruptedException {
			super(uri, new Draft(), null, timeout);
		}

		@Override
		public void onOpen(Handshake handshakeData) {
			listener.onConnected();
		}

		@Override
		public void onMessage(String message) {
			TerminalMessenger.dispatchReceipt(message, listener);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			Log.i("WebSocketConnection", "WebSocket closed. Code: " + code + ", reason: " + reason + "\n"
					+ "URI: " + uri);
			// onDisconnected always runs before onClosed.
			listener.onDisconnected();
			listener.onClosed(code);
		}

		@Override
		public void onError(Exception error) {
			// No Listener method is called on error.
			if (error != null && error.getMessage() != null) {
				Log.i("WebSocketConnection", "WebSocket Error: " + error.getMessage());
			}
		}

	}

	public class WebSocketConnectionException extends IOException {

		private static final long serialVersionUID = -1884953175346045636L;

		WebSocketConnectionException(Throwable throwable) {
			// Keeps only the cause's message, not the cause itself.
			super(throwable.getMessage());
		}

	}

	public interface Listener {

		void onOpen();

		void onMessage(String message);

		void onData(TrackDataEntity data);

		void onError(String error);

		void onConnected();

		void onDisconnected();

		void onSendFailed(String seqno);

		void onReconnect();

		void onClosed(int code);
	}

}
