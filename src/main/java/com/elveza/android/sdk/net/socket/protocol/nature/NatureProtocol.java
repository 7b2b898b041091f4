package com.elveza.android.sdk.net.socket.protocol.nature;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

/**
 * A quote protocol with a request type (request, push subscribe or push cancel). The keys below
 * are one and the same key under the names the callers use.
 */
public interface NatureProtocol {

    DataKey<PushType> pushType = DataKey.of("$pushType");
    DataKey<PushType> PUSH_TYPE = pushType;
    DataKey<PushType> pushTypeKey = pushType;
    DataKey<PushType> pushTypeField = pushType;
    DataKey<PushType> requestType = pushType;
    DataKey<PushType> requestTypeKey = pushType;

    /** 协议号, for the protocols that serve several ids */
    DataKey<Integer> PROTOCOL_ID = DataKey.of("$protocolId");
}
