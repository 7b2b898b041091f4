package com.elveza.android.gubainfo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.service.guba.bean.LikePostIdResp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Liking a post: each like button bound to the post (a list row, the post's own page) shows the
 * new count at once, a reply with the same id is left alone, and a second tap takes the like back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LikeStateManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // The manager keys its buttons weakly, as views that a screen holds: the test holds them too.
    private final List<View> buttons = new ArrayList<>();

    private LikeStateManager.LikeBuilder bind(String id, int idType, String count, TextView countView) {
        LikeStateManager.LikeBuilder builder = (LikeStateManager.LikeBuilder)
                new LikeStateManager.LikeBuilder(button(new View(app)), new TextView(app), id)
                        .setInitCount(count).setCountTextView(countView).setIdType(idType);
        builder.build(LikeStateManager.getInstance());
        return builder;
    }

    private View button(View view) {
        buttons.add(view);
        return view;
    }

    @Test
    public void likeShowsOnEveryButtonOfThePostAndASecondTapTakesItBack() {
        LikeStateManager manager = LikeStateManager.getInstance();
        TextView row = new TextView(app);
        TextView page = new TextView(app);
        TextView reply = new TextView(app);
        LikeStateManager.LikeBuilder tapped = bind("lk-1", LikePostIdType.GUBA_ID, "0", row);
        bind("lk-1", LikePostIdType.GUBA_ID, "0", page);
        bind("lk-1", LikePostIdType.REPLY_ID, "3", reply);
        assertEquals("赞", row.getText().toString());
        assertEquals("3", reply.getText().toString());

        // A tap updates the views before the server answers (as sendRequest does for likes).
        manager.updateAllState(tapped);
        assertTrue(manager.getStateByKey(tapped));
        assertEquals("1", row.getText().toString());
        assertEquals("1", page.getText().toString());
        assertEquals("3", reply.getText().toString());

        manager.updateAllState(tapped);
        assertFalse(manager.getStateByKey(tapped));
        assertEquals("赞", row.getText().toString());
        assertEquals("赞", page.getText().toString());
    }

    @Test
    public void syncOfLikedIdsKeepsAPostLikedHereAsLiked() throws Exception {
        LikeStateManager manager = LikeStateManager.getInstance();
        TextView row = new TextView(app);
        LikeStateManager.LikeBuilder tapped = bind("sync-1", LikePostIdType.GUBA_ID, "0", row);
        manager.updateAllState(tapped);
        assertTrue(manager.getStateByKey(tapped));

        // After login the server lists every post this user liked, the one tapped above among them.
        LikePostIdResp resp = new Gson().fromJson(
                "{\"rc\":1,\"re\":{\"like_post\":[\"sync-1\",\"sync-2\"],\"like_reply\":[]}}", LikePostIdResp.class);
        likeIdsCallback(manager).onSuccess(resp);

        assertTrue(manager.getStateByKey(tapped));
        LikeStateManager.LikeBuilder other = bind("sync-2", LikePostIdType.GUBA_ID, "0", new TextView(app));
        assertTrue(manager.getStateByKey(other));
    }

    @SuppressWarnings("unchecked")
    private static RequestCallback<LikePostIdResp> likeIdsCallback(LikeStateManager manager) throws Exception {
        Field model = LikeStateManager.class.getDeclaredField("likeModel");
        model.setAccessible(true);
        Field callback = BaseRequest.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (RequestCallback<LikePostIdResp>) callback.get(model.get(manager));
    }
}
