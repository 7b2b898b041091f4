package com.elveza.android.sdk.net.socket.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.crypto.UsRealtimeQuoteUtils;
import com.elveza.android.sdk.net.socket.protocol.daydetail.DayDetailCodec;
import com.elveza.android.sdk.net.socket.protocol.ddx.DdxProtocol;
import com.elveza.android.sdk.net.socket.protocol.ddy.DdyProtocol;
import com.elveza.android.sdk.net.socket.protocol.dayflow.DayFlowCodec;
import com.elveza.android.sdk.net.socket.protocol.p5097.codec.PankouItemCodec;
import com.elveza.android.sdk.net.socket.protocol.p5097.dto.PankouData;
import com.elveza.android.sdk.net.socket.protocol.p5097.dto.PankouItemType;
import com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouItemDataType;
import com.elveza.android.sdk.net.socket.protocol.p5511.parser.PankouDataParser;
import com.elveza.android.sdk.net.socket.protocol.p6102.KlineDdyProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6122.KlineShLineRequest;
import com.elveza.android.sdk.net.socket.protocol.p6123.KlineCycleProtocol;
import com.elveza.android.sdk.net.socket.protocol.percent.PercentCodec;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules under the quote socket jobs: the day-flow, percent and day-detail codecs and the merge of
 * their rows into the K-line tables, the pan-kou item decoders and formatters (5097, 5511) and
 * the HK/US symbol converters.
 */
public class QuoteCodecRulesTest {

    // ---- wire helpers: the quote protocols are little-endian, strings carry a short length ----

    private static final class Wire {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Wire s(int v) {
            out.write(v & 0xff);
            out.write((v >>> 8) & 0xff);
            return this;
        }

        Wire i(int v) {
            s(v);
            s(v >>> 16);
            return this;
        }

        Wire str(String v) {
            byte[] b = v.getBytes(Charset.forName("UTF-8"));
            s(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }

        ByteArrayInputStream in() {
            return new ByteArrayInputStream(bytes());
        }
    }

    /** Rows as DayFlowCodec decodes them: date and dayFlow (here date * 10). */
    private static List<TypedDataMap> flowRows(int... dates) {
        List<TypedDataMap> rows = new ArrayList<>();
        for (int d : dates) {
            rows.add(new TypedDataMap().put2(DayFlowCodec.date, d).put2(DayFlowCodec.dayFlow, d * 10));
        }
        return rows;
    }

    private static long[][] flowTable(int... dates) {
        long[][] t = new long[dates.length][];
        for (int k = 0; k < dates.length; k++) {
            // old rows carry a negative flow so that a test sees which copy of a date survived
            t[k] = new long[]{dates[k], -dates[k]};
        }
        return t;
    }

    private static String rowsOf(long[][] table) {
        List<String> s = new ArrayList<>();
        for (long[] row : table) {
            s.add(row[0] + ":" + row[1]);
        }
        return s.toString();
    }

    @Test
    public void dayFlowMergeWithoutNewRowsOrOldTable() {
        long[][] old = flowTable(1, 2);
        // no rows (null or empty list): the table comes back as it was, also when it is null
        assertSame(old, DayFlowCodec.mergeTable(old, null, 2));
        assertSame(old, DayFlowCodec.mergeTable(old, new ArrayList<TypedDataMap>(), 2));
        assertNull(DayFlowCodec.mergeTable(null, null, 2));
        // no old table: the rows become the table, date in column 0 and flow in column 1
        assertEquals("[3:30, 4:40]", rowsOf(DayFlowCodec.mergeTable(null, flowRows(3, 4), 2)));
    }

