/*
 * Declares sample socket fields that pair a name with a parser, plus two demos that write a value
 * into an in-memory byte stream and read it back through the same parser. main runs the operator
 * demo first, which round-trips OperatorString.PLUS through an EnumValueParser built over
 * TextParser. It then runs the field demo, which writes the code field through a FieldSwitchParser
 * and reads back which field was written. The switch parser finds fields through a registry that
 * maps a byte tag to a field, so the registrations happen in static initializers before
 * fieldOfNameOrPrice is ever used.
 */
package com.elveza.android.trade.socket.protocol.$demo$demo;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.ValueConvertible;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.lib.net.socket.parser.EnumValueParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldSwitchParser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.TextParser;
import com.elveza.android.lib.net.socket.parser.primitive.ByteParser;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.numeric.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.attribute.model.Attribute;
import com.elveza.android.sdk.net.socket.protocol.attribute.parser.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public final class Demo {

    public static final SocketField<Byte, EnumParser>                           field1     = SocketField.of("$demoField1", EnumParser.INSTANCE);  //定义一个字段
    public static final SocketField<Short, StringParser>                        field2     = SocketField.of("$demoField2", StringParser.INSTANCE5); //定义一个字段
    /**
     * Composite field whose schema lists field1 then field2; its value type is a single
     * TypedDataMap rather than one value per field.
     */
    public static final SocketField<TypedDataMap, FieldSchema>                      field3      = SocketField.of("$demoField3", FieldSchema.of(field1, field2));  //自定义的组合字段
    public static final SocketField<List<String>, ParserFactory<String>>             field33      = SocketField.of("$demoField33", ParserFactory.of(TextParser.ELEMENT)) ; //自定义的可变长字符串数组
    public static final SocketField<byte[], BytesParser>        field4       = SocketField.of("$demoField4", BytesParser.DEFAULT);  //定义一个byte[]字段
    public static final SocketField<byte[], BytesParser>        field44       = SocketField.of("$demoField44", BytesParser.ofLength(4));  //定固定长度为4的字节数组
    public static final SocketField<byte[][], ArrayParser<byte[]>>           field5    = SocketField.of("$demoField5", ArrayParser.of(BytesParser.DEFAULT));   //自定义的可变长byte[]数据
    public static final SocketField<byte[][], ArrayParser<byte[]>>           field55    = SocketField.of("$demoField55", ArrayParser.of(BytesParser.ofLength(6)));   //自定义的固定长byte[]数据
    public static final SocketField<Integer[], ArrayParser<Integer>> field6 = SocketField.of("$demoField6", ArrayParser.of(IntParser.INSTANCE3));  //自定义的 Integer数组
    /**
     * Two levels of ArrayParser: each outer element is itself an Integer[] read by the inner
     * ArrayParser, whose elements use IntParser.INSTANCE3, so the whole value is Integer[][].
     */
    public static final SocketField<Integer[][], ArrayParser<Integer[]>>     field7 = SocketField.of("$demoField7", ArrayParser.of(ArrayParser.of(IntParser.INSTANCE3)));
    public static final SocketField<String, TextParser>                          field8      = SocketField.of("$demoField8",       TextParser.DEFAULT);  //定义一个字段
    public static final SocketField<String, TextParser>                          field9      = SocketField.of("$demoField9",       TextParser.withCharset("ISO-8859-1"));  //定义一个字段
    /**
     * Unlike field9, which only sets the ISO-8859-1 charset, this text parser is also given a
     * length of 20.
     */
    public static final SocketField<String, TextParser>                          field10      = SocketField.of("$demoField10",       TextParser.withLength(20,"ISO-8859-1"));  //定义一个字段
    public static final SocketField<Attribute, AttributeParser>                     attribute = SocketField.of("$attribute", AttributeParser.INSTANCE);




    /**
     * Each list element is a TypedDataMap whose schema names field1 twice.
     */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>>                             table       = SocketField.of("$table", ParserFactory.of(FieldSchema.of(field1, field1)));
    //一个字节表示 运算符
    public static final SocketField<Operator, EnumValueParser<Operator, Short>> operator          = SocketField.of("$operator", EnumValueParser.of(Operator.class, ShortCodec.INSTANCE));     // 新的定义方法
    //用一个字符串表示 运算符
    public static final SocketField<OperatorString, EnumValueParser<OperatorString, String>>             operatorString          = SocketField.of("$operatorString", EnumValueParser
            .of(OperatorString.class, TextParser.DEFAULT));

    public static void main(String[] args) throws Exception{


        runOperatorStringDemo();    //运行运算符例子

        runFieldDemo();             //运行字段的例子

    }


    /**
     *
     * - 假设我要读写一个+号运算符
     * - 读取运算符的时候 是从一个字节数组中读取出来的
     * - 写运算符的时候写到了字节数组中
     * - 运算符只在内存中有效
     */
    private static void runOperatorStringDemo(){
        EnumValueParser<Demo.OperatorString, String> c = EnumValueParser.of(OperatorString.class, TextParser.DEFAULT);   //编码器
        OperatorString o = OperatorString.PLUS;     // 那么我现在的运算符是 +

        ByteArrayOutputStream bo = new ByteArrayOutputStream(); //假设有一个字节数组
        c.write(o,bo); //这个+号 被写入到了字节数组中

        // toByteArray hands the input stream a copy of everything written so far, so reading
        // starts at the first byte that c.write produced.
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());//这个字节数组中存储了写过的数据
        // The same parser instance that wrote the value reads it, so the text written for PLUS is
        // read back through the same OperatorString mapping.
        o = c.read(bi);    // 把这个数组读回来 读回来的数据赋值给 o

        System.out.println("运算符就是：" + o);  //于是我打印出了 +
    }

    public static final DataKey<byte[]> demoKey1 = DataKey.of("$demoKey1");
    public static final DataKey<String> demoKey2 = DataKey.of("$demoKey2");

    /**
     * Each constant carries a numeric code that toValue narrows to the Short value type used by
     * the ShortCodec-based operator field.
     */
    public enum Operator implements ValueConvertible<Short> {
        PLUS(0), MINUS(1), MUTIPLY(2), DIVIDE(3);

        private long value;
        Operator(long v) { value = v; }

        @Override
        public Short toValue() {
            // The cast keeps only the low 16 bits; the codes 0 to 3 all fit, so for example MINUS
            // yields (short)1 and DIVIDE yields (short)3.
            return (short)value;
        }
    }

    /**
     * Each constant carries the symbol text returned by toValue; MUTIPLY uses the letter x and
     * DIVIDE a slash.
     */
    public enum OperatorString implements ValueConvertible<String>{
        PLUS("+"), MINUS("-"), MUTIPLY("x"), DIVIDE("/");

        private String value;
        OperatorString(String v) { value = v; }

        @Override
        public String toValue() {
            return value;
        }
    };

    /**
     * 这个是已经在协议中定义好了的解析器
     */
    public static final FieldSwitchParser.Registry<Byte> registry = new FieldSwitchParser.Registry<Byte>();
    /**
     * Static fields initialise in textual order, so registry must stay declared above these
     * register calls; code is tagged with byte 0 and price with byte 1, and each field constant is
     * the value register returns.
     */
    public static final SocketField<String,TextParser> code =  registry.register((byte)0,SocketField.of("$code", TextParser.DEFAULT));
    public static final SocketField<Integer,IntParser> price = registry.register((byte)1,SocketField.of("$price", IntParser.INSTANCE3));
    /**
     * The value of this field is itself a field: ByteParser handles the one-byte tag, which the
     * registry maps to code or price.
     */
    public static final SocketField<SocketField<?,?>,FieldSwitchParser<Byte>> fieldOfNameOrPrice = SocketField.of("$fieldOfNameOrPrice",
            FieldSwitchParser.of(registry, ByteParser.INSTANCE));

    private static void runFieldDemo(){

        //首先获取字段的解析器
        FieldSwitchParser<Byte> c = fieldOfNameOrPrice.parser();
        //假设现在有一个输出字节的地方
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        //把一个 code字段放到里面
        c.write(Demo.code,bo);

        //然后转为字节数组
        byte[] bytes = bo.toByteArray();

        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);  //有一个字节输入的地方
        // Writing code put its registry tag, byte 0, into the stream, so reading gets back the
        // field registered under that tag.
        SocketField f = c.read(bi);    //把这个字节给读回来

        System.out.println("读出的字段是：" + f);    // code

    }



}
