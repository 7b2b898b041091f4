package com.elveza.android.gubainfo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.gubainfo.network.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user's following / follower list: reply pages become rows, and an empty list shows a hint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GubaFollowingAndFollowerListModelTest {

    private static GubaFollowingAndFollowerListModel model() {
        GubaFollowingAndFollowerListModel model = new GubaFollowingAndFollowerListModel(true, null);
        model.setModelParams(1, "42", 2);
        return model;
    }

    private static String user(String id, String nick, boolean each) {
        return "{\"user_id\":\"" + id + "\",\"user_nickname\":\"" + nick + "\",\"user_is_following_each\":" + each + "}";
    }

    private static String rows(GubaFollowingAndFollowerListModel model) {
        StringBuilder sb = new StringBuilder();
        for (UserInfo user : model.getDataList()) {
            sb.append(user.getUser_id()).append(':').append(user.getNickname())
                    .append(user.isIs_following_each() ? "*" : "").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void followerPagesBecomeRowsUntilAShortPage() {
        GubaFollowingAndFollowerListModel model = model();
        // A full page (the page size) means there may be more.
        assertTrue(model.fillListData("{\"rc\":1,\"re\":[" + user("1", "ann", true) + "," + user("2", "bo", false) + "]}", true));
        assertFalse(model.fillListData("{\"rc\":1,\"re\":[" + user("3", "cy", false) + "]}", false));
        assertEquals("1:ann* 2:bo 3:cy", rows(model));
        // A refresh starts the list again.
        model.fillListData("{\"rc\":1,\"re\":[" + user("9", "zed", false) + "]}", true);
        assertEquals("9:zed", rows(model));
    }

    @Test
    public void anEmptyListShowsTheServersHintOrTheDefaultAndABadReplyClearsTheRows() {
        GubaFollowingAndFollowerListModel model = model();
        assertFalse(model.fillListData("{\"rc\":1,\"me\":\"no fans yet\",\"re\":[]}", true));
        assertEquals("no fans yet", model.getHintMsg());
        assertFalse(model.fillListData("{\"rc\":1,\"re\":[]}", true));
        assertEquals("当前列表为空", model.getHintMsg());

        model.fillListData("{\"rc\":1,\"re\":[" + user("1", "ann", false) + "]}", true);
        assertFalse(model.fillListData("{\"rc\":0,\"re\":\"busy\"}", true));
        assertTrue(model.getDataList().isEmpty());
    }
}
