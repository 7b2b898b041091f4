package com.elveza.android.imessage.socket.protocol.ok;

import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

/**
 * 服务器的通用成功回包
 */
public class ImP_OK extends ImProtocol {

	public static final ImP_OK instance = new ImP_OK();

	private ImP_OK() {
		super(Cmd.OK);
	}
}
