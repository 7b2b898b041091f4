package com.elveza.android.porfolio.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A portfolio's holdings: each reply page adds its rows; a full page of 20 means more follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HoldItemLoaderTest {

    private static PfDR<List<RPfHoldItem>> reply(int rows) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            data.append(i == 0 ? "" : ",").append("{\"code\":\"60000").append(i % 10)
                    .append("\",\"name\":\"s").append(i).append("\",\"holdPos\":\"5\"}");
        }
        return new Gson().fromJson("{\"result\":\"0\",\"message\":\"\",\"data\":[" + data + "]}",
                new TypeToken<PfDR<List<RPfHoldItem>>>() { }.getType());
    }

    @Test
    public void holdingsPageInTwentyAtATime() {
        HoldItemLoader loader = new HoldItemLoader(null);
        assertTrue(loader.parseHoldItems(reply(20), true));
        assertFalse(loader.parseHoldItems(reply(3), false));
        assertEquals(23, loader.getDataList().size());
        assertEquals("s2", ((RPfHoldItem) loader.getDataList().get(22)).getName());
        // A refresh starts over with the new page only.
        assertFalse(loader.parseHoldItems(reply(1), true));
        assertEquals(1, loader.getDataList().size());
    }
}
