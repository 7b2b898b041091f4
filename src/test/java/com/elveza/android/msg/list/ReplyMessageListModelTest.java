package com.elveza.android.msg.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.bean.ReplyList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** "Replies to me": a reply page becomes the rows of the list; a later page skips replies already shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyMessageListModelTest {

    private static ReplyList page(String... ids) {
        StringBuilder re = new StringBuilder();
        for (String id : ids) {
            re.append(re.length() == 0 ? "" : ",").append("{\"reply_id\":\"").append(id)
                    .append("\",\"reply_text\":\"text ").append(id).append("\"}");
        }
        return ReplyList.parseData("{\"rc\":\"1\",\"me\":\"\",\"count\":\"9\",\"re\":[" + re + "]}");
    }

    /** The model as its list screen drives it: the parsed reply handled off the main thread, then filled in. */
    private static class Model extends ReplyMessageListModel {
        Model() {
            super(true, null);
        }

        boolean feed(ReplyList reply, boolean refresh) {
            return fillListData(onAsyncHandleData(reply, refresh), refresh);
        }
    }

    private static String ids(List<?> rows) {
        StringBuilder sb = new StringBuilder();
        for (Object row : rows) {
            sb.append(((ReplyArticle) row).getReply_id()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void pagesAppendWithoutRepeatingShownReplies() {
        Model model = new Model();
        assertTrue(model.feed(page("1", "2", "3"), true));
        assertEquals("1 2 3", ids(model.getDataList()));
        assertEquals("text 1", ((ReplyArticle) model.getDataList().get(0)).getReply_text());
        // The server's page moved on by one: "3" is already shown and is not shown twice.
        model.feed(page("3", "4"), false);
        assertEquals("1 2 3 4", ids(model.getDataList()));
        // A refresh shows the first page alone, repeats and all, and an empty page ends the list.
        model.feed(page("5", "5"), true);
        assertEquals("5 5", ids(model.getDataList()));
        assertFalse(model.feed(page(), false));
        assertEquals("5 5", ids(model.getDataList()));
    }

    @Test
    public void laterPageWithoutRepliesKeepsTheShownRows() {
        Model model = new Model();
        model.feed(page("1", "2"), true);
        assertFalse(model.feed(ReplyList.parseData("{\"rc\":\"1\",\"me\":\"\",\"count\":\"9\"}"), false));
        assertEquals("1 2", ids(model.getDataList()));
    }
}
