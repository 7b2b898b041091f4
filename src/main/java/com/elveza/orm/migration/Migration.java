package com.elveza.orm.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema step: up brings a database to getVersion, down takes it back below it.
 */
public abstract class Migration {

    public abstract int getVersion();

    public abstract void up(SQLiteDatabase db);

    public abstract void down(SQLiteDatabase db);
}
