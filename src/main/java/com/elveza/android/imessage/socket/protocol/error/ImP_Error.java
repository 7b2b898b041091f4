package com.elveza.android.imessage.socket.protocol.error;

import com.elveza.android.imessage.lib.data.Key;
import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

/**
 * 服务器的通用错误回包
 */
public class ImP_Error extends ImProtocol {

	public static final ImP_Error instance = new ImP_Error();

	public final static Key<Integer> $errorCode = Key.define("errorCode");
	public final static Key<String> $errorMsg = Key.define("errorMsg");

	private ImP_Error() {
		super(Cmd.ERROR);
	}
}
