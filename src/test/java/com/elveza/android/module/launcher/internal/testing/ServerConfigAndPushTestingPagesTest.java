package com.elveza.android.module.launcher.internal.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.config.HomeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The in-house testing pages: the server page lists the quote server groups and opens the config
 * list; the config list shows each setting with its current value and finds settings by name; the push page sends its
 * sample messages to the app's own push receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigAndPushTestingPagesTest {

    private static final String FLOW_LABEL = "信息流接口地址";

    @Test
    public void serverPageListsTheServerGroupsAndOpensTheConfigList() {
        NSMActivity page = Robolectric.buildActivity(NSMActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.list);
        ExpandableListAdapter servers = list.getExpandableListAdapter();
        assertEquals(8, servers.getGroupCount());
        assertTrue(groupTitle(servers, 0, list), groupTitle(servers, 0, list).startsWith("内盘—"));
        assertTrue(groupTitle(servers, 7, list), groupTitle(servers, 7, list).startsWith("资讯—"));
        // The bundled server list's entry for the group.
        String first = ((TextView) servers.getChildView(0, 0, false, null, list).findViewById(R.id.server_info))
                .getText().toString();
        assertTrue(first, first.contains("127.0.0.1:8001"));

        page.findViewById(R.id.fundenv_switch).performClick();
        assertEquals(ConfigListActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configListShowsTheCurrentValueAndFindsItByName() throws Exception {
        HomeConfig.flowEndpoint.update("http://127.0.0.1:8123");
        ConfigListActivity page = Robolectric.buildActivity(ConfigListActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.listview);
        waitForList(page, list);

        assertEquals("\"http://127.0.0.1:8123\"", valueOf(list, FLOW_LABEL));
        ((SearchView) page.findViewById(R.id.searchview)).setQuery(FLOW_LABEL, false);
        // Two settings carry the words: the address itself and the switch that shows it.
        assertEquals("1/2", ((TextView) page.findViewById(R.id.tv_ratio)).getText().toString());
        page.findViewById(R.id.btn_next).performClick();
        assertEquals("2/2", ((TextView) page.findViewById(R.id.tv_ratio)).getText().toString());
    }

    @Test
    public void pushPageSendsItsSampleToThePushReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        PushTestActivity page = Robolectric.buildActivity(PushTestActivity.class).setup().get();
        // The page's 交易消息 button.
        ArrayList<View> buttons = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(buttons, "交易消息", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);

        Intent sent = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.elveza.android.push.MESSAGE_ARRIVED".equals(i.getAction())) {
                sent = i;
            }
        }
        assertNotNull(sent);
        assertEquals(app.getPackageName(), sent.getPackage());
        assertTrue(sent.getStringExtra("push_message"), sent.getStringExtra("push_message").startsWith("3101 0002 0247^^1^^交易成交^^"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        String text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("卖出苏宁云商"));
    }

    private static String groupTitle(ExpandableListAdapter servers, int group, ExpandableListView list) {
        return ((TextView) servers.getGroupView(group, true, null, list).findViewById(R.id.tv_servertype)).getText().toString();
    }

    /** Waits (at most 20 s) for the background load to fill the list. */
    private static void waitForList(android.app.Activity page, ListView list) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (page.findViewById(R.id.loading_progress).getVisibility() == View.GONE
                    && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /** The value shown on the row of the setting with this label. */
    private static String valueOf(ListView list, String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.tv_label)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_current_configure)).getText().toString();
            }
        }
        return null;
    }
}
