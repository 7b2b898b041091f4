package com.elveza.android.module.launcher.internal.home;

import static org.junit.Assert.assertEquals;

import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen's icon grid, built from the function config as the server sends it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFunctionsTest {

    private static FunctionConfigure config(String index) {
        StringBuilder icons = new StringBuilder();
        for (String id : "a,b,c,d,e,f,g,h,i,j,k".split(",")) {
            icons.append(icons.length() == 0 ? "" : ",").append("{\"showid\":\"").append(id)
                    .append("\",\"title\":\"").append(id.toUpperCase()).append("\"}");
        }
        return JsonUtil2.fromJson("{\"index\":[" + index + "],\"index_recruit\":[\"k\",\"a\"],\"allicon\":["
                + icons + "]}", FunctionConfigure.class);
    }

    private static List<String> titles(List<HomePageData> grid) {
        List<String> titles = new ArrayList<>();
        for (HomePageData data : grid) {
            titles.add(data.getTitle());
        }
        return titles;
    }

    @Test
    public void gridFollowsTheModeAndThenTheUsersOwnSavedChoice() {
        HomeFunctionManager manager = HomeFunctionManager.getInstance();
        manager.clearFunctionListCache();
        PrefsHelper.putBoolean("new_home_use_recruit_index", false);
        assertEquals(Arrays.asList("A", "B", "C"), titles(manager.buildIconList(config("\"a\",\"b\",\"c\""), null)));
        // the beginner's mode shows its own index
        PrefsHelper.putBoolean("new_home_use_recruit_index", true);
        assertEquals(Arrays.asList("K", "A"), titles(manager.buildIconList(config("\"a\",\"b\",\"c\""), null)));

        // the user's own pick is kept, and read back on the next start
        manager.saveFunctionList(Arrays.asList("j", "b"));
        manager.resetInstance();
        manager = HomeFunctionManager.getInstance();
        assertEquals(Arrays.asList("J", "B"), titles(manager.buildIconList(config("\"a\",\"b\",\"c\""), null)));
        manager.clearFunctionListCache();
    }

    @Test
    public void iconsTheConfigNoLongerHasAreDroppedAndAtMostNineShow() {
        HomeFunctionManager manager = HomeFunctionManager.getInstance();
        manager.clearFunctionListCache();
        PrefsHelper.putBoolean("new_home_use_recruit_index", false);
        List<HomePageData> grid = manager.buildIconList(
                config("\"a\",\"gone\",\"b\",\"c\",\"d\",\"e\",\"f\",\"g\",\"h\",\"i\",\"j\",\"k\""), null);
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I"), titles(grid));
    }
}
