package com.elveza.android.cfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.cfh.fragment.CFHDynamicFragment;
import com.elveza.android.cfh.fragment.CFHFindFragment;
import com.elveza.android.cfh.fragment.FindListFragment;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.CFHConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The fortune account (cfh) screens: the cover image library, fed by an author server on this
 * machine, shows the server's images and hands the chosen one back; the cfh home opens on the
 * find tab, or on the dynamic tab when the caller asks for it; the find tab lists the server's
 * articles; the subscribe tab shows one empty hint when nothing is subscribed, and a retry hint
 * when its first load fails.
 */
@RunWith(RobolectricTestRunner.class)
public class CfhHttpTest {

    /** The find list: an article without a cover, one with a cover, and an item whose data is missing. */
    private static final String DISCOVERY = "{\"code\":0,\"message\":\"\",\"data\":{\"condition\":\"p2\",\"items\":["
            + "{\"infoType\":2404,\"itemData\":{\"code\":\"c1\",\"title\":\"Rates hold steady\",\"accountName\":\"Harbor Notes\",\"readCount\":56,\"imgUrl\":\"\"}},"
            + "{\"infoType\":2404,\"itemData\":{\"code\":\"c2\",\"title\":\"Port volumes rise\",\"accountName\":\"Bay Letters\",\"readCount\":7,\"imgUrl\":\"http://127.0.0.1/port.png\"}},"
            + "{\"infoType\":2404}]}}";

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/author/infoAdviseService", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                String sent = body.toString("UTF-8");
                asked.add(sent);
                // The other author-service calls of these screens (the dynamic tab's subscriptions) get an empty list.
                byte[] out = sent.contains("advise.caifuhao.discovery") ? DISCOVERY.getBytes("UTF-8") : !sent.contains("imageLibrary") ? "{\"code\":0,\"message\":\"\",\"data\":{\"items\":[]}}".getBytes("UTF-8") : ("{\"code\":0,\"message\":\"\",\"data\":{\"Success\":1,\"TotalCount\":3,\"Result\":["
                        + "{\"picName\":\"harbor\",\"picUrl\":\"http://127.0.0.1/harbor.png\"},"
                        + "{\"picName\":\"bridge\",\"picUrl\":\"http://127.0.0.1/bridge.png\"},"
                        + "{\"picName\":\"field\",\"picUrl\":\"http://127.0.0.1/field.png\"}]}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        CFHConfig.cfhAuthorUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/author");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void imageLibraryShowsTheServersImagesAndReturnsTheChosenOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CFHImageLibraryActivity.class);
        CFHImageLibraryActivity screen = Robolectric.buildActivity(CFHImageLibraryActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && grid.getAdapter().getItemCount() < 3) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("advise.caifuhao.imageLibrary"));
        assertEquals(3, grid.getAdapter().getItemCount());

        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        EMTitleBar titleBar = (EMTitleBar) screen.findViewById(R.id.title_bar);
        // Nothing chosen: "next" does nothing.
        titleBar.getRightCtv().performClick();
        assertTrue(!screen.isFinishing());
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        titleBar.getRightCtv().performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("http://127.0.0.1/bridge.png", shadow.getResultIntent().getStringExtra("data"));
    }

    @Test
    public void homeOpensOnTheFindTab() {
        CFHHomeActivity screen = Robolectric.buildActivity(CFHHomeActivity.class).setup().get();
        FragmentManager inner = home(screen).getChildFragmentManager();
        assertTrue(inner.findFragmentByTag("find") instanceof CFHFindFragment);
        assertNull(inner.findFragmentByTag("dynamic"));
    }

    @Test
    public void homeOpensOnTheDynamicTabWhenAsked() {
        // As NewsNavigator.openCfhHome opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CFHHomeActivity.class).putExtra("show_fragment", 2);
        CFHHomeActivity screen = Robolectric.buildActivity(CFHHomeActivity.class, intent).setup().get();
        FragmentManager inner = home(screen).getChildFragmentManager();
        assertTrue(inner.findFragmentByTag("dynamic") instanceof CFHDynamicFragment);
        assertNull(inner.findFragmentByTag("find"));
    }

    @Test
    public void findListShowsArticlesWithAndWithoutACover() throws Exception {
        CFHHomeActivity screen = Robolectric.buildActivity(CFHHomeActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !texts.contains("Port volumes rise")) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Fragment list = home(screen).getChildFragmentManager().findFragmentByTag("find").getChildFragmentManager().findFragmentById(R.id.frag_content);
            texts.clear();
            if (list instanceof FindListFragment && list.getView() != null) {
                RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.recycler_view);
                rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 480, 1600);
                texts(rows, texts);
            }
            Thread.sleep(100);
        }
        assertTrue(texts.toString(), texts.contains("Rates hold steady"));
        assertTrue(texts.toString(), texts.contains("Harbor Notes"));
        assertTrue(texts.toString(), texts.contains("56阅"));
        assertTrue(texts.toString(), texts.contains("Port volumes rise"));
        assertTrue(texts.toString(), texts.indexOf("Rates hold steady") < texts.indexOf("Port volumes rise"));
    }

    @Test
    public void subscribeTabShowsOneEmptyHintWhenNothingIsSubscribed() throws Exception {
        View page = subscribePage();
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        int hints = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            hints += rows.getChildAt(i).findViewById(R.id.go_watch) != null ? 1 : 0;
        }
        assertEquals(1, hints);
    }

    @Test
    public void subscribeTabOffersARetryWhenTheFirstLoadFails() throws Exception {
        // Nothing listens there, as with no network.
        CFHConfig.cfhAuthorUrl.update("http://127.0.0.1:1/author");
        LoadingView loading = (LoadingView) subscribePage().findViewById(R.id.v_loading);
        assertTrue(!loading.isHidden());
    }

    /** The subscribe tab of the dynamic tab, once its first load has ended. */
    private static View subscribePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CFHHomeActivity.class).putExtra("show_fragment", 2);
        CFHHomeActivity screen = Robolectric.buildActivity(CFHHomeActivity.class, intent).setup().get();
        View page = home(screen).getChildFragmentManager().findFragmentByTag("dynamic")
                .getChildFragmentManager().findFragmentByTag("subscribe").getView();
        LoadingView loading = (LoadingView) page.findViewById(R.id.v_loading);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && loading.isLoading()) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(!loading.isLoading());
        return page;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Fragment home(CFHHomeActivity screen) {
        Fragment home = screen.getSupportFragmentManager().findFragmentByTag("CFHHomeFragment");
        assertNotNull(home);
        return home;
    }
}
