package com.elveza.service.guba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.gubainfo.network.bean.GbExtendRedPacket;
import com.elveza.android.gubainfo.network.bean.PostBaseArticle;
import com.elveza.service.guba.bean.GbVote;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * A forum post list reply: each post's "extend" block becomes the bean its post type names
 * (a vote, a red packet), so the list can show the vote or the red packet under the post.
 */
public class GbPostExtendTest {

    private static final String REPLY = "["
            + "{\"post_id\":\"1\",\"post_type\":\"38\",\"post_title\":\"vote\",\"extend\":"
            + "{\"vote_title\":\"Up or down?\",\"vote_users\":12,\"vote_type\":1,\"vote_options\":"
            + "[{\"option_id\":1,\"option_content\":\"up\",\"vote_count\":7},"
            + "{\"option_id\":2,\"option_content\":\"down\",\"vote_count\":5}]}},"
            + "{\"post_id\":\"2\",\"post_type\":\"37\",\"extend\":{\"id\":\"rp9\",\"bless\":\"luck\",\"type\":2}},"
            + "{\"post_id\":\"3\",\"post_type\":\"0\",\"extend\":{\"k\":\"v\"}},"
            + "{\"post_id\":\"4\",\"post_type\":\"38\"}]";

    private static List<PostBaseArticle> parse() {
        return new Gson().fromJson(REPLY, new TypeToken<List<PostBaseArticle>>() { }.getType());
    }

    @Test
    public void postExtendBecomesTheBeanOfItsPostType() {
        List<PostBaseArticle> posts = parse();
        GbVote vote = (GbVote) posts.get(0).getGbExtend();
        assertEquals("Up or down?", vote.getVoteTitle());
        assertEquals(12, vote.getVoteUsers());
        assertEquals(GbVote.VOTE_TYPE_MULTI, vote.getVoteType());
        assertEquals(2, vote.getOptionList().size());

        GbExtendRedPacket packet = (GbExtendRedPacket) posts.get(1).getGbExtend();
        assertEquals("rp9", packet.id);
        assertEquals("luck", packet.bless);
        assertEquals(2, packet.type);
    }

    @Test
    public void otherTypesKeepTheGenericFormAndAMissingExtendStaysEmpty() {
        List<PostBaseArticle> posts = parse();
        assertTrue(posts.get(2).getGbExtend() instanceof Map);
        assertEquals("v", ((Map<?, ?>) posts.get(2).getGbExtend()).get("k"));
        assertNull(posts.get(3).getGbExtend());
    }

    @Test
    public void aVoteWithoutShowResultStillGetsItsLaterFields() throws Exception {
        GbVote vote = GbVote.parseData(new JSONObject("{\"vote_title\":\"Up or down?\",\"vote_users\":12,\"vote_type\":1}"));
        assertEquals("Up or down?", vote.getVoteTitle());
        assertEquals(12, vote.getVoteUsers());
        assertEquals(GbVote.VOTE_TYPE_MULTI, vote.getVoteType());
    }
}
