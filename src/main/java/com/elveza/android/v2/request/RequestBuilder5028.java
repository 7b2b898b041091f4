/*
 * Encodes a CommonStockDataGrid's list range, sort, paging window and field ids into a binary
 * NetTask with id 5028.
 */
package com.elveza.android.v2.request;

import com.elveza.android.network.http.NetTask;
import com.elveza.android.v2.CommonStockDataGrid;

import java.util.List;

public class RequestBuilder5028 extends RequestBuilder<CommonStockDataGrid> {

    @Override
    public NetTask build(CommonStockDataGrid reqPayload) {
        int listRange = reqPayload.getListRange();
        int offset = reqPayload.getRequestPosition();
        int count = reqPayload.getRequestCount();
        List<Integer> fieldsIds = reqPayload.getFieldIdList();

        // Without a sort field, both the sort field id and the sort type are sent as 0.
        int orderBy = 0;
        int order = 0;
        if (reqPayload.getSortField() != null) {
            orderBy = reqPayload.getSortField().getId();
            order = reqPayload.getSortType();
        }

        // Body layout in order: byte 1, byte list range, short sort field id, byte sort type,
        // short offset, short count, byte 0, byte field count, and one byte per field id.
        NetTask task = new NetTask(5028);
        task.putByte((byte) 1);
        task.writeByte(listRange);
        task.writeShort(orderBy);
        task.writeByte(order);
        task.writeShort(offset);
        task.writeShort(count);
        task.writeByte(0);
        task.writeByte(fieldsIds.size());
        for (int i = 0; i < fieldsIds.size(); i++) {
            task.writeByte(fieldsIds.get(i));
        }
        return task;
    }

}
