package com.elveza.android.msg.center.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.elveza.android.msg.center.MsgCenterItemData;
import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.MsgCenterConfig;
import com.elveza.home.bean.MsgCenterItemConfig;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The message centre's categories: the configured rows joined with the server's list. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterItemHelperTest {

    @Before
    public void configure() {
        // The "infocenterlist" of the app's "me" config, parsed as the config manager does it.
        ArrayList<MsgCenterItemConfig> items = JsonUtil2.fromJson("["
                + "{\"code\":\"trade\",\"name\":\"T\"},"
                + "{\"code\":\"stock_info\",\"name\":\"S\",\"isFiexed\":\"1\"},"
                + "{\"code\":\"bignews\",\"name\":\"B\"},"
                + "{\"code\":\"group\",\"name\":\"G\"}]",
                new TypeToken<ArrayList<MsgCenterItemConfig>>() { }.getType());
        MsgCenterConfig.msgCenterItems.update(items);
    }

    private static List<MsgCenterBean> reply(String json) {
        MsgCenterResp<List<MsgCenterBean>> resp = JsonUtil2.fromJson(json,
                new TypeToken<MsgCenterResp<List<MsgCenterBean>>>() { }.getType());
        return resp.getData();
    }

    @Test
    public void fixedRowComesFirstThenCategoriesWithMessagesNewestFirst() {
        List<MsgCenterItemData> rows = MsgCenterItemHelper.buildItemList(reply("{\"result\":\"ok\",\"mymsg\":["
                + "{\"msgtype\":\"bignews\",\"time\":\"100\",\"badge\":\"2\"},"
                + "{\"msgtype\":\"trade\",\"time\":\"300\"},"
                + "{\"msgtype\":\"unknown\",\"time\":\"999\"}]}"));
        assertEquals(3, rows.size());
        assertEquals("stock_info", rows.get(0).getConfig().getCode());
        assertNull(rows.get(0).getBean().getMsgType());
        assertEquals("trade", rows.get(1).getConfig().getCode());
        assertEquals("bignews", rows.get(2).getConfig().getCode());
        assertEquals("2", rows.get(2).getBean().getBadge());
    }

    @Test
    public void withoutMessagesOnlyTheFixedRowShows() {
        List<MsgCenterItemData> rows = MsgCenterItemHelper.buildItemList(reply("{\"result\":\"ok\"}"));
        assertEquals(1, rows.size());
        assertEquals("S", rows.get(0).getConfig().getName());
    }
}
