package com.elveza.android.sdk.net.socket.protocol.nature;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 行情协议的属性: which server a protocol goes to and its protocol id (the type written into the
 * package header).
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Nature {

    DataKey<Nature> natureKey = DataKey.of("$nature");

    /** 请求/推送类型 of a request packet */
    DataKey<PushType> PUSH_TYPE = NatureProtocol.pushType;

    enum ServerType {WINDOWS, LINUX, LINUX_SUPER_L2, LINUX_EXTENSION, HISTORY, OPTION, NORMAL, MUST_BE_SPECIFIED}

    ServerType serverType() default ServerType.LINUX;  // 服务器类型

    int protocolId() default -1;

    /** 包头中的协议号; protocolId when not given */
    short type() default -1;
}
