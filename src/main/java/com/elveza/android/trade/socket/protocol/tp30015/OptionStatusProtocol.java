/*
 * Builds the request for the option status query on port 30015 and turns the reply into a list of
 * OptionStatus records; the query needs a logged-in token. encode writes the ten requestFields in
 * order from a TypedDataMap. decode reads the record count from the packet header and parses that
 * many records with OptionStatusParser. Those records come from the tp30022 dto and parser
 * packages, not from the OptionStatus class in this package.
 */
package com.elveza.android.trade.socket.protocol.tp30015;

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
import com.elveza.android.trade.socket.protocol.tp30022.dto.OptionStatus;
import com.elveza.android.trade.socket.protocol.tp30022.parser.OptionStatusParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权状态查询
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30015, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionStatusProtocol extends PacketCodec {

  // 请求字段定义
  public static final SocketField<String, FieldType> statusField01 = SocketField.of("", FieldDefs.gbkField10);
  public static final SocketField<String, FieldType> statusField02 = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> statusField03 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> statusField04 = SocketField.of("", FieldDefs.gbkField8);
  public static final SocketField<String, FieldType> statusField05 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> statusField06 = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> statusField07 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> statusField08 = SocketField.of("", FieldDefs.gbkField2);
  public static final SocketField<String, FieldType> statusField09 = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> statusField10 = SocketField.of("", FieldDefs.gbkField128);

  /**
   * Left out of requestFields; only statusOnlyFields uses it.
   */
  public static final SocketField<String, FieldType> statusField11 = SocketField.of("", FieldDefs.gbkField32);

  /** 请求包字段集合 */
  public static final FieldSchema requestFields = FieldSchema.of(
    statusField01,
    statusField02,
    statusField03,
    statusField04,
    statusField05,
    statusField06,
    statusField07,
    statusField08,
    statusField09,
    statusField10);

  public static final FieldSchema statusOnlyFields = FieldSchema.of(
    statusField11);

  /** 响应Data Key：期权状态列表 */
  public static final DataKey<List<OptionStatus>> optionStatusList = DataKey.of("");

  /**
   * This is the PacketCodec entry point, and the cast means data must be a TypedDataMap.
   */
  @Override
  public Object encode(SocketPacket packet, Object data) {
    return encode(packet, (TypedDataMap) data);
  }

  /**
   * The payload must be a byte array or the cast fails.
   */
  @Override
  public Object decode(SocketPacket packet, Object payload) {
    return decode(packet, (byte[]) payload);
  }

  /**
   * Fields are written in the order requestFields lists them, so reordering that list changes the
   * request layout the server sees.
   */
  public byte[] encode(SocketPacket packet, TypedDataMap data) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    requestFields.serialize(data, outputStream);
    return outputStream.toByteArray();
  }

  public TypedDataMap decode(SocketPacket packet, byte[] payload) {
    TypedDataMap result = new TypedDataMap();
    ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
    // The header COUNT, not the payload length, decides how many records are requested. With a
    // COUNT of 2, the list parser is asked for two OptionStatus records from the one stream.
    int count = packet.get(TradePackCodec.COUNT).intValue();
    List<OptionStatus> dataList = (List<OptionStatus>) ParserFactory.listOf(count, new OptionStatusParser()).parse(inputStream);
    // Callers read the parsed list back through the optionStatusList key.
    result.put2(optionStatusList, dataList);
    return result;
  }
}
