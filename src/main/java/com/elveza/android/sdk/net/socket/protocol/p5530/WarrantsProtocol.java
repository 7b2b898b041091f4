package com.elveza.android.sdk.net.socket.protocol.p5530;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldRegistry;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ListCodec;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCriteria;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.WarrantsType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Protocol 5530 (权证筛选): the warrants of an underlying stock that pass a list of filter criteria,
 * sorted by one column, one page at a time. The request carries the criteria (field, comparison,
 * values); the reply carries the digits for prices and ratios, the total and the rows of the
 * requested columns. The column ids are given in declaration order, starting at 1: the server's
 * numbering is not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5530)
public class WarrantsProtocol extends PacketCodec implements NatureProtocol {

    public static final FieldRegistry.CodeMap<Short> columnIds = new FieldRegistry.CodeMap<>();
    /** 可排序列的编号 */
    public static final Map<SocketField<?, ?>, Short> sortCodes = new HashMap<>();

    private static <F extends SocketField<?, ?>> F column(int id, F field) {
        sortCodes.put(field, (short) id);
        return columnIds.register((short) id, field);
    }

    private static SocketField<Integer, LongParser> ratio(int id, String name) {
        return column(id, SocketField.create(name, LongParser.INSTANCE4));
    }

    private static SocketField<Long, LongCodec> price(int id, String name) {
        return column(id, SocketField.create(name, LongCodec.INSTANCE));
    }

