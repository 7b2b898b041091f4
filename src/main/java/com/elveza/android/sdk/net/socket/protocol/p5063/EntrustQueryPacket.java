/*
 * Turns protocol 5063 requests and replies into bytes and back, using a TypedDataMap on the app
 * side. encode writes the inherited common and request headers, then the code, then a list of
 * field ids, all taken from the map. decode reads the common header, the code, the id list sent
 * back and a decimal count. It then reads a list of rows, and each row carries a nested list whose
 * schema is built at run time from that id list. The rows go into the result under tableData, and
 * each row's nested list goes under respTableData.
 */
package com.elveza.android.sdk.net.socket.protocol.p5063;

import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.SchemaBuilder;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.EntrustStatus;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.DataKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5063)
public class EntrustQueryPacket extends PacketCodec implements NatureProtocol {
    /**
     * Maps short ids to fields: the two fields registered below get ids 1 and 2, and fieldIdList
     * sends each chosen field as its id.
     */
    public static final SchemaBuilder.Key<Short> codecBuilder = new SchemaBuilder.Key<>();
    public static final SocketField<String, FieldType> codeField = SocketField.of("$code", FieldType.INSTANCE);
    /**
     * register yields the field, so this constant serves both as an entry in the id list and as a
     * map key.
     */
    public static final SocketField<Long, LongCodec> numberField = codecBuilder.register((short) 1,
            SocketField.of("$iNumber", LongCodec.INSTANCE)
    );


    public static final SocketField<EntrustStatus, EnumField<EntrustStatus, Short>> statusField = codecBuilder.register((short) 2,
            SocketField.of("$iStatus", EnumField.of(EntrustStatus.class, ShortCodec.INSTANCE))
    );
    /**
     * A short element count, then one short id per field. decode reads this list back and builds
     * the nested per-row schema from it, so the ids chosen here decide which values each row
     * carries.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList",
            ArrayParser.of(SchemaBuilder.of(codecBuilder, ShortCodec.INSTANCE))
                    .withCountCodec(ShortCodec.INSTANCE)
    );

    public static final SocketField<Short, ShortCodec> decimalNumField = SocketField.of("$decimalNum", ShortCodec.INSTANCE);
    public static final SocketField<DealDirect, EnumField<DealDirect, Short>> directField = SocketField.of("$direct", EnumField.of(DealDirect.class, ShortCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> priceField = SocketField.of("$price", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> volumeField = SocketField.of("$weiTuoLiang", LongCodec.INSTANCE);
    /**
     * tableData holds the decoded rows; respTableData is set on each row and holds that row's
     * nested entries.
     */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");
    public static final DataKey<List<TypedDataMap>> respTableData = DataKey.of("$respTableData");

    @Override
    public Object encode(SocketPacket packet, Object data) {
        // Delegates by cast, so data that is not a TypedDataMap fails with ClassCastException.
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Written in exactly this order. The reply leaves out the request header but adds a
        // decimal count after the id list.
        FieldSchema.of(EntrustQueryPacket.commonHeaderField, requestHeaderField, codeField, fieldIdList).write(data, stream);
        return stream.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public TypedDataMap decode(SocketPacket packet, byte[] bytes) {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        // The id list must be read before the rows, because their nested schema is built from it.
        TypedDataMap result = FieldSchema.of(EntrustQueryPacket.commonHeaderField, codeField, fieldIdList, decimalNumField).read(stream);
        // 每行附带的数据按返回的字段列表解析
        SocketField arrField = SocketField.of("$fanHuiShuJu", ParserFactory.of(FieldSchema.of(result.get(fieldIdList))).withCountCodec(IntCodec.INSTANCE));
        // Rows follow a short count, and each row holds direction, price, volume and an
        // int-counted nested list. For example, if the id list read above is [numberField,
        // statusField], each nested entry reads a long and then a short-coded EntrustStatus.
        List<TypedDataMap> list = ParserFactory.of(FieldSchema.of(directField, priceField, volumeField, arrField)).withCountCodec(ShortCodec.INSTANCE).read(stream);
        for (TypedDataMap map : list) {
            // arrField is a raw local built on each call, so its list is copied under the typed
            // respTableData key where callers can reach it; the cast is unchecked.
            map.put2(respTableData, (List<TypedDataMap>) map.get(arrField));
        }
        result.put2(tableData, list);

        return result;
    }
}
