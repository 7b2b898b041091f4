package com.elveza.android.sdk.net.socket.protocol.brokerqueue;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto.BrokerEntry;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Protocol 5515 (港股经纪队列): the broker seats queued on the buy and the sell side of a Hong Kong
 * stock. Several names stand for one field (the screens spell them differently). The request is
 * the shared header, push type, code and the number of seats wanted; the answer is header, code,
 * the buy, sell and broker counts, then the buy seats and the sell seats (a short level and an
 * int broker code each). The server's own layout is not known here (no such server exists in
 * this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5515)
public class BrokerQueueProtocol extends PacketCodec implements NatureProtocol {

    public static final SocketField<String, FieldType> stockCode = SocketField.of("code", FieldType.CODE);
    public static final SocketField<String, FieldType> codeField = stockCode;

    /** Seats wanted per side. */
    public static final SocketField<Short, ShortCodec> count = SocketField.of("$count", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> rowCount = count;

    public static final SocketField<Short, ShortCodec> buyCount = SocketField.of("$buyCount", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> sellCount = SocketField.of("$sellCount", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> brokerCount = SocketField.of("$brokerCount", ShortCodec.INSTANCE);

    public static final SocketField<BrokerEntry[], ArrayCodec<BrokerEntry>> buyQueue =
            SocketField.of("$buyQueue", ArrayCodec.of(BrokerEntryCodec.INSTANCE));
    public static final SocketField<BrokerEntry[], ArrayCodec<BrokerEntry>> buyBrokers = buyQueue;
    public static final SocketField<BrokerEntry[], ArrayCodec<BrokerEntry>> sellQueue =
            SocketField.of("$sellQueue", ArrayCodec.of(BrokerEntryCodec.INSTANCE));
    public static final SocketField<BrokerEntry[], ArrayCodec<BrokerEntry>> sellBrokers = sellQueue;

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(header, pushType, stockCode, count).write((TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        ByteArrayInputStream in = new ByteArrayInputStream((byte[]) data);
        TypedDataMap resp = FieldSchema.of(header, stockCode, buyCount, sellCount, brokerCount).read(in);
        // The seats follow without their own counts: buyCount buy seats, then sellCount sell seats.
        resp.put2(buyQueue, readSeats(in, resp.get(buyCount)));
        resp.put2(sellQueue, readSeats(in, resp.get(sellCount)));
        return resp;
    }

    private static BrokerEntry[] readSeats(InputStream in, Short count) {
        BrokerEntry[] seats = new BrokerEntry[count == null ? 0 : Math.max(0, count.intValue())];
        for (int i = 0; i < seats.length; i++) {
            seats[i] = BrokerEntryCodec.INSTANCE.read(in);
        }
        return seats;
    }

    /**
     * One seat: a short level and an int broker code.
     */
    public static class BrokerEntryCodec extends BaseParser<BrokerEntry> {

        public static final BrokerEntryCodec INSTANCE = new BrokerEntryCodec();

        @Override
        protected Object onRead(InputStream in) throws Exception {
            short level = ((Number) ShortCodec.INSTANCE.read(in)).shortValue();
            int brokerCode = ((Number) IntCodec.INSTANCE.read(in)).intValue();
            return new BrokerEntry(level, brokerCode);
        }

        @Override
        protected void onWrite(Object value, OutputStream out) throws Exception {
            BrokerEntry entry = (BrokerEntry) value;
            ShortCodec.INSTANCE.write((Object) entry.level, out);
            IntCodec.INSTANCE.write((Object) entry.brokerCode, out);
        }
    }
}
