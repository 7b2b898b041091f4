package com.elveza.android.gubainfo.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.module.launcher.internal.me.MeActivity;
import com.elveza.android.stocksync.activity.ModifyLocationActivity;
import com.elveza.android.stocksync.activity.ModifyNickNameActivity;
import com.elveza.config.AccountConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.SelfChosenConfig;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The profile editor (AlterPersonalInfoActivityNew), started directly for a signed-in user, against
 * this machine's servers: it shows the forum's user info, saves a nickname through the nickname
 * editor (once a taken one, which the editor names) and a location chosen from the province list.
 */
@RunWith(RobolectricTestRunner.class)
public class AlterPersonalInfoHttpTest {

    private static volatile int port;
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    /**
     * The profile editors name their passport host in their code (no setting): its name is led to
     * the server here, as a hosts entry would; every other address goes out as before.
     */
    private static void routePassportHost() throws IOException {
        final URL http = new URL("http://127.0.0.1/");
        final URL https = new URL("https://127.0.0.1/");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!protocol.equals("http") && !protocol.equals("https")) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        if (u.getHost().startsWith("passport.")) {
                            return new URL(http, "http://127.0.0.1:" + port + u.getFile()).openConnection();
                        }
                        return new URL(u.getProtocol().equals("https") ? https : http, u.toString()).openConnection();
                    }
                };
            }
        });
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                query = query == null ? "" : URLDecoder.decode(query, "UTF-8");
                drain(exchange.getRequestBody());
                String out;
                if (path.endsWith("/LoginMobileV4")) {
                    out = "{\"ReturnCode\":\"0\",\"Msg\":\"\",\"Data\":{\"UID\":\"u3333\",\"CToken\":\"ct\",\"UToken\":\"ut\",\"Alias\":\"Carol\"}}";
                } else if (path.endsWith("/mystock_mobile")) {
                    out = "{\"ret\":\"0\",\"data\":[{\"g\":\"1\",\"gn\":\"自选股\",\"gv\":\"1\"}]}";
                } else if (path.endsWith("/UserInfo")) {
                    out = "{\"rc\":1,\"user_id\":\"u3333\",\"user_nickname\":\"Carol\",\"user_gender\":\"女\","
                            + "\"user_province\":\"浙江\",\"user_city\":\"杭州\",\"user_introduce\":\"hi\"}";
                } else if (path.equalsIgnoreCase("/mobileapp/mobile.aspx")) {
                    asked.add(query);
                    String nickname = value(query, "nickname");
                    if (nickname != null && nickname.startsWith("Taken")) {
                        out = "-33";
                    } else if (nickname != null) {
                        out = "{\"pi\":\"pi-2\",\"nickname\":\"" + nickname + "\"}";
                    } else {
                        out = "{\"pi\":\"pi-3\"}";
                    }
                } else {
                    out = "{\"ReturnCode\":\"0\",\"Msg\":\"\",\"Data\":{}}";
                }
                byte[] bytes = out.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        server.start();
        port = server.getAddress().getPort();
        if (!routed) {
            routePassportHost();
            routed = true;
        }
        String base = "http://127.0.0.1:" + port;
        AccountConfig.appPassport.updateCurrentConfig(base, true, true);
        SelfChosenConfig.roamPrefix.updateCurrentConfig(base, true, false);
        GubaConfig.gubaNewPrefixSwitch.update(base);
    }

    private static boolean routed;

    @After
    public void stopServer() {
        server.stop(0);
        AccountManager.setLoginState(false);
    }

    private static String value(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buf = new byte[1024];
        while (in.read(buf) > 0) {
            // the body is not read
        }
    }

    private interface Check {
        boolean done();
    }

    /** Runs the main looper while the server answers, until the condition holds (at most 20 s). */
    private static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.done(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** Signs in by password from the "me" tab, as PassportLoginHttpTest does. */
    private static void signIn() throws InterruptedException {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Taps.tap(me.findViewById(com.elveza.android.berlin.R.id.user_name));
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(me).getNextStartedActivity();
        final PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class, open).setup().get();
        if (login.findViewById(com.elveza.android.account.R.id.ll_account_login).getVisibility() != View.VISIBLE) {
            Taps.tap(login.findViewById(com.elveza.android.account.R.id.tv_change_way));
        }
        ((EditText) login.findViewById(com.elveza.android.account.R.id.et_account)).setText("carol");
        ((EditText) login.findViewById(com.elveza.android.account.R.id.et_password)).setText("secret");
        Taps.tap(login.findViewById(com.elveza.android.account.R.id.tv_account_login));
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE) != null
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).isShown()) {
                Taps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
            }
        }
        assertTrue(AccountManager.isLoggedIn());
    }

    /** The editor that a tapped row opens, started as the app starts it; its result goes back to the profile. */
    private static ShadowActivity.IntentForResult tapRow(Activity profile, int row) {
        Taps.tap(profile.findViewById(row));
        ShadowLooper.idleMainLooper();
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    @Test
    public void profileShowsTheUserAndSavesNicknameAndLocation() throws InterruptedException {
        signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AlterPersonalInfoActivityNew.class);
        final AlterPersonalInfoActivityNew profile = Robolectric.buildActivity(AlterPersonalInfoActivityNew.class, start).setup().get();
        final TextView nickname = (TextView) profile.findViewById(com.elveza.android.gubalib.R.id.trNickName);
        final TextView location = (TextView) profile.findViewById(com.elveza.android.gubalib.R.id.trlocation);
        await(new Check() {
            public boolean done() {
                return "Carol".equals(nickname.getText().toString());
            }
        });
        assertEquals("浙江   杭州", location.getText().toString());
        assertEquals("女", ((TextView) profile.findViewById(com.elveza.android.gubalib.R.id.trsex)).getText().toString());

        // the nickname: a taken one is refused with the editor's message, a free one comes back and shows
        ShadowActivity.IntentForResult edit = tapRow(profile, com.elveza.android.gubalib.R.id.l2);
        assertEquals(ModifyNickNameActivity.class.getName(), edit.intent.getComponent().getClassName());
        final ModifyNickNameActivity nickEditor = Robolectric.buildActivity(ModifyNickNameActivity.class, edit.intent).setup().get();
        EditText input = (EditText) nickEditor.findViewById(com.elveza.android.base.R.id.nickname);
        assertEquals("Carol", input.getText().toString());
        input.setText("Taken_1");
        nickEditor.findViewById(com.elveza.android.base.R.id.second_to_right).performClick();
        await(new Check() {
            public boolean done() {
                return "此昵称已存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("此昵称已存在", ShadowToast.getTextOfLatestToast());
        input.setText("Carol_2");
        nickEditor.findViewById(com.elveza.android.base.R.id.second_to_right).performClick();
        await(new Check() {
            public boolean done() {
                return shadowOf(nickEditor).getResultCode() == Activity.RESULT_OK;
            }
        });
        shadowOf(profile).receiveResult(edit.intent, shadowOf(nickEditor).getResultCode(), shadowOf(nickEditor).getResultIntent());
        assertEquals("Carol_2", nickname.getText().toString());

        // the location: the province list comes from the data file; the chosen province's cities follow
        edit = tapRow(profile, com.elveza.android.gubalib.R.id.l3);
        final ModifyLocationActivity locEditor = Robolectric.buildActivity(ModifyLocationActivity.class, edit.intent).setup().get();
        ShadowLooper.idleMainLooper();
        Spinner provinces = (Spinner) locEditor.findViewById(com.elveza.android.base.R.id.sp_province);
        Spinner cities = (Spinner) locEditor.findViewById(com.elveza.android.base.R.id.sp_city);
        assertEquals(4, provinces.getAdapter().getCount());
        assertEquals("浙江", provinces.getSelectedItem());
        assertEquals("江苏", provinces.getAdapter().getItem(0));
        provinces.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals("广东", provinces.getSelectedItem());
        assertEquals("广州", cities.getAdapter().getItem(0));
        cities.setSelection(1);
        ShadowLooper.idleMainLooper();
        asked.clear();
        locEditor.findViewById(com.elveza.android.base.R.id.btn_save).performClick();
        await(new Check() {
            public boolean done() {
                return shadowOf(locEditor).getResultCode() == Activity.RESULT_OK;
            }
        });
        assertTrue(asked.toString(), asked.get(0).contains("province=广东&city=深圳"));
        shadowOf(profile).receiveResult(edit.intent, shadowOf(locEditor).getResultCode(), shadowOf(locEditor).getResultIntent());
        assertEquals("广东   深圳", location.getText().toString());
    }
}
