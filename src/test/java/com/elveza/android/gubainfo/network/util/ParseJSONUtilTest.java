package com.elveza.android.gubainfo.network.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.gubainfo.network.bean.GubaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParseJSONUtilTest {

    @Test
    public void barSummaryIsFilledByKeyAndAbsentKeysStayNull() {
        GubaInfo info = GubaInfo.parseData("{\"rc\":\"1\",\"stockbar_name\":\"bar\","
                + "\"stockbar_fans_count\":12,\"stockbar_is_following\":\"true\"}");
        assertEquals("1", info.getRc());
        assertEquals("bar", info.getStockbar_name());
        assertEquals("12", info.getStockbar_fans_count());
        assertTrue(info.getStockBarIsFollowingFormat());
        assertNull(info.getStockbar_code());
    }
}
