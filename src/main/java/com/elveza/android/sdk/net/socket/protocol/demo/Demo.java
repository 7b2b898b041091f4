/*
 * Declares sample SocketField and DataKey constants covering the socket framework's codec kinds:
 * enums, fixed and variable bytes, nested arrays, strings with a charset or fixed length, nested
 * schemas, tables and tagged unions. Two private routines each write a value through a codec into
 * a byte buffer and read it back from those bytes, and main runs them one after the other. All
 * fields are static, so they are built at class initialization in declaration order. The union
 * registry below depends on that order.
 */
package com.elveza.android.sdk.net.socket.protocol.demo;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.ValueConvertible;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.BytesCodec;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.UnionCodec;
import com.elveza.android.lib.net.socket.parser.primitive.ByteCodec;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.options.data.AttributeKey;
import com.elveza.android.sdk.net.socket.protocol.options.parser.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 协议框架使用样例，补充基本类型及自定义类型字段的定义与编解码。
 * <ul>
 * <li>{@link SocketField}：以名称和编解码器描述一个字段，泛型标记了字段的数据类型</li>
 * <li>{@link FieldType}：字符串编解码，可指定字符集和定长</li>
 * <li>{@link FieldSchema}：一组字段的描述，解析结果为{@link TypedDataMap}</li>
 * </ul>
 */
public final class Demo {
    // 数据结构1:基本类型Byte、Short
    public enum Operator implements ValueConvertible<Short> {
        /**
         * Through toValue, the numbers passed here become the encoded values instead of the
         * declaration order, so the constants can be reordered without changing encoded data.
         */
        PLUS(0), MINUS(1), MUTIPLY(2), DIVIDE(3);

        private long value;

        Operator(long value) {
            this.value = value;
        }

        @Override
        public Short toValue() {
            // The long is narrowed to short; the values 0 to 3 fit unchanged.
            return (short) value;
        }
    }

    /**
     * Its key $demoField1 is also used in compositeField and as the first column of tableField
     * rows.
     */
    public static final SocketField<Byte, EnumParser> byteField = SocketField
            .of("$demoField1", EnumParser.INSTANCE);
    /**
     * This field is typed as Short but uses StringParser.INSTANCE5, the same codec the protocol
     * classes use for requestCount.
     */
    public static final SocketField<Short, StringParser> shortField = SocketField
            .of("$demoField2", StringParser.INSTANCE5);

    // 数据结构2:复合数据结构
    public static final SocketField<TypedDataMap, FieldSchema> compositeField = SocketField
            .of("$demoField3", FieldSchema.of(byteField, shortField));

    // 数据结构3:List单Field
    public static final SocketField<List<String>, ParserFactory<String>> stringListField = SocketField
            .of("$demoField33", ParserFactory.of(FieldType.STRING_ITEM));

    // 数据结构4:Bytes
    public static final SocketField<byte[], BytesCodec> bytesField = SocketField.of("$demoField4", BytesCodec.INSTANCE);

    // 数据结构4.5:定长FixedBytes
    public static final SocketField<byte[], BytesCodec> fixedBytesField = SocketField.of("$demoField44",
            BytesCodec.of(4));

    // 数据结构5:ByteArrays
    public static final SocketField<byte[][], ArrayCodec<byte[]>> bytesArrayField = SocketField
            .of("$demoField5", ArrayCodec.of(BytesCodec.INSTANCE));

    // 数据结构5.5:定长bytesArray
    public static final SocketField<byte[][], ArrayCodec<byte[]>> fixedBytesArrayField = SocketField
            .of("$demoField55", ArrayCodec.of(BytesCodec.of(6)));

    // 数据结构6:Integers
    public static final SocketField<Integer[], ArrayCodec<Integer>> integerArrayField = SocketField
            .of("$demoField6", ArrayCodec.of(IntParser.INSTANCE3));

    // 数据结构7:Integers in Integers
    public static final SocketField<Integer[][], ArrayCodec<Integer[]>> integerMatrixField = SocketField
            .of("$demoField7", ArrayCodec.of(ArrayCodec.of(IntParser.INSTANCE3)));

