package com.elveza.android.gubainfo.replylist.multilevel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyLabel;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A post's comments: hot replies under their label, then "all" with the page; later pages skip replies shown. */
@RunWith(RobolectricTestRunner.class)
public class MultiReplyListModelTest {

    private static String replies(long... ids) {
        StringBuilder re = new StringBuilder();
        for (long id : ids) {
            re.append(re.length() == 0 ? "" : ",").append("{\"reply_id\":").append(id)
                    .append(",\"reply_text\":\"r").append(id).append("\"}");
        }
        return "[" + re + "]";
    }

    private static MultiReplyList page(String fake, long... ids) {
        return new Gson().fromJson("{\"rc\":1,\"re\":" + replies(ids) + ",\"fake_reply_list\":" + fake + "}", MultiReplyList.class);
    }

    /** The model as the post page drives it: the parsed reply handled off the main thread, then filled in. */
    private static class Model extends MultiReplyListModel {
        Model() {
            super(0, "p1", -1, "owner", false, false, null, null);
        }

        boolean feed(MultiReplyList reply, boolean refresh) {
            return fillListData(onAsyncHandleData(reply, refresh), refresh);
        }
    }

    private static String rows(List<Object> rows) {
        StringBuilder sb = new StringBuilder();
        for (Object row : rows) {
            sb.append(row instanceof MultiReplyLabel ? "#" + ((MultiReplyLabel) row).getLabel()
                    : row instanceof MultiReplyVo ? ((MultiReplyVo) row).getSourceData().getReplyText() : "?").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void hotRepliesThenAllRepliesAndLaterPagesSkipRepeats() {
        Model model = new Model();
        MultiReply hot = new Gson().fromJson("{\"reply_id\":2,\"reply_text\":\"r2\"}", MultiReply.class);
        model.setHotReply(new ArrayList<Object>(Collections.singletonList(hot)));
        assertTrue(model.feed(page(replies(9), 1, 2, 3), true));
        assertEquals("#热门评论 r2 #全部评论 r9 r1 r2 r3", rows(model.getDataList()));
        // Reply 3 is already under "all"; reply 2 there too, though it also heads the hot list.
        model.feed(page("[]", 3, 2, 4), false);
        assertEquals("#热门评论 r2 #全部评论 r9 r1 r2 r3 r4", rows(model.getDataList()));
        assertFalse(model.feed(page("[]"), false));
    }

    @Test
    public void withoutLabelsALaterPageSkipsTheFirstReplyShown() {
        Model model = new Model();
        // A switched sort shows the replies without the hot and "all" labels.
        model.setIsSwitchSort(true);
        assertTrue(model.feed(page("[]", 1, 2, 3), true));
        assertEquals("r1 r2 r3", rows(model.getDataList()));
        model.feed(page("[]", 1, 4), false);
        assertEquals("r1 r2 r3 r4", rows(model.getDataList()));
    }

    @Test
    public void aReplyWithFewerChildrenThanItsCountEndsWithTheViewAllRow() {
        Model model = new Model();
        model.setIsSwitchSort(true);
        model.feed(new Gson().fromJson("{\"rc\":1,\"re\":[{\"reply_id\":1,\"reply_count\":3,"
                + "\"child_replys\":[{\"reply_id\":5}]}]}", MultiReplyList.class), true);
        List<MultiChildReply> children = ((MultiReplyVo) model.getDataList().get(0)).getChildReplyList();
        assertEquals(2, children.size());
        assertEquals(-1L, children.get(1).getReplyId());
    }
}
