package com.elveza.android.account.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.module.launcher.internal.me.MeActivity;
import com.elveza.config.AccountConfig;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Sign-in from the "me" tab against the passport server on this machine: a code login and a
 * password login each end with the user signed in, the self stocks asked for and the login screen
 * closed; the password form keeps its button off while the password is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportLoginHttpTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = read(exchange.getRequestBody());
                asked.add(path.substring(path.lastIndexOf('/') + 1));
                String out;
                if (path.endsWith("/SendActiveCodeForLogin")) {
                    out = passport("{\"ApiContext\":\"mctx-1\",\"MobileActiveCodeContext\":\"api-1\"}");
                } else if (path.endsWith("/LoginByActiveCode")) {
                    out = passport(user("u1111", "Alice"));
                } else if (path.endsWith("/LoginMobileV4")) {
                    out = body.contains("bob") ? passport(user("u2222", "Bob")) : "{\"ReturnCode\":\"1\",\"Msg\":\"x\",\"Data\":{}}";
                } else if (path.endsWith("/mystock_mobile")) {
                    out = body.contains("f=gslot")
                            ? "{\"ret\":\"0\",\"data\":[{\"g\":\"1\",\"scs\":[\"SH600000\",\"SZ000002\"]}]}"
                            : "{\"ret\":\"0\",\"data\":[{\"g\":\"1\",\"gn\":\"自选股\",\"gv\":\"1\"}]}";
                } else {
                    out = passport("{}");
                }
                byte[] bytes = out.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AccountConfig.appPassport.updateCurrentConfig(base, true, true);
        SelfChosenConfig.roamPrefix.updateCurrentConfig(base, true, false);
    }

    @After
    public void stopServer() {
        server.stop(0);
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    private static String passport(String data) {
        return "{\"ReturnCode\":\"0\",\"Msg\":\"\",\"Data\":" + data + "}";
    }

    private static String user(String uid, String alias) {
        return "{\"UID\":\"" + uid + "\",\"CToken\":\"ct-" + uid + "\",\"UToken\":\"ut-" + uid + "\",\"Alias\":\"" + alias + "\"}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** The login screen as the "me" tab's header opens it for a user who is not signed in. */
    private static PassportLoginActivity loginFromMeTab() {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Taps.tap(me.findViewById(com.elveza.android.berlin.R.id.user_name));
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(me).getNextStartedActivity();
        while (open != null && !PassportLoginActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(me).getNextStartedActivity(); // the first sign-in ended on the home screen
        }
        assertEquals(PassportLoginActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PassportLoginActivity.class, open).setup().get();
    }

    /** The signed-in user taps the "me" tab's exit and confirms: the header shows the sign-in prompt again. */
    private static void signOutFromMeTab() {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView name = (TextView) me.findViewById(com.elveza.android.berlin.R.id.user_name);
        String signedIn = name.getText().toString();
        Taps.tap(me.findViewById(com.elveza.android.berlin.R.id.exit_account));
        ShadowLooper.idleMainLooper();
        Taps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(signedIn.equals(name.getText().toString()));
        assertEquals(View.GONE, me.findViewById(com.elveza.android.berlin.R.id.account_operation_ll).getVisibility());
    }

    /** Runs the main looper while the server answers, until the condition holds (at most 20 s). */
    private interface Check {
        boolean done();
    }

    private static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.done(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private void assertSignedIn(final Activity login, String uid, String alias) throws InterruptedException {
        // on the way the app asks whether to add the phone's own self stocks: the user keeps the server's list
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        assertTrue(asked.toString(), AccountManager.isLoggedIn());
        assertEquals(uid, AccountManager.accountInfo.getUID());
        assertTrue(asked.toString(), asked.contains("mystock_mobile")); // the user's self stocks
        assertTrue(login.isFinishing());
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(alias, ((TextView) me.findViewById(com.elveza.android.berlin.R.id.user_name)).getText().toString());
    }

    @Test
    public void twoUsersSignInByCodeAndByPassword() throws InterruptedException {
        PassportLoginActivity login = loginFromMeTab();
        ((EditText) login.findViewById(R.id.et_phone_no)).setText("13800001111");
        asked.clear();
        login.findViewById(R.id.tv_active_code_send).performClick();
        final Intent[] next = new Intent[1];
        await(new Check() {
            public boolean done() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null && ActiveCodeInputActivity.class.getName().equals(next[0].getComponent().getClassName());
            }
        });
        assertEquals("13800001111", next[0].getStringExtra("PHOTO_NO"));
        ActiveCodeInputActivity codePage = Robolectric.buildActivity(ActiveCodeInputActivity.class, next[0]).setup().get();
        ((EditText) codePage.findViewById(R.id.et_verify)).setText("246810");
        assertSignedIn(codePage, "u1111", "Alice");

        signOutFromMeTab();
        assertFalse(AccountManager.isLoggedIn());
        login = loginFromMeTab();
        if (login.findViewById(R.id.ll_account_login).getVisibility() != View.VISIBLE) {
            login.findViewById(R.id.tv_change_way).performClick(); // to the password form
        }
        ((EditText) login.findViewById(R.id.et_account)).setText("bob");
        ((EditText) login.findViewById(R.id.et_password)).setText("");
        assertFalse(login.findViewById(R.id.tv_account_login).isEnabled()); // nothing to send yet
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        assertTrue(login.findViewById(R.id.tv_account_login).isEnabled());
        asked.clear();
        login.findViewById(R.id.tv_account_login).performClick();
        assertSignedIn(login, "u2222", "Bob");
    }
}
