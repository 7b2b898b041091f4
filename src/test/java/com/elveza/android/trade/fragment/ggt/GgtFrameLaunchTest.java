package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.elveza.service.trade.bean.CommonEntrust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HK-connect trade frame opened to modify an order: the order reaches the buy tab. */
@RunWith(RobolectricTestRunner.class)
public class GgtFrameLaunchTest {

    @Test
    public void orderToModifyReachesTheBuyTab() {
        CommonEntrust order = new CommonEntrust();
        Bundle params = new Bundle();
        params.putString("stock_market", "HG");
        params.putString("stock_code", "00700");
        params.putString("stock_name", "TX");
        params.putBoolean("style_modify_entrust", true);
        params.putSerializable("style_modify_entrust_data", order);
        GGTFrameFragment frame = new GGTFrameFragment();
        frame.readTabPosition(params);
        assertSame(order, frame.createFragments().get(0).getParameter("style_modify_entrust_data"));
    }
}
