// Hands on to the served Java-WebSocket library (org.java-websocket:Java-WebSocket): the protocol draft of RFC 6455.
package com.elveza.android.lib.tracking.websocket.drafts;

import org.java_websocket.drafts.Draft_6455;

public class Draft extends Draft_6455 {
}