    @Test
    public void dayFlowMergeAppendsNewerDays() {
        // new days after the old last day are appended after every old row
        assertEquals("[1:-1, 2:-2, 3:-3, 4:40, 5:50]",
                rowsOf(DayFlowCodec.mergeTable(flowTable(1, 2, 3), flowRows(4, 5), 2)));
        // a batch meeting the old last day: the new copy of that day replaces the old one
        assertEquals("[1:-1, 2:-2, 3:30, 4:40]",
                rowsOf(DayFlowCodec.mergeTable(flowTable(1, 2, 3), flowRows(3, 4), 2)));
        // the result is capped at maxRow times the old length, the oldest rows drop first
        assertEquals("[2:-2, 3:30, 4:40]",
                rowsOf(DayFlowCodec.mergeTable(flowTable(1, 2, 3), flowRows(3, 4), 1)));
        assertEquals("[3:-3, 4:40, 5:50]",
                rowsOf(DayFlowCodec.mergeTable(flowTable(1, 2, 3), flowRows(4, 5), 1)));
        // the same last day only (a refresh of today): today's row is replaced in place
        assertEquals("[1:-1, 2:-2, 3:30]",
                rowsOf(DayFlowCodec.mergeTable(flowTable(1, 2, 3), flowRows(3), 2)));
    }

    @Test
    public void dayFlowMergePutsOlderDaysInFront() {
        // new rows ending on the old first day, no cap reached: new rows, then the old rows;
        // on the shared day the old row stays
        assertEquals("[3:30, 5:-5, 6:-6]",
                rowsOf(DayFlowCodec.mergeTable(flowTable(5, 6), flowRows(3, 5), 3)));
        // over the cap (maxRow * old length): the oldest new rows drop
        assertEquals("[2:20, 3:30, 5:-5, 6:-6]",
                rowsOf(DayFlowCodec.mergeTable(flowTable(5, 6), flowRows(1, 2, 3, 5), 2)));
        // the passed-in table is not written
        long[][] old = flowTable(5, 6);
        DayFlowCodec.mergeTable(old, flowRows(1, 2, 3, 5), 2);
        assertEquals("[5:-5, 6:-6]", rowsOf(old));
    }

    @Test
    public void dayDetailMergeOverTheCapKeepsTheNewestDays() {
        List<TypedDataMap> rows = new ArrayList<>();
        for (int d : new int[]{2, 3, 4}) {
            rows.add(new TypedDataMap().put2(DayDetailCodec.date, d).put2(DayDetailCodec.ddz, d * 10).put2(DayDetailCodec.addData, 0));
        }
        // three newer days onto a one-day table with maxRow 2: only the two newest fit
        assertEquals("[3:30, 4:40]", rowsOf(DayDetailCodec.mergeTable(flowTable(1), rows, 2)));
    }

    @Test
    public void klineDdyMergeOfAnEarlierOverlappingPageKeepsTimesInOrder() {
        List<TypedDataMap> rows = new ArrayList<>();
        for (int d : new int[]{1, 2, 3, 4}) {
            rows.add(new TypedDataMap().put2(KlineDdyProtocol.recordDate, d).put2(KlineDdyProtocol.ddy, d * 10));
        }
        // an older page ending on cached day 4: new days up to 3, then the cached 4 and 5
        assertEquals("[1:10, 2:20, 3:30, 4:-4, 5:-5]",
                rowsOf(KlineDdyProtocol.mergeKlineRows(flowTable(3, 4, 5), rows, false, 2)));
    }

    private static List<TypedDataMap> shLineRows(int... dates) {
        List<TypedDataMap> rows = new ArrayList<>();
        for (int d : dates) {
            rows.add(new TypedDataMap().put2(KlineShLineRequest.date, d).put2(KlineShLineRequest.shLine, d * 10L));
        }
        return rows;
    }

    @Test
    public void shLineMergeOfEarlierDaysOverlappingTwoCachedDaysKeepsEachDayOnce() {
        // new days 1..4 end inside the cache 3, 4, 5: the cached 4 and 5 follow the new 1..3
        assertEquals("[1:10, 2:20, 3:30, 4:-4, 5:-5]",
                rowsOf(KlineShLineRequest.mergeKlines(flowTable(3, 4, 5), shLineRows(1, 2, 3, 4), false, 2)));
    }

