package com.elveza.android.imessage.socket.protocol.binduser;

import com.elveza.android.imessage.lib.data.Key;
import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

/**
 * 把当前连接绑定到登录用户
 */
public class ImP_BindUser extends ImProtocol {

	public static final ImP_BindUser instance = new ImP_BindUser();

	public final static Key<String> $userId = Key.define("userId");
	public final static Key<String> $cToken = Key.define("cToken");
	public final static Key<String> $uToken = Key.define("uToken");
	public final static Key<String> $pi = Key.define("pi");

	private ImP_BindUser() {
		super(Cmd.BIND_USER);
	}
}
