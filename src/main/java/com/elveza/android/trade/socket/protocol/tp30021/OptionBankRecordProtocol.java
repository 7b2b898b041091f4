/*
 * Sends the option bank record list query on port 30021 and decodes the reply into a list of
 * OptionBankRecord entries; the query needs a logged-in token. encode serializes only the seven
 * firstGroupFields from a TypedDataMap, in their listed order. decode takes the record count from
 * the packet header and passes the payload stream to a list parser built around
 * OptionBankRecordParser. It then stores the list under optionBankRecordList. secondGroupFields
 * lists 43 reply fields, and the named aliases point at the same field objects.
 */
package com.elveza.android.trade.socket.protocol.tp30021;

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
import com.elveza.android.trade.socket.protocol.tp30021.dto.OptionBankRecord;
import com.elveza.android.trade.socket.protocol.tp30021.parser.OptionBankRecordParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权银行记录列表查询
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30021, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionBankRecordProtocol extends PacketCodec {

  // 第一组请求字段定义
  public static final SocketField<String, FieldType> bankField01 = SocketField.of("", FieldDefs.gbkField10);
  /**
   * With bankField01 above, bankField02 to bankField07 make up firstGroupFields, the only fields
   * encode writes.
   */
  public static final SocketField<String, FieldType> bankField02 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField03 = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> bankField04 = SocketField.of("", FieldDefs.gbkField16);
  public static final SocketField<String, FieldType> bankField05 = SocketField.of("", FieldDefs.gbkField64);
  public static final SocketField<String, FieldType> bankField06 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField07 = SocketField.of("", FieldDefs.gbkField32);

  public static final SocketField<String, FieldType> bankField08 = SocketField.of("", FieldDefs.gbkField32);
  /**
   * From here through bankField51, the fields make up secondGroupFields, and each has a named
   * alias below.
   */
  public static final SocketField<String, FieldType> bankField09 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField10 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField11 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField12 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField13 = SocketField.of("", FieldDefs.gbkField32);
  /**
   * Each field's wire type comes from the FieldDefs entry it names, so the schemas depend on those
   * definitions as well as on their order.
   */
  public static final SocketField<String, FieldType> bankField14 = SocketField.of("", FieldDefs.gbkField16);
  public static final SocketField<String, FieldType> bankField15 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField16 = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> bankField17 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField18 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField19 = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> bankField20 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField21 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField22 = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> bankField23 = SocketField.of("", FieldDefs.gbkField64);
  public static final SocketField<String, FieldType> bankField24 = SocketField.of("", FieldDefs.gbkField8);
  public static final SocketField<String, FieldType> bankField25 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField26 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField27 = SocketField.of("", FieldDefs.gbkField64);
  public static final SocketField<String, FieldType> bankField28 = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> bankField29 = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> bankField30 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField31 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField32 = SocketField.of("", FieldDefs.gbkField16);
  public static final SocketField<String, FieldType> bankField33 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField34 = SocketField.of("", FieldDefs.gbkField256);
  public static final SocketField<String, FieldType> bankField35 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField36 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField37 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField38 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField39 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField40 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField41 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField42 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField43 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField44 = SocketField.of("", FieldDefs.gbkField256);
  public static final SocketField<String, FieldType> bankField45 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField46 = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> bankField47 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField48 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField49 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> bankField50 = SocketField.of("", FieldDefs.gbkField4);
  /**
   * bankField51 is the last entry of secondGroupFields and the only field declared with
   * gbkField255.
   */
  public static final SocketField<String, FieldType> bankField51 = SocketField.of("", FieldDefs.gbkField255);

  /** 第一组请求包字段集合 */
  public static final FieldSchema firstGroupFields = FieldSchema.of(
    bankField01,
    bankField02,
    bankField03,
    bankField04,
    bankField05,
    bankField06,
    bankField07);

  /**
   * Holds bankField09 through bankField51 in numeric order, 51 - 9 + 1 = 43 fields. Moving an
   * entry here reorders the schema without renaming any alias.
   */
  public static final FieldSchema secondGroupFields = FieldSchema.of(
    bankField09,
    bankField10,
    bankField11,
    bankField12,
    bankField13,
    bankField14,
    bankField15,
    bankField16,
    bankField17,
    bankField18,
    bankField19,
    bankField20,
    bankField21,
    bankField22,
    bankField23,
    bankField24,
    bankField25,
    bankField26,
    bankField27,
    bankField28,
    bankField29,
    bankField30,
    bankField31,
    bankField32,
    bankField33,
    bankField34,
    bankField35,
    bankField36,
    bankField37,
    bankField38,
    bankField39,
    bankField40,
    bankField41,
    bankField42,
    bankField43,
    bankField44,
    bankField45,
    bankField46,
    bankField47,
    bankField48,
    bankField49,
    bankField50,
    bankField51);

    // Named aliases of the secondGroupFields fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> lsxlhField = bankField09;
    /**
     * Each alias is the same SocketField object as its bankField, not a copy, so either name works
     * as a key into a TypedDataMap built from these fields.
     */
    public static final SocketField<String, FieldType> hbdmField = bankField10;
    public static final SocketField<String, FieldType> fsrqField = bankField11;
    public static final SocketField<String, FieldType> fssjField = bankField12;
    public static final SocketField<String, FieldType> wbjgField = bankField13;
    public static final SocketField<String, FieldType> nbjgField = bankField14;
    public static final SocketField<String, FieldType> khdmField = bankField15;
    public static final SocketField<String, FieldType> yhlxField = bankField16;
    public static final SocketField<String, FieldType> khxmField = bankField17;
    public static final SocketField<String, FieldType> zczhField = bankField18;
    /**
     * Aliases bind to bankField constants by number, not by position in secondGroupFields, so
     * reordering that schema leaves each alias tied to the same field object.
     */
    public static final SocketField<String, FieldType> zczhsxField = bankField19;
    public static final SocketField<String, FieldType> yhzhField = bankField20;
    public static final SocketField<String, FieldType> cgzhField = bankField21;
    public static final SocketField<String, FieldType> zjlxField = bankField22;
    public static final SocketField<String, FieldType> zjhmField = bankField23;
    public static final SocketField<String, FieldType> yyywbsField = bankField24;
    /**
     * Like every alias here, this field is typed SocketField<String, FieldType>, so values arrive
     * as strings and any numeric reading happens in the caller.
     */
    public static final SocketField<String, FieldType> ywjeField = bankField25;
    public static final SocketField<String, FieldType> zjdqyeField = bankField26;
    public static final SocketField<String, FieldType> rzsjField = bankField27;
    public static final SocketField<String, FieldType> yyywztField = bankField28;
    public static final SocketField<String, FieldType> cxbzField = bankField29;
    public static final SocketField<String, FieldType> ylsxhField = bankField30;
    public static final SocketField<String, FieldType> jzlsxhField = bankField31;
    public static final SocketField<String, FieldType> zxtField = bankField32;
    public static final SocketField<String, FieldType> nbdyxxdmField = bankField33;
    /**
     * nbdyxxnrField aliases bankField34, which is declared with gbkField256 rather than
     * gbkField32, like bankField44 behind zhcxsjField.
     */
    public static final SocketField<String, FieldType> nbdyxxnrField = bankField34;
    public static final SocketField<String, FieldType> nbdylsxhField = bankField35;
    public static final SocketField<String, FieldType> nbdyqqsjField = bankField36;
    public static final SocketField<String, FieldType> nbdyydsjField = bankField37;
    public static final SocketField<String, FieldType> wbdyxxdmField = bankField38;
    public static final SocketField<String, FieldType> wbdyxxnrField = bankField39;
    public static final SocketField<String, FieldType> wbdylsxhField = bankField40;
    public static final SocketField<String, FieldType> wbdyqqsjField = bankField41;
    public static final SocketField<String, FieldType> wbdyydsjField = bankField42;
    public static final SocketField<String, FieldType> ycxcsField = bankField43;
    public static final SocketField<String, FieldType> zhcxsjField = bankField44;
    public static final SocketField<String, FieldType> czyhField = bankField45;
    public static final SocketField<String, FieldType> czyhjsField = bankField46;
    public static final SocketField<String, FieldType> czyhxmField = bankField47;
    public static final SocketField<String, FieldType> czjgField = bankField48;
    public static final SocketField<String, FieldType> czzdField = bankField49;
    public static final SocketField<String, FieldType> czqdField = bankField50;
    /**
     * bzxxField closes the alias run at bankField51, the final field of secondGroupFields.
     */
    public static final SocketField<String, FieldType> bzxxField = bankField51;

  /** 响应Data Key：期权银行记录列表 */
  public static final DataKey<List<OptionBankRecord>> optionBankRecordList = DataKey.of("");

  /**
   * Requires a TypedDataMap; any other type fails at the cast before anything is written.
   */
  @Override
  public Object encode(SocketPacket packet, Object data) {
    return encode(packet, (TypedDataMap) data);
  }

  /**
   * Expects the raw reply bytes; the cast fails for any other payload type.
   */
  @Override
  public Object decode(SocketPacket packet, Object payload) {
    return decode(packet, (byte[]) payload);
  }

  public byte[] encode(SocketPacket packet, TypedDataMap data) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    // Only the seven firstGroupFields are serialized, in their listed order. Values keyed by
    // second-group fields are not written even if data holds them.
    firstGroupFields.serialize(data, outputStream);
    return outputStream.toByteArray();
  }

  public TypedDataMap decode(SocketPacket packet, byte[] payload) {
    TypedDataMap result = new TypedDataMap();
    // The one stream goes in a single call to the list parser, so all records are read from it in
    // sequence.
    ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
    // COUNT in the packet header sets how many records the list parser is asked for. A COUNT of 5
    // asks for five OptionBankRecord entries from the payload.
    int count = packet.get(TradePackCodec.COUNT).intValue();
    // The parse result is cast to List<OptionBankRecord>; because of erasure, that cast is not
    // checked element by element at run time.
    List<OptionBankRecord> dataList = (List<OptionBankRecord>) ParserFactory.listOf(count, new OptionBankRecordParser()).parse(inputStream);
    // Callers fetch the list through optionBankRecordList, and the result map holds nothing else.
    result.put2(optionBankRecordList, dataList);
    return result;
  }
}
