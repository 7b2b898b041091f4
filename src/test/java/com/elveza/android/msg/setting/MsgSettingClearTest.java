package com.elveza.android.msg.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.activity.ContentShellActivity;
import com.elveza.android.lib.router.Router;
import com.elveza.config.GubaConfig;
import com.elveza.config.MsgCenterConfig;
import com.elveza.home.config.MeConfigManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The message settings of a forum message list (评论我的): 清空 → 确定 asks the forum server to clear
 * that list, and tells the user once it has.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingClearTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @After
    public void stopServerAndLogOut() {
        server.stop(0);
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    @Test
    public void clearAllSendsTheClearingRequestOfTheList() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                InputStream in = exchange.getRequestBody();
                Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A");
                asked.add(path + "?" + URLDecoder.decode(body.hasNext() ? body.next() : "", "UTF-8"));
                String json = path.endsWith("/msgcenter/my/get")
                        ? "{\"result\":\"ok\",\"mymsg\":[{\"msgtype\":\"guba_pl\",\"dnd\":\"false\"}]}"
                        : path.endsWith("/ClearUserMessageList") ? "{\"rc\":1,\"me\":\"\"}" : "{\"rc\":1,\"me\":\"\",\"re\":[]}";
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        GubaConfig.gubaNewPrefixSwitch.update(local);
        MsgCenterConfig.msgCenter.update(local);
        AccountManager.accountInfo.setUID("7001");
        AccountManager.accountInfo.setPI("pi-1");
        AccountManager.setLoginState(true);
        MeConfigManager.getInstance(); // the message kinds of the me config, as the app loads them at start

        // 评论我的, then its title bar's settings button
        Router.newBuilder("content", "replyMsg").navigate(RuntimeEnvironment.getApplication());
        Intent listIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContentShellActivity list = Robolectric.buildActivity(ContentShellActivity.class, listIntent).setup().get();
        ShadowLooper.idleMainLooper();
        list.getTitleBar2().getRightCtv().performClick();
        Activity settings = Robolectric.buildActivity(ContentShellActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        settings.findViewById(R.id.tv_clear_all_msg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!"清除成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(asked.toString(), "清除成功", ShadowToast.getTextOfLatestToast());
        boolean cleared = false;
        for (String request : asked) {
            cleared |= request.matches("/messageopt/api/UserMessage/ClearUserMessageList\\?(.*&)?type=1(&.*)?");
        }
        assertTrue(asked.toString(), cleared);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
