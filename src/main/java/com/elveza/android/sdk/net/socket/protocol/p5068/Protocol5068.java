package com.elveza.android.sdk.net.socket.protocol.p5068;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.KeyedParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import java.util.List;

/**
 * Protocol 5068 under the name some screens use: P5068 with a few more field names.
 */
public class Protocol5068 extends P5068 {

    public static final DataKey<List<TypedDataMap>> RESULT_LIST = tableData;
    public static final DataKey<List<TypedDataMap>> RESPONSE_LIST = tableData;
    public static final SocketField<Integer, IntParser> RISE_SPEED = accelerator;
    public static final SocketField<Integer, IntParser> BAN_KUAI_RISE_SPEED = accelerator;
    public static final SocketField<Integer, IntParser> TURNOVER = amount;
    public static final SocketField<Integer, IntParser> turnover = amount;
    public static final KeyedParser.Key<Short> SORT_FIELD_CODES = shortKeyFactory;
    public static final SocketField<Short, StringParser> BAN_KUAI_CODE = banKuaiIdShort;
    public static final SocketField<String[], ArrayParser<String>> CODES = selfStockCodeArray;
    public static final SocketField<Short, ShortCodec> SUSPENDED = tradeStatus;
    // BottomInfo: the request head's other int beside REQUEST_FLAG (backup)
    public static final SocketField<Integer, IntCodec> REQUEST_OPTIONS = requestId;
}