    private static List<TypedDataMap> mtmRows(int... dates) {
        List<TypedDataMap> rows = new ArrayList<>();
        for (int d : dates) {
            rows.add(new TypedDataMap().put2(KlineCycleProtocol.date, d).put2(KlineCycleProtocol.mtm, d * 10L));
        }
        return rows;
    }

    @Test
    public void klineLineMergesPutEarlierDaysBeforeTheCachedOnes() {
        // 6122 (SH line): new days all before the cached ones go in front; over the cap
        // (mergeMulti * cached length) only as many of the newest new rows as fit are kept
        assertEquals("[1:10, 2:20, 3:30, 10:-10, 11:-11]",
                rowsOf(KlineShLineRequest.mergeKlines(flowTable(10, 11), shLineRows(1, 2, 3), false, 3)));
        assertEquals("[2:20, 3:30, 10:-10, 11:-11]",
                rowsOf(KlineShLineRequest.mergeKlines(flowTable(10, 11), shLineRows(1, 2, 3), false, 2)));
        // new days ending on the first cached day: the cached copy of that day stays
        assertEquals("[1:10, 2:20, 3:-3, 4:-4, 5:-5]",
                rowsOf(KlineShLineRequest.mergeKlines(flowTable(3, 4, 5), shLineRows(1, 2, 3), false, 2)));
        assertEquals("[1:10, 2:20, 3:-3, 4:-4]",
                rowsOf(KlineShLineRequest.mergeKlines(flowTable(3, 4), shLineRows(0, 1, 2, 3), false, 2)));
        // newer days are appended, the new copy of the shared last day wins
        assertEquals("[1:-1, 2:-2, 3:30, 4:40]",
                rowsOf(KlineShLineRequest.mergeKlines(flowTable(1, 2, 3), shLineRows(3, 4), false, 2)));

        // 6123 (cycle line, MTM) follows the same rules
        assertEquals("[2:20, 3:30, 10:-10, 11:-11]",
                rowsOf(KlineCycleProtocol.mergeKlines(flowTable(10, 11), mtmRows(1, 2, 3), false, 2)));
        assertEquals("[1:10, 2:20, 3:-3, 4:-4, 5:-5]",
                rowsOf(KlineCycleProtocol.mergeKlines(flowTable(3, 4, 5), mtmRows(1, 2, 3), false, 2)));
        assertEquals("[1:-1, 2:-2, 3:30, 4:40]",
                rowsOf(KlineCycleProtocol.mergeKlines(flowTable(1, 2, 3), mtmRows(3, 4), false, 2)));
        assertNull(KlineCycleProtocol.mergeKlines(null, null, false, 2));

        // 5014 DDX and 5015 DDY rows: date, then their own value
        List<TypedDataMap> ddx = new ArrayList<>();
        ddx.add(new TypedDataMap().put2(DdxProtocol.date, 7).put2(DdxProtocol.ddx, -70));
        assertEquals("[5:-5, 6:-6, 7:-70]", rowsOf(DdxProtocol.merge(flowTable(5, 6), ddx, 2)));
        List<TypedDataMap> ddy = new ArrayList<>();
        ddy.add(new TypedDataMap().put2(DdyProtocol.date, 6).put2(DdyProtocol.ddy, 66));
        assertEquals("[5:-5, 6:66]", rowsOf(DdyProtocol.merge(flowTable(5, 6), ddy, 2)));
    }

    @Test
    public void klineCycleMergeKeepsTheNewestRowsWhenNewerDaysExceedTheCap() {
        // one cached day and three newer ones, cap 2: the two newest days are the result
        assertEquals("[3:30, 4:40]",
                rowsOf(KlineCycleProtocol.mergeKlines(flowTable(1), mtmRows(2, 3, 4), false, 2)));
    }

