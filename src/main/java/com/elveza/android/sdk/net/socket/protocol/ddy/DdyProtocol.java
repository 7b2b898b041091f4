/*
 * Builds the request bytes for protocol 5015, parses its reply into date/DDY rows, and merges such
 * rows into a locally held array. The generic encode and decode cast their arguments and hand them
 * to the typed versions. Those write code, dueDate and requestCount through one FieldSchema, or
 * read a single tableData field. The static merge works apart from any packet, joining reply rows
 * as [date, DDY] long pairs to an existing array within mergeRatio times its length.
 */
package com.elveza.android.sdk.net.socket.protocol.ddy;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/*
 5015协议

 参数：
 名称           值类型        值
 code          字符          证券代码
 dueDate       int           到期日期
 requestCount  short         数据长度

 返回:
 tableData，每行包含：
 名称        值类型        值
 date        int          日期
 DDY         int
 */

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5015)
public class DdyProtocol extends PacketCodec {

    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);

    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE4);

    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);

    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);

    /**
     * date and ddy make up each reply row; merge copies them into column 0 and column 1.
     */
    public static final SocketField<Integer, LongParser> ddy = SocketField.of("$DDY", LongParser.INSTANCE4);

    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> tableData = SocketField.of("$tableData", ParserFactory.of(FieldSchema.of(date, ddy)));


    @Override
    public Object encode(SocketPacket packet, Object stuffToEncode) {
        // A non-TypedDataMap argument fails here with ClassCastException.
        return encode(packet, (TypedDataMap) stuffToEncode);
    }

    @Override
    public Object decode(SocketPacket packet, Object encodedStuff) {
        return decode(packet, (byte[]) encodedStuff);
    }


    @SuppressWarnings("unchecked")
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        FieldSchema schema = FieldSchema.of(code, dueDate, requestCount);

        schema.write(data, os);
        return os.toByteArray();
    }


    public TypedDataMap decode(SocketPacket packet, byte[] bytes) {

        FieldSchema schema = FieldSchema.of(tableData);

        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // This local shadows the static tableData field. What is returned is the decoded map,
        // which holds the row list under that field's key.
        TypedDataMap tableData = schema.read(is);
        return tableData;
    }

    /**
     * 将服务器返回的数据与本地数组按日期合并，生成新的数组
     *
     * @param src         本地（已经请求过的）数组，原始数组不作任何更改
     * @param netDataList 服务器返回的新数据
     * @param mergeRatio  合并比率，合并后的数组长度限定为本地数组长度的mergeRatio倍，超出时丢弃前面的数据
     * @return netDataList为空或找不到合并点时返回src；src为null时返回由服务器数据组成的数组；否则返回合并后的数组
     */
    public static long[][] merge(long[][] src, List<TypedDataMap> netDataList, int mergeRatio) {

        // Leaving ret as src covers a null or empty list, and a null src then comes back as null.
        long[][] ret = src;

        int count = netDataList != null ? netDataList.size() : 0;
        if (count > 0) {
            long[][] temp = new long[count][2];
            for (int m = 0; m < count; m++) {
                temp[m][0] = netDataList.get(m).get(date);
                temp[m][1] = netDataList.get(m).get(ddy);
            }


            if (src == null) {   // 如果本地原来没有数据，直接使用服务器返回的新数据
                // temp goes back as is, with no mergeRatio limit.
                return temp;
            }
            int localCount = src.length;
            if ((temp[count - 1][0] - src[localCount - 1][0]) >= 0) {    // 服务器数据不早于本地数据，将服务器数据接在本地数据之后
                int index;
                // The scan assumes ascending dates. Since the server's last date is not earlier
                // than the local last date here, the scan stops at count - 1 at the latest, so the
                // merge point is always found.
                for (index = 0; index < count && temp[index][0] < src[localCount - 1][0]; index++) {
                    // 找到合并点：第一条不早于本地最后一条的服务器数据
                }
                if (index < count) {    // 找到合并点
                    boolean exactMergePoint = (temp[index][0] == src[localCount - 1][0]);
                    int reservedCount = count - index - (exactMergePoint ? 1 : 0);  // 需要追加的服务器数据条数
                    // temp replaces everything only when it matches the local last date and has at
                    // least as many rows as src; mergeRatio is not applied then.
                    if (count >= localCount && exactMergePoint) {   // 服务器返回的数据比较多，本地旧数据完全被替换
                        ret = temp;
                    } else {    // 截取后半段的服务器数据，接在本地旧数据之后
                        int finalCount = localCount + reservedCount;

                        long[][] newArray;
                        if (finalCount > localCount * mergeRatio) { // 合并后超出限制
                            newArray = new long[localCount * mergeRatio][];
                        } else {    // 本地旧数据被完全保留
                            newArray = new long[finalCount][];
                        }

                        // retainedCount counts the newest local rows to keep. It goes negative
                        // only when the server rows after the merge point alone exceed the capped
                        // length. With mergeRatio at least 1, that happens only without an exact
                        // match.
                        int retainedCount = newArray.length - reservedCount;
                        if (retainedCount < 0) {    // 服务器新数据已超出限制，只保留最新的服务器数据
                            // Example: local [1,2,3], server dates 4..10, mergeRatio 2 gives
                            // reservedCount 7, length 6 and retainedCount -1. index then moves to
                            // 1 and reservedCount to 6, so dates 5..10 are copied.
                            index -= retainedCount;
                            reservedCount += retainedCount;
                            retainedCount = 0;
                        }
                        System.arraycopy(src, localCount - retainedCount, newArray, 0, retainedCount);
                        // On an exact match the copy starts one slot back, so the server row
                        // overwrites the local row with the same date. Example: local [1,2,3],
                        // server [3,4], mergeRatio 2 gives index 0, reservedCount 1, length 4 and
                        // retainedCount 3, and the result is [1,2,3,4] with the server's date-3
                        // row.
                        System.arraycopy(temp, index, newArray, retainedCount - (exactMergePoint ? 1 : 0), reservedCount + (exactMergePoint ? 1 : 0));
                        ret = newArray;
                    }
                }
            } else {    // 服务器数据早于本地数据，将本地数据接在服务器数据之后
                int index;
                // The scan stops at the first local row not earlier than the server's last date;
                // the local last row is later, so there always is one.
                for (index = 0; index < localCount && src[index][0] < temp[count - 1][0]; index++) {
                    // 找到合并点：第一条不早于服务器最后一条的本地数据
                }
                if (index < localCount) {
                    // In this branch a matching date keeps the local row, which overwrites the
                    // server's last row.
                    boolean exactMergePoint = (temp[count - 1][0] == src[index][0]);
                    int reservedCount = localCount - index - (exactMergePoint ? 1 : 0);  // 需要追加的本地数据条数

                    long[][] newArray;
                    if (count + reservedCount > localCount * mergeRatio) { // 合并后超出限制
                        newArray = new long[localCount * mergeRatio][];
                    } else {
                        newArray = new long[count + reservedCount][];
                    }

                    // retainedCount counts the newest server rows placed first. Example: local
                    // [5,6], server [1,2,3,4], mergeRatio 2 gives no exact match, reservedCount 2,
                    // length capped at 4 and retainedCount 2, so the result is [3,4,5,6].
                    int retainedCount = newArray.length - reservedCount;
                    System.arraycopy(temp, count - retainedCount, newArray, 0, retainedCount);
                    System.arraycopy(src, index, newArray, retainedCount - (exactMergePoint ? 1 : 0), reservedCount + (exactMergePoint ? 1 : 0));
                    ret = newArray;
                }
            }
        }

        // Rows of the result are the same long[] objects as in src and temp, because arraycopy
        // copies references; the src array itself is not modified.
        return ret;
    }

}
