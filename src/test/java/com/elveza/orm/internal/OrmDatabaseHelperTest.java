package com.elveza.orm.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;
import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrmException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local store of direct messages and push settings: tables built from the annotated models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrmDatabaseHelperTest {

    private static SQLiteDatabase open(final String name) {
        Configuration config = new Configuration() {
            @Override public String getDatabaseName() { return name; }
            @Override public int getDatabaseVersion() { return 1; }
        };
        return new OrmDatabaseHelper(RuntimeEnvironment.getApplication(), config).getWritableDatabase();
    }

    private static long insertMessage(SQLiteDatabase db, long id, String account, String content) {
        ContentValues row = new ContentValues();
        row.put("msg_id", id);
        row.put("account_id", account);
        row.put("content", content);
        return db.insert(DMMessage.TABLE_NAME, null, row);
    }

    @Test
    public void messagesAreKeptOncePerAccountWithTheirDefaults() {
        DatabaseModelInfoManager.registerDatabaseAndOrmModel(DMMessage.class, "dm.db");
        DatabaseModelInfoManager.registerDatabaseAndOrmModel(DMUser.class, "dm.db");
        DatabaseModelInfoManager.registerDatabaseAndOrmModel(LiveSettingData.class, "dm.db");
        SQLiteDatabase db = open("dm.db");

        assertTrue(insertMessage(db, 11, "me", "hello") > 0);
        assertTrue(insertMessage(db, 11, "other", "hello") > 0);     // same message, other account
        assertEquals(-1, insertMessage(db, 11, "me", "again"));       // the key is (msg_id, account)

        Cursor c = db.rawQuery("SELECT content, send_state FROM dm_message WHERE account_id = ?",
                new String[] {"me"});
        assertTrue(c.moveToFirst());
        assertEquals("hello", c.getString(0));
        assertEquals(0, c.getInt(1));
        c.close();

        ContentValues user = new ContentValues();
        user.put("uid", "7");
        user.put("account_id", "me");
        user.put("nickname", "Ann");
        assertTrue(db.insert(DMUser.TABLE_NAME, null, user) > 0);
        ContentValues setting = new ContentValues();
        setting.put("describe", "live starts");
        assertTrue(db.insert(LiveSettingData.TABLE_NAME, null, setting) > 0);
    }

    @Test
    public void aClosedStoreOpensAgainWithItsMessages() {
        DatabaseModelInfoManager.registerDatabaseAndOrmModel(DMMessage.class, "dm.db");
        DatabaseModelInfoManager.registerDatabaseAndOrmModel(DMUser.class, "dm.db");
        DatabaseModelInfoManager.registerDatabaseAndOrmModel(LiveSettingData.class, "dm.db");
        Configuration config = new Configuration() {
            @Override public String getDatabaseName() { return "dm.db"; }
            @Override public int getDatabaseVersion() { return 1; }
        };
        OrmDatabaseHelper helper = new OrmDatabaseHelper(RuntimeEnvironment.getApplication(), config);
        assertTrue(insertMessage(helper.getWritableDatabase(), 21, "me", "kept") > 0);
        helper.close();

        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT content FROM dm_message WHERE msg_id = 21", null);
        assertTrue(c.moveToFirst());
        assertEquals("kept", c.getString(0));
        c.close();
        assertTrue(insertMessage(helper.getWritableDatabase(), 22, "me", "after") > 0);
    }

    @Test
    public void aDatabaseWithoutTablesIsRefused() {
        DatabaseModelInfoManager.registerDatabaseAndOrmModel(DMUser.class, "");   // ignored: no name
        try {
            open("empty.db");
            fail("a database without registered tables opened");
        } catch (EmOrmException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("empty.db"));
        }
    }
}
