package com.elveza.android.kaihu.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account opening: the phone number the user enters, kept enciphered and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KaihuPrefsTest {

    private Application app;
    private SharedPreferences file;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        file = app.getSharedPreferences("Kaihu_SP_File", Context.MODE_PRIVATE);
    }

    @Test
    public void phoneNumberIsStoredEncipheredAndReadBack() {
        KaihuPrefs.savePhoneNumber(app, "13800138000");
        String stored = file.getString("home_phone_num", "");
        assertFalse(stored, stored.contains("13800138000"));
        assertTrue(stored, stored.endsWith("="));
        assertEquals("13800138000", KaihuPrefs.loadPhoneNumber(app));
    }

    @Test
    public void aPlainNumberFromAnOlderVersionIsShownAndEncipheredOnRead() {
        file.edit().putString("home_phone_num", "13900139000").commit();
        assertEquals("13900139000", KaihuPrefs.loadPhoneNumber(app));
        assertFalse(file.getString("home_phone_num", "").contains("13900139000"));
        assertEquals("13900139000", KaihuPrefs.loadPhoneNumber(app));
        KaihuPrefs.savePhoneNumber(app, "");                 // cleared: nothing is shown
        assertEquals("", KaihuPrefs.loadPhoneNumber(app));
    }
}
