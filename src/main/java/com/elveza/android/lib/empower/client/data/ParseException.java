/*
 * IOException subtype thrown by MessageParser.parse, wrapping the underlying JSONException.
 */
package com.elveza.android.lib.empower.client.data;

import java.io.IOException;

public class ParseException extends IOException {

	public ParseException(Throwable cause) {
		super(cause);
	}

}
