package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;

import com.elveza.service.trade.event.TradeEvent2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trade quote page takes only the reply to its own quote request. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRequestFragmentTest {

    @Test
    public void aQuoteReplyToAnotherRequestLeavesTheOrderBookAlone() throws Exception {
        QuoteRequestFragment quotes = new QuoteRequestFragment();
        JSONObject five = new JSONObject().put("yc", 990);
        for (int i = 1; i <= 5; i++) {
            five.put("b" + i, 1000 - i).put("bc" + i, 100).put("s" + i, 1000 + i).put("sc" + i, 100);
        }
        String reply = new JSONObject().put("five", five).put("real", new JSONObject().put("h", 1010).put("l", 980).put("c", 1000))
                .put("tp", 1089).put("bp", 891).put("dot", 2).toString();

        quotes.onHandleTradeEvent(new TradeEvent2(0, 7, 111, true, 0, reply, null, null));

        assertEquals(0, quotes.chartController.buySellFiveData.buy1);
        assertEquals(0, quotes.chartController.buySellFiveData.sale1);
    }
}
