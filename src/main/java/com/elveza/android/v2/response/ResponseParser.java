/*
 * Declares the base for response parsers, which turn an HttpResponse2 into a result of type T, and
 * holds a shared helper that decodes one field value from a BinaryReader. The helper picks the
 * read width from the field's declared Java type and stores the value on the stock.
 */
package com.elveza.android.v2.response;

import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.util.LogManager.Logger;
import com.elveza.android.v2.CommonStockField;
import com.elveza.android.v2.CommonStockInfo;

import java.lang.reflect.Type;

/**
 * @param <T>
 *            回调数据类型
 */
public abstract class ResponseParser<T> {

    public abstract T parse(HttpResponse2 resp);

    public void log(String msg) {
        Logger.debug(this.getClass().getSimpleName(), msg);
    }

    /**
     * Reads exactly one value whose width follows the field type: a String, int, long, short or
     * byte. For any other type nothing is read and the stock is left unchanged. The call order
     * must match the field order in the payload, because each call advances the shared reader.
     */
    public static void readStockFieldValueFromStructResponse(CommonStockField stockField, CommonStockInfo stock,
            BinaryReader reader) {
        Object fieldValue = null;
        // A null field logs an error and returns without reading, so the reader does not move.
        if (stockField == null) {
            Logger.error("ResponseParser<T>", "no field defined !");
            return;
        }
        Type dataType = stockField.getFieldType();
        if (String.class == dataType) {
            fieldValue = reader.readString();
        } else if (Integer.class == dataType) {
            fieldValue = reader.readInt();
        } else if (Long.class == dataType) {
            fieldValue = reader.readLong();
        } else if (Short.class == dataType) {
            fieldValue = (short) reader.readShort();
        } else if (Byte.class == dataType) {
            fieldValue = (byte) reader.readByte();
        }
        if (fieldValue != null) {
            stock.setFieldValue(stockField, fieldValue);
        }
    }
}
