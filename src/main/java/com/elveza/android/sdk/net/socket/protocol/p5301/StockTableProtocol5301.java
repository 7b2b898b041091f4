/*
 * Encodes and decodes protocol 5301 for the Linux extension server: a paged table request whose
 * rows carry only the columns the caller lists by id. encode writes the request map's fields in
 * one fixed order through a FieldSchema. decode reads a header first. It then builds a second
 * schema from the field id list that came back and reads returnCount rows with it, storing them
 * under tableData. Row fields are registered in fieldKey under short ids, and fieldIdList turns
 * ids into fields through that same registry.
 */
package com.elveza.android.sdk.net.socket.protocol.p5301;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.ClearFlag;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestFlag;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX_EXTENSION, protocolId = 5301)
public class StockTableProtocol5301 extends PacketCodec implements NatureProtocol {

  /**
   * Maps short ids to row fields. It must be declared above the register calls below, because
   * static fields initialize in source order and those calls would otherwise run on a null
   * registry.
   */
  public static final FieldIdParser.Registry<Short> fieldKey = new FieldIdParser.Registry<>();

  public static final SocketField<RequestType, EnumParser<RequestType, Short>> requestType = SocketField.of("$requestType", EnumParser.of(RequestType.class, ShortCodec.INSTANCE));
  /**
   * Holds the row columns as SocketField objects, each carried as a short id resolved through
   * fieldKey, with a length written by ShortCodec. The same field names the requested columns in
   * encode and sets the row layout in decode.
   */
  public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(fieldKey, ShortCodec.INSTANCE)).withLength(ShortCodec.INSTANCE));
  public static final SocketField<String[], ArrayParser<String>> typesArray = SocketField.of("$typesArray", ArrayParser.of(FieldType.STRING));
  public static final SocketField<RequestFlag, EnumParser<RequestFlag, Short>> requestFlag = SocketField.of("$requestFlag", EnumParser.of(RequestFlag.class, ShortCodec.INSTANCE));
  public static final SocketField<Short[], ArrayParser<Short>> msgTypeList = SocketField.of("$msgTypeList", ArrayParser.of(StringParser.INSTANCE5).withLength(ShortCodec.INSTANCE));
  public static final SocketField<Long, LongCodec> requestTime = SocketField.of("$requestTime", LongCodec.INSTANCE);
  public static final SocketField<Long, LongCodec> requestNo = SocketField.of("$requestNo", LongCodec.INSTANCE);
  public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);

  /**
   * Response header fields start here; decode reads them in the order given in headSchema, not in
   * declaration order.
   */
  public static final SocketField<ClearFlag, EnumParser<ClearFlag, Short>> clearFlag = SocketField.of("$clearFlag", EnumParser.of(ClearFlag.class, ShortCodec.INSTANCE));
  public static final SocketField<Integer, LongParser> totalCount = SocketField.of("$totalCount", LongParser.INSTANCE4);
  public static final SocketField<Integer, IntCodec> returnCount = SocketField.of("$returnCount", IntCodec.INSTANCE);
  /**
   * A data key, not a wire field: decode fills it with the rows parsed after the header.
   */
  public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

  // row fields, registered under the ids sent in the field id list
  public static final SocketField<Long, LongCodec> timeValue = fieldKey.register((short) 1, SocketField.of("$time", LongCodec.INSTANCE));
  public static final SocketField<Long, LongCodec> noValue = fieldKey.register((short) 2, SocketField.of("$no", LongCodec.INSTANCE));
  public static final SocketField<Short, ShortCodec> subType = fieldKey.register((short) 3, SocketField.of("$subType", ShortCodec.INSTANCE));
  public static final SocketField<Long, LongCodec> msgTypeValue = fieldKey.register((short) 4, SocketField.of("$msgType", LongCodec.INSTANCE));
  public static final SocketField<String, FieldType> stockCode = fieldKey.register((short) 5, SocketField.of("$stockCode", FieldType.STRING));
  public static final SocketField<String, FieldType> msg = fieldKey.register((short) 6, SocketField.of("$msg", FieldType.STRING));

  /**
   * Both overrides only cast and delegate, so a request that is not a TypedDataMap or a body that
   * is not a byte array fails with ClassCastException.
   */
  @Override
  public Object encode(SocketPacket socketPacket, Object request) {
    return encode(socketPacket, (TypedDataMap) request);
  }

  @Override
  public Object decode(SocketPacket socketPacket, Object body) {
    return decode(socketPacket, (byte[]) body);
  }

  /**
   * Every field comes from the request map; the schema's argument order is the byte order written
   * to the stream.
   */
  public byte[] encode(SocketPacket socketPacket, TypedDataMap request) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    // Here fieldIdList goes right after pushType and before requestType, so moving any entry
    // changes the wire layout the server must parse.
    FieldSchema fieldSchema = FieldSchema.of(packetHeader, pushType, fieldIdList, requestType, typesArray, msgTypeList, requestFlag, requestTime, requestNo, requestCount);
    fieldSchema.write(request, os);

    return os.toByteArray();
  }

  /**
   * Header and rows come from one stream, so the row read must start exactly where the header read
   * stopped.
   */
  public TypedDataMap decode(SocketPacket socketPacket, byte[] body) {
    ByteArrayInputStream is = new ByteArrayInputStream(body);

    // The header repeats fieldIdList after packetHeader, so rows are laid out by the list the
    // server returns, not by the one sent.
    FieldSchema headSchema = FieldSchema.of(packetHeader, fieldIdList, clearFlag, totalCount, returnCount);
    TypedDataMap response = headSchema.read(is);

    // the rows follow the header, each laid out by the returned field id list
    FieldSchema rowsSchema = FieldSchema.of(response.get(fieldIdList));
    // Example: if fieldIdList came back as ids 1, 5, 6 and returnCount is 3, three rows are read,
    // each as time (LongCodec), then stockCode, then msg, in that order. returnCount has to be in
    // the header, since intValue is called on it directly.
    List<TypedDataMap> tableData = ListParser.of(response.get(returnCount).intValue(), rowsSchema).read(is);
    // The class name is needed because the local variable tableData shadows the static key of the
    // same name.
    response.put2(StockTableProtocol5301.tableData, tableData);

    return response;
  }

  // The names StockFluctuationListFragment uses for the same fields.
  public static final SocketField<RequestType, EnumParser<RequestType, Short>> REQUEST_TYPE = requestType;
  /**
   * Each alias is the same object as its field above, so a value put under FIELDS is read back
   * under fieldIdList and the other way round.
   */
  public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = fieldIdList;
  public static final SocketField<String[], ArrayParser<String>> STOCK_CODES = typesArray;
  public static final SocketField<Short[], ArrayParser<Short>> SETTING_TYPES = msgTypeList;
  public static final SocketField<RequestFlag, EnumParser<RequestFlag, Short>> REQUEST_FLAG = requestFlag;
  public static final SocketField<Long, LongCodec> START_TIMESTAMP = requestTime;
  public static final SocketField<Long, LongCodec> START_NO = requestNo;
  public static final SocketField<Short, StringParser> PAGE_SIZE = requestCount;
  public static final DataKey<List<TypedDataMap>> LIST = tableData;
  /**
   * Row aliases cover ids 1, 2, 4, 5 and 6; subType, id 3, has no alias.
   */
  public static final SocketField<Long, LongCodec> TIMESTAMP = timeValue;
  public static final SocketField<Long, LongCodec> NO = noValue;
  public static final SocketField<Long, LongCodec> MSG_TYPE = msgTypeValue;
  public static final SocketField<String, FieldType> CODE = stockCode;
  public static final SocketField<String, FieldType> MSG_CONTENT = msg;
}
