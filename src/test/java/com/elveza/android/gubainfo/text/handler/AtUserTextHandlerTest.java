package com.elveza.android.gubainfo.text.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;

import com.elveza.android.gubainfo.text.span.AtReplaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A forum post with a picked user and a topic: the tags the editor holds, what it shows, and the
 * text the post manager sends (topic names decoded first, then the mentions).
 */
@RunWith(RobolectricTestRunner.class)
public class AtUserTextHandlerTest {

    @Test
    public void pickedUserAndTopicAreShownByNameAndSentAsPlainText() {
        // What the @ search screen hands back for a picked user: "@" + nickname + " ".
        String mention = AtUserTextHandler.encode("@Bob Li ", "123");
        String topic = TopicTextHandler.encode("新能源", "45");
        String edited = "good " + mention + "and " + topic;

        Spanned shown = (Spanned) AtUserTextHandler.handAtUser(edited);
        AtReplaceSpan[] spans = shown.getSpans(0, shown.length(), AtReplaceSpan.class);
        assertEquals(1, spans.length);
        assertEquals(5, shown.getSpanStart(spans[0]));
        assertEquals(5 + mention.length(), shown.getSpanEnd(spans[0]));
        assertEquals("good " + mention + "and  #新能源# ", TopicTextHandler.topic2Text(edited).toString());

        String sent = AtUserTextHandler.decode(TopicTextHandler.decodeTopicSendStr(edited));
        assertEquals("good @Bob Li and [topic_name=新能源##topic_id=45]", sent);
    }

    @Test
    public void eachPickedUserIsCountedWithItsIdWhileTypedNamesAreNot() {
        String first = AtUserTextHandler.encode("@Ann ", "7");
        String second = AtUserTextHandler.encode("@Bo ", "88");
        String text = first + "hi " + second + "and @Typed";
        assertEquals(2, AtUserTextHandler.getAtUserCount(text));
        assertEquals("88", AtUserTextHandler.decodeUserId(second));
        assertEquals("@Ann hi @Bo and @Typed", AtUserTextHandler.decode(text));
        assertFalse(AtUserTextHandler.hasAt("@Typed only"));
        assertTrue(TopicTextHandler.hasTopic(TopicTextHandler.encode("t", "1")));
    }
}
