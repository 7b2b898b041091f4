/*
 * Codec for the port-30037 option risk-notification exchange, which the annotation limits to a
 * logged-in token on the option server. On the way out, encode writes the request values in a
 * TypedDataMap into bytes in writeFormat order. On the way in, decode takes the record count from
 * the packet header and reads that many records from the body with OptionsTodayRiskParser, which
 * uses this class's readFormat and keys, and returns them as a list under riskListKey. The
 * SocketField constants are the shared vocabulary for both schemas and the parser, so a change to
 * one key's definition affects every place it appears.
 */
package com.elveza.android.trade.socket.protocol.tp30037;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.codec.TradeFooterParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.tp30037.parser.OptionsTodayRiskParser;
import com.elveza.android.trade.socket.protocol.tp30037.dto.OptionsTodayRiskNotification;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 *期权当日仓风险通知
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30037, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public class OptionsTodayRiskProtocol extends PacketCodec {
    public static final SocketField<String, FieldType> requestSeqKey = SocketField.of("", FieldDefs.gbkField10);//请求序号
    public static final SocketField<String, FieldType> requestTypeKey = SocketField.of("", FieldDefs.gbkField512);//请求方式
    /**
     * The keys tzph, hbdm, jybk, jyzh, hybm, bdzqdm and fkbz sit in both writeFormat and
     * readFormat, so changing their definition changes the request layout and the record layout
     * together.
     */
    public static final SocketField<String, FieldType> tzph =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> hbdm =  SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> jybk =  SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> jyzh =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> hybm =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> bdzqdm =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fkbz =  SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> responseFlagKey = SocketField.of("", FieldDefs.gbkField32);
    /**
     * Unlike the other keys it carries an Integer and is handled by TradeFooterParser.INSTANCE9
     * rather than a FieldDefs string definition; it is the last entry written in a request.
     */
    public static final SocketField<Integer, TradeFooterParser> versionKey = SocketField.of("", TradeFooterParser.INSTANCE9); //版本号
    /**
     * Keys from here to fssj appear only in readFormat, and the parser copies each one into the
     * DTO field of the same name.
     */
    public static final SocketField<String, FieldType> jlxh =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> tzxh =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fxbs =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> yabh =  SocketField.of("", FieldDefs.gbkField8);
    public static final SocketField<String, FieldType> cjrq =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> cjsj =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khdm =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> zczh =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> jyzhzbm =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> qqhyzh =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> khxm =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> yddh =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> dzyx =  SocketField.of("", FieldDefs.gbkField512);
    public static final SocketField<String, FieldType> lxdh =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> tznr =  SocketField.of("", FieldDefs.gbkField2048);
    public static final SocketField<String, FieldType> tzqd =  SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fslx =  SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> fsrq =  SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> fssj =  SocketField.of("", FieldDefs.gbkField32);

    /**
     * The order of entries is the byte order encode writes, so inserting or moving one shifts
     * every later field in the request.
     */
    public final static FieldSchema writeFormat = FieldSchema.of(
            requestSeqKey,
            requestTypeKey,
            tzph,
            hbdm,
            jybk,
            jyzh,
            hybm,
            bdzqdm,
            fkbz,
            responseFlagKey,
            versionKey
    );

    /**
     * Records are read field by field in this order, which differs from writeFormat (hbdm comes
     * before hybm and jybk, and jyzh after bdzqdm), so the list must follow the record layout and
     * not the request layout.
     */
    public final static FieldSchema readFormat = FieldSchema.of(
            jlxh,
            tzxh,
            tzph,
            fxbs,
            yabh,
            cjrq,
            cjsj,
            khdm,
            zczh,
            hbdm,
            hybm,
            jybk,
            bdzqdm,
            jyzh,
            jyzhzbm,
            qqhyzh,
            khxm,
            yddh,
            dzyx,
            lxdh,
            tznr,
            tzqd,
            fslx,
            fsrq,
            fssj,
            fkbz
    );

    /**
     * Filled only by decode, holding one notification per record counted in the packet header.
     */
    public static final DataKey<List<OptionsTodayRiskNotification>> riskListKey = DataKey.of("");

    /**
     * Casts data to TypedDataMap, so passing any other type throws ClassCastException.
     */
    @Override
    public Object encodeObject(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap)data);
    }

    /**
     * Expects the raw body bytes; any other type throws ClassCastException.
     */
    @Override
    public Object decodeObject(SocketPacket packet, Object data) {
        return decode(packet, (byte[])data);
    }

    /**
     * 编码
     */
    public byte[] encode(SocketPacket packet, TypedDataMap dataMap) {
        // Builds the body in memory, so the returned array holds exactly the writeFormat fields in
        // order.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        writeFormat.write(dataMap, os);
        return os.toByteArray();
    }

    /**
     * 解码
     */
    public TypedDataMap decode(SocketPacket packet, byte[] body) {
        // A fresh map per call, so results from earlier packets are never mixed in.
        TypedDataMap dataMap=new TypedDataMap();
        //记录数
        int n = packet.get(TradePackCodec.COUNT).intValue();

        // The header count n drives the list parser: for a count of 3 it reads three consecutive
        // records from the same stream, each one by OptionsTodayRiskParser through readFormat; the
        // cast is unchecked.
        List<OptionsTodayRiskNotification> riskNs = (List<OptionsTodayRiskNotification>) ParserFactory.listOf(n, new OptionsTodayRiskParser()).read(new ByteArrayInputStream(body));
        // Callers read the result back with riskListKey.
        dataMap.put(riskListKey,riskNs);
        return dataMap;
    }

}
