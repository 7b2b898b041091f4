package com.elveza.android.sdk.net.socket.protocol.p2502;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.CMD;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ErrorType;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ISPType;
import com.elveza.android.sdk.net.socket.protocol.p5084.IpInfoPacket;
import com.elveza.android.sdk.net.socket.protocol.p5514.parser.CountedListParser;
import com.elveza.android.sdk.net.socket.protocol.p5514.FuturesTradeListCodec;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class P2502FieldsTest {

    @Test
    public void replyCarriesTheServerListAndItsBytes() {
        TypedDataMap reply = new TypedDataMap();
        reply.put2(P2502Fields.ERROR_TYPE, ErrorType.OK);
        reply.put2(P2502Fields.TIME, 1700000000000L);
        reply.put2(P2502Fields.COMMAND, CMD.NO_OP);
        reply.put2(P2502Fields.CLIENT_IP, 3232235777L);
        reply.put2(P2502Fields.ISP_TYPE, ISPType.LIAN_TONG);
        byte[] list = "[lvs8_f]\nhost=127.0.0.1\n".getBytes(Charset.forName("UTF-8"));
        reply.put2(P2502Fields.SERVER_LIST_BYTES, list);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldSchema.of(P2502Fields.ERROR_TYPE, P2502Fields.TIME, P2502Fields.COMMAND, P2502Fields.CLIENT_IP,
                P2502Fields.ISP_TYPE, P2502Fields.SERVER_LIST_BYTES).write(reply, out);

        TypedDataMap decoded = new P2502Fields().decode(null, out.toByteArray());

        assertEquals(ErrorType.OK, decoded.get(P2502Fields.ERROR_TYPE));
        assertEquals(Long.valueOf(1700000000000L), decoded.get(P2502Fields.TIME));
        assertEquals(ISPType.LIAN_TONG, decoded.get(P2502Fields.ISP_TYPE));
        assertArrayEquals(list, decoded.get(P2502Fields.SERVER_LIST_BYTES));
        assertEquals("[lvs8_f]\nhost=127.0.0.1\n", decoded.get(P2502Fields.SERVER_LIST));
    }

    @Test
    public void ipInfoValuesFollowTheReturnedFieldList() {
        TypedDataMap reply = new TypedDataMap();
        reply.put2(IpInfoPacket.packageId, 7L);
        reply.put2(IpInfoPacket.requestFields, new SocketField<?, ?>[]{IpInfoPacket.isLandIp, IpInfoPacket.clientIp});
        reply.put2(IpInfoPacket.isLandIp, (short) 1);
        reply.put2(IpInfoPacket.clientIp, new byte[]{127, 0, 0, 1});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldSchema.of(IpInfoPacket.packageId, IpInfoPacket.requestFields, IpInfoPacket.isLandIp, IpInfoPacket.clientIp)
                .write(reply, out);

        TypedDataMap decoded = new IpInfoPacket().decode(null, out.toByteArray());

        assertEquals(Short.valueOf((short) 1), decoded.get(IpInfoPacket.isLandIp));
        assertArrayEquals(new byte[]{127, 0, 0, 1}, decoded.get(IpInfoPacket.clientIp));
    }

    @Test
    public void tradeRowsCountOnFromTheReplyPosition() {
        SocketField<?, ?>[] fields = {FuturesTradeListCodec.liPriceField};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TypedDataMap row = new TypedDataMap();
        IntCodec.INSTANCE.writeTo(2, out);
        for (long price = 10; price <= 11; price++) {
            row.put2(FuturesTradeListCodec.liPriceField, price);
            FieldSchema.of(fields).write(row, out);
        }

        TypedDataMap[] rows = ArrayParser.of(new CountedListParser(500, fields))
                .countedBy(IntCodec.INSTANCE).read(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(2, rows.length);
        assertEquals(Long.valueOf(500), rows[0].get(CountedListParser.POSITION));
        assertEquals(Long.valueOf(501), rows[1].get(CountedListParser.POSITION));
        assertEquals(Long.valueOf(11), rows[1].get(FuturesTradeListCodec.liPriceField));
    }
}
