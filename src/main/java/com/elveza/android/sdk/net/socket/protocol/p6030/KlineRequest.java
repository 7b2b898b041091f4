package com.elveza.android.sdk.net.socket.protocol.p6030;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.primitive.ByteCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019;

/**
 * 历史K线 (6030, 历史行情服务器): the request, reply and columns of 6019, sent to the history
 * server; its request gives the market as a long. The other names below are the same fields.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6030)
public class KlineRequest extends KlineProtocol6019 {

    public static final SocketField<Long, LongCodec> market = SocketField.of("$market", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> MARKET = market;
    public static final SocketField<Long, LongCodec> COUNT = requestCount;
    public static final SocketField<Long, LongCodec> OFFSET = startDate;
    public static final SocketField<Long, LongCodec> HISTORY_POSITION = hisPosition;
    public static final SocketField<Long, LongCodec> totalCount = stockGroupValue;
    public static final SocketField<Byte, ByteCodec> volumeDecimal = amountUnitValue;
    public static final DataKey<TypedDataMap[]> KLINES = tableData;
    public static final DataKey<TypedDataMap[]> klineData = tableData;

    @Override
    protected SocketField<?, ?> requestMarketField() {
        return market;
    }
}
