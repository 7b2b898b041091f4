package com.elveza.android.gubainfo.replylist.classic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.bean.ClassicReplyList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A post's classic reply list keeps its cached first page for that post only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassicReplyListModelTest {

    private static ClassicReplyListModel model(String postId) {
        return new ClassicReplyListModel(0, postId, -1, "u1", "owner", true, false, false, null);
    }

    @Test
    public void anotherPostDoesNotOpenWithTheFirstPostsCachedReplies() {
        CommonCache.init(RuntimeEnvironment.getApplication(), 1);
        ClassicReplyList first = new Gson().fromJson(
                "{\"rc\":1,\"count\":1,\"re\":[{\"reply_id\":11,\"reply_text\":\"first post reply\"}]}",
                ClassicReplyList.class);
        model("post1").saveCache(first);

        assertEquals(1, model("post1").onGetCache().getCount());
        assertNull(model("post2").onGetCache());
    }
}
