/*
 * Base codec for the finance commands. A caller stores a typed request in a TypedDataMap with
 * setRequest. encodeRequest stamps it with the command and service from the FinanceCommand that
 * FinanceProtocolUtils.getCommand finds for this codec, writes it as UTF-8 JSON and keeps that
 * JSON on the packet. decodeResponse turns the reply bytes into a TypedDataMap holding the raw
 * text and, when Gson can parse it, the typed response, which getResponse and getResponseString
 * read back. encode and decode are the PacketCodec entry points and only cast and delegate.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.FinanceProtocolUtils;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;
import com.elveza.android.util.TradeLog;
import com.google.gson.Gson;

public abstract class FinanceBaseProtocol<REQ extends FinanceBaseRequest, RESP extends FinanceBaseResponse<?>> extends PacketCodec {

    /**
     * These keys are private, so typed objects enter and leave only through setRequest and
     * getResponse. The string keys are public so the raw JSON can be read.
     */
    private static final DataKey<Object> REQUEST_KEY = DataKey.of("$request");
    private static final DataKey<Object> RESPONSE_KEY = DataKey.of("$response");

    public static final DataKey<String> REQUEST_STRING_KEY = DataKey.of("$requestString");
    public static final DataKey<String> RESPONSE_STRING_KEY = DataKey.of("$responseString");

    @Override
    public Object encode(SocketPacket socketPacket, Object request) {
        return encodeRequest(socketPacket, (TypedDataMap) request);
    }

    @Override
    public Object decode(SocketPacket socketPacket, Object response) {
        return decodeResponse(socketPacket, (byte[]) response);
    }

    /**
     * Any failure, such as no request or a wrongly typed one under REQUEST_KEY, is rethrown as
     * ParseException.
     */
    final public byte[] encodeRequest(SocketPacket packet, TypedDataMap request) {
        try {
            FinanceCommand command = FinanceProtocolUtils.getCommand(this);
            FinanceBaseRequest baseReq = (FinanceBaseRequest) request.get(REQUEST_KEY);
            // This overwrites any Type or svrid the caller set, so the annotation alone decides
            // them.
            baseReq.Type = command.command();
            baseReq.svrid = command.service();
            String requestString = new Gson().toJson(baseReq);
            // The outgoing JSON text is kept on the packet in addition to being returned as bytes.
            packet.put(REQUEST_STRING_KEY, requestString);
            return requestString.getBytes("UTF-8");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    final public TypedDataMap decodeResponse(SocketPacket packet, byte[] bytes) {
        try {
            String responseString = new String(bytes, "UTF-8");
            TypedDataMap response = new TypedDataMap();
            // The raw text is stored before parsing so that it survives when Gson fails.
            response.put2(RESPONSE_STRING_KEY, responseString);
            // a body that is not JSON is only logged; the raw string is still returned
            try {
                FinanceBaseResponse<?> baseResp = (FinanceBaseResponse<?>) new Gson().fromJson(responseString, FinanceProtocolUtils.ResponseTypeResolver.getResponseType(this));
                response.put2(RESPONSE_KEY, baseResp);
            } catch (Exception e2) {
                FinanceCommand command = FinanceProtocolUtils.getCommand(this);
                TradeLog.logVerbose("FinanceBaseProtocol", "non-json response! ->" + (command != null ? command.command() : "") + ", " + e2.getMessage());
            }
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setRequest(TypedDataMap request, REQ req) {
        request.put2(REQUEST_KEY, req);
    }

    /**
     * Returns null for a null map. The cast is unchecked, and when parsing failed RESPONSE_KEY was
     * never stored.
     */
    public RESP getResponse(TypedDataMap response) {
        if (response != null) {
            return (RESP) response.get(RESPONSE_KEY);
        }
        return null;
    }

    public String getResponseString(TypedDataMap response) {
        if (response != null) {
            return response.get(RESPONSE_STRING_KEY);
        }
        return null;
    }
}
