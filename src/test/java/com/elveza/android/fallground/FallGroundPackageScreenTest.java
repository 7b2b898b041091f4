package com.elveza.android.fallground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.config.FallgroundConfig;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The H5 fallback packages page (a testing tool): one row per known module, with its local
 * config and what the current online config says for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FallGroundPackageScreenTest {

    @Test
    public void pageListsEachModuleWithItsOnlineConfig() {
        String bundled = FallgroundConfig.fallgroundConfig.get();
        FallgroundConfig.fallgroundConfig.update(bundled.replace("http://localhost/hsf10/index.html",
                "http://localhost/hsf10/v2.html"));

        FallFroundPackageManagerActivity page = Robolectric.buildActivity(FallFroundPackageManagerActivity.class)
                .setup().get();
        ListView list = (ListView) page.findViewById(R.id.listview);
        ListAdapter rows = list.getAdapter();
        assertEquals(FallGroundManager.getModuleNames().size(), rows.getCount());

        View hsf10 = null;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if ("key:hsf10".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                hsf10 = row;
            }
        }
        String online = ((TextView) hsf10.findViewById(R.id.tv_config)).getText().toString();
        assertTrue(online, online.startsWith("在线配置\n{"));
        assertTrue(online, online.contains("hsf10/v2.html"));
        String local = ((TextView) hsf10.findViewById(R.id.tv_local)).getText().toString();
        assertTrue(local, local.startsWith("本地配置：\n{"));
    }

    @Test
    public void pageOfAnOnlineModuleWithQueryGoesIntoThePath() {
        FallGroundModuleInfo module = new Gson().fromJson(
                "{\"switch\":0,\"onlineurl\":\"https://h5.example/a/b/list.html?x=1\"}",
                FallGroundModuleInfo.class);

        assertEquals("https://h5.example/a/b/detail.html?x=1", module.getUrl("detail.html"));
    }
}