    @Test
    public void percentAndDayDetailRowsKeepTheirColumnOrder() {
        // a 5018 reply: one row date, super, big, middle, small
        byte[] percentReply = new Wire().s(2).i(20240102).i(11).i(22).i(-33).i(44)
                .i(20240103).i(55).i(66).i(77).i(-88).bytes();
        TypedDataMap percent = new PercentCodec().decode(null, percentReply);
        long[][] p = PercentCodec.mergeTable(null, percent.get(PercentCodec.tableData), 2);
        assertArrayEquals(new long[]{20240102, 11, 22, -33, 44}, p[0]);
        assertArrayEquals(new long[]{20240103, 55, 66, 77, -88}, p[1]);
        // a newer day appended to it keeps all five columns
        byte[] percentNext = new Wire().s(1).i(20240104).i(1).i(2).i(3).i(4).bytes();
        p = PercentCodec.mergeTable(p, new PercentCodec().decode(null, percentNext).get(PercentCodec.tableData), 2);
        assertEquals(3, p.length);
        assertArrayEquals(new long[]{20240104, 1, 2, 3, 4}, p[2]);

        // a 5016 reply: one row date, DDZ, addData
        byte[] detailReply = new Wire().s(1).i(20240105).i(-1200).i(345).bytes();
        TypedDataMap detail = new DayDetailCodec().decode(null, detailReply);
        long[][] d = DayDetailCodec.mergeTable(null, detail.get(DayDetailCodec.tableData), 2);
        assertArrayEquals(new long[]{20240105, -1200, 345}, d[0]);
    }

    @Test
    public void dayFlowRequestCarriesCodeDueDateAndCount() {
        TypedDataMap req = new TypedDataMap();
        req.put2(DayFlowCodec.code, "SZ000001");
        req.put2(DayFlowCodec.dueDate, 0);
        req.put2(DayFlowCodec.requestCount, (short) 260);
        // rows fields in the request map are not sent
        req.put2(DayFlowCodec.date, 20240101);
        byte[] sent = new DayFlowCodec().encode(null, req);
        assertArrayEquals(new Wire().str("SZ000001").i(0).s(260).bytes(), sent);
    }

    // ---- 5097 pan-kou items ----

    /** Header of a 5097/5511 item: type, decimals, color, power, mdFlag, percent, link, ext. */
    private static int header(int type, int dec, int color, int power, int md, int pct, int link, int ext) {
        int low = type | dec << 3 | color << 6;
        int high = power | md << 4 | pct << 5 | link << 6 | ext << 7;
        return low | high << 8;
    }

    private static PankouItemType type5097(int h) {
        PankouItemType t = new PankouItemType();
        t.parseHeader(h);
        return t;
    }

    @Test
    public void pankouHeaderBitsGiveTypeDecimalsAndColor() {
        // low byte 0x52: type 2, decimals 2, color 1; the high byte does not leak into them
        PankouItemType t = type5097(0xFF52);
        assertEquals(2, t.getType());
        assertEquals(2, t.getDecimals());
        assertEquals(1, t.getColor());
        assertEquals(1, t.getLink());
        // the link bit is bit 6 of the high byte only
        assertEquals(0, type5097(header(0, 0, 0, 15, 1, 1, 0, 1)).getLink());
        assertEquals(1, type5097(header(0, 0, 0, 0, 0, 0, 1, 0)).getLink());
    }

    @Test
    public void pankouValueIsScaledAndShownInItsUnit() {
        // power 2, divide: 123456 -> 1234.56 at two decimals
        assertEquals("1234.56", type5097(header(0, 2, 0, 2, 0, 0, 0, 0)).format(1, 123456L));
        // 6 to 8 integer digits in 万, 9 to 12 in 亿, 13 and more in 万亿, at two places
        assertEquals("12.35万", type5097(header(0, 2, 0, 2, 0, 0, 0, 0)).format(1, 12345678L));
        assertEquals("9.88亿", type5097(header(0, 0, 0, 0, 0, 0, 0, 0)).format(1, 987654321L));
        // multiply flag: 2345678 * 10^6 = 2345678000000 (13 digits)
        assertEquals("2.35万亿", type5097(header(0, 0, 0, 6, 1, 0, 0, 0)).format(1, 2345678L));
        // the digit count takes the rounded absolute integer part: 99999.6 is 6 digits
        assertEquals("10.00万", type5097(header(0, 1, 0, 1, 0, 0, 0, 0)).format(1, 999996L));
        assertEquals("-1234.57万", type5097(header(0, 2, 0, 2, 0, 0, 0, 0)).format(1, -1234567890L));
        // ext set: plain decimals, no unit; percent flag adds %
        assertEquals("1234567.000%", type5097(header(0, 3, 0, 0, 0, 1, 0, 1)).format(1, 1234567L));
        assertEquals("-0.05%", type5097(header(0, 2, 0, 2, 0, 1, 0, 0)).format(13, -5L));
    }

