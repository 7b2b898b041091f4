/*
 * Lists one-byte protocol codes, the same type as the protocol byte IMSocketPacket carries after
 * its length, plus an int result code for a successful feedback. Codes above 0x7F are cast to
 * byte, so they hold negative values in Java. Every code here is distinct, so a received byte
 * matches at most one name.
 */
package com.elveza.android.lib.im.protocol.socket;

public interface IMSocketConstants {

    byte PROTOCOL_RESET = 0x01;

    byte PROTOCOL_HEARTBEAT = 0x00;

    byte PROTOCOL_LOGIN = 0x02;

    /**
     * The cast is needed because Java bytes are signed: 0xFD is 253, which is out of byte range,
     * so (byte) 0xFD stores -3, and comparisons against a received byte still match.
     */
    byte PROTOCOL_LOGIN_RECEIPT = (byte) 0xFD;

    byte PROTOCOL_SESSION_INFO = (byte) 0xFE;

    byte PROTOCOL_SERVER_NOTICE = (byte) 0xFC;

    byte PROTOCOL_LOGOUT = 0x0A;

    byte PROTOCOL_HEARTBEAT_FEEDBACK = (byte) 0xFF;

    byte PROTOCOL_FORBIDDEN_SPEAK_FEEDBACK = (byte) 0x60;

    byte PROTOCOL_FORBIDDEN_AUDIT_FEEDBACK = (byte) 0x61;

    byte PROTOCOL_CHANNEL_CLOSED = 0x21;

    //* 整合专用 *//

    byte PROTOCOL_INTEGRATED_LOGIN = 0x03;

    byte PROTOCOL_INTEGRATED_LOGIN_FEEDBACK = (byte) 0xFB;

    //* 频道 *//
    byte PROTOCOL_SEND_CHANNEL_MESSAGE = (byte) 0xA6;

    byte PROTOCOL_RECEIVE_CHANNEL_MESSAGE = (byte) 0xAE;

    byte PROTOCOL_SEND_CHANNEL_MESSAGE_FEEDBACK = (byte) 0xA7;

    byte PROTOCOL_JOIN_CHANNEL = 0x1F;

    /**
     * 0xE0 is the bitwise complement of the join code 0x1F, as 0xDF is of 0x20 and 0xFD is of
     * login 0x02; the integrated login pair 0x03 and 0xFB does not follow that relation.
     */
    byte PROTOCOL_JOIN_CHANNEL_FEEDBACK = (byte) 0xE0;

    byte PROTOCOL_UNSUBSCRIBE_CHANNEL = 0x20;

    byte PROTOCOL_UNSUBSCRIBE_CHANNEL_FEEDBACK = (byte) 0xDF;

    //* 单聊 *//
    /**
     * 发送私聊消息
     */
    byte PROTOCOL_SEND_PRIVATE_MESSAGE = (byte) 0xA0;
    byte PROTOCOL_SEND_PRIVATE_MESSAGE_FEEDBACK = (byte) 0xA1;

    /**
     * 收到私聊消息
     */
    byte PROTOCOL_RECEIVE_PRIVATE_MESSAGE = (byte) 0xAA;

    /**
     * 发送私聊已读消息
     */
    byte PROTOCOL_SEND_PRIVATE_RECEIPT = (byte) 0xA2;
    byte PROTOCOL_SEND_PRIVATE_RECEIPT_FEEDBACK = (byte) 0xA3;

    /**
     * 收到私聊已读消息
     */
    byte PROTOCOL_RECEIVE_PRIVATE_RECEIPT = (byte) 0xAB;


    //* 群聊 *//
    /**
     * 发送群消息
     */
    byte PROTOCOL_SEND_GROUP_MESSAGE = (byte) 0xA4;

    /**
     * 收到群聊消息
     */
    byte PROTOCOL_RECEIVE_GROUP_MESSAGE = (byte) 0xAC;

    /**
     * 群消息已读
     */
    byte PROTOCOL_SEND_GROUP_RECEIPT = (byte) 0xA8;
    byte PROTOCOL_SEND_GROUP_RECEIPT_FEEDBACK = (byte) 0xA9;

    /**
     * 收到群消息已读
     */
    byte PROTOCOL_RECEIVE_GROUP_RECEIPT = (byte) 0xAD;

    byte PROTOCOL_LOGIN_AND_JOIN_CHANNEL = (byte) 0xB0;
    byte PROTOCOL_SEND_CHANNEL_PRIVATE_MESSAGE = (byte) 0xB1;
    byte PROTOCOL_RECEIVE_CHANNEL_QUOTE_MESSAGE = (byte) 0xB3;
    byte PROTOCOL_SEND_CHANNEL_QUOTE_MESSAGE = (byte) 0xB2;
    byte PROTOCOL_SEND_CHANNEL_NOTIFICATION_MESSAGE = 0x5A;
    byte PROTOCOL_SEND_CHANNEL_NOTIFICATION_MESSAGE_FEEDBACK = 0x5B;

    /**
     * 请求成功
     */
    int FEEDBACK_SUCCESS = 0;
}
