package com.elveza.android.push.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.dispatch.MessageParser;

import org.junit.Test;

import java.nio.charset.Charset;

/**
 * Rules under the push jobs: MessageParser tells a pushed text's kind by its markers, and each
 * message kind reads its fields from the text by position.
 */
public class PushMessageRulesTest {

    private static IPushMessage parse(String body) {
        return MessageParser.getInstance().parse(body, 5);
    }

    private static String staring(String json) {
        return "t@#m@#" + Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    @Test
    public void parserTellsTheKindByTheMarkers() {
        assertNull(parse(null));
        assertNull(parse(""));
        assertNull(parse("no marker at all"));
        assertTrue(parse("2||a||b||1||20240102093000||c||d") instanceof GubaMessage);
        assertTrue(parse("x##1##c1##u1##name##text##20240102") instanceof CombinationMessage);
        assertTrue(parse("acc^^1^^title^^text^^20240102") instanceof TradeMessage);
        assertTrue(parse("n1**2**http://h/a**title**text**20240102") instanceof AdMessage);
        assertTrue(parse("x$$1$$0,000001$$text$$id$$20240102093000") instanceof MarketMessage);
        assertTrue(parse("title@#text@#1|x|url") instanceof EmServiceMessage);
        // (an update text short of its fields, so that no installed version is looked up)
        assertTrue(parse("http://h/a.apk==text") instanceof EmUpdateMessage);
        // the first matching marker wins: a guba text that also holds "##" stays guba
        assertTrue(parse("2||a##b||c||1||t||e||f") instanceof GubaMessage);
        // the parsed message keeps the text and the way it came
        IPushMessage m = parse("acc^^1^^title^^text^^20240102");
        assertEquals("acc^^1^^title^^text^^20240102", m.getProtocolText());
        assertEquals(5, m.getPushType());
        // "@#" with a staring payload of a supported type is a staring message, else a service one
        assertTrue(parse(staring("{\"h\":\"2\",\"g\":\"app text\",\"j\":\"bar text\",\"e\":\"id9\"}"))
                instanceof EMMarketStaringMessage);
        assertTrue(parse(staring("{\"h\":\"7\",\"g\":\"app text\"}")) instanceof EmServiceMessage);
    }

    @Test
    public void staringMessageReadsItsBase64Payload() {
        EMMarketStaringMessage m = EMMarketStaringMessage.resolve(
                staring("{\"h\":\"1\",\"g\":\"app text\",\"j\":\"bar text\",\"f\":\"tag\",\"i\":\"emjump://x\"}"));
        assertTrue(m.parseOk());
        assertEquals("app text", m.getShowDetail(false));
        assertEquals("bar text", m.getShowDetail(true));
        assertEquals("tag", m.getShowTag());
        assertEquals("emjump://x", m.getJumpUrl());
        // fewer than three parts or a payload that is no JSON: not resolved
        assertNull(EMMarketStaringMessage.resolve("t@#m"));
        assertNull(EMMarketStaringMessage.resolve("t@#m@#" + Base64.encodeToString("[1,2".getBytes(), Base64.NO_WRAP)));
    }

    @Test
    public void marketMessageReadsTypeCodeTextAndTime() {
        MarketMessage m = (MarketMessage) new MarketMessage().parse("tips$$2$$1,BK0477$$text$$art1$$20240102093015$$info7");
        assertTrue(m.parseOk());
        assertEquals("2", m.getType());
        assertEquals("1", m.getMarketCode());
        // a sector code loses its "BK" prefix
        assertEquals("0477", m.getStockCode());
        assertEquals("text", m.getMsg());
        assertEquals("art1", m.getGubaArticleId());
        assertEquals("09", m.getHour());
        assertEquals("30", m.getMinute());
        assertTrue(m.isGongGao());
        // announcements and reports read the seventh field, other types do not
        assertEquals("info7", m.getInfoCode());
        MarketMessage w = (MarketMessage) new MarketMessage().parse("tips$$1$$0,000001$$up$$art$$20240102093015$$info7");
        assertNull(w.getInfoCode());
        assertTrue(w.isPriceTip());
        assertTrue(w.isShowDirectly());
        assertFalse(m.isShowDirectly());
        // the code field without a comma, or too few fields: not ok
        assertFalse(new MarketMessage().parse("tips$$1$$000001$$up$$art$$20240102").parseOk());
        assertFalse(new MarketMessage().parse("tips$$1$$0,000001$$up").parseOk());
    }

    @Test
    public void serviceMessageReadsItsSubTypeLayout() {
        EmServiceMessage one = (EmServiceMessage) new EmServiceMessage().parse("T@#M@#1|x|http://h/a?b=1&amp;c=2");
        assertTrue(one.parseOk());
        assertEquals(1, one.getSubType());
        assertEquals("http://h/a?b=1&c=2", one.getUrl());
        assertNull(one.getLogEvent());
        assertEquals("TM", one.getShowDetail(true));
        assertEquals("M", one.getShowDetail(false));

        EmServiceMessage two = (EmServiceMessage) new EmServiceMessage().parse("T@#M@#2|ts.ev|id2|x|url2");
        assertEquals("ts.ev", two.getLogEvent());
        assertEquals("id2", two.getMsgId());
        assertEquals("url2", two.getUrl());

        EmServiceMessage three = (EmServiceMessage) new EmServiceMessage().parse("T@#M@#3|x|1|url3");
        assertEquals("1", three.showType());
        assertEquals("url3", three.getUrl());

        EmServiceMessage four = (EmServiceMessage) new EmServiceMessage().parse("T@#M@#4|ev4|id4|x|2|url4");
        assertEquals("ev4", four.getLogEvent());
        assertEquals("id4", four.getMsgId());
        assertEquals("2", four.showType());
        assertEquals("url4", four.getUrl());

        // an unknown sub type, a missing url field or a non-numeric type: not ok
        assertFalse(new EmServiceMessage().parse("T@#M@#9|a|b|c|d|e").parseOk());
        assertFalse(new EmServiceMessage().parse("T@#M@#2|ev|id").parseOk());
        assertFalse(new EmServiceMessage().parse("T@#M@#x|a|b").parseOk());
    }

    @Test
    public void otherKindsReadTheirFieldsByPosition() {
        GubaMessage g = (GubaMessage) new GubaMessage().parse("2||a||t9||2||20240102093015||tail||Bob");
        assertTrue(g.parseOk());
        assertEquals("t9", g.getType());
        // sender, action label of the code, then the text
        assertEquals("Bob评论你：tail", g.getMsg());
        assertEquals("20240102093015", g.getDataTime());
        assertEquals("Bob赞了你：x", ((GubaMessage) new GubaMessage().parse("2||a||t||3||d||x||Bob")).getMsg());
        assertFalse(new GubaMessage().parse("2||a||t||3||d||x").parseOk());

        CombinationMessage c = (CombinationMessage) new CombinationMessage().parse("x##3##c1##u1##name##text##20240102");
        assertTrue(c.parseOk());
        assertEquals(3, c.getcType());
        assertEquals("c1", c.getCid());
        assertEquals("u1", c.getcUid());
        assertEquals("name", c.getcName());
        assertEquals("text", c.getMsg());
        assertFalse(new CombinationMessage().parse("x##v##c1##u1##name##text##20240102").parseOk());

        TradeMessage t = (TradeMessage) new TradeMessage().parse("acc^^101^^title^^text^^20240102");
        assertEquals("acc", t.getAccount());
        assertEquals(101, t.getTradeType());
        assertEquals("title", t.getTitle());
        assertEquals("text", t.getMsg());
        assertEquals("3", t.showType());
        assertEquals(EmPushMessage.DIALOG_NOTIFY,
                ((TradeMessage) new TradeMessage().parse("acc^^2^^title^^text^^20240102")).showType());
        assertFalse(new TradeMessage().parse("acc^^one^^title^^text^^20240102").parseOk());

        AdMessage a = (AdMessage) new AdMessage().parse("n1**2**http://h/a**title**text**20240102");
        assertTrue(a.parseOk());
        assertEquals("http://h/a", a.getUrl());
        assertEquals("text", a.getMsg());
        assertFalse(new AdMessage().parse("n1**web**http://h/a**title**text**20240102").parseOk());

        // a time shorter than yyyyMMddHHmm gives no hour or minute
        assertEquals("", t.getHour());
    }
}
