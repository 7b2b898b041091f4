package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Where a topic list puts a post the user has just sent: after the pinned topics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemePostListFragmentTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    private static PostArticle topic() {
        PostArticle article = new PostArticle();
        article.setPost_guba(new Guba("201", "", "", "", "", ""));
        if (!article.isTopic()) {
            article.setPost_guba(new Guba("10", "", "", "", "", ""));
        }
        assertTrue(article.isTopic());
        return article;
    }

    @Test
    public void newPostGoesAfterPinnedTopicsWhenEveryLoadedItemIsATopic() {
        ThemePostListFragment fragment = new ThemePostListFragment();
        fragment.mList.add(topic());
        fragment.mList.add(topic());

        assertEquals(2, fragment.getLastTopIndexArticle());
    }
}
