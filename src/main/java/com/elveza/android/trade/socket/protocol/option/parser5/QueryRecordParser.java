/*
 * Reads one record of an OptionQueryProtocol reply into a QueryRecord. It reads
 * OptionQueryProtocol.recordSchema from the stream and copies the fifteen fields, in schema order,
 * into columnOne to columnFifteen. It plugs into BaseParser through doRead, which delegates to
 * readRecord. OptionQueryProtocol's static field objects serve as the map keys, so the two classes
 * must keep the same fields.
 */
package com.elveza.android.trade.socket.protocol.option.parser5;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.trade.socket.protocol.option8.OptionQueryProtocol;
import com.elveza.android.trade.socket.protocol.option8.model.QueryRecord;

import java.io.InputStream;
import java.io.OutputStream;

public class QueryRecordParser extends BaseParser {
    @Override
    protected void doWrite(Object obj, OutputStream os) throws Exception {
        // The cast throws ClassCastException for anything other than a QueryRecord.
        QueryRecord queryRecord = (QueryRecord) obj;
        writeRecord(queryRecord, os);
    }

    @Override
    protected Object doRead(InputStream is) throws Exception {
        return readRecord(is);
    }

    protected QueryRecord readRecord(InputStream is) throws Exception {
        // The record is created before reading, so a non-null QueryRecord is returned even when
        // the schema yields no map; its columns then all stay null.
        QueryRecord queryRecord = new QueryRecord();

        TypedDataMap recordMap = OptionQueryProtocol.recordSchema.read(is);
        if (recordMap != null) {
            // Each column takes the entry of the field at the same position in recordSchema. For
            // example, recordFieldThree, the third schema entry and the one also sent in the
            // request header, lands in columnThree.
            queryRecord.columnOne = recordMap.get(OptionQueryProtocol.recordFieldOne);
            queryRecord.columnTwo = recordMap.get(OptionQueryProtocol.recordFieldTwo);
            queryRecord.columnThree = recordMap.get(OptionQueryProtocol.recordFieldThree);
            queryRecord.columnFour = recordMap.get(OptionQueryProtocol.recordFieldFour);
            queryRecord.columnFive = recordMap.get(OptionQueryProtocol.recordFieldFive);
            queryRecord.columnSix = recordMap.get(OptionQueryProtocol.recordFieldSix);
            queryRecord.columnSeven = recordMap.get(OptionQueryProtocol.recordFieldSeven);
            queryRecord.columnEight = recordMap.get(OptionQueryProtocol.recordFieldEight);
            queryRecord.columnNine = recordMap.get(OptionQueryProtocol.recordFieldNine);
            queryRecord.columnTen = recordMap.get(OptionQueryProtocol.recordFieldTen);
            queryRecord.columnEleven = recordMap.get(OptionQueryProtocol.recordFieldEleven);
            queryRecord.columnTwelve = recordMap.get(OptionQueryProtocol.recordFieldTwelve);
            queryRecord.columnThirteen = recordMap.get(OptionQueryProtocol.recordFieldThirteen);
            queryRecord.columnFourteen = recordMap.get(OptionQueryProtocol.recordFieldFourteen);
            queryRecord.columnFifteen = recordMap.get(OptionQueryProtocol.recordFieldFifteen);
        }

        return queryRecord;
    }

    protected void writeRecord(QueryRecord queryRecord, OutputStream os) throws Exception {
    }
}
