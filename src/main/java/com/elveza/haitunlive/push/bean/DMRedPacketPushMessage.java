package com.elveza.haitunlive.push.bean;

/**
 * 私信红包Push消息
 */
public class DMRedPacketPushMessage extends DMPushMessage {

}
