package com.elveza.android.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.fragment.ModifyIdInfoFragment;
import com.elveza.android.kaihu.fragment.UploadPaperFragment;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.util.CustomURL;

import org.apache.log4j.FileAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

/**
 * Account opening against an account server on this machine that the trade global config names: the trade tab's
 * 开户 button opens the opening page, and the native walk goes from the phone code (a wrong code shows the server's
 * message) past the ID-card step to the personal details.
 */
@RunWith(RobolectricTestRunner.class)
public class KaihuWalkServerTest {

    private TradeTestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer()
                .onHttp("/api/Regist/CheckNeedPVCode", (query, body) -> "{\"Status\":0,\"Message\":\"\",\"Result\":false}")
                .onHttp("/api/Regist/VerificationCode", (query, body) -> "{\"Status\":0,\"Message\":\"\",\"Result\":\"ok\"}")
                .onHttp("/api/Regist/CheckVerificationCode", (query, body) -> body.contains("\"123456\"")
                        ? "{\"Status\":0,\"Message\":\"\",\"Result\":{\"StepStatus\":0,\"UserID\":\"u1\"},\"OtherInfo\":{}}"
                        : "{\"Status\":-1,\"Message\":\"验证码错误\",\"Result\":null}")
                .onHttp("/api/Regist/BindFields", (query, body) -> "{\"Status\":0,\"Message\":\"\",\"Result\":{"
                        + "\"identification_front\":\"" + server.httpUrl() + "/front.jpg\","
                        + "\"identification_back\":\"" + server.httpUrl() + "/back.jpg\","
                        + "\"id_info_name\":\"张三\",\"id_info_no\":\"110101199001011234\",\"id_info_addr\":\"北京市东城区\","
                        + "\"id_info_people\":\"汉\",\"id_info_org\":\"东城分局\",\"id_info_begin\":\"20200101\","
                        + "\"id_info_end\":\"20400101\"}}")
                .onHttp("/api/Regist/FillInOCR", (query, body) -> "{\"Status\":0,\"Message\":\"\",\"Result\":true}");
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static Fragment shown(Activity screen) {
        return ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.kaihu_fragment_container);
    }

    /** The words of the last toast (the account pages' messages are custom toasts). */
    private static String toast() {
        Toast shown = ShadowToast.getLatestToast();
        return shown == null || shown.getView() == null ? "" : TradeTestServer.texts(shown.getView());
    }

    @Test
    public void tradeTabsOpenAccountButtonOpensTheOpeningPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn5).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView open = home.findViewById(com.elveza.android.trade.R.id.oepnacc);
        assertEquals("开户", open.getText().toString());
        open.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.elveza.android.berlin.h5.WebH5Activity", page.getComponent().getClassName());
        assertEquals("http://promo.example/11071", page.getStringExtra("url"));
    }

    @Test
    public void walkGoesFromThePhoneCodePastTheIdCardStep() throws Exception {
        CustomURL.handle("dfcft://kaihu?ad_id=test");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Activity kaihu = TradeTestServer.startNext();
        assertTrue(String.valueOf(shown(kaihu)), shown(kaihu) instanceof HomeFragment);
        MyEditTextView phone = kaihu.findViewById(R.id.edit_phone_num);
        phone.getmEditText().setText("13800138000");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        phone.getSendAuthCodeView().performClick();
        TradeTestServer.waitFor(() -> toast().contains("[验证码已发出]"));
        MyEditTextView code = kaihu.findViewById(R.id.edit_verification_code);
        code.getmEditText().setText("654321");
        kaihu.findViewById(R.id.button_kaihu_next).performClick();
        TradeTestServer.waitFor(() -> toast().contains("[验证码错误]"));
        code.getmEditText().setText("123456");
        kaihu.findViewById(R.id.button_kaihu_next).performClick();
        TradeTestServer.waitFor(() -> shown(kaihu) instanceof UploadPaperFragment);
        final Fragment upload = shown(kaihu);
        TradeTestServer.waitFor(() -> upload.getView().findViewById(R.id.button_kaihu_next).isEnabled());
        upload.getView().findViewById(R.id.button_kaihu_next).performClick();
        TradeTestServer.waitFor(() -> shown(kaihu) instanceof ModifyIdInfoFragment);
        // the page fills in what the server read from the card once its own lists are in
        TradeTestServer.waitFor(() -> TradeTestServer.texts(shown(kaihu).getView()).contains("[张三]"));
        String details = TradeTestServer.texts(shown(kaihu).getView());
        assertTrue(details, details.contains("[张三]") && details.contains("[110101199001011234]"));
        assertTrue(server.httpAsked.toString(), server.httpAsked.contains("/api/Regist/FillInOCR"));
    }

    @Test
    public void idPageLeavesTheRefilledIdentityOutOfItsLogs() throws Exception {
        walkGoesFromThePhoneCodePastTheIdCardStep();
        StringBuilder pageLog = new StringBuilder();
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            if (line.tag.equals("UploadPaperFragment") || line.tag.equals("ModifyIdInfoFragment")
                    || line.tag.equals("KaihuApi")) {
                pageLog.append(line.msg).append('\n');
            }
        }
        // and the trade log file, where TradeLog writes
        Enumeration<?> files = org.apache.log4j.Logger.getLogger("EM-Trade").getAllAppenders();
        while (files.hasMoreElements()) {
            for (String line : Files.readAllLines(Paths.get(((FileAppender) files.nextElement()).getFile()))) {
                if (line.contains("[ModifyIdInfoFragment]")) {
                    pageLog.append(line).append('\n');
                }
            }
        }
        assertTrue(pageLog.toString(), pageLog.toString().contains("type:11000") && pageLog.toString().contains("bindInfoDate"));
        assertFalse(pageLog.toString(), pageLog.toString().contains("110101199001011234"));
    }
}
