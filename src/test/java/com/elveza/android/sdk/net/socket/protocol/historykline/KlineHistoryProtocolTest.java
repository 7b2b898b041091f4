package com.elveza.android.sdk.net.socket.protocol.historykline;

import static org.junit.Assert.assertEquals;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** The stock page's five-day money flow (6100): the request as MoneyFlowHSFragment builds it, and the server's reply. */
@RunWith(RobolectricTestRunner.class)
public class KlineHistoryProtocolTest {

    private static final FieldSchema REQUEST = FieldSchema.of(KlineHistoryProtocol.codeKey, KlineHistoryProtocol.requestVersionKey,
            KlineHistoryProtocol.clientCodeKey, KlineHistoryProtocol.clientVersionKey, KlineHistoryProtocol.feeKey,
            KlineHistoryProtocol.marketIdKey, KlineHistoryProtocol.cycleKey, KlineHistoryProtocol.requestModeKey,
            KlineHistoryProtocol.fuquanKey, KlineHistoryProtocol.startDateKey, KlineHistoryProtocol.dueDateKey,
            KlineHistoryProtocol.requestCountKey);

    private static TypedDataMap sent(KlineCycleType cycle, int dueDate) {
        TypedDataMap params = new TypedDataMap();
        params.put(KlineHistoryProtocol.codeKey, "SZ000001");
        params.put(KlineHistoryProtocol.cycleKey, cycle);
        params.put(KlineHistoryProtocol.dueDateKey, dueDate);
        params.put(KlineHistoryProtocol.feeKey, (byte) 1);
        params.put(KlineHistoryProtocol.requestCountKey, (short) 5);
        byte[] bytes = new KlineHistoryProtocol().encodeRequest(null, params);
        return REQUEST.read(new ByteArrayInputStream(bytes));
    }

    @Test
    public void fiveDayRequestCarriesTheFixedClientFieldsAndTheReplyGivesDatedFlows() {
        TypedDataMap request = sent(KlineCycleType.DAY, 0);
        assertEquals("SZ000001", request.get(KlineHistoryProtocol.codeKey));
        assertEquals(Short.valueOf((short) 1), request.get(KlineHistoryProtocol.requestVersionKey));
        assertEquals(Byte.valueOf((byte) 3), request.get(KlineHistoryProtocol.clientCodeKey));
        assertEquals(Integer.valueOf(1111), request.get(KlineHistoryProtocol.clientVersionKey));
        assertEquals(KlineCycleType.DAY, request.get(KlineHistoryProtocol.cycleKey));
        assertEquals(Integer.valueOf(0), request.get(KlineHistoryProtocol.dueDateKey));
        assertEquals(Short.valueOf((short) 5), request.get(KlineHistoryProtocol.requestCountKey));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntCodec.INSTANCE.writeTo(2, out);
        int[][] rows = {{20261214, -1250}, {20261215, 3400}};
        for (int[] row : rows) {
            TypedDataMap record = new TypedDataMap();
            record.put(KlineHistoryProtocol.recordDateKey, row[0]);
            record.put(KlineHistoryProtocol.moneyFlowTrendKey, row[1]);
            FieldSchema.of(KlineHistoryProtocol.recordDateKey, KlineHistoryProtocol.moneyFlowTrendKey).write(record, out);
        }
        List<TypedDataMap> table = new KlineHistoryProtocol().decodeResponse(null, out.toByteArray())
                .get(KlineHistoryProtocol.tableDataKey);
        assertEquals(2, table.size());
        assertEquals(Integer.valueOf(20261215), table.get(1).get(KlineHistoryProtocol.recordDateKey));
        assertEquals(Integer.valueOf(-1250), table.get(0).get(KlineHistoryProtocol.moneyFlowTrendKey));
    }
}