    @Test
    public void pankouItemDecodesValueByItsTypeBits() throws Exception {
        // INT item: id 7, power 2 divide, 2 decimals, color 2, link bit set
        byte[] intItem = new Wire().s(7).str("现价").i(header(0, 2, 2, 2, 0, 0, 1, 0)).s(0x00FF).i(123456).bytes();
        PankouData d = (PankouData) PankouItemCodec.INSTANCE.read(new ByteArrayInputStream(intItem));
        assertEquals(7, d.getId());
        assertEquals("现价", d.getName());
        assertEquals("1234.56", d.getValue());
        assertEquals(2, d.getColor());
        assertEquals(1, d.getPower());

        // STRING2: value is the first string; the next item starts right after the second
        Wire two = new Wire().s(8).str("a").i(header(4, 0, 0, 0, 0, 0, 0, 0)).s(0).str("first").str("second");
        two.s(9).str("b").i(header(3, 0, 0, 0, 0, 0, 0, 0)).s(0).str("third");
        ByteArrayInputStream in = two.in();
        assertEquals("first", ((PankouData) PankouItemCodec.INSTANCE.read(in)).getValue());
        PankouData next = (PankouData) PankouItemCodec.INSTANCE.read(in);
        assertEquals(9, next.getId());
        assertEquals("third", next.getValue());
        assertEquals(0, in.available());

        // header types 5 to 7 read no value bytes and leave value null
        byte[] none = new Wire().s(10).str("c").i(header(6, 0, 0, 0, 0, 0, 0, 0)).s(0).bytes();
        assertNull(((PankouData) PankouItemCodec.INSTANCE.read(new ByteArrayInputStream(none))).getValue());
    }

    // ---- 5511 pan-kou items ----

    @Test
    public void pankou5511ItemDecodesAndFormats() throws Exception {
        PankouItemDataType t = new PankouItemDataType();
        // 0x24CA: type 2, decimal 1, color 3, power 4, percent 1
        t.parseFlags(0x24CA);
        assertEquals(2, t.getType());
        assertEquals(1, t.getDecimal());
        assertEquals(3, t.getColor());
        // power 4 divide: 12345 -> 1.2345 -> one decimal, percent
        assertEquals("1.2%", t.formatValue(1, 12345L));

        PankouItemDataType u = new PankouItemDataType();
        u.parseFlags(header(0, 2, 0, 0, 0, 0, 0, 0));
        assertEquals("123.46万", u.formatValue(1, 1234567L));
        assertEquals("12.35亿", u.formatValue(1, 1234567890L));
        assertEquals("12345.00", u.formatValue(1, 12345L));
        PankouItemDataType m = new PankouItemDataType();
        m.parseFlags(header(0, 0, 0, 6, 1, 0, 0, 0));
        assertEquals("1.23万亿", m.formatValue(1, 1234567L));

        // reserve bit 0 marks the item single-line; other reserve bits do not
        byte[] single = new Wire().s(3).str("x").i(header(0, 0, 0, 0, 0, 0, 0, 0)).s(1).i(42).bytes();
        com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouData a =
                (com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouData) PankouDataParser.INSTANCE.read(new ByteArrayInputStream(single));
        assertTrue(a.isSingleLine());
        assertEquals("42", a.getValue());
        assertEquals(3, a.getId());
        byte[] multi = new Wire().s(4).str("y").i(header(3, 0, 0, 0, 0, 0, 0, 0)).s(0xFFFE).str("text").bytes();
        com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouData b =
                (com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouData) PankouDataParser.INSTANCE.read(new ByteArrayInputStream(multi));
        assertFalse(b.isSingleLine());
        assertEquals("text", b.getValue());
    }

