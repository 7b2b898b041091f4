/*
 * Declares "heartbeat" at version 15, sent uncompressed. Its request clears a set of inherited
 * identity fields, and its response is preset to status 0 with a fixed message.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

/**
 * 心跳
 *
 */
@FinanceCommand(command = "heartbeat", version = 15, compressed = false)
public final class FP_heartbeat extends FinanceBaseProtocol<FP_heartbeat.Request, FP_heartbeat.Response> {
    public static final FP_heartbeat INSTANCE = new FP_heartbeat();

    public static class Request extends FinanceBaseRequest {
        {
            // This instance initializer runs after FinanceBaseRequest's constructor and field
            // initializers. These assignments therefore override anything the base class set, and
            // the heartbeat request ends up with all of these fields null.
            Type = null;
            User_id = null;
            Sblx = null;
            Sjhm = null;
            Yjxx = null;
            Jymm = null;
            Czxt = null;
            Version = null;
            Yybdm = null;
            MobileNo = null;
            Cli_ip = null;
            clienttype = null;
            svrid = null;
            emtoken = null;
        }
    }

    public static class Response extends FinanceBaseResponse<String> {
        {
            // A new Response starts with status 0 and this message, until parsing replaces them.
            Status = 0;
            Message = "I am OK heartbeat!";
        }
    }
}
