package com.elveza.orm.migration;

import android.database.sqlite.SQLiteDatabase;
import java.util.List;

public class Migrate4Droid {

    public static void setup(SQLiteDatabase arg0, List arg1, boolean arg2, int arg3, int arg4) {
    }
}
