/*
 * Decodes the 5028 binary payload into a new CommonStockDataGrid. It reads a header holding the
 * list range, the field-id width flag, the field ids and the counts, then one row per returned
 * stock. Each row holds a scale byte followed by one value for every field id that
 * CommonStockField recognizes.
 */
package com.elveza.android.v2.response;

import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.v2.CommonStockDataGrid;
import com.elveza.android.v2.CommonStockField;
import com.elveza.android.v2.CommonStockInfo;

import java.util.ArrayList;
import java.util.List;

public class ResponseParser5028 extends ResponseParser<CommonStockDataGrid> {

    @Override
    public CommonStockDataGrid parse(HttpResponse2 resp) {
        CommonStockDataGrid dataGrid = null;

        // Returns null when the response or its 5028 data is missing, so callers must handle a
        // null grid.
        if (resp == null || resp.getData(5028) == null) {
            log("data is null !!!!!!!!!!!!!!!");
            return null;
        }

        byte[] data = resp.getData(5028);
        dataGrid = new CommonStockDataGrid();
        log("data != nulldata size=" + data.length);
        BinaryReader reader = new BinaryReader(data);

        // All rows built from this response get the same timestamp.
        long timeStamp = System.currentTimeMillis();

        int listRange = reader.readByte();
        int isIndexFieldId = reader.readByte();
        int fieldCount = reader.readByte();

        // field ids are one byte wide when the flag is 0, otherwise two bytes
        int[] fieldIds = new int[fieldCount];
        for (int i = 0; i < fieldIds.length; i++) {
            fieldIds[i] = isIndexFieldId == 0 ? reader.readByte() : reader.readShort();
        }

        // The total count is the size of the whole list on the server, while the returned count is
        // the number of rows in this payload.
        int totalCount = reader.readShort();
        int returnedCount = reader.readShort();

        List<CommonStockInfo> stockList = new ArrayList<CommonStockInfo>();
        CommonStockField field = null;
        for (int i = 0; i < returnedCount; i++) {
            CommonStockInfo stock = new CommonStockInfo();
            stock.setListRange(listRange);
            stock.setScale((byte) reader.readByte());
            stock.setTimeStamp(timeStamp);

            for (int fieldId : fieldIds) {
                field = CommonStockField.getFieldById(fieldId);
                // An unknown field id is skipped without reading any bytes.
                if (field == null) {
                    continue;
                }
                // addField runs for every row, so each known field is added once per row.
                dataGrid.addField(field);
                readStockFieldValueFromStructResponse(field, stock, reader);
            }
            stockList.add(stock);

        }
        dataGrid.setListRange(listRange);
        dataGrid.setTotalCount(totalCount);
        dataGrid.setReturnedCount(returnedCount);
        dataGrid.addStock(stockList);

        return dataGrid;
    }

}
