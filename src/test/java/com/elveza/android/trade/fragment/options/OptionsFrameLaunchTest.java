package com.elveza.android.trade.fragment.options;

import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.elveza.service.trade.bean.CommonEntrust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The options trade frame opened to modify an order: the order reaches the order tab. */
@RunWith(RobolectricTestRunner.class)
public class OptionsFrameLaunchTest {

    @Test
    public void orderToModifyReachesTheOrderTab() {
        CommonEntrust order = new CommonEntrust();
        Bundle params = new Bundle();
        params.putString("stock_market", "SH");
        params.putString("stock_code", "10000001");
        params.putString("stock_name", "50ETF");
        params.putBoolean("style_modify_entrust", true);
        params.putSerializable("style_modify_entrust_data", order);
        OptionsFrameFragment frame = new OptionsFrameFragment();
        frame.readTabPosition(params);
        assertSame(order, frame.createFragments().get(0).getParameter("style_modify_entrust_data"));
    }
}
