/*
 * Runtime-retained annotation for codec classes that carries their connection and handling
 * settings, which reflection can read while the app runs; OptionQuery, for example, declares an
 * option server on port 30030 and a logged-in token.
 */
package com.elveza.android.trade.socket.protocol.nature;

import com.elveza.android.data.DataKey;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TradeNature {

    DataKey<TradeNature> natureKey = DataKey.of("$nature");

    enum ServerType {NORMAL, OPTION, MUST_BE_SPECIFIED}

    // Has no default value, so every use of the annotation must set it.
    ServerType serverType();  // 服务器类型: 必须指定

    short port() default -1;

    int functionId() default 100224;

    boolean needsAuth() default true;

    boolean needsAck() default true;

    boolean cacheable() default true;

    String remark() default "";

    TradeSocketToken.TokenState minTokenState() default TradeSocketToken.TokenState.LOGGED_IN;

    boolean keepAlive() default true;
}
