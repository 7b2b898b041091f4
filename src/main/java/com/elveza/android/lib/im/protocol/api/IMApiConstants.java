/*
 * Integer codes that the IM server puts in IMApiResponse.result. Only RESULT_CODE_SUCCESS counts
 * as success in IMApiResponse.isSuccessful. When the HTTP call succeeds with a non-null body, any
 * other value reaches onBusinessError. The values fall into ranges: single digits are general
 * errors, the 1000s are auth, the 2000s channels, the 3000s messages and the 4000s groups.
 */
package com.elveza.android.lib.im.protocol.api;

public interface IMApiConstants {

    /**
     * Zero is also the value an int field keeps when the JSON leaves out result. A missing result
     * therefore reads as an internal error.
     */
    int RESULT_CODE_ERR_INTERNAL = 0;
    /**
     * This is the only value that IMApiResponse.isSuccessful accepts.
     */
    int RESULT_CODE_SUCCESS = 1;
    int RESULT_CODE_ERR_BAD_REQUEST = 2;
    int RESULT_CODE_ERR_CONFLICTS = 3;
    int RESULT_CODE_ERR_OPERATION_FAIL = 4;
    int RESULT_CODE_ERR_DISCONNECTED = 5;
    int RESULT_CODE_ERR_PAYLOAD_TOO_LARGE = 6;
    int RESULT_CODE_ERR_CONNECTION_FAIL = 7;
    int RESULT_CODE_ERR_SEND_DATA_FAIL = 8;
    int RESULT_CODE_ERR_UPDATE_CONF_FAIL = 9;
    int RESULT_CODE_ERR_NO_SUCH_DATA = 10;
    int RESULT_CODE_ERR_LENGTH_LIMIT = 11; // 长度限制
    int RESULT_CODE_ERR_BLACKLIST = 12; // 黑名单
    int RESULT_CODE_ERR_BAD_VERSION = 13; // 版本号不匹配
    int RESULT_CODE_ERR_RATE_LIMIT = 14; // 请求被限流
    int RESULT_CODE_ERR_OPTIONS = 15; // 选项错误

    // auth
    int RESULT_CODE_ERR_TOKEN_ILLEGAL = 1000; // 错误的授权信息
    int RESULT_CODE_ERR_TOKEN_EXPIRED = 1001; // 授权过期
    int RESULT_CODE_ERR_AUTH_USER_NOT_FOUND = 1002; // 用户不存在
    int RESULT_CODE_ERR_USER_GET_INFO_FAILED = 1003; // 用户信息获取失败
    int RESULT_CODE_ERR_USER_SYNC_INFO_FAILED = 1004; // 用户信息同步失败
    int RESULT_CODE_ERR_USER_AUTH_FAILED = 1005; // 用户认证失败
    int RESULT_CODE_ERR_USER_PERMISSION_DENIED = 1006; // 无权限访问
    int RESULT_CODE_ERR_APP_KEY_EMPTY = 1007; // App Key为空
    int RESULT_CODE_ERR_APP_KEY_NOT_FOUND = 1008; // App Key不存在
    int RESULT_CODE_ERR_APP_KEY_INVALID = 1009; // App Key非法
    int RESULT_CODE_ERR_USER_NOT_IN_WHITELIST = 1010;

    // channel
    int RESULT_CODE_ERR_CHANNEL_NOT_FOUND = 2000; //通道不存在
    int RESULT_CODE_ERR_CHANNEL_OP_FAILED = 2001; //通道操作失败
    int RESULT_CODE_ERR_CHANNEL_USER_NOT_FOUND = 2002; //非通道用户
    int RESULT_CODE_ERR_CHANNEL_OWNER_OP_FAILED = 2003; //通道拥有者操作失败
    int RESULT_CODE_ERR_CHANNEL_ADD_USER_FAILED = 2004; //增加用户失败
    int RESULT_CODE_ERR_CHANNEL_REMOVE_USER_FAILED = 2005;
    int RESULT_CODE_ERR_CHANNEL_CREATE_FAILED = 2006;
    int RESULT_CODE_ERR_CHANNEL_CLOSE_FAILED = 2007;
    int RESULT_CODE_ERR_CHANNEL_GET_USER_ID_FAILED = 2008;
    /**
     * 2020 stands apart from the consecutive 2000–2008 run. Code that checks the channel range
     * must not assume the values are contiguous.
     */
    int RESULT_CODE_ERR_CHANNEL_REFUSED = 2020;

    // group
    int RESULT_CODE_ERR_GROUP_MEMBER_EXCEEDED = 4000; // 群组人数已达上限
    /**
     * The group block is declared before the message block but uses the higher 4000 range.
     * Declaration order has no effect on the values.
     */
    int RESULT_CODE_ERR_GROUP_NOT_FOUND = 4001; // 群组不存在
    int RESULT_CODE_ERR_GROUP_USER_NOT_FOUND = 4002; // 群组成员不存在
    int RESULT_CODE_ERR_GROUP_OWNER_NOT_FOUND = 4003; // 群主不存在
    int RESULT_CODE_ERR_GROUP_NOT_OWNER = 4004; // 用户不是群主
    int RESULT_CODE_ERR_GROUP_SETTINGS_NOT_FOUND = 4005; // 群组设置不存在
    int RESULT_CODE_ERR_GROUP_FROZEN = 4006; // 群被冻结
    int RESULT_CODE_ERR_GROUP_USER_NOT_JOINS_ANY_GROUP = 4007; // 用户未加入任何群组
    int RESULT_CODE_ERR_GROUP_CREATE_FAILED = 4008; // 群组创建失败
    int RESULT_CODE_ERR_GROUP_OWNER_CANNOT_EXIT = 4009; // 群主无法退出群

    // msg
    int RESULT_CODE_ERR_MSG_SEND_FAILED = 3000; // 消息发送失败
    int RESULT_CODE_ERR_MSG_LOAD_FAILED = 3001; // 消息加载失败
    int RESULT_CODE_ERR_MSG_OFFLINE_PROCESS_FAILED = 3002; // 离线消息处理失败
    int RESULT_CODE_ERR_MSG_TOO_LARGE = 3003; // 消息过大
    int RESULT_CODE_ERR_MSG_FILTERED = 3004; // 消息被过滤
    int RESULT_CODE_ERR_MSG_VERIFY_FAILED = 3005; // 消息验证失败
}
