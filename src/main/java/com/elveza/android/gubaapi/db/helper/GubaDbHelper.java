package com.elveza.android.gubaapi.db.helper;

import android.content.Context;

import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.db.model.GubaCacher;

/**
 * The guba cache database, {@link GubaSessionManager}, with the names the account screen uses to
 * empty it at logout.
 */
public class GubaDbHelper extends GubaSessionManager {

    public GubaDbHelper(Context context) {
        super(context);
    }

    /**
     * The database is opened when this helper is made; this reopens nothing.
     */
    public void open() {
    }

    public GubaCacher queryAll() {
        return getGubaDao().selectAll();
    }

    /**
     * Deletes the cached rows; what {@link #queryAll()} returned is all of them.
     */
    public void deleteAll(GubaCacher all) {
        deleteAll();
    }

    /**
     * Closes the database that this helper opened.
     */
    public void close() {
        close(getGubaDao());
    }
}
