package com.elveza.stock.util.ahb.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of A, B and H shares of one company, as the AH premium table pairs them: each row
 * "A|market|B|market|H|market" read into the codes the quote screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class AhbSwitchParserTest {

    @Test
    public void rowsGiveCodesWithTheirMarketAndABrokenRowEndsTheList() {
        String reply = "{\"Data\":[{\"Data\":[\"600000|1|||00700|\",\"000001|0|200001|0||\","
                + "\"60000|1|||01398|\",\"broken|1\",\"601398|1|||01398|\"]}]}";
        List<String> read = new ArrayList<>();
        for (AhbSwitchInfo info : AhbSwitchParser.parse(reply)) {
            read.add(info.getACode() + " " + info.getCCode() + " " + info.getBCode());
        }
        assertEquals("[SH600000  HK|00700, SZ000001 SZ200001 , 60000  HK|01398]", read.toString());
        assertEquals(0, AhbSwitchParser.parse("not json").size());
    }
}
