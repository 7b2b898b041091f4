package com.elveza.android.trade;

import static org.junit.Assert.assertEquals;

import android.text.Html;

import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.StringResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import skin.lib.SkinManager;

/**
 * The trade screens' format strings, formatted through the app's resources as the screens format them: the values
 * the code passes (the maximum buy quantity and its unit, the latest price, the revoked and filled counts, a price
 * and the percent sign) show in the text, and the colours passed for the HTML texts do not.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatStringsTest {

    private static String color(int id) {
        return TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(id)));
    }

    @Test
    public void theValuesThatTheScreensPassShowInTheirText() {
        // the new-style buy page's hint (ABuyFragmentV2.onStockCodeReceived): two colours, the quantity, the unit
        assertEquals("最大可买 1200股", Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_max_buy_amount_format,
                color(R.color.em_skin_color_16), color(R.color.em_skin_color_20), "1200", "股")).toString());
        // the buy/sell page's latest price line (BuySellBaseFragmentV2): two colours, the price
        assertEquals("最新价 10.52", Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_latest_price_format,
                color(R.color.em_skin_color_15_1), color(R.color.em_skin_color_20), "10.52")).toString());
        // today's orders' revoke result (TradeTabDailyEntrustFragment): the revoked count, then the filled count
        assertEquals("撤单成功，已撤数量700，已成交数量300",
                StringResUtil.getFormattedString(R.string.a_revoke_result_dialog_content_detail, "700", "300"));
        // the HK order check (HkTradeOrderPresenter) passes the percent sign as a value
        assertEquals("您的委托价格15.00已高于最新价的140%，请确认是否继续委托",
                StringResUtil.getFormattedString(R.string.hk_trade_super_lastprice_text, "15.00", "%"));
    }
}
