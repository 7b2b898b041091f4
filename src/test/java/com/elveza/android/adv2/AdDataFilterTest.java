package com.elveza.android.adv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.trade.TradeHomeAdRequest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Which ads a page shows: the server's positions filtered by request, close records, show time and priority. */
@RunWith(RobolectricTestRunner.class)
public class AdDataFilterTest {

    private static String item(String eid, String group, String priority, String extra) {
        return "{\"eid\":\"" + eid + "\",\"group\":\"" + group + "\",\"priority\":\"" + priority + "\"" + extra + "}";
    }

    private static AdResponse.Data reply(String positions) {
        return new Gson().fromJson("{\"code\":0,\"data\":{\"adpositionidlist\":[" + positions + "]}}",
                AdResponse.class).getData();
    }

    private static String eids(List<AdItem> items) {
        StringBuilder sb = new StringBuilder();
        for (AdItem item : items) {
            sb.append(item.getEid()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void eachGroupShowsItsFirstPriorityAdInGroupOrder() {
        TradeHomeAdRequest request = TradeHomeAdRequest.create("home", false, Arrays.asList("p1"));
        AdResponse.Data data = reply("{\"adpositioncode\":\"p1\",\"adlist\":["
                + item("a", "12", "1", "") + "," + item("b", "9", "2", "") + "," + item("c", "9", "1", "") + ","
                + item("d", "3", "1", ",\"dateTimeRangeList\":[{\"endDateTime\":\"2000-01-01 00:00:00\"}]")
                + "]},{\"adpositioncode\":\"p9\",\"adlist\":[" + item("z", "1", "1", "") + "]}");
        Map<String, List<AdItem>> shown = AdDataFilter.getInstance().filter(request, data);
        // "p9" was not asked for; "d" ended long ago; "c" outranks "b" in group 9, which comes before 12.
        assertEquals(1, shown.size());
        assertEquals("c a", eids(shown.get("p1")));
    }

    @Test
    public void aClosedPositionStaysHiddenButOneThatCannotCloseStays() {
        TradeHomeAdRequest request = TradeHomeAdRequest.create("close", false, Arrays.asList("p1", "p2"));
        String positions = "{\"adpositioncode\":\"p1\",\"closetype\":\"0\",\"close_effect_scope\":\"1\",\"adlist\":["
                + item("a", "1", "1", "") + "]},{\"adpositioncode\":\"p2\",\"closetype\":\"1\",\"close_effect_scope\":\"1\","
                + "\"adlist\":[" + item("b", "1", "1", "") + "]}";
        Map<String, List<AdItem>> shown = AdDataFilter.getInstance().filter(request, reply(positions));
        shown.get("p1").get(0).markClosed();
        shown.get("p2").get(0).markClosed();

        shown = AdDataFilter.getInstance().filter(request, reply(positions));
        assertEquals("a", eids(shown.get("p1")));
        assertFalse(shown.containsKey("p2"));
        List<String> asked = new ArrayList<>(Arrays.asList("p1", "p2"));
        AdDataFilter.getInstance().filterPositions(asked, request);
        assertEquals(Arrays.asList("p1"), asked);
        assertTrue(TradeHomeAdRequest.create("other", false, Arrays.asList("p2")).getPageKey().contains("other"));
    }
}
