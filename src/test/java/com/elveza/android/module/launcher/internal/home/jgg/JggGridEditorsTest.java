package com.elveza.android.module.launcher.internal.home.jgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.DragEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.PrefsHelper;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * The home grid's editors: on the replace screen an icon from outside the full grid is swapped in
 * by a drop; on the function manager an icon is taken out, on its add page one is put in; each
 * time the new grid is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class JggGridEditorsTest {

    /** A drop at (x, y), as the system hands it to the grid. */
    private static DragEvent drop(float x, float y) throws Exception {
        for (Method obtain : DragEvent.class.getDeclaredMethods()) {
            Class<?>[] types = obtain.getParameterTypes();
            if (obtain.getName().equals("obtain") && types.length > 3 && types[0] == int.class && types[1] == float.class) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? 0 : types[i] == float.class ? 0f : types[i] == boolean.class ? false : null;
                }
                args[0] = DragEvent.ACTION_DROP;
                args[1] = x;
                args[2] = y;
                obtain.setAccessible(true);
                return (DragEvent) obtain.invoke(null, args);
            }
        }
        throw new AssertionError("no DragEvent.obtain");
    }

    /** The home config as the server sends it: icons a..k in one group, the grid the given ones. */
    private static void serverSendsTheHomeIcons(String grid) {
        StringBuilder icons = new StringBuilder();
        StringBuilder all = new StringBuilder();
        for (String id : "a,b,c,d,e,f,g,h,i,j,k".split(",")) {
            icons.append(icons.length() == 0 ? "" : ",").append("{\"showid\":\"").append(id)
                    .append("\",\"title\":\"").append(id.toUpperCase()).append("\"}");
            all.append(all.length() == 0 ? "" : ",").append('"').append(id).append('"');
        }
        StringBuilder index = new StringBuilder();
        for (char id : grid.toCharArray()) {
            index.append(index.length() == 0 ? "" : ",").append('"').append(id).append('"');
        }
        AllAppConfig.indexConfig.update("{\"indexconfig\":{\"iconlink\":{\"index\":[" + index + "],\"allicon\":["
                + icons + "],\"group\":[{\"name\":\"全部\",\"content\":[" + all + "]}]}}}");
        PrefsHelper.putBoolean("new_home_use_recruit_index", false);
        HomeFunctionManager.getInstance().clearFunctionListCache();
    }

    /** The name the replace view draws (a drawn text view, without a getter). */
    private static String shownName(View name) {
        return ReflectionHelpers.getField(name, "text");
    }

    private static String grid() {
        StringBuilder ids = new StringBuilder();
        for (HomePageData icon : HomeFunctionManager.getInstance().buildIconList(HomePageConfigManager.getInstance().getFunctionConfig(), null)) {
            ids.append(icon.getShowId());
        }
        return ids.toString();
    }

    @Test
    public void droppedIconTakesTheCellAndTheNewGridIsSaved() throws Exception {
        serverSendsTheHomeIcons("abcdefghi");
        assertEquals("abcdefghi", grid());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NineBlockBoxAddItemActivity.class).putExtra("data_key", "j");
        NineBlockBoxAddItemActivity screen = Robolectric.buildActivity(NineBlockBoxAddItemActivity.class, intent).setup().get();
        View name = screen.findViewById(R.id.function_name);
        assertEquals("J", shownName(name));
        // nothing swapped yet: confirm keeps the screen open and saves nothing
        screen.findViewById(R.id.confirm).performClick();
        assertFalse(screen.isFinishing());

        // dropped on the first cell: the grid's first icon comes out, J goes in
        View cells = screen.findViewById(R.id.recycle_view);
        cells.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1000, 400); // 5 x 2 cells of 200 x 200
        assertTrue(screen.onDrag(cells, drop(10, 10)));
        assertEquals("A", shownName(name));
        screen.findViewById(R.id.confirm).performClick();
        assertTrue(screen.isFinishing());
        HomeFunctionManager.getInstance().resetInstance();
        assertEquals("jbcdefghi", grid());
        HomeFunctionManager.getInstance().clearFunctionListCache();
    }

    @Test
    public void withoutAKnownIconTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NineBlockBoxAddItemActivity.class).putExtra("data_key", "no-such-icon");
        assertTrue(Robolectric.buildActivity(NineBlockBoxAddItemActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void functionManagerRemovesAnIconAndSavesTheGrid() {
        serverSendsTheHomeIcons("abcdefghi");
        FeatureManagerActivity screen = Robolectric.buildActivity(FeatureManagerActivity.class).setup().get();
        EMTitleBar title = screen.findViewById(R.id.title_bar);
        assertEquals("全部功能", title.getTitleCtv().getText().toString());

        title.getRightCtv().performClick(); // edit
        assertEquals("完成", title.getRightCtv().getText().toString());
        RecyclerView mine = screen.findViewById(R.id.list_current_function);
        ShadowLooper.idleMainLooper();
        mine.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mine.layout(0, 0, 1000, 800);
        assertEquals(9, mine.getAdapter().getItemCount());
        mine.getChildAt(0).performClick(); // the first icon's delete mark
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(8, mine.getAdapter().getItemCount());

        title.getRightCtv().performClick(); // done: saved
        assertEquals("", title.getRightCtv().getText().toString());
        HomeFunctionManager.getInstance().resetInstance();
        assertEquals("bcdefghi", grid());
        HomeFunctionManager.getInstance().clearFunctionListCache();
    }

    @Test
    public void addPageAddsTheTappedIconToTheGrid() {
        serverSendsTheHomeIcons("abcdefgh");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elveza.android.berlin.activity.FeatureManagerActivity.class)
                .putExtra("directAdd", true);
        Activity screen = Robolectric.buildActivity(com.elveza.android.berlin.activity.FeatureManagerActivity.class, intent).setup().get();
        RecyclerView offered = screen.findViewById(R.id.recycler_list);
        ShadowLooper.idleMainLooper();
        offered.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        offered.layout(0, 0, 1000, 1600);
        // the group's header, then only the icons not on the home grid yet
        assertEquals(4, offered.getAdapter().getItemCount());
        offered.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        HomeFunctionManager.getInstance().resetInstance();
        assertEquals("abcdefghi", grid());
        HomeFunctionManager.getInstance().clearFunctionListCache();
    }
}
