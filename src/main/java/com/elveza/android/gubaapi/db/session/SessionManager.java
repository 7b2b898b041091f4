package com.elveza.android.gubaapi.db.session;

import android.content.Context;

import com.elveza.android.gubainfo.db.imp.GubaDao;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;

/**
 * The guba cache database, {@link GubaSessionManager}, with the read / save / close names these
 * screens use.
 */
public class SessionManager extends GubaSessionManager {

    public SessionManager(Context context) {
        super(context);
    }

    public <T> T read(String key, Class<T> clazz) {
        return select(key, clazz);
    }

    public void save(String key, Object value) {
        insert(key, value);
    }

    public GubaDao getDb() {
        return getGubaDao();
    }

    public void closeDb(GubaDao db) {
        if (db != null) {
            db.close();
        }
    }
}
