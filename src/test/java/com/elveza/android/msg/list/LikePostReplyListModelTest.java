package com.elveza.android.msg.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.gubainfo.network.bean.LikePostReply;
import com.elveza.android.gubainfo.network.bean.LikePostReplyList;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** "Likes to me": a like page becomes the rows; a later page skips a like already shown; the first page is kept per account. */
@RunWith(RobolectricTestRunner.class)
public class LikePostReplyListModelTest {

    /** Each like as "post:user". */
    private static LikePostReplyList page(String... likes) {
        StringBuilder re = new StringBuilder();
        for (String like : likes) {
            String[] p = like.split(":");
            re.append(re.length() == 0 ? "" : ",").append("{\"post_id\":\"").append(p[0])
                    .append("\",\"like_content\":\"liked ").append(like).append("\",\"like_user\":{\"user_id\":\"")
                    .append(p[1]).append("\"}}");
        }
        return new Gson().fromJson("{\"re\":[" + re + "]}", LikePostReplyList.class);
    }

    /** The model as its list screen drives it: the parsed reply handled off the main thread, then filled in. */
    private static class Model extends LikePostReplyListModel {
        Model() {
            super(true, null);
        }

        boolean feed(LikePostReplyList page, boolean refresh) {
            return fillListData(onAsyncHandleData(page, refresh), refresh);
        }
    }

    private static String rows(List<?> rows) {
        StringBuilder sb = new StringBuilder();
        for (Object row : rows) {
            sb.append(((LikePostReply) row).getPost_id()).append(':')
                    .append(((LikePostReply) row).getLike_user().getUserId()).append(' ');
        }
        return sb.toString().trim();
    }

    private static void login(String uid) {
        AccountManager.setUser(new User());
        AccountManager.user.setUID(uid);
    }

    @After
    public void logOut() {
        AccountManager.setUser(new User());
    }

    @Test
    public void laterPagesSkipLikesAlreadyShownAndTheFirstPageIsKeptPerAccount() {
        login("u1");
        Model model = new Model();
        assertTrue(model.feed(page("p1:a", "p1:b", "p2:a"), true));
        assertEquals("liked p1:a", ((LikePostReply) model.getDataList().get(0)).getLike_content());
        // "p1:b" is shown already; the same user liking another post, or another user the same post, is new.
        assertTrue(model.feed(page("p1:b", "p3:b", "p2:c"), false));
        assertEquals("p1:a p1:b p2:a p3:b p2:c", rows(model.getDataList()));
        assertFalse(model.feed(page(), false));

        assertEquals("p1:a p1:b p2:a", rows(model.readCache().getRe()));
        login("u2");
        assertNull(model.readCache());
    }
}
