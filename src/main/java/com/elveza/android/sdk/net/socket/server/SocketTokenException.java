package com.elveza.android.sdk.net.socket.server;

import java.io.IOException;

/**
 * A socket token met a reply it can't hand to any session, so the connection is out of step and
 * the token must be dropped.
 */
public class SocketTokenException extends IOException {
}
