package com.elveza.android.news.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.config.NewsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The detail cache that the news and post detail screens read before going to the server: its keys
 * (news#id, guba#type#id) and how the preloader reads them back, the queue of details to preload
 * (newest first, at most eight), and what the screens get back (the text as Base64, only while the
 * preload switch is on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailCacheRulesTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void switchOff() {
        NewsConfig.preLoadContentSwitch.updateCurrentConfig(false);
    }

    @Test
    public void keysNameTheirKindAndAreReadBackByThePreloader() {
        assertEquals("news#n1", DetailCacheManager.CacheKeyGenerator.buildNewsKey("n1"));
        assertEquals("guba#3#a1", DetailCacheManager.CacheKeyGenerator.buildGubaKey(3, "a1"));

        DetailCacheManager.CacheKeyGenerator.CacheKey news =
                DetailCacheManager.CacheKeyGenerator.parseKey(DetailCacheManager.CacheKeyGenerator.buildNewsKey("n1"));
        assertEquals("news", news.type);
        assertEquals("n1", news.value);

        DetailCacheManager.CacheKeyGenerator.CacheKey guba =
                DetailCacheManager.CacheKeyGenerator.parseKey(DetailCacheManager.CacheKeyGenerator.buildGubaKey(12, "a#b"));
        assertEquals("guba", guba.type);
        DetailCacheManager.CacheKeyGenerator.CacheKey.GubaKey gubaKey =
                (DetailCacheManager.CacheKeyGenerator.CacheKey.GubaKey) guba.value;
        assertEquals(12, gubaKey.gubaId);
        assertEquals("a#b", gubaKey.suffix);       // a '#' in the post id stays in it

        assertNull(DetailCacheManager.CacheKeyGenerator.parseKey("news"));        // too few parts
        assertNull(DetailCacheManager.CacheKeyGenerator.parseKey("guba#3"));
        assertNull(DetailCacheManager.CacheKeyGenerator.parseKey("video#3#a1"));  // unknown kind
    }

    @Test
    public void preloadQueueTakesTheNewestFirstAndKeepsEight() {
        DetailCacheManager.PreloadQueue queue = new DetailCacheManager.PreloadQueue();
        assertNull(queue.pop());
        for (int i = 0; i < 10; i++) {
            queue.push("k" + i);
        }
        queue.push("k5");          // asked again: moves to the front, not twice in the queue
        String[] expected = {"k5", "k9", "k8", "k7", "k6", "k4", "k3", "k2"};
        for (String key : expected) {
            assertEquals(key, queue.pop());
        }
        assertNull(queue.pop());   // k1 and k0 were dropped
    }

    @Test
    public void detailsAreKeptAndGivenBackAsBase64OnlyWhileTheSwitchIsOn() {
        DetailCacheManager cache = DetailCacheManager.getInstance();

        NewsConfig.preLoadContentSwitch.updateCurrentConfig(false);
        cache.saveCached("off1", "dropped");
        NewsConfig.preLoadContentSwitch.updateCurrentConfig(true);
        assertEquals("", cache.loadCached("off1"));

        cache.saveCached("n1", "abc");
        assertEquals("YWJj", cache.loadCached("n1"));
        cache.saveCached(3, "a1", "\u4e2d");
        assertEquals("5Lit", cache.loadCached(3, "a1"));     // the UTF-8 bytes
        assertEquals("", cache.loadCached(4, "a1"));          // another post type
        assertEquals("", cache.loadCached("a1"));             // a news detail of that id
        assertEquals("", cache.loadCached("never"));

        NewsConfig.preLoadContentSwitch.updateCurrentConfig(false);
        assertEquals("", cache.loadCached("n1"));
        NewsConfig.preLoadContentSwitch.updateCurrentConfig(true);
        assertTrue(cache.loadCached("n1").length() > 0);
    }
}
