/*
 * Codec for the port-30023 request on the option server. encode serialises the caller's
 * TypedDataMap through shortFormat. decode turns the reply body into a list of
 * OptionAvailableMoney beans and stores it under moneyListKey. The number of records comes from
 * the packet's TradePackCodec.COUNT header value, and OptionAvailableMoneyParser reads each record
 * against fullFormat. The schemas and keys are static and shared with that parser.
 */
package com.elveza.android.trade.socket.protocol.tp30023;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.PacketParser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.tp30023.parser.OptionAvailableMoneyParser;
import com.elveza.android.trade.socket.protocol.tp30023.dto.OptionAvailableMoney;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Metadata binding this codec to the option server, port 30023, and a token that has reached
 * LOGGED_IN.
 */
@TradeNature(serverType = TradeNature.ServerType.OPTION, port = 30023, minTokenState = TradeSocketToken.TokenState.LOGGED_IN)
public final class OptionAvailableMoneyProtocol extends PacketCodec {

  //--------------------------------- 请求参数 ---------------------------------

  public static final SocketField<String, FieldType> leadingKey = SocketField.of("", FieldDefs.gbkField10);
  public static final SocketField<String, FieldType> trailingKey = SocketField.of("", FieldDefs.gbkField32);

  //--------------------------------- 返回参数 ---------------------------------

  public static final SocketField<String, FieldType> clientCode = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> assetAccount = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> currencyCode = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> netPriceKey = SocketField.of("", FieldDefs.gbkField10);
  public static final SocketField<String, FieldType> assetValueKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> cashValueKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> marketValueKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> cashAvailableKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> cashBalanceKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> cashUsableKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> cashFrozenKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> frozenPurchaseKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> frozenPurchaseAmountKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> frozenSaleAmountKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> frozenHoldingAmountKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> frozenAssetAmountKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> cashStatusKey = SocketField.of("", FieldDefs.gbkField4);
  public static final SocketField<String, FieldType> marginKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> pendingMarginKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> pendingFrozenKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> feeFrozenKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> otherCashKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> interestKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> withdrawableKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> availableCashKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> optionMarginKey = SocketField.of("", FieldDefs.gbkField32);
  public static final SocketField<String, FieldType> optionMarginExKey = SocketField.of("", FieldDefs.gbkField32);


  /**
   * The request is written as leadingKey, then currencyCode, then trailingKey. currencyCode is the
   * same key object the response schema uses, so request and response maps share that entry's key.
   */
  public static final FieldSchema shortFormat = FieldSchema.of(leadingKey, currencyCode, trailingKey);
  /**
   * Wire order of one response record. OptionAvailableMoneyParser reads each record with this
   * schema, so its order decides which bytes land in which bean field.
   */
  public static final FieldSchema fullFormat =
      FieldSchema.of(clientCode, assetAccount, currencyCode, netPriceKey, assetValueKey,
          cashValueKey, marketValueKey, cashAvailableKey,
          cashBalanceKey, cashUsableKey, cashFrozenKey,
          frozenPurchaseKey, frozenPurchaseAmountKey, frozenSaleAmountKey,
          frozenHoldingAmountKey, frozenAssetAmountKey, cashStatusKey,
          marginKey, pendingMarginKey,
          pendingFrozenKey, feeFrozenKey, otherCashKey,
          interestKey, withdrawableKey, availableCashKey,
          optionMarginKey, optionMarginExKey);
  /**
   * Result slot in the decoded map. Its value is the list returned by the repeating parser, with
   * one entry per record.
   */
  public static final DataKey<List<OptionAvailableMoney>> moneyListKey = DataKey.of("");

  @Override
  public Object encode(SocketPacket packet, Object request) {
    // The generic entry point casts and delegates. A request that is not a TypedDataMap fails here
    // with ClassCastException.
    return encode(packet, (TypedDataMap) request);
  }

  @Override
  public Object decode(SocketPacket packet, Object body) {
    // The body must be the raw byte[] of the reply, or the cast throws.
    return decode(packet, (byte[]) body);
  }

  /**
   * Only the fields listed in shortFormat are written. Any other entries in the request map are
   * not sent.
   */
  public byte[] encode(SocketPacket packet, TypedDataMap request) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    shortFormat.write(request, bytes);
    return bytes.toByteArray();
  }

  public TypedDataMap decode(SocketPacket packet, byte[] body) {
    TypedDataMap response = new TypedDataMap();
    // Record count from the packet header. For example, COUNT 3 makes the parser read three
    // consecutive fullFormat records from the body.
    int count = packet.get(TradePackCodec.COUNT).intValue();
    // A new parser is created on every decode call, so no parser instance is shared between
    // replies.
    PacketParser formatter = new OptionAvailableMoneyParser();
    // Unchecked cast that relies on the repeating parser returning a List of the beans produced by
    // readValue.
    List<OptionAvailableMoney> moneyList =
        (List<OptionAvailableMoney>) ParserFactory.create(count, formatter).read(new ByteArrayInputStream(body));
    response.put2(moneyListKey, moneyList);
    return response;
  }

}
