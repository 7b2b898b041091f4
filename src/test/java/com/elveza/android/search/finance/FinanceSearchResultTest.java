package com.elveza.android.search.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.search.sdk.bean.SearchType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The search page's finance tabs: a reply's rows as each tab lists them, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinanceSearchResultTest {

    private static SearchResponse.SearchResultData reply(String result) {
        return new Gson().fromJson("{\"code\":0,\"msg\":\"ok\",\"result\":" + result + "}", SearchResponse.class)
                .getResult();
    }

    @Test
    public void fundTabListsTheFundsAndATapOpensTheFundsQuotePage() {
        FinanceSearchRequest tab = new FinanceSearchRequest("公募基金", 0, null);
        assertEquals(SearchType.OTCFund, tab.searchType);
        assertEquals(30, tab.getPageSize());
        List<SearchItem> rows = tab.parseResult(reply("{\"OTCFund\":[{\"market\":150,\"code\":\"<em>0000</em>01\","
                + "\"name\":\"<em>华夏</em>成长\"},{\"market\":1,\"code\":\"600000\",\"name\":\"x\"}],"
                + "\"finance\":[{\"market\":1001,\"code\":\"F1\"}]}"));
        assertEquals(2, rows.size());
        assertEquals("OTCFund", rows.get(0).getType());
        assertEquals("dfcft://stock?isSingleStock=false&stockcode=OTCFUND|000001&stockname=华夏成长",
                FinanceSearchRequest.buildJumpUrl(rows.get(0)));
        assertNull(FinanceSearchRequest.buildJumpUrl(rows.get(1)));     // only market 150 is a fund page
        assertNull(tab.parseResult(reply("{\"OTCFund\":[]}")));
        assertFalse(tab.search());                                      // no keyword: nothing is sent
    }

    @Test
    public void allAndWealthTabsLinkEachProductByItsMarket() {
        List<SearchItem> all = new FinanceSearchRequest("", 20, null).parseResult(reply("{\"financeMix\":["
                + "{\"type\":\"finance\",\"data\":{\"market\":1001,\"code\":\"<em>F</em>1\"}},"
                + "{\"type\":\"finance\"},{\"type\":\"OTCFund\",\"data\":{\"market\":150,\"code\":\"110022\"}}]}"));
        assertEquals(2, all.size());                                    // the wrapper without data is dropped
        assertEquals("dfcft://emrn?id=finance&page=goodDetail&Market=1&StkCode=F1",
                FinanceSearchRequest.buildJumpUrl(all.get(0)));
        assertEquals("OTCFund", all.get(1).getType());
        FinanceSearchRequest wealth = new FinanceSearchRequest("理财", 20, null);
        List<SearchItem> rows = wealth.parseResult(reply("{\"finance\":[{\"market\":1002,\"code\":\"P9\"},"
                + "{\"market\":1003,\"code\":\"H5\"},{\"market\":7,\"code\":\"Z\"}]}"));
        assertEquals("licai", FinanceSearchRequest.getTypeCode(wealth.searchType));
        assertEquals("dfcft://quicktrade?is_trade_shortcut=1&tradeflag=rn&url="
                + "dfcft%3A%2F%2Femrn%3Fid%3Dfinance%26page%3DProductInstruct%26cpdm%3DP9",
                FinanceSearchRequest.buildJumpUrl(rows.get(0)));
        assertEquals("dfcft://quicktrade?tradeflag=webh5&url=https%3A%2F%2Fpeh5.fund.example%2Femapp"
                + "%2Fproduct%2Fdetail.html%3Fcode%3DH5", FinanceSearchRequest.buildJumpUrl(rows.get(1)));
        assertNull(FinanceSearchRequest.buildJumpUrl(rows.get(2)));
    }

    @Test
    public void aHighlightedAndAPlainCopyOfOneCodeAreOneItemAndAnItemWithoutCodeOrNameReadsEmpty() {
        Gson gson = new Gson();
        SearchItem highlighted = gson.fromJson("{\"market\":150,\"code\":\"<em>0000</em>01\"}", SearchItem.class);
        SearchItem plain = gson.fromJson("{\"market\":150,\"code\":\"000001\"}", SearchItem.class);
        SearchItem bare = gson.fromJson("{\"market\":150}", SearchItem.class);
        assertEquals(highlighted, plain);
        assertEquals(1, new HashSet<>(Arrays.asList(highlighted, plain)).size());
        assertEquals("", SearchItem.resolveClearCode(bare));
        assertFalse(bare.equals(plain));
        assertEquals("", SearchItem.resolveCachedName(bare));
    }
}
