/*
 * Builds the GBK text field descriptors that the trade socket codec shares. Each fixed-width
 * constant is built once at class load by createField, with its byte length as the first argument.
 * There is also one variable-length descriptor whose byte count comes first. The constants are
 * immutable static references, so every protocol that uses, say, gbkField20 holds the same
 * FieldType object.
 */
package com.elveza.android.trade.socket.codec;

import com.elveza.android.lib.net.socket.parser.FieldType;

public final class FieldDefs {
    /**
     * createField is a static method, so these initializers can call it even though its
     * declaration comes after them. For example, gbkField20 is FieldType.create(20, "GBK") with
     * trimmed(true) applied.
     */
    public final static FieldType gbkField2 = createField(2, "GBK");
    public final static FieldType gbkField3 = createField(3, "GBK");
    public final static FieldType gbkField4 = createField(4, "GBK");
    public final static FieldType gbkField5 = createField(5, "GBK");
    public final static FieldType gbkField6 = createField(6, "GBK");
    public final static FieldType gbkField7 = createField(7, "GBK");
    public final static FieldType gbkField8 = createField(8, "GBK");
    public final static FieldType gbkField9 = createField(9, "GBK");
    public final static FieldType gbkField10 = createField(10, "GBK");
    public final static FieldType gbkField11 = createField(11, "GBK");
    public final static FieldType gbkField12 = createField(12, "GBK");
    public final static FieldType gbkField13 = createField(13, "GBK");
    public final static FieldType gbkField16 = createField(16, "GBK");
    public final static FieldType gbkField17 = createField(17, "GBK");
    public final static FieldType gbkField18 = createField(18, "GBK");
    public final static FieldType gbkField20 = createField(20, "GBK");
    public final static FieldType gbkField21 = createField(21, "GBK");
    public final static FieldType gbkField32 = createField(32, "GBK");
    public final static FieldType gbkField33 = createField(33, "GBK");
    public final static FieldType gbkField48 = createField(48, "GBK");
    public final static FieldType gbkField50 = createField(50, "GBK");
    public final static FieldType gbkField64 = createField(64, "GBK");
    public final static FieldType gbkField65 = createField(65, "GBK");
    public final static FieldType gbkField100 = createField(100, "GBK");
    public final static FieldType gbkField128 = createField(128, "GBK");
    public final static FieldType gbkField129 = createField(129, "GBK");
    public final static FieldType gbkField181 = createField(181, "GBK");
    public final static FieldType gbkField200 = createField(200, "GBK");
    public final static FieldType gbkField255 = createField(255, "GBK");
    public final static FieldType gbkField256 = createField(256, "GBK");
    public final static FieldType gbkField500 = createField(500, "GBK");
    public final static FieldType gbkField512 = createField(512, "GBK");
    public final static FieldType gbkField900 = createField(900, "GBK");
    public final static FieldType gbkField1001 = createField(1001, "GBK");
    public final static FieldType gbkField1024 = createField(1024, "GBK");
    public final static FieldType gbkField2048 = createField(2048, "GBK");
    public final static FieldType gbkField102400 = createField(102400, "GBK");

    /** GBK text of any length: the byte count (short) comes first, as FieldType.STRING */
    public final static FieldType stringField = FieldType.ofCharset("GBK");
    /**
     * This is an alias, not a second descriptor: textField and stringField refer to one object.
     */
    public final static FieldType textField = stringField;

    /**
     * Public, so callers can build widths that have no constant here. Neither the length nor the
     * charset name is checked before it is handed to FieldType.create.
     */
    public final static FieldType createField(int len, String codec){
        return FieldType.create(len, codec).trimmed(true);
    }

}
