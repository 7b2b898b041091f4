package com.elveza.android.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.news.fragment.TabSelectedGroupFragmentForMarket;
import com.elveza.android.subject.fragment.MarketSpecialSubjectSudokuFragment;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.AllAppConfig;
import com.elveza.config.NewsConfig;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.home.config.HomePageConfigManager;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The market's special-subject page, built from the subject config found under its keycode. */
@RunWith(RobolectricTestRunner.class)
public class SpecialSubjectScreensTest {

    @Test
    public void subjectPageBuildsItsBlocksAndBottomTabsFromTheConfig() {
        HomePageConfigManager.getInstance().getSpecialSubjectMap().put("zq_chips", new Gson().fromJson(
                "{\"code\":\"zq_chips\",\"pagetitle\":\"Chips\","
                        + "\"jgglist\":[{\"id\":1,\"title\":\"Leaders\"},{\"id\":2,\"title\":\"News\"}],"
                        + "\"bottomtablist\":[{\"id\":1,\"title\":\"Home\",\"pageurl\":\"native\"},"
                        + "{\"id\":2,\"title\":\"Web\",\"pageurl\":\"http://localhost/subject\"},"
                        + "{\"id\":3,\"title\":\"Third\"},{\"id\":4,\"title\":\"Dropped\"}]}",
                HomeSpecialSubject.class));
        MarketSpecialSubjectActivity screen = Robolectric.buildActivity(MarketSpecialSubjectActivity.class,
                new Intent().putExtra("keycode", "zq_chips")).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Chips", ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());

        Fragment grid = screen.getSupportFragmentManager().findFragmentById(R.id.fl_jgg_container);
        assertTrue(grid instanceof MarketSpecialSubjectSudokuFragment);
        assertEquals(2, grid.getArguments().getParcelableArray("functionItems").length);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_tab_container).getVisibility());
        RecyclerView tabs = (RecyclerView) screen.findViewById(R.id.bottom_tab_recyclerview);
        assertEquals(3, tabs.getAdapter().getItemCount());
        View web = tabs.getLayoutManager().findViewByPosition(1);
        web.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.h5_container).getVisibility());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("H5_FRAGMENT_2"));
        tabs.getLayoutManager().findViewByPosition(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.findViewById(R.id.h5_container).getVisibility());

        ((EMTitleBar) screen.findViewById(R.id.title_bar)).getRightCtv().performClick();
        assertEquals(ActivityNames.getSearchActivityName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subjectPageWithAnUnknownKeycodeCloses() {
        assertTrue(Robolectric.buildActivity(MarketSpecialSubjectActivity.class,
                new Intent().putExtra("keycode", "zq_none")).setup().get().isFinishing());
    }

    @Test
    public void aPullOnASubjectPageWithoutNewsEnds() {
        HomePageConfigManager.getInstance().getSpecialSubjectMap().put("zq_grid", new Gson().fromJson(
                "{\"code\":\"zq_grid\",\"pagetitle\":\"Grid\",\"jgglist\":[{\"id\":1,\"title\":\"Leaders\"}]}",
                HomeSpecialSubject.class));
        MarketSpecialSubjectActivity screen = Robolectric.buildActivity(MarketSpecialSubjectActivity.class,
                new Intent().putExtra("keycode", "zq_grid")).setup().get();
        ShadowLooper.idleMainLooper();
        EMPtrLayout pull = screen.findViewById(R.id.ptr_frame_layout);
        // as if pulled: the page refreshes its blocks at once
        pull.autoRefresh(true);
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void subjectRouteShowsBothNewsTabsRows() throws Exception {
        // The news list server answers each tab's column code with that tab's rows; the first
        // tab's second row has a type the list does not know, which it shows as an empty row.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                String items = body.toString("UTF-8").contains("\"col_chip\"")
                        ? row("c1", "Fabs expand") + "," + row("c9", "Unknown").replace("2201", "9999") + "," + row("c2", "Wafer prices rise")
                        : row("s1", "Solar orders up") + "," + row("s2", "Panel exports fall");
                byte[] out = ("{\"code\":0,\"message\":\"\",\"data\":{\"count\":2,\"condition\":\"c\",\"items\":["
                        + items + "]}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        try {
            NewsConfig.newsListURL.update("http://127.0.0.1:" + server.getAddress().getPort());
            AllAppConfig.indexConfig.update("{\"indexconfig\":{\"indexzq\":{\"zq_full\":[{\"code\":\"zq_news\",\"pagetitle\":\"Chips\","
                    + "\"infolist\":[{\"infoname\":\"Chips\",\"infocode\":\"col_chip\"},{\"infoname\":\"Solar\",\"infocode\":\"col_solar\"}]}]}}}");
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(Router.newBuilder("market", "marketSpecialSubject").addParam("keyCode", "zq_news").navigate(app));
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            MarketSpecialSubjectActivity screen = Robolectric.buildActivity(MarketSpecialSubjectActivity.class, intent).setup().get();
            DsyTabLayout tabs = (DsyTabLayout) screen.findViewById(com.elveza.android.content.R.id.tabLayout_column);
            assertEquals(2, tabs.getTabCount());
            assertEquals("[Fabs expand, Wafer prices rise]", rows(screen, "col_chip").toString());
            assertTrue(tabs.getWidth() > 0 && tabs.getHeight() > 0);
            tabs.getTabAt(1).select();
            assertEquals("[Solar orders up, Panel exports fall]", rows(screen, "col_solar").toString());
        } finally {
            server.stop(0);
        }
    }

    private static String row(String code, String title) {
        return "{\"infoCode\":\"" + code + "\",\"infoType\":2201,\"itemData\":{\"code\":\"" + code + "\",\"title\":\"" + title + "\"}}";
    }

    /** The titles shown in the page's news tab of that column code, once its list has rows on a laid-out screen. */
    private static List<String> rows(MarketSpecialSubjectActivity screen, String tabId) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && titles.isEmpty(); ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            List<Fragment> pages = new ArrayList<>();
            for (Fragment host : screen.getSupportFragmentManager().getFragments()) {
                pages.addAll(host.getChildFragmentManager().getFragments());
            }
            for (Fragment f : pages) {
                if (f instanceof TabSelectedGroupFragmentForMarket && f.getView() != null
                        && tabId.equals(f.getArguments().getString("tabId"))) {
                    RecyclerView list = (RecyclerView) f.getView().findViewById(com.elveza.android.content.R.id.v_recycler);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        View title = list.getChildAt(i).findViewById(com.elveza.android.content.R.id.tv_news_title);
                        if (title != null && title.isShown() && title.getHeight() > 0) {
                            titles.add(((TextView) title).getText().toString());
                        }
                    }
                }
            }
            Thread.sleep(100);
        }
        return titles;
    }
}
