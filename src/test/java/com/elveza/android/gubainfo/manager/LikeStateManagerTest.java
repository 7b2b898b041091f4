package com.elveza.android.gubainfo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubainfo.util.LikePostIdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
