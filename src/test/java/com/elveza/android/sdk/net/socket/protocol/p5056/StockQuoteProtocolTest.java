package com.elveza.android.sdk.net.socket.protocol.p5056;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The stock page's quote (5056): the request as StockActivity builds it, the reply as the server sends it. */
@RunWith(RobolectricTestRunner.class)
public class StockQuoteProtocolTest {

    private static final StockQuoteProtocol P = new StockQuoteProtocol();

    private static TypedDataMap reply(String code, TypedDataMap values, SocketField<?, ?>... ids) {
        TypedDataMap head = new TypedDataMap();
        head.put2(StockQuoteProtocol.header, 9);
        head.put2(StockQuoteProtocol.codeKey, code);
        head.put2(StockQuoteProtocol.fieldIdList, ids);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldSchema.of(StockQuoteProtocol.header, StockQuoteProtocol.codeKey, StockQuoteProtocol.fieldIdList).write(head, out);
        FieldSchema.of(ids).write(values, out);
        return P.deserialize(null, out.toByteArray());
    }

    @Test
    public void requestEndsWithTheAskedFieldIdsAndReplyValuesFollowTheReturnedIds() {
        TypedDataMap request = new TypedDataMap();
        request.put2(StockQuoteProtocol.header, 9);
        request.put2(StockQuoteProtocol.codeKey, "SZ000001");
        request.put2(StockQuoteProtocol.requestType, PushType.REQUEST);
        request.put2(StockQuoteProtocol.fieldIdList, new SocketField<?, ?>[]{StockQuoteProtocol.priceLast, StockQuoteProtocol.decimalNum});
        byte[] bytes = P.serialize(null, request);
        // a short count, then each short id, low byte first: 2, 43, 59
        assertArrayEquals(new byte[]{2, 0, 43, 0, 59, 0}, Arrays.copyOfRange(bytes, bytes.length - 6, bytes.length));

        TypedDataMap values = new TypedDataMap();
        values.put2(StockQuoteProtocol.decimalNum, (short) 2);
        values.put2(StockQuoteProtocol.priceLast, 1158L);
        TypedDataMap decoded = reply("SZ000001", values, StockQuoteProtocol.decimalNum, StockQuoteProtocol.priceLast);

        assertEquals("SZ000001", decoded.get(StockQuoteProtocol.codeKey));
        assertEquals(Long.valueOf(1158), decoded.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.priceLast));
        assertEquals(Short.valueOf((short) 2), decoded.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.PRICE_DECIMAL));
    }

    @Test
    public void pushUpdatesPriceAndOnlyThePushedLevelsOfTheFiveLevelBook() {
        TypedDataMap book = new TypedDataMap().put2(StockQuoteProtocol.bidPrice1, 1157L)
                .put2(StockQuoteProtocol.bidPrice5, 1153L).put2(StockQuoteProtocol.askPrice1, 1158L);
        TypedDataMap shown = new TypedDataMap().put2(StockQuoteProtocol.fieldValues, new TypedDataMap()
                .put2(StockQuoteProtocol.priceLast, 1158L).put2(StockQuoteProtocol.reqAskBid5, book));
        TypedDataMap push = new TypedDataMap().put2(StockQuoteProtocol.fieldValues, new TypedDataMap()
                .put2(StockQuoteProtocol.priceLast, 1160L).put2(StockQuoteProtocol.bidPrice1, 1159L)
                .put2(StockQuoteProtocol.askVolume1, 300L));

        StockQuoteProtocol.mergeQuote(shown, push);

        TypedDataMap merged = shown.get(StockQuoteProtocol.fieldValues);
        assertEquals(Long.valueOf(1160), merged.get(StockQuoteProtocol.priceLast));
        TypedDataMap level = merged.get(StockQuoteProtocol.ENTRUST_PRIMARY);
        assertEquals(Long.valueOf(1159), level.get(StockQuoteProtocol.BUY_PRICE_1));
        assertEquals(Long.valueOf(1153), level.get(StockQuoteProtocol.BUY_PRICE_5));
        assertEquals(Long.valueOf(1158), level.get(StockQuoteProtocol.SELL_PRICE_1));
        assertEquals(Long.valueOf(300), level.get(StockQuoteProtocol.askVolume1));
    }
}
