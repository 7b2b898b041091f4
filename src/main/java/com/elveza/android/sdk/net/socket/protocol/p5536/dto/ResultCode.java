package com.elveza.android.sdk.net.socket.protocol.p5536.dto;

/**
 * 增量更新的结果: 成功, 客户端的增量号无效, 客户端的数据无效 (sent as a short, in this order)
 */
public enum ResultCode {
    OK,
    ERROR_CLIENT_ID,
    ERROR_CLIENT_DATA
}
