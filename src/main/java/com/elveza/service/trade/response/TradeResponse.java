/*
 * Base class for parsed trade replies. parse records the message id as packetType, then wraps the
 * cached bytes for that id in a ByteReader and hands them to the subclass's parseBody. parseBody
 * is expected to call readHeader first, which fills sessionId, message and status from a
 * fixed-size header. isSuccess and isTimeout read that status afterwards. A status of -99 also
 * sends a local timeout broadcast while the header is being read.
 */
package com.elveza.service.trade.response;

import android.content.Intent;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

public abstract class TradeResponse {

    protected String sessionId; // 会话编号
    protected String message; // 错误信息
    protected byte status; // 异常状态
    protected short packetType;

    public void parse(TradeResponseParser responseParser) {
        // packetType is set before parseBody runs, so subclasses can branch on it while reading
        // the body.
        packetType = responseParser.getMsgId();

        byte[] bytes = responseParser.getCache(responseParser.getMsgId());

        ByteReader in = new ByteReader(bytes);
        parseBody(in);
        in.close();
    }

    public void logResponse() {
        TradeLog.logDebug(this.getClass().getSimpleName(), toDebugString());
    }

    public String toDebugString() {
        return "mSessionId= " + sessionId + ",mMessage= " + message + ",mStatus= " + status;
    }

    public abstract void parseBody(ByteReader in);

    /**
     * Default for replies without a list. Subclasses that return a list override this.
     */
    public List getItems() {
        return null;
    }

    public short getPacketType() {
        return packetType;
    }

    public String getMessage() {
        return message;
    }

    // 判断是否是正常状态返回
    public boolean isSuccess() {
        return status == 0;
    }

    // 超时状态码为 -99
    public boolean isTimeout() {
        return status == -99;
    }

    /**
     * Reads 64 bytes of session id, then 255 bytes of message, then 1 status byte, so the body
     * starts 320 bytes in. The bytes are read before they are decoded, so a decode failure still
     * leaves the reader lined up.
     */
    public void readHeader(ByteReader in) {

        try {
            sessionId = TradeRule.toGbkString(in.readBytes(64)).trim();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            message = TradeRule.toGbkString(in.readBytes(255)).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } // 错误信息
        // The status byte is signed, so a wire byte with the value 0x9D reads as -99 and matches
        // the timeout check below.
        status = (byte) in.readByte(); // 异常状态
        if (status == -99) {
            // Any exception while building or sending the broadcast is printed and dropped, so a
            // broadcast failure never stops the header from being read.
            try {
                Intent intent = createTimeoutIntent();
                LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected Intent createTimeoutIntent() {
        // The intent carries istimeout set to true and the current user's id under the key
        // login_funcid.
        Intent intent = new Intent("com.elveza.trade.login.outtime.fragment.action");
        intent.putExtra("istimeout", true);
        intent.putExtra("login_funcid", UserInfo.getInstance().getUser().getUserId());
        return intent;
    }

    public byte getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * A reply whose result is only in the header (status and message), such as the timeout
     * update (114).
     */
    public static class Checker extends TradeResponse {

        /**
         * Parses as soon as it is built, so the object is ready to check when the constructor
         * returns.
         */
        public Checker(TradeResponseParser parser) {
            parse(parser);
        }

        @Override
        public void parseBody(ByteReader in) {
            readHeader(in);
        }
    }
}
