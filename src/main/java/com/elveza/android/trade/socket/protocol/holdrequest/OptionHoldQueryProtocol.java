package com.elveza.android.trade.socket.protocol.holdrequest;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;

/**
 * 期权持仓查询的行字段, 按 OptionHoldParser 读取的名字称呼 OptionHoldListProtocol 的 body 字段.
 * 服务器的字段编号这里无从得知: 名字按声明顺序对应 bodyField1..bodyField48, 宽度与布局只在 OptionHoldListProtocol 一处.
 */
public final class OptionHoldQueryProtocol {
    public static final SocketField<String, FieldType> nbjgField = OptionHoldListProtocol.bodyField1;
    public static final SocketField<String, FieldType> jyscField = OptionHoldListProtocol.bodyField2;
    public static final SocketField<String, FieldType> jybkField = OptionHoldListProtocol.bodyField3;
    public static final SocketField<String, FieldType> jydyField = OptionHoldListProtocol.bodyField4;
    public static final SocketField<String, FieldType> zqzhField = OptionHoldListProtocol.bodyField5;
    public static final SocketField<String, FieldType> zqzhzbmField = OptionHoldListProtocol.bodyField6;
    public static final SocketField<String, FieldType> qqhyzhField = OptionHoldListProtocol.bodyField7;
    public static final SocketField<String, FieldType> hbdmField = OptionHoldListProtocol.bodyField8;
    public static final SocketField<String, FieldType> hybmField = OptionHoldListProtocol.bodyField9;
    public static final SocketField<String, FieldType> hydmField = OptionHoldListProtocol.bodyField10;
    public static final SocketField<String, FieldType> hyjcField = OptionHoldListProtocol.bodyField11;
    public static final SocketField<String, FieldType> hylxField = OptionHoldListProtocol.bodyField12;
    public static final SocketField<String, FieldType> ccfxField = OptionHoldListProtocol.bodyField13;
    public static final SocketField<String, FieldType> bdbzField = OptionHoldListProtocol.bodyField14;
    public static final SocketField<String, FieldType> hyzryeField = OptionHoldListProtocol.bodyField15;
    public static final SocketField<String, FieldType> hyyeField = OptionHoldListProtocol.bodyField16;
    public static final SocketField<String, FieldType> hykyslField = OptionHoldListProtocol.bodyField17;
    public static final SocketField<String, FieldType> hydjslField = OptionHoldListProtocol.bodyField18;
    public static final SocketField<String, FieldType> hyjdslField = OptionHoldListProtocol.bodyField19;
    public static final SocketField<String, FieldType> hyjydjslField = OptionHoldListProtocol.bodyField20;
    public static final SocketField<String, FieldType> hyjyjdslField = OptionHoldListProtocol.bodyField21;
    public static final SocketField<String, FieldType> hyjyztslField = OptionHoldListProtocol.bodyField22;
    public static final SocketField<String, FieldType> hyjyzcslField = OptionHoldListProtocol.bodyField23;
    public static final SocketField<String, FieldType> hyqsdjslField = OptionHoldListProtocol.bodyField24;
    public static final SocketField<String, FieldType> hyqsjdslField = OptionHoldListProtocol.bodyField25;
    public static final SocketField<String, FieldType> hyqsztslField = OptionHoldListProtocol.bodyField26;
    public static final SocketField<String, FieldType> hymrcbField = OptionHoldListProtocol.bodyField27;
    public static final SocketField<String, FieldType> hymrcbssField = OptionHoldListProtocol.bodyField28;
    public static final SocketField<String, FieldType> hyykjeField = OptionHoldListProtocol.bodyField29;
    public static final SocketField<String, FieldType> hyykjessField = OptionHoldListProtocol.bodyField30;
    public static final SocketField<String, FieldType> hyszField = OptionHoldListProtocol.bodyField31;
    public static final SocketField<String, FieldType> qljField = OptionHoldListProtocol.bodyField32;
    public static final SocketField<String, FieldType> bzjField = OptionHoldListProtocol.bodyField33;
    public static final SocketField<String, FieldType> bdgfslField = OptionHoldListProtocol.bodyField34;
    public static final SocketField<String, FieldType> drpcykField = OptionHoldListProtocol.bodyField35;
    public static final SocketField<String, FieldType> ljpcykField = OptionHoldListProtocol.bodyField36;
    public static final SocketField<String, FieldType> fdykField = OptionHoldListProtocol.bodyField37;
    public static final SocketField<String, FieldType> zykField = OptionHoldListProtocol.bodyField38;
    public static final SocketField<String, FieldType> hysjccField = OptionHoldListProtocol.bodyField39;
    public static final SocketField<String, FieldType> hypcgdslField = OptionHoldListProtocol.bodyField40;
    public static final SocketField<String, FieldType> drljkqslField = OptionHoldListProtocol.bodyField41;
    public static final SocketField<String, FieldType> yzhhyslField = OptionHoldListProtocol.bodyField42;
    public static final SocketField<String, FieldType> khdmField = OptionHoldListProtocol.bodyField43;
    public static final SocketField<String, FieldType> zczhField = OptionHoldListProtocol.bodyField44;
    public static final SocketField<String, FieldType> xqjField = OptionHoldListProtocol.bodyField45;
    public static final SocketField<String, FieldType> qqxqrField = OptionHoldListProtocol.bodyField46;
    public static final SocketField<String, FieldType> sytsField = OptionHoldListProtocol.bodyField47;
    public static final SocketField<String, FieldType> hydwField = OptionHoldListProtocol.bodyField48;

    public static final FieldSchema bodySchema = OptionHoldListProtocol.bodySchema;

    private OptionHoldQueryProtocol() {
    }
}
