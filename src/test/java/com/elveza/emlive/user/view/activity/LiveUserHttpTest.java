package com.elveza.emlive.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The live user's screens on a live API server on this machine: the room-manager search (rows
 * marked by manager state, a new manager added), the contributors' ranks, the anchor's own records,
 * following from a user's home page and changing the withdraw account.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUserHttpTest {

    private HttpServer server;
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    private void answer(final String path, final String json) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                sent.put(path, URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/user/search", "{\"code\":0,\"msg\":\"\",\"data\":["
                + "{\"id\":\"u1\",\"nickname\":\"价值老王\",\"introduce\":\"只买银行股\"},"
                + "{\"id\":\"u2\",\"nickname\":\"短线老李\",\"introduce\":\"\"}]}");
        answer("/manager/add", "{\"code\":0,\"msg\":\"\"}");
        answer("/user/contributions", "{\"code\":0,\"msg\":\"\",\"count\":3,\"data\":["
                + "{\"avatarUrl\":\"\"},{\"avatarUrl\":\"\"},{\"avatarUrl\":\"\"}]}");
        answer("/user/records", "{\"code\":0,\"msg\":\"\",\"data\":["
                + "{\"id\":1,\"title\":\"周一开盘前瞻\",\"viewer_count\":120},"
                + "{\"id\":2,\"title\":\"收评：银行板块\",\"viewer_count\":45}]}");
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.BASE_URL_KEY);
        AccountManager.clearAccount();
        UserManager.clearUser();
        server.stop(0);
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !condition.call()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static View laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The texts of the list, once one of them is wanted (at most 20 s). */
    private static List<String> waitFor(View list, String wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        List<String> rows = texts(laidOut(list), new ArrayList<String>());
        while (System.currentTimeMillis() < end && !rows.contains(wanted)) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            rows = texts(laidOut(list), new ArrayList<String>());
        }
        return rows;
    }

    private static View rowOf(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.row_title);
            if (name != null && title.equals(name.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void managerSearchMarksManagersAndAddsANewOne() throws Exception {
        ArrayList<String> managers = new ArrayList<>();
        managers.add("u1");
        Intent open = new Intent().putStringArrayListExtra("manager_ids", managers);
        AddManagerActivity screen = Robolectric.buildActivity(AddManagerActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        ((TextView) screen.findViewById(R.id.search_src_text)).setText("老");
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.search_result_list);
        List<String> rows = waitFor(list, "短线老李");
        assertTrue(rows.toString(), rows.contains("价值老王") && rows.contains("只买银行股"));
        assertTrue(sent.get("/user/search"), sent.get("/user/search").contains("keyword=老"));
        TextView first = (TextView) rowOf(list, "价值老王").findViewById(R.id.row_action);
        TextView second = (TextView) rowOf(list, "短线老李").findViewById(R.id.row_action);
        assertEquals("取消管理", first.getText().toString());
        assertEquals("设为管理", second.getText().toString());

        second.performClick();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && !"取消管理".contentEquals(((TextView) rowOf((ViewGroup) laidOut(list), "短线老李").findViewById(R.id.row_action)).getText())) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(sent.get("/manager/add"), sent.get("/manager/add").contains("manageruid=u2"));
        assertEquals("取消管理", ((TextView) rowOf(list, "短线老李").findViewById(R.id.row_action)).getText().toString());
    }

    @Test
    public void contributionListRanksTheContributorsOfTheGivenUser() throws Exception {
        Intent open = new Intent().putExtra("contributionType", "u7").putExtra("cash_num", 5);
        ContributionListActivity screen = Robolectric.buildActivity(ContributionListActivity.class, open).setup().get();
        View list = screen.findViewById(R.id.recycle_contribution);
        List<String> rows = waitFor(list, "3");
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.toString(), rows.contains("1") && rows.contains("2") && rows.contains("3"));
        assertTrue(sent.get("/user/contributions"), sent.get("/user/contributions").contains("touid=u7"));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void contributionListPulledAgainShowsEachContributorOnce() throws Exception {
        Intent open = new Intent().putExtra("contributionType", "u7").putExtra("cash_num", 5);
        ContributionListActivity screen = Robolectric.buildActivity(ContributionListActivity.class, open).setup().get();
        View list = screen.findViewById(R.id.recycle_contribution);
        waitFor(list, "3");
        final android.support.v4.widget.SwipeRefreshLayout pull = (android.support.v4.widget.SwipeRefreshLayout)
                screen.findViewById(R.id.contribution_swipe_refresh_layout);
        pull.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener)
                screen.getSupportFragmentManager().findFragmentById(R.id.contribution_list_ly)).onRefresh();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pull.isRefreshing();
            }
        });
        List<String> rows = texts(laidOut(list), new ArrayList<String>());
        assertEquals(rows.toString(), 3, rows.size());
    }

    @Test
    public void myRecordsListTheAccountsRecordsWithTheirViewers() throws Exception {
        Account account = new Account();
        account.setUid("u9");
        account.setUtoken("t9");
        AccountManager.setAccount(account);
        MyRecordActivity screen = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        View list = screen.findViewById(R.id.record_file_list_view);
        List<String> rows = waitFor(list, "收评：银行板块");
        assertTrue(rows.toString(), rows.contains("周一开盘前瞻") && rows.contains("120"));
        assertTrue(rows.toString(), rows.contains("收评：银行板块") && rows.contains("45"));
        assertTrue(sent.get("/user/records"), sent.get("/user/records").contains("touid=u9"));
    }

    @Test
    public void followOnAUsersHomePageShowsFollowedAndOneFanMore() throws Exception {
        answer("/user/info", "{\"code\":0,\"data\":{\"id\":\"u7\",\"nickname\":\"股友七\",\"introduce\":\"只买银行股\","
                + "\"fans_count\":10,\"follow_count\":3,\"is_follow\":false}}");
        answer("/user/follow", "{\"code\":0,\"msg\":\"关注成功\"}");
        answer("/user/unfollow", "{\"code\":5,\"msg\":\"操作太频繁\"}");
        Account account = new Account();
        account.setUid("u9");
        account.setUtoken("t9");
        AccountManager.setAccount(account);
        User me = new User();
        me.setId("u9");
        UserManager.setUser(me);
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openProfile(app, "u7");
        HostHomeActivity screen = Robolectric.buildActivity(HostHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final View page = screen.getWindow().getDecorView();
        // the counts head the page's list
        waitUntil(() -> laidOut(page).findViewById(R.id.host_fans_num) != null
                && ((TextView) page.findViewById(R.id.host_fans_num)).getText().toString().contains("10"));
        final TextView fans = (TextView) page.findViewById(R.id.host_fans_num);
        final LoadingButton follow = (LoadingButton) page.findViewById(R.id.host_do_concern);
        final TextView label = (TextView) follow.getChildAt(0);
        assertEquals(" 10\n粉丝", fans.getText().toString());
        assertTrue(fans.getHeight() > 0 && follow.getHeight() > 0);
        assertEquals("关注", label.getText().toString());

        follow.performClick();
        waitUntil(() -> fans.getText().toString().contains("11"));
        assertTrue(sent.get("/user/follow"), sent.get("/user/follow").contains("touid=u7"));
        assertEquals(" 11\n粉丝", fans.getText().toString());
        assertEquals("已关注", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // the server refuses the cancel: the button comes back as it was, the count stays
        follow.performClick();
        waitUntil(() -> "操作太频繁".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent.get("/user/unfollow"), sent.get("/user/unfollow").contains("touid=u7"));
        assertEquals(" 11\n粉丝", fans.getText().toString());
        assertEquals("已关注", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
    }

    @Test
    public void changingTheWithdrawAccountFillsTheLockedFormAndTellsARefusal() throws Exception {
        answer("/cash/info", "{\"code\":0,\"msg\":\"\",\"data\":{\"available_virtualcy_num\":120.5,"
                + "\"pay_fee_percentage\":0.98,\"is_bind_ali\":true}}");
        answer("/cash/payaccount", "{\"data\":{\"certificateName\":\"王小明\",\"certificateNo\":\"110101199001011234\","
                + "\"payAccountNo\":\"wxm@example.com\",\"payAccountName\":\"王小明\"}}");
        answer("/cash/bindpayaccount", "{\"code\":3,\"msg\":\"账户与实名不符\"}");
        WithdrawAmountActivity amount = Robolectric.buildActivity(WithdrawAmountActivity.class).setup().get();
        amount.findViewById(R.id.tv_modifyWithdrawAccount).performClick();
        Intent open = shadowOf(amount).getNextStartedActivity();
        WithdrawBindAliAccountActivity form = Robolectric.buildActivity(WithdrawBindAliAccountActivity.class, open).setup().get();
        final EditText name = (EditText) form.findViewById(R.id.et_idcardname);
        EditText id = (EditText) form.findViewById(R.id.et_idcardid);
        EditText accountNo = (EditText) form.findViewById(R.id.et_aliaccountno);
        EditText accountName = (EditText) form.findViewById(R.id.et_aliaccountname);
        waitUntil(() -> "王小明".contentEquals(name.getText()));
        assertEquals("王小明", name.getText().toString());
        assertEquals("110101199001011234", id.getText().toString());
        assertEquals("wxm@example.com", accountNo.getText().toString());
        assertEquals("王小明", accountName.getText().toString());
        assertFalse(name.isEnabled());
        assertFalse(id.isEnabled());
        assertTrue(accountNo.isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.content_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.view_empty).getVisibility());

        accountNo.setText("wxm2@example.com");
        form.findViewById(R.id.next_step_btn).performClick();
        waitUntil(() -> "账户与实名不符".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账户与实名不符", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.get("/cash/bindpayaccount"), sent.get("/cash/bindpayaccount").contains("aliaccountno=wxm2@example.com"));
        assertFalse(form.isFinishing());
    }
}
