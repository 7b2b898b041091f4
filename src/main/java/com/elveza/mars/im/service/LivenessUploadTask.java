package com.elveza.mars.im.service;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.mars.im.bean.MarsProtocolMessage;
import com.elveza.mars.im.proto.MessageEntity;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The long link's login task, which MarsServiceNative hands to the client: each time the link
 * comes up it sends the signed-in live account's IM token as an App275IM_Login, and it reads the
 * server's App275IM_LoginFeedback.
 */
public class LivenessUploadTask {

    /** The login's kinds, the protocol byte of their frames. */
    public static final byte PROTOCOL_LOGIN = 1;
    public static final byte PROTOCOL_LOGIN_FEEDBACK = 2;

    /** The login request, framed as a MarsProtocolMessage. */
    public byte[] buildRequest() {
        String token = AccountManager.getAccount().getUtoken();
        MessageEntity.App275IM_Login login = MessageEntity.App275IM_Login.newBuilder()
                .setIMToken(token == null ? "" : token).build();
        return MarsProtocolMessage.combine(login.toByteArray(), PROTOCOL_LOGIN);
    }

    /** The server's answer to the login: true when it took the token. */
    public boolean onFeedback(byte[] content) throws InvalidProtocolBufferException {
        return MessageEntity.App275IM_LoginFeedback.parseFrom(content).getResultCode() == 0;
    }
}
