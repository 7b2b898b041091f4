package com.elveza.android.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.fragment.NewsHomeFragment;
import com.elveza.android.news.fragment.TabHeadlinesFragment;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.fragment.PfDetailFragment;
import com.elveza.android.subject.activity.MarketSpecialSubjectActivity;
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * The news part's screens laid out on a 1080x1920 screen: the news tab's channel tabs, list and
 * rows, the article page, a portfolio's detail page and a special subject's grid each give their
 * content and the views the user taps room on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabAndDetailPagesLayoutTest {

    @Test
    public void newsTabGivesItsTitleTabsListAndRowsRoom() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/infoService", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out = ("{\"code\":0,\"message\":\"\",\"data\":{\"count\":1,\"condition\":\"c1\",\"items\":["
                        + "{\"code\":\"n1\",\"title\":\"Rates held steady\",\"commentCount\":3}]}}").getBytes("UTF-8");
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
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(com.elveza.android.berlin.R.id.btn2).performClick();
            RecyclerView list = null;
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                TabHeadlinesFragment headlines = find(home.getSupportFragmentManager(), TabHeadlinesFragment.class);
                if (headlines != null && headlines.getView() != null) {
                    list = (RecyclerView) headlines.getView().findViewById(R.id.v_recycler);
                    layOut(home);
                    if (list.getChildCount() > 0) {
                        break;
                    }
                }
                Thread.sleep(100);
            }
            assertNotNull(list);
            View tab = find(home.getSupportFragmentManager(), NewsHomeFragment.class).getView();
            View titleBar = tab.findViewById(R.id.title_bar);
            hasRoom(titleBar);
            hasRoom(titleBar.findViewById(R.id.iv_title_query));
            hasRoom(titleBar.findViewById(R.id.iv_title_setting));
            hasRoom(tab.findViewById(R.id.tab_layout));
            hasRoom(tab.findViewById(R.id.iv_more));
            hasRoom(tab.findViewById(R.id.view_pager));
            hasRoom(list);
            assertTrue(list.getHeight() > 1000);
            View row = list.getChildAt(0);
            assertNotNull(row);
            assertTrue(row.getWidth() == list.getWidth());
            hasRoom(row.findViewById(R.id.tv_news_title));
            hasRoom(row.findViewById(R.id.tv_comment_count));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void articlePageGivesItsContentAndBottomBarRoom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("news_id", "N1").putExtra("news_type", "1").putExtra("show_ad", true)
                .putExtra("comment_share_flag", 0);
        Activity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        layOut(page);
        hasRoom(page.findViewById(R.id.title_bar));
        assertTrue(page.findViewById(R.id.scroll_view).getHeight() > 1000);
        for (int id : new int[]{R.id.view_bottom, R.id.ll_write_comment, R.id.layout_comment, R.id.layout_like,
                R.id.layout_share, R.id.iv_comment, R.id.iv_like, R.id.iv_share}) {
            hasRoom(page.findViewById(id));
        }
    }

    @Test
    public void portfolioDetailGivesItsPanelsTrendAndBottomBarRoom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)
                .putExtra("title_name", "Detail").putExtra("fragment_class", PfDetailFragment.class)
                .putExtra("zjzh", "Z1").putExtra("pf_type", 0);
        Activity page = Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        layOut(page);
        assertTrue(page.findViewById(R.id.sv_detail).getHeight() > 1000);
        for (int id : new int[]{R.id.ll_detail_top, R.id.cv_detail_trend_tab, R.id.cv_detail_trend_touch,
                R.id.tv_more_pf, R.id.tv_stock_hold_detail, R.id.cv_hold_pie, R.id.cv_detail_bottom,
                R.id.ll_comment, R.id.ll_share, R.id.ll_follow, R.id.ll_create}) {
            hasRoom(page.findViewById(id));
        }
    }

    @Test
    public void subjectPageGivesItsGridRoom() {
        HomePageConfigManager.getInstance().getSpecialSubjectMap().put("zq_grid", new Gson().fromJson(
                "{\"code\":\"zq_grid\",\"pagetitle\":\"Grid\","
                        + "\"jgglist\":[{\"id\":1,\"title\":\"Leaders\"},{\"id\":2,\"title\":\"News\"}]}",
                HomeSpecialSubject.class));
        Activity page = Robolectric.buildActivity(MarketSpecialSubjectActivity.class,
                new Intent().putExtra("keycode", "zq_grid")).setup().get();
        ShadowLooper.idleMainLooper();
        layOut(page);
        hasRoom(page.findViewById(R.id.sudoku_items));
        hasRoom(page.findViewById(R.id.item_icon));
        hasRoom(page.findViewById(R.id.item_name));
    }

    private static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void hasRoom(View view) {
        assertNotNull(view);
        assertTrue(view + " " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f != null && f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
