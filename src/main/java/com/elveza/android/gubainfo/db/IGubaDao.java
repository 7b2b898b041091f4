package com.elveza.android.gubainfo.db;

import com.elveza.android.gubainfo.db.model.GubaCacher;

/**
 * Key/value cache with a lifetime in days per entry (table guba_cache).
 */
public interface IGubaDao {

    void insert(String key, Object value, int saveDays);

    GubaCacher selectByKey(String key);

    GubaCacher selectAll();

    void deleteByKey(String key);

    void deleteAll();

    void deleteDB();
}
