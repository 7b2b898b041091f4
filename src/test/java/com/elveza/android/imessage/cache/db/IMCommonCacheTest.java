package com.elveza.android.imessage.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The IM cache: values kept under up to four keys and the app version, read back later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMCommonCacheTest {

    private static final TypeToken<List<String>> LIST = new TypeToken<List<String>>() { };

    @Before
    public void open() {
        IMCommonCache.init(RuntimeEnvironment.getApplication(), 7);
    }

    @After
    public void close() {
        IMCommonCache.onTerminate();
    }

    @Test
    public void aValueIsReadBackAndASecondPutUnderTheSameKeysReplacesIt() {
        IMCommonCache.key("chat").key2("u1").put(Arrays.asList("a", "b"));
        IMCommonCache.key("chat").key2("u1").put(Arrays.asList("c"));
        IMCommonCache.key("chat").key2("u2").put(Arrays.asList("d"));
        assertEquals(Arrays.asList("c"), IMCommonCache.key("chat").key2("u1").get(LIST));
        assertEquals(Arrays.asList("d"), IMCommonCache.key("chat").key2("u2").get(LIST));
        IMCommonCache.key("chat").key2("u1").remove();
        assertNull(IMCommonCache.key("chat").key2("u1").get(LIST));
    }

    @Test
    public void exactLookupsMissOtherKeysVersionsAndExpiredValues() {
        IMCommonCache.key("room").key2("r1").put("kept");
        // A key1-only lookup wants key2 unset unless it is fuzzy.
        assertEquals("none", IMCommonCache.key("room").get(String.class, "none"));
        assertEquals("kept", IMCommonCache.key("room").isFuzzy(true).get(String.class));
        assertNull(IMCommonCache.key("room").key2("r1").version(8).get(String.class));

        IMCommonCache.key("old").timestamp(System.currentTimeMillis() - 2000).expirationTime(1000).put("stale");
        assertNull(IMCommonCache.key("old").get(String.class));
    }

    @Test
    public void aPutWithAnEmptyFirstKeyIsReadBackAndKeepsOtherFirstKeys() {
        IMCommonCache.key("chat").key2("u1").put("other");
        IMCommonCache.key("").key2("u1").put("mine");
        assertEquals("mine", IMCommonCache.key("").key2("u1").get(String.class));
        assertEquals("other", IMCommonCache.key("chat").key2("u1").get(String.class));
    }
}
