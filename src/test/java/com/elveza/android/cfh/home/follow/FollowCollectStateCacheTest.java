package com.elveza.android.cfh.home.follow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.library.cache.db.CommonCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved collect state of a followed post, read when its operation dialog opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowCollectStateCacheTest {

    @Before
    public void setUp() {
        CommonCache.init(RuntimeEnvironment.getApplication(), 1);
    }

    @Test
    public void aPostNeverCollectedReadsAsNotCollected() {
        assertFalse(FollowCollectStateCache.isCollected("post-1"));
        FollowCollectStateCache.setCollected("post-2", true);
        assertTrue(FollowCollectStateCache.isCollected("post-2"));
    }
}
