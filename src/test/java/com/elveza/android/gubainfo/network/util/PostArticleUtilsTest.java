package com.elveza.android.gubainfo.network.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A forum post list reply, and what each row shows for its poster and counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostArticleUtilsTest {

    private static final String REPLY = "{\"rc\":\"1\",\"count\":\"3\",\"re\":["
            + "{\"post_id\":\"1\",\"post_title\":\"hi\",\"post_user\":{\"user_id\":\"9\","
            + "\"user_nickname\":\"trader\"},\"post_comment_count\":\"123456\",\"post_like_count\":\"0\"},"
            + "{\"post_id\":\"2\",\"post_ip\":\"10.0.0.1\",\"post_user\":{\"user_id\":\"8\"},"
            + "\"post_type\":\"34\",\"qa\":{},\"post_comment_count\":\"0\"},"
            + "{\"post_id\":\"3\",\"post_user\":{\"user_nickname\":\"abcdefghijklmnopqrst\"},"
            + "\"qa\":{},\"post_comment_count\":\"0\",\"post_forward_count\":\"100000000\"}]}";

    @Test
    public void postListRowsShowPosterAndCounts() {
        PostList list = PostList.parseData(REPLY);
        assertEquals(3, list.getRe().size());
        PostArticle first = list.getRe().get(0);
        assertEquals("9", PostArticleUtils.getUserId(first));
        assertEquals("trader", PostArticleUtils.getNameFormat(first));
        assertEquals("12.3万", PostArticleUtils.getCommentCountFormat(first).toString());
        // A zero count shows the label alone.
        assertEquals("赞", PostArticleUtils.getLikeCountFormat(first).toString());
    }

    @Test
    public void nameFallsBackToIpAndIsCutAndAnswersAreLabelledByType() {
        PostList list = PostList.parseData(REPLY);
        PostArticle question = list.getRe().get(1);
        assertEquals("10.0.0.1", PostArticleUtils.getNameFormat(question));
        assertEquals("回答", PostArticleUtils.getCommentCountFormat(question).toString());
        PostArticle other = list.getRe().get(2);
        assertEquals("abcdefghijklmnop", PostArticleUtils.getNameFormat(other));
        assertEquals("评论", PostArticleUtils.getCommentCountFormat(other).toString());
        assertEquals("1.0亿", PostArticleUtils.getShareCountFormat(other).toString());
    }
}
