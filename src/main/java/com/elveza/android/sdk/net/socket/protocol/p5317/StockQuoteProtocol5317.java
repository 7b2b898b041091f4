/*
 * Encodes and decodes protocol 5317 for the Linux extension server: a paged quote list whose rows
 * hold only the columns named in fieldIdList. encode marks the request map as a REQUEST push and
 * writes its fields in a fixed order. decode reads a header, builds a row schema from the field id
 * list the server returned and reads returnCount rows. It then replaces each row's stockCode with
 * what HkSymbolConverter.stripDelayedSuffix returns, before storing the rows under tableData. Row
 * fields live in fieldKey by short id, and fieldIdList turns ids into fields through it.
 */
package com.elveza.android.sdk.net.socket.protocol.p5317;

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
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5317.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5317.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX_EXTENSION, protocolId = 5317)
public class StockQuoteProtocol5317 extends PacketCodec implements NatureProtocol {

  /**
   * Declared first so the register calls below find it initialized; ids 1 to 16 and 87 are
   * registered in it.
   */
  public static final FieldIdParser.Registry<Short> fieldKey = new FieldIdParser.Registry<>();

  public static final SocketField<RequestType, EnumParser<RequestType, Short>> requestType = SocketField.of("$requestType", EnumParser.of(RequestType.class, ShortCodec.INSTANCE));
  public static final SocketField<String[], ArrayParser<String>> linuxIdArray = SocketField.of("$linuxIdArray", ArrayParser.of(FieldType.STRING));
  public static final SocketField<String[], ArrayParser<String>> windowsIdArray = SocketField.of("$windowsIdArray", ArrayParser.of(FieldType.STRING));
  public static final SocketField<Short, StringParser> startPosition = SocketField.of("$startPosition", StringParser.INSTANCE5);
  public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
  /**
   * A length written by ShortCodec, followed by short ids resolved to row fields through fieldKey.
   * In the request it follows the paging fields; in the response it comes right after requestType.
   */
  public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(fieldKey, ShortCodec.INSTANCE)).withLength(ShortCodec.INSTANCE));
  public static final SocketField<Short, ShortCodec> sortField = SocketField.of("$sortField", ShortCodec.INSTANCE);
  public static final SocketField<SortType, EnumParser<SortType, Short>> sortType = SocketField.of("$sortType", EnumParser.of(SortType.class, ShortCodec.INSTANCE));

  /**
   * Response header counts, both read with IntCodec, whereas 5301 reads totalCount with
   * LongParser.INSTANCE4. returnCount sets how many rows decode reads.
   */
  public static final SocketField<Integer, IntCodec> totalCount = SocketField.of("$totalCount", IntCodec.INSTANCE);
  public static final SocketField<Integer, IntCodec> returnCount = SocketField.of("$returnCount", IntCodec.INSTANCE);
  /**
   * A data key, not a wire field; decode stores the parsed row list under it.
   */
  public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

  // row fields, registered under the ids sent in the field id list
  public static final SocketField<String, FieldType> stockCode = fieldKey.register((short) 1, SocketField.of("$stockCode", FieldType.STRING));
  /**
   * stockName uses FieldType.NAME_STRING while stockCode uses FieldType.STRING, so the two text
   * columns are read by different parsers.
   */
  public static final SocketField<String, FieldType> stockName = fieldKey.register((short) 2, SocketField.of("$stockName", FieldType.NAME_STRING));
  public static final SocketField<Short, ShortCodec> decimal = fieldKey.register((short) 3, SocketField.of("$decimal", ShortCodec.INSTANCE));
  public static final SocketField<Short, ShortCodec> displayDecimal = fieldKey.register((short) 4, SocketField.of("$displayDecimal", ShortCodec.INSTANCE));
  /**
   * Price-like columns are Integer values read through LongParser.INSTANCE4, while volume and
   * openInterest are Long values read through ShareCountType.
   */
  public static final SocketField<Integer, LongParser> price = fieldKey.register((short) 5, SocketField.of("$price", LongParser.INSTANCE4));
  public static final SocketField<Integer, LongParser> openPrice = fieldKey.register((short) 6, SocketField.of("$openPrice", LongParser.INSTANCE4));
  public static final SocketField<Integer, LongParser> highPrice = fieldKey.register((short) 7, SocketField.of("$highPrice", LongParser.INSTANCE4));
  public static final SocketField<Integer, LongParser> lowPrice = fieldKey.register((short) 8, SocketField.of("$lowPrice", LongParser.INSTANCE4));
  public static final SocketField<Integer, LongParser> prePrice = fieldKey.register((short) 9, SocketField.of("$prePrice", LongParser.INSTANCE4));
  public static final SocketField<Integer, LongParser> percent = fieldKey.register((short) 10, SocketField.of("$percent", LongParser.INSTANCE4));
  public static final SocketField<Integer, LongParser> change = fieldKey.register((short) 11, SocketField.of("$change", LongParser.INSTANCE4));
  public static final SocketField<Long, ShareCountType> volume = fieldKey.register((short) 12, SocketField.of("$volume", ShareCountType.INSTANCE));
  public static final SocketField<Long, ShareCountType> openInterest = fieldKey.register((short) 13, SocketField.of("$openInterest", ShareCountType.INSTANCE));
  public static final SocketField<Integer, LongParser> preSettlePrice = fieldKey.register((short) 14, SocketField.of("$preSettlePrice", LongParser.INSTANCE4));
  public static final SocketField<Short, StringParser> market = fieldKey.register((short) 15, SocketField.of("$market", StringParser.INSTANCE5));
  public static final SocketField<Integer, LongParser> pe = fieldKey.register((short) 16, SocketField.of("$pe", LongParser.INSTANCE4));
  /**
   * Ids need not be contiguous: etfRate is registered at 87, after 1 to 16.
   */
  public static final SocketField<Integer, LongParser> etfRate = fieldKey.register((short) 87, SocketField.of("$etfRate", LongParser.INSTANCE4));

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

  public byte[] encode(SocketPacket socketPacket, TypedDataMap request) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    // This overwrites any pushType the caller set, and it changes the caller's own map, since that
    // same TypedDataMap is then written.
    request.put2(pushType, PushType.REQUEST);

    // Argument order is wire order. Here fieldIdList follows startPosition and requestCount, and
    // the sort field and direction come last.
    FieldSchema fieldSchema = FieldSchema.of(packetHeader, pushType, requestType, linuxIdArray, windowsIdArray, startPosition, requestCount, fieldIdList, sortField, sortType);
    fieldSchema.write(request, os);

    return os.toByteArray();
  }

  /**
   * Header and rows come from one stream, so the row read starts exactly where the header read
   * stopped.
   */
  public TypedDataMap decode(SocketPacket socketPacket, byte[] body) {
    ByteArrayInputStream is = new ByteArrayInputStream(body);

    // The response header carries requestType before fieldIdList, so it has to be read here to
    // keep the stream aligned for the fields after it.
    FieldSchema headSchema = FieldSchema.of(packetHeader, requestType, fieldIdList, totalCount, returnCount);
    TypedDataMap response = headSchema.read(is);

    // the rows follow the header, each laid out by the returned field id list
    FieldSchema rowsSchema = FieldSchema.of(response.get(fieldIdList));
    // Example: with ids 1, 2, 5 returned and returnCount 2, two rows are read, each as stockCode
    // (STRING), stockName (NAME_STRING), then price (LongParser.INSTANCE4), in that order.
    List<TypedDataMap> tableData = ListParser.of(response.get(returnCount).intValue(), rowsSchema).read(is);

    // With a null list no row is rewritten, and null is still stored under tableData below.
    if (tableData != null) {
      for (TypedDataMap row : tableData) {
        String originCode = row.get(stockCode);
        // Rows without a stockCode, such as when id 1 was not in the returned field list, are left
        // unchanged.
        if (originCode != null) {
          // put2 writes into the row itself, so the stored rows hold only the converted code and
          // the raw value is not kept.
          row.put2(stockCode, HkSymbolConverter.stripDelayedSuffix(originCode));
        }
      }
    }

    // The class name is needed because the local variable tableData shadows the static key of the
    // same name.
    response.put2(StockQuoteProtocol5317.tableData, tableData);

    return response;
  }
}
