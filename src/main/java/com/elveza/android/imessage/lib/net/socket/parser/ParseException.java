package com.elveza.android.imessage.lib.net.socket.parser;

/**
 * 协议组包或解包失败
 */
public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
