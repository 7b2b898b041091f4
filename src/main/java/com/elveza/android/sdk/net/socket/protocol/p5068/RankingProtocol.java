package com.elveza.android.sdk.net.socket.protocol.p5068;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import java.util.List;

/**
 * Protocol 5068 as the ranking lists name it: P5068 with their field names.
 */
public class RankingProtocol extends P5068 {

    public static final SocketField<Integer, IntParser> CHANGE_PCT = changePct;
    public static final SocketField<Integer, IntParser> PRICE_RATE = changePct;
    public static final SocketField<Integer, IntParser> CURRENT_PRICE = lastPrice;
    public static final SocketField<Integer, IntParser> CHANGE_AMOUNT = change;
    public static final SocketField<Integer, IntParser> PRICE_CHANGE = change;
    public static final SocketField<Integer, IntParser> PREV_CLOSE = prevClose;
    public static final SocketField<Integer, IntParser> PRE_CLOSE = prevClose;
    public static final SocketField<Integer, IntParser> PE = peRatio;
    public static final SocketField<Integer, IntParser> PB = pbRatio;
    public static final SocketField<Long, AmountCodec> TOTAL_CAP = marketCap;
    public static final SocketField<Long, AmountCodec> FLOAT_CAP = circulationCap;
    public static final SocketField<Integer, IntParser> TOTAL_HAND = volume;
    public static final SocketField<Short, ShortCodec> PRICE_SCALE = decimalNum;
    public static final DataKey<List<TypedDataMap>> LIST_DATA = tableData;
    public static final DataKey<SocketField<?, ?>[]> COLUMNS = fieldArray;
    public static final DataKey<SocketField<?, ?>[]> FIELD_CODES = fieldArray;
    public static final SocketField<Short, StringParser> SORT_COLUMN = sortFieldValue;
    public static final SocketField<Short, StringParser> SORT_FIELD_ID = sortFieldValue;
    public static final SocketField<Integer, IntParser> VOL_RATE = volumeRatio;
    public static final SocketField<Short, StringParser> UP_DAYS = redDays;
    public static final SocketField<Integer, IntParser> TURNOVER = amount;
}
