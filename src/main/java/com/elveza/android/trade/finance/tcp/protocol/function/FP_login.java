/*
 * Declares "login", which runs in the LOGGING token state. The request adds two fixed fields to
 * the base request. Each response element returns khmc and custprop, the remaining-password
 * states, and the server's current date and time as strings.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketToken;

import java.io.Serializable;

@FinanceCommand(command = "login", tokenState = FinanceSocketToken.TokenState.LOGGING)
public final class FP_login extends FinanceBaseProtocol<FP_login.Request, FP_login.Response> {
    public static final FP_login INSTANCE = new FP_login();

    public static class Request extends FinanceBaseRequest {
        /**
         * Every new request starts with User_id_lx "Z" and Cssj "1800"; callers can still
         * overwrite them before sending.
         */
        public String User_id_lx = "Z"; // Z
        public String Cssj = "1800"; // 1800
    }

    public static class Response extends FinanceBaseResponse<Response.DataArrayElement> {
        public static class DataArrayElement implements Serializable {
            public String khmc;
            public String custprop;
            public String Syspm_ex;// string 交易密码剩余
            public String Syspm1;// string 用户剩余交易密码状态
            public String Syspm2;// string 用户剩余资金密码状态
            public String Syspm3;// string 用户剩余查询密码状态
            public String Date;// string 当前系统日期
            public String Time;// string 当前系统时间
        }
    }
}