    public static final SocketField<String, FieldType> stockCodeField = column(1, SocketField.create("$code", FieldType.STRING));
    public static final SocketField<String, FieldType> stockNameField = column(2, SocketField.create("$name", FieldType.STRING));
    public static final SocketField<Byte, ShortCodec> priceDecimalsField = column(3, SocketField.create("$priceDecimals", new ByteValue()));
    public static final SocketField<Byte, ShortCodec> volumeDecimalsField = column(4, SocketField.create("$volumeDecimals", new ByteValue()));
    public static final SocketField<WarrantsType, EnumCodec<WarrantsType, Short>> warrantsTypeField =
            column(5, SocketField.create("$warrantsType", EnumCodec.of(WarrantsType.class, ShortCodec.INSTANCE)));
    public static final SocketField<Long, LongCodec> latestPriceField = price(6, "$latestPrice");
    public static final SocketField<Integer, LongParser> changeRateField = ratio(7, "$changeRate");
    public static final SocketField<Integer, LongParser> changeValueField = ratio(8, "$changeValue");
    public static final SocketField<Long, ShareCountType> volumeField = column(9, SocketField.create("$volume", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> amountField = column(10, SocketField.create("$amount", ShareCountType.INSTANCE));
    public static final SocketField<Long, LongCodec> highPriceField = price(11, "$highPrice");
    public static final SocketField<Long, LongCodec> lowPriceField = price(12, "$lowPrice");
    public static final SocketField<Long, LongCodec> expireDateField = price(13, "$expireDate");
    public static final SocketField<Long, LongCodec> exercisePriceField = price(14, "$exercisePrice");
    public static final SocketField<Integer, LongParser> streetRatioField = ratio(15, "$streetRatio");
    public static final SocketField<Integer, LongParser> premiumRateField = ratio(16, "$premiumRate");
    public static final SocketField<Integer, LongParser> effectiveLeverageField = ratio(17, "$effectiveLeverage");
    public static final SocketField<Integer, LongParser> hedgeValueField = ratio(18, "$hedgeValue");
    public static final SocketField<Integer, LongParser> impliedVolField = ratio(19, "$impliedVol");
    public static final SocketField<Long, LongCodec> recallPriceField = price(20, "$recallPrice");
    public static final SocketField<Integer, LongParser> recallDistanceField = ratio(21, "$recallDistance");
    public static final SocketField<Integer, LongParser> leverageRatioField = ratio(22, "$leverageRatio");
    public static final SocketField<Integer, LongParser> swapRatioField = ratio(23, "$swapRatio");

    /** 请求 */
    public static final SocketField<PushType, EnumCodec<PushType, Short>> pushTypeField = pushType;
    public static final SocketField<String, FieldType> requestCodeField = SocketField.create("$requestCode", FieldType.STRING);
    public static final SocketField<List<FilterCriteria>, ListCodec<FilterCriteria>> filterListField =
            SocketField.create("$filterList", new CriteriaList());
    public static final SocketField<Short, ShortCodec> sortRangeField = SocketField.create("$sortField", ShortCodec.INSTANCE);
    public static final SocketField<SortType, EnumCodec<SortType, Short>> sortTypeField =
            SocketField.create("$sortType", EnumCodec.of(SortType.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> pageStartField = SocketField.create("$pageStart", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> pageSizeField = SocketField.create("$pageSize", IntCodec.INSTANCE);
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> columnIdsField = SocketField.create("$columnIds",
            ArrayCodec.of(FieldRegistry.lookup(columnIds, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));

    /** 返回 */
    public static final SocketField<Integer, IntCodec> priceDigitsField = SocketField.create("$priceDigits", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> ratioDigitsField = SocketField.create("$ratioDigits", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> totalCountField = SocketField.create("$totalCount", IntCodec.INSTANCE);
    public static final DataKey<List<TypedDataMap>> rowsField = DataKey.of("$rows");

    /** 一个字节的小数位数, 以short传送 */
    static class ByteValue extends Parser<Byte> {
        @Override
        protected Object readValue(InputStream in) throws Exception {
            return ((Number) ShortCodec.INSTANCE.read(in)).byteValue();
        }

        @Override
        protected void writeValue(Object value, OutputStream out) throws Exception {
            ShortCodec.INSTANCE.write((short) (Byte) value, out);
        }
    }

    /** 筛选条件: 个数(short), 每个为字段, 比较方式(short)和值(字符串列表) */
    static class CriteriaList extends Parser<List<FilterCriteria>> {
        @SuppressWarnings("rawtypes")
        private final Parser contents = ListCodec.of(FieldType.STRING).countedBy(ShortCodec.INSTANCE);

        @Override
        protected Object readValue(InputStream in) throws Exception {
            throw new UnsupportedOperationException("filter list is only sent");
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void writeValue(Object value, OutputStream out) throws Exception {
            List<FilterCriteria> list = value == null ? new ArrayList<FilterCriteria>() : (List<FilterCriteria>) value;
            ShortCodec.INSTANCE.write((short) list.size(), out);
            for (FilterCriteria criteria : list) {
                ShortCodec.INSTANCE.write(criteria.getFilterType().toValue(), out);
                ShortCodec.INSTANCE.write(criteria.getFilterCondition().toValue(), out);
                contents.write(criteria.getFilterContents(), out);
            }
        }
    }

    @Override
    public Object encode(SocketPacket request, Object value) {
        return encode(request, (TypedDataMap) value);
    }

    @Override
    public Object decode(SocketPacket request, Object response) {
        return decode(request, (byte[]) response);
    }

    public byte[] encode(SocketPacket request, TypedDataMap req) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(parserFactory, pushTypeField, requestCodeField, filterListField, sortRangeField, sortTypeField,
                pageStartField, pageSizeField, columnIdsField)
                .write(req, bos);
        return bos.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public TypedDataMap decode(SocketPacket request, byte[] response) {
        ByteArrayInputStream bis = new ByteArrayInputStream(response);
        TypedDataMap resp = FieldSchema.of(priceDigitsField, ratioDigitsField, totalCountField, columnIdsField).read(bis);
        // Each row holds the columns of the id list just read, in that order.
        List<TypedDataMap> rows = ParserFactory.listOf(FieldSchema.of(resp.get(columnIdsField)))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        resp.put2(rowsField, rows);
        return resp;
    }
}