    // ---- HK / US symbols ----

    @Test
    public void hkSymbolsSwitchBetweenDelayedAndRealtime() {
        String[][] pairs = {
                {"HK|00700", "HKDL|00700"},
                {"HKINDEXF|HSI", "HKINDEXFDL|HSI"},
                {"HKCNYF|CUS", "HKCNYFDL|CUS"},
                {"HKSTOCKF|TCH", "HKSTOCKFDL|TCH"},
                {"HKMETALFS|GLD", "HKMETALFSDL|GLD"},
                {"HKUSDCNHOP|U1", "HKUSDCNHOPDL|U1"},
        };
        for (String[] p : pairs) {
            assertEquals(p[1], HkSymbolConverter.addDelayedSuffix(p[0]));
            assertEquals(p[0], HkSymbolConverter.stripDelayedSuffix(p[1]));
            // already in the target form: unchanged
            assertEquals(p[1], HkSymbolConverter.addDelayedSuffix(p[1]));
            assertEquals(p[0], HkSymbolConverter.stripDelayedSuffix(p[0]));
        }
        assertEquals("SZ|000001", HkSymbolConverter.addDelayedSuffix("SZ|000001"));
        assertNull(HkSymbolConverter.addDelayedSuffix(null));
        assertEquals("", HkSymbolConverter.stripDelayedSuffix(""));
        assertEquals("HKBLOCK1_RT", HkSymbolConverter.appendRtSuffix("HKBLOCK1"));
        assertEquals("HKBLOCK1_RT", HkSymbolConverter.appendRtSuffix("HKBLOCK1_RT"));
        assertEquals("HK|00700", HkSymbolConverter.appendRtSuffix("HK|00700"));
        // field codes: server -> client and back
        for (int code : new int[]{128, 240, 241, 242, 243, 245}) {
            Integer server = HkSymbolConverter.toServerFieldCode(code);
            assertTrue(server != code);
            assertEquals(String.valueOf(code), HkSymbolConverter.toClientFieldCode(String.valueOf(server)));
        }
        assertEquals(Integer.valueOf(7), HkSymbolConverter.toServerFieldCode(7));
        assertEquals("7", HkSymbolConverter.toClientFieldCode("7"));
    }

    @Test
    public void usSymbolsSwitchBetweenDelayedAndRealtime() {
        for (String ex : Arrays.asList("NASDAQ", "NYSE", "AMEX")) {
            String delayed = ex + "|AAPL";
            String rt = ex + "RT|AAPL";
            assertEquals(rt, UsRealtimeQuoteUtils.toRealtimeExchange(delayed));
            assertEquals(delayed, UsRealtimeQuoteUtils.toDelayedExchange(rt));
            assertEquals(delayed, UsRealtimeQuoteUtils.toDelayedExchange(delayed));
        }
        assertEquals("HK|00700", UsRealtimeQuoteUtils.toRealtimeExchange("HK|00700"));
        assertNull(UsRealtimeQuoteUtils.toRealtimeExchange(null));
        assertEquals("USBLOCK9_RT", UsRealtimeQuoteUtils.appendRtSuffixUsBlock("USBLOCK9"));
        assertEquals("USBLOCK9_RT", UsRealtimeQuoteUtils.appendRtSuffixUsBlock("USBLOCK9_RT"));
        for (int code : new int[]{105, 106, 107}) {
            String up = UsRealtimeQuoteUtils.mapFieldCodeUp(String.valueOf(code));
            assertEquals(Integer.valueOf(code), UsRealtimeQuoteUtils.mapFieldCodeDown(Integer.valueOf(up)));
        }
        assertEquals("200", UsRealtimeQuoteUtils.mapFieldCodeUp("200"));
    }
}
