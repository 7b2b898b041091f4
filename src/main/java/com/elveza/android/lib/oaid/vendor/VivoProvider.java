package com.elveza.android.lib.oaid.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elveza.android.lib.oaid.base.BaseOaidProvider;

/**
 * Vivo 获取类: 查询系统的标识ContentProvider
 */
public class VivoProvider extends BaseOaidProvider {

    private static final Uri URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    public VivoProvider(Context context) {
        super(context);
    }

    @Override
    protected String retrieveOaid() {
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                return cursor.getString(index >= 0 ? index : 0);
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No provider or no value: the base class reports this as unsupported.
        return null;
    }
}
