package com.elveza.android.trade.socket.protocol.request;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.SingleByteParser;
import com.elveza.android.trade.socket.codec.TradeBodyParser;

/**
 * 请求包的公共字段: TradePackCodec 拼在报文体之前的请求参数(SCHEMA), TradeRequestBuilder 填入的公共参数,
 * 以及 RequestJob 从请求参数抄到请求包里的字段.
 * <p>
 * 服务器的字段宽度和编号这里无从得知, 宽度按 TradePackCodec 为请求参数预留的 913 字节排定, 顺序即声明顺序.
 */
public final class RequestFields {

    /**
     * 请求参数(SCHEMA 中的字段)
     */
    public static final SocketField<Integer, TradeBodyParser> MESSAGE_ID = SocketField.of("$message_id", TradeBodyParser.INSTANCE6);
    public static final SocketField<Integer, TradeBodyParser> FUNCTION_ID = SocketField.of("$function_id", TradeBodyParser.INSTANCE6);
    public static final SocketField<Byte, SingleByteParser> IS_STRUCT = SocketField.of("$is_struct", SingleByteParser.INSTANCE);
    public static final SocketField<String, FieldType> UNION_ORG_ID = SocketField.of("$union_org_id", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> USER_ID = SocketField.of("$user_id", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> USER_NAME = SocketField.of("$user_name", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> ORDERS_NO = SocketField.of("$orders_no", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> ORDERS_NO2 = SocketField.of("$orders_no2", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> FUNCTION_SN = SocketField.of("$function_sn", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> PASSWORD = SocketField.of("$password", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> DEFINE_SIGN_STR = SocketField.of("$define_sign_str", FieldDefs.gbkField256);
    public static final SocketField<String, FieldType> TUNNEL_ID = SocketField.of("$tunnel_id", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> NET_INFO = SocketField.of("$net_info", FieldDefs.gbkField128);
    public static final SocketField<String, FieldType> MAC_ADDR = SocketField.of("$mac_addr", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> LAN_INFO = SocketField.of("$lan_info", FieldDefs.gbkField128);
    public static final SocketField<String, FieldType> DISK_INFO = SocketField.of("$disk_info", FieldDefs.gbkField64);
    public static final SocketField<Integer, TradeBodyParser> LAST_PACKET_ID = SocketField.of("$last_packet_id", TradeBodyParser.INSTANCE6);
    public static final SocketField<Integer, TradeBodyParser> VERSION_NO = SocketField.of("$version_no", TradeBodyParser.INSTANCE6);

    /**
     * 请求参数的字段集合, 共 913 字节
     */
    public static final FieldSchema SCHEMA = FieldSchema.of(MESSAGE_ID, FUNCTION_ID, IS_STRUCT, UNION_ORG_ID, USER_ID,
            USER_NAME, ORDERS_NO, ORDERS_NO2, FUNCTION_SN, PASSWORD, DEFINE_SIGN_STR, TUNNEL_ID, NET_INFO, MAC_ADDR,
            LAN_INFO, DISK_INFO, LAST_PACKET_ID, VERSION_NO);

    /**
     * TradeRequestBuilder.addParams 填入的公共参数
     */
    public static final SocketField<Byte, SingleByteParser> CLIENT_TYPE = SocketField.of("$client_type", SingleByteParser.INSTANCE);
    public static final SocketField<String, FieldType> MOBILE = SocketField.of("$mobile", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> HARDWARE_INFO = SocketField.of("$hardware_info", FieldDefs.gbkField256);
    public static final SocketField<String, FieldType> SMS_CODE = SocketField.of("$sms_code", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> RESERVED_1 = SocketField.of("$reserved_1", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> RESERVED_2 = SocketField.of("$reserved_2", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> RESERVED_3 = SocketField.of("$reserved_3", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> BRANCH_CODE = SocketField.of("$branch_code", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> SESSION_ID = SocketField.of("$session_id", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> DEVICE_MODEL = SocketField.of("$device_model", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> VERIFY_CODE = SocketField.of("$verify_code", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> VERSION_INFO = SocketField.of("$version_info", FieldDefs.gbkField256);
    public static final SocketField<String, FieldType> DEVICE_INFO = SocketField.of("$device_info", FieldDefs.gbkField128);
    public static final SocketField<Integer, TradeBodyParser> TIMEOUT = SocketField.of("$timeout", TradeBodyParser.INSTANCE6);
    public static final SocketField<Integer, TradeBodyParser> DEDICATED_TRADE = SocketField.of("$dedicated_trade", TradeBodyParser.INSTANCE6);

    /**
     * RequestJob 从请求参数抄到请求包的字段; serverKey 选择 NORMAL 类服务器
     */
    public static final SocketField<String, FieldType> account = SocketField.of("$account", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> market = SocketField.of("$market", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> stockCode = SocketField.of("$stock_code", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> orderType = SocketField.of("$order_type", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> price = SocketField.of("$price", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> quantity = SocketField.of("$quantity", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> date = SocketField.of("$date", FieldDefs.gbkField20);
    public static final SocketField<String, FieldType> time = SocketField.of("$time", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> remark = SocketField.of("$remark", FieldDefs.gbkField255);
    public static final SocketField<String, FieldType> serverKey = SocketField.of("$server_key", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> channel = SocketField.of("$channel", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> branch = SocketField.of("$branch", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> extra1 = SocketField.of("$extra1", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> extra2 = SocketField.of("$extra2", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> extra3 = SocketField.of("$extra3", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> extra4 = SocketField.of("$extra4", FieldDefs.gbkField64);

    private RequestFields() {
    }
}
