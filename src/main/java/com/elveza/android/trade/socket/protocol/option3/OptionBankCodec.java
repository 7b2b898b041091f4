/*
 * Request and response codec for the option bank record query, tagged for the option server on
 * port 30098 and at least a logged-in token. encode writes a TypedDataMap built by the caller
 * through requestSchema into a byte array. decode takes the record count from the packet header
 * and hands it, with an OptionBankRecordParser, to ParserFactory to read the body bytes into a
 * list. That list comes back in a new TypedDataMap under recordsKey. The codec holds no instance
 * state, so its encode and decode calls do not affect each other.
 */
package com.elveza.android.trade.socket.protocol.option3;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.ai.bankrecord.OptionBankRecordParser;
import com.elveza.android.trade.socket.protocol.tp30021.dto.OptionBankRecord;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** 期权银行记录查询（30098）。 */
@TradeNature(
        serverType = TradeNature.ServerType.OPTION,
        port = 30098,
        minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionBankCodec extends PacketCodec {

    /**
     * Request fields, each bound to a FieldDefs definition that sets how its String value is
     * written. Within this class, requestField1 to requestField8 appear only in requestSchema.
     */
    public static final SocketField<String, FieldType> requestField1 =
            SocketField.of("", FieldDefs.gbkField10);
    public static final SocketField<String, FieldType> requestField2 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> requestField3 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> requestField4 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> requestField5 =
            SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> requestField6 =
            SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> requestField7 =
            SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> requestField8 =
            SocketField.of("", FieldDefs.gbkField32);
    /**
     * recordField1 to recordField44 appear in responseSchema one for one. Most use gbkField32, but
     * some use other gbk sizes or FieldDefs.textField or stringField, so the definition chosen
     * here, not the constant's name, decides each field's encoding.
     */
    public static final SocketField<String, FieldType> recordField1 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField2 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField3 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField4 =
            SocketField.of("", FieldDefs.gbkField32);
    /**
     * recordField5 is also listed in requestSchema, so changing its definition changes the request
     * layout as well as the response.
     */
    public static final SocketField<String, FieldType> recordField5 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField6 =
            SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> recordField7 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField8 =
            SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> recordField9 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField10 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField11 =
            SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> recordField12 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField13 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField14 =
            SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> recordField15 =
            SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> recordField16 =
            SocketField.of("", FieldDefs.gbkField32);
    /**
     * The only record field bound to FieldDefs.stringField; every other record field uses a gbk
     * definition or textField.
     */
    public static final SocketField<String, FieldType> recordField17 =
            SocketField.of("", FieldDefs.stringField);
    public static final SocketField<String, FieldType> recordField18 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField19 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField20 =
            SocketField.of("", FieldDefs.gbkField64);
    public static final SocketField<String, FieldType> recordField21 =
            SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> recordField22 =
            SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> recordField23 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField24 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField25 =
            SocketField.of("", FieldDefs.gbkField16);
    public static final SocketField<String, FieldType> recordField26 =
            SocketField.of("", FieldDefs.gbkField32);
    /**
     * One of four textField entries, with recordField31, recordField32 and recordField37.
     */
    public static final SocketField<String, FieldType> recordField27 =
            SocketField.of("", FieldDefs.textField);
    public static final SocketField<String, FieldType> recordField28 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField29 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField30 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField31 =
            SocketField.of("", FieldDefs.textField);
    public static final SocketField<String, FieldType> recordField32 =
            SocketField.of("", FieldDefs.textField);
    public static final SocketField<String, FieldType> recordField33 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField34 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField35 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField36 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField37 =
            SocketField.of("", FieldDefs.textField);
    public static final SocketField<String, FieldType> recordField38 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField39 =
            SocketField.of("", FieldDefs.gbkField4);
    public static final SocketField<String, FieldType> recordField40 =
            SocketField.of("", FieldDefs.gbkField32);
    public static final SocketField<String, FieldType> recordField41 =
            SocketField.of("", FieldDefs.gbkField32);
    /**
     * The only field bound to gbkField128.
     */
    public static final SocketField<String, FieldType> recordField42 =
            SocketField.of("", FieldDefs.gbkField128);
    public static final SocketField<String, FieldType> recordField43 =
            SocketField.of("", FieldDefs.gbkField4);
    /**
     * Last field in responseSchema, and the only one bound to gbkField255.
     */
    public static final SocketField<String, FieldType> recordField44 =
            SocketField.of("", FieldDefs.gbkField255);

    /**
     * Nine request fields, in the order passed to FieldSchema.of. Sixth place holds recordField5,
     * between requestField5 and requestField6, in place of a requestField constant.
     */
    public static final FieldSchema requestSchema =
            FieldSchema.of(
                    requestField1, requestField2, requestField3, requestField4,
                    requestField5, recordField5, requestField6, requestField7, requestField8);

    /**
     * All 44 record fields in ascending number order; the shorter line after recordField35 is
     * layout only. A new record field has to be declared above and added here in its place.
     */
    public static final FieldSchema responseSchema =
            FieldSchema.of(
                    recordField1, recordField2, recordField3, recordField4,
                    recordField5, recordField6, recordField7, recordField8,
                    recordField9, recordField10, recordField11, recordField12,
                    recordField13, recordField14, recordField15, recordField16,
                    recordField17, recordField18, recordField19, recordField20,
                    recordField21, recordField22, recordField23, recordField24,
                    recordField25, recordField26, recordField27, recordField28,
                    recordField29, recordField30, recordField31, recordField32,
                    recordField33, recordField34, recordField35,
                    recordField36, recordField37, recordField38, recordField39,
                    recordField40, recordField41, recordField42, recordField43,
                    recordField44);

    // Named aliases of the responseSchema fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order. recordField16 is not read by the parser.
    public static final SocketField<String, FieldType> LSXLH = recordField1;
    /**
     * Each alias is the same object as its recordField constant, not a copy, so using HBDM or
     * recordField2 as a key reaches the same entry.
     */
    public static final SocketField<String, FieldType> HBDM = recordField2;
    public static final SocketField<String, FieldType> FSRQ = recordField3;
    public static final SocketField<String, FieldType> FSSJ = recordField4;
    public static final SocketField<String, FieldType> WBJG = recordField5;
    public static final SocketField<String, FieldType> NBJG = recordField6;
    public static final SocketField<String, FieldType> KHDM = recordField7;
    public static final SocketField<String, FieldType> YHLX = recordField8;
    public static final SocketField<String, FieldType> KHXM = recordField9;
    public static final SocketField<String, FieldType> ZCZH = recordField10;
    public static final SocketField<String, FieldType> ZCZHSX = recordField11;
    public static final SocketField<String, FieldType> YHZH = recordField12;
    public static final SocketField<String, FieldType> CGZH = recordField13;
    public static final SocketField<String, FieldType> ZJLX = recordField14;
    public static final SocketField<String, FieldType> ZJHM = recordField15;
    public static final SocketField<String, FieldType> YYYWBS = recordField17;
    public static final SocketField<String, FieldType> YWJE = recordField18;
    public static final SocketField<String, FieldType> ZJDQYE = recordField19;
    public static final SocketField<String, FieldType> RZSJ = recordField20;
    public static final SocketField<String, FieldType> YYYWZT = recordField21;
    public static final SocketField<String, FieldType> CXBZ = recordField22;
    public static final SocketField<String, FieldType> YLSXH = recordField23;
    public static final SocketField<String, FieldType> JZLSXH = recordField24;
    public static final SocketField<String, FieldType> ZXT = recordField25;
    public static final SocketField<String, FieldType> NBDYXXDM = recordField26;
    public static final SocketField<String, FieldType> NBDYXXNR = recordField27;
    public static final SocketField<String, FieldType> NBDYLSXH = recordField28;
    public static final SocketField<String, FieldType> NBDYQQSJ = recordField29;
    public static final SocketField<String, FieldType> NBDYYDSJ = recordField30;
    public static final SocketField<String, FieldType> WBDYXXDM = recordField31;
    public static final SocketField<String, FieldType> WBDYXXNR = recordField32;
    public static final SocketField<String, FieldType> WBDYLSXH = recordField33;
    public static final SocketField<String, FieldType> WBDYQQSJ = recordField34;
    public static final SocketField<String, FieldType> WBDYYDSJ = recordField35;
    public static final SocketField<String, FieldType> YCXCS = recordField36;
    public static final SocketField<String, FieldType> ZHCXSJ = recordField37;
    public static final SocketField<String, FieldType> CZYH = recordField38;
    public static final SocketField<String, FieldType> CZYHJS = recordField39;
    public static final SocketField<String, FieldType> CZYHXM = recordField40;
    public static final SocketField<String, FieldType> CZJG = recordField41;
    public static final SocketField<String, FieldType> CZZD = recordField42;
    public static final SocketField<String, FieldType> CZQD = recordField43;
    /**
     * BZXX closes the aliases at recordField44, matching the last entry of responseSchema.
     */
    public static final SocketField<String, FieldType> BZXX = recordField44;

    /**
     * Result key for decode; callers look up the record list in the returned map with this same
     * constant.
     */
    public static final DataKey<List<OptionBankRecord>> recordsKey = DataKey.of("");

    @Override
    public Object encodeObject(SocketPacket packet, Object request) {
        return encode(packet, (TypedDataMap) request);
    }

    @Override
    public Object decodeObject(SocketPacket packet, Object data) {
        // The body must arrive as byte[]; any other type fails the cast with ClassCastException.
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        // In-memory buffer, so the only output of encode is the returned array; nothing is sent
        // from here.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the caller's map in requestSchema order; how an absent entry is written is left
        // to FieldSchema.write.
        requestSchema.write(request, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] raw) {
        // A fresh map on every call, so no result is shared between two decodes.
        TypedDataMap result = new TypedDataMap();
        // The record count comes from the packet header, not from the body. If it is null,
        // count.intValue() below throws NullPointerException.
        Integer count = packet.get(TradePackCodec.COUNT);
        // A new per-record parser on every decode, so no parser state carries over from an earlier
        // response.
        OptionBankRecordParser inner = new OptionBankRecordParser();
        // Generic types are erased at run time, so the cast to a typed list cannot be checked
        // here, hence the suppression. A wrong element type would only fail later, when a record
        // is taken out as an OptionBankRecord.
        @SuppressWarnings("unchecked")
        List<OptionBankRecord> records = (List<OptionBankRecord>)
                ParserFactory.create(count.intValue(), inner).read(new ByteArrayInputStream(raw));
        // The record list is the only entry decode puts in the result.
        result.put(recordsKey, records);
        return result;
    }
}
