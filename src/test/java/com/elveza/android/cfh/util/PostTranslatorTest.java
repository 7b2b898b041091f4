package com.elveza.android.cfh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.bean.HomeFollowBean.HomeFollowDataBean.HomeFollowList;
import com.elveza.service.guba.bean.BatchPostRelyList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The follow feed's comment previews: ids asked for per item kind, and each answer put on its own item. */
@RunWith(RobolectricTestRunner.class)
public class PostTranslatorTest {

    private static HomeFollowList row(Object data) {
        HomeFollowList row = new HomeFollowList();
        row.itemData = data;
        return row;
    }

    @Test
    public void feedItemsAskForCommentsByKindAndEachAnswerLandsOnItsItem() {
        CFHItemDataBean column = new CFHItemDataBean();
        column.code = "A1";
        GubaPostBean post = new GubaPostBean();
        post.postId = "123";
        GubaPostBean samePost = new GubaPostBean();
        samePost.postId = "123";
        CFHQaAnswerBean answer = new CFHQaAnswerBean();
        answer.aId = "9";
        List<HomeFollowList> feed = Arrays.asList(row(column), row(post), row("noMore"), row(answer), row(samePost));

        assertEquals("20|A1,0|123,35|9,0|123", PostTranslator.buildFollowIdList(feed));
        assertEquals("", PostTranslator.buildFollowIdList(Arrays.asList(row("noMore"))));

        BatchPostRelyList comments = new BatchPostRelyList();
        comments.count = 3;
        PostTranslator.attachCommentToFollow("123", comments, feed);
        PostTranslator.attachCommentToFollow("9", comments, feed);
        assertSame(comments, post.commentObj);
        assertSame(comments, answer.commentObj);
        assertNull(column.commentObj);
        // Only the first item with that id gets the comments.
        assertNull(samePost.commentObj);
    }
}
