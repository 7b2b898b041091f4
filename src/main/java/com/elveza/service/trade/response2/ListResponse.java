/*
 * Provides the shared parsing loop for list-style trade replies. parseBody reads the header and a
 * record count, then creates each entity reflectively and hands it with the reader to the
 * subclass's fillEntity, which consumes one record. Records are appended in wire order, and
 * logResponse and the onParsed hook run once after all are read.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class ListResponse<T> extends TradeResponse {

    private ArrayList<T> list;

    /**
     * The class needs an accessible no-argument constructor, since newInstance creates every
     * record.
     */
    private Class<T> entityClass;

    private int count;

    @Override
    public List getItems() {
        return getList();
    }

    /**
     * Both fields are assigned before parse(parser) so that parseBody, which uses them, finds them
     * in place.
     */
    public ListResponse(TradeResponseParser parser, Class<T> clazz) {
        super();
        entityClass = clazz;
        list = new ArrayList<T>();
        parse(parser);
    }

    @Override
    public void parseBody(ByteReader reader) {
        readHeader(reader);
        // A count of 0 or less yields an empty list; toDebugString also iterates up to this count.
        count = reader.readInt();
        for (int i = 0; i < count; i++) {
            T entity = null;
            try {
                entity = entityClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // fillEntity must read exactly one record's bytes, or each following record starts at
            // the wrong offset.
            fillEntity(entity, reader);
            list.add(entity);
        }
        logResponse();
        // Hook for subclasses, run after every record is in the list and logged; empty by default.
        onParsed();
    }

    public ArrayList<T> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    abstract void fillEntity(T entity, ByteReader reader);

    protected void onParsed() {

    }

    @Override
    public String toDebugString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toDebugString())
                .append(",mCount=").append(count);

        // Appends each element's toString in braces after the inherited debug text and the count.
        for (int i = 0; i < this.count; i++) {
            builder.append("{");
            builder.append(list.get(i).toString());
            builder.append("}");
        }

        return builder.toString();
    }
}
