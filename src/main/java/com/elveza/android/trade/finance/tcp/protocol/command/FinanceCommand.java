/*
 * Runtime annotation on request types declaring the finance command word, target service, version
 * byte, whether the body is encrypted and compressed (both by default), and the token state
 * required. FinancePackCodec.encode reads command, version, encrypted and compressed from the
 * command it gets for a packet.
 */
package com.elveza.android.trade.finance.tcp.protocol.command;

import com.elveza.android.data.DataKey;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketToken;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FinanceCommand {

  DataKey<FinanceCommand> NATURE = DataKey.of("$nature");

    /**
     * 命令字
     *
     * @return 命令字
     */
    String command() default "";

    String service() default "em-secutrade-service";

    /**
     * 版本号
     *
     * @return
     */
    byte version() default 1;

    /**
     * 是否加密，默认加密
     *
     * @return
     */
    boolean encrypted() default true;

    /**
     * 是否压缩，默认压缩
     *
     * @return
     */
    boolean compressed() default true;


    FinanceSocketToken.TokenState tokenState() default FinanceSocketToken.TokenState.LOGGED_IN;

}
