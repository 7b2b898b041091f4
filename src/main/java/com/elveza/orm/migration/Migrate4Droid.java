package com.elveza.orm.migration;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs the migrations between two database versions: on upgrade those above oldVersion up to
 * newVersion in ascending order, on downgrade those above newVersion up to oldVersion in
 * descending order.
 */
public final class Migrate4Droid {

    private Migrate4Droid() {
    }

    public static void setup(SQLiteDatabase db, List<Migration> migrations, boolean upMigrate, int oldVersion, int newVersion) {
        int low = Math.min(oldVersion, newVersion);
        int high = Math.max(oldVersion, newVersion);
        List<Migration> steps = new ArrayList<>();
        for (Migration migration : migrations) {
            if (migration.getVersion() > low && migration.getVersion() <= high) {
                steps.add(migration);
            }
        }
        Collections.sort(steps, new Comparator<Migration>() {
            @Override
            public int compare(Migration a, Migration b) {
                return a.getVersion() < b.getVersion() ? -1 : (a.getVersion() == b.getVersion() ? 0 : 1);
            }
        });
        if (!upMigrate) {
            Collections.reverse(steps);
        }
        for (Migration migration : steps) {
            if (upMigrate) {
                migration.up(db);
            } else {
                migration.down(db);
            }
        }
    }
}
