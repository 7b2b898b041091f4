package com.elveza.android.trade.socket.protocol.account;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.FieldDefs;

/**
 * 期权账户记录的字段(OptionAccountParser 读取): 客户代码各段、买入额度(mred)和占用额度各段.
 * 服务器的字段编号和宽度这里无从得知: 字段按声明顺序排列, 每个取 32 字节的 GBK 文本.
 */
public final class AccountFieldKeys {
    public static final SocketField<String, FieldType> khdmPart1 = SocketField.of("$khdmPart1", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart2 = SocketField.of("$khdmPart2", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart3 = SocketField.of("$khdmPart3", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart4 = SocketField.of("$khdmPart4", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart5 = SocketField.of("$khdmPart5", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart6 = SocketField.of("$khdmPart6", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart7 = SocketField.of("$khdmPart7", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart8 = SocketField.of("$khdmPart8", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart9 = SocketField.of("$khdmPart9", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart10 = SocketField.of("$khdmPart10", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart11 = SocketField.of("$khdmPart11", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart12 = SocketField.of("$khdmPart12", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart13 = SocketField.of("$khdmPart13", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart14 = SocketField.of("$khdmPart14", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart15 = SocketField.of("$khdmPart15", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart16 = SocketField.of("$khdmPart16", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdmPart17 = SocketField.of("$khdmPart17", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> mred = SocketField.of("$mred", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> zymredPart1 = SocketField.of("$zymredPart1", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> zymredPart2 = SocketField.of("$zymredPart2", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> zymredPart3 = SocketField.of("$zymredPart3", FieldDefs.gbkField32);

    /**
     * 账户记录的字段集合, 顺序即上面的声明顺序
     */
    public static final FieldSchema accountSchema = FieldSchema.of(
            khdmPart1, khdmPart2, khdmPart3, khdmPart4, khdmPart5, khdmPart6,
            khdmPart7, khdmPart8, khdmPart9, khdmPart10, khdmPart11, khdmPart12,
            khdmPart13, khdmPart14, khdmPart15, khdmPart16, khdmPart17, mred,
            zymredPart1, zymredPart2, zymredPart3);

    private AccountFieldKeys() {
    }
}
