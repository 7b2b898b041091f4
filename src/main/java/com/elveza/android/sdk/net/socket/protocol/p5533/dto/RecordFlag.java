package com.elveza.android.sdk.net.socket.protocol.p5533.dto;

/**
 * 增量记录的标志: 新增或更新, 删除 (sent as a short, in this order)
 */
public enum RecordFlag {
    NEW_OR_UPDATE,
    DELETE
}