    // 数据结构8:String
    public static final SocketField<String, FieldType> stringField = SocketField.of("$demoField8", FieldType.STRING);
    // 数据结构9:String指定charset
    public static final SocketField<String, FieldType> isoStringField = SocketField
            .of("$demoField9", FieldType.ofCharset("ISO-8859-1"));
    // 数据结构10:String指定Fixed长度
    public static final SocketField<String, FieldType> fixedStringField = SocketField
            .of("$demoField10", FieldType.ofFixed(20, "ISO-8859-1"));

    // 数据结构10:协议属性
    public static final SocketField<AttributeKey, AttributeParser> attributeField = SocketField.of("$attribute",
            AttributeParser.INSTANCE);

    // 数据结构11:表格数据（即一个字段中，包含一个schema的多组数据）
    public static final SocketField<Byte, EnumParser> tableByteField = SocketField
            .of("$tableColumn2", EnumParser.INSTANCE);
    /**
     * Each row is read with the schema of byteField and tableByteField, so a row map holds
     * $demoField1 and $tableColumn2.
     */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> tableField = SocketField.of(
            "$table", ParserFactory.of(FieldSchema.of(byteField, tableByteField)));

    // 数据结构12:Enum不用ordinal，而是实现ValueConvertible接口，用toValue()返回的short表示
    public static final SocketField<Operator, EnumCodec<Operator, Short>> operatorField = SocketField.of("$operator",
            EnumCodec.of(Operator.class, ShortCodec.INSTANCE));

    // 数据结构13: Enum用字符表示，而非数字
    public enum OperatorString implements ValueConvertible<String> {
        PLUS("+"), MINUS("-"), MUTIPLY("x"), DIVIDE("/");

        private String value;

        OperatorString(String value) {
            this.value = value;
        }

        @Override
        public String toValue() {
            return value;
        }
    }

    /**
     * roundTripOperatorString builds an equal codec locally instead of using this field's codec.
     */
    public static final SocketField<OperatorString, EnumCodec<OperatorString, String>> operatorStringField = SocketField.of("$operatorString",
            EnumCodec.of(OperatorString.class, FieldType.STRING));

    /**
     * Writes PLUS through a string-based EnumCodec and reads it back from exactly the bytes
     * written; the result stays in a local.
     */
    private static void roundTripOperatorString() {
        EnumCodec<OperatorString, String> coder = EnumCodec.of(OperatorString.class, FieldType.STRING);
        OperatorString original = OperatorString.PLUS;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        coder.write(original, output);

        // The input wraps the bytes that write produced, so read starts at the first of them.
        ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
        OperatorString roundTrip = coder.read(input);
    }

    // 数据结构14:Map结构。统一的DataKey即可标识多种不同类型的value。
    public static final DataKey<byte[]> bytesKey = DataKey.of("$demoKey1");
    public static final DataKey<String> stringKey = DataKey.of("$demoKey2");

    // 数据结构15:字段的类型由前置的Byte标记决定，0对应$code(String)，1对应$price(Integer)
    public static final UnionCodec.UnionRegistry<Byte> fieldRegistry = new UnionCodec.UnionRegistry<>();
    /**
     * put registers the field under its tag and returns it, so each union member is declared and
     * registered in one statement. fieldRegistry must stay declared above these lines, because
     * static fields initialize in order and put would otherwise run on null during class
     * initialization.
     */
    public static final SocketField<String, FieldType> codeField = fieldRegistry.put((byte) 0, SocketField.of("$code", FieldType.STRING));
    public static final SocketField<Integer, IntParser> priceField = fieldRegistry.put((byte) 1, SocketField.of("$price", IntParser.INSTANCE3));
    /**
     * Created after both tags are registered, with ByteCodec handling the leading tag.
     */
    public static final SocketField<SocketField<?, ?>, UnionCodec<Byte>> nameOrPriceField = SocketField
            .of("$fieldOfNameOrPrice", UnionCodec.of(fieldRegistry, ByteCodec.INSTANCE));

    /**
     * The value written is the codeField descriptor itself, not a code string, and read returns a
     * SocketField rather than data.
     */
    private static void roundTripRegistry() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        nameOrPriceField.getCodec().write(codeField, output);

        ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
        SocketField<?, ?> roundTrip = nameOrPriceField.getCodec().read(input);
    }

    /**
     * Runs the string-enum round trip, then the union one; any codec exception propagates out of
     * main.
     */
    public static void main(String[] args) throws Exception {
        roundTripOperatorString();
        roundTripRegistry();
    }
}
