package com.elveza.android.stocksync.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.StringResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Editing the nickname or intro: the remaining-character counter, the request sent, the reply. */
@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {

    /** The screen itself, keeping the requests it hands to the network instead of sending them. */
    public static class Screen extends ModifyNickNameActivity {
        final List<HttpRequest> sent = new ArrayList<>();

        @Override
        public void addRequest(HttpRequest request) {
            sent.add(request);
        }
    }

    private static Screen open(int type, String value) {
        Intent intent = new Intent().putExtra("modifytype", type).putExtra("nickname", value);
        return Robolectric.buildActivity(Screen.class, intent).setup().get();
    }

    private static void clickSave(Activity screen) {
        Taps.tap(screen.findViewById(R.id.second_to_right)); // the title bar's "保存"
    }

    @Test
    public void introCounterCountsDownAndCutsAtOneHundred() {
        Screen screen = open(2, "abc");
        TextView remain = (TextView) screen.findViewById(R.id.remain_count);
        assertEquals("还可输入97字", remain.getText().toString());
        screen.introInput.setText(new String(new char[105]).replace('\0', 'x'));
        assertEquals(100, screen.introInput.getText().length());
        assertEquals("还可输入0字", remain.getText().toString());
        assertEquals(Color.RED, remain.getCurrentTextColor());
    }

    @Test
    public void newNicknameIsSentEncodedAndTheReplyIsHandedBack() {
        Screen screen = open(1, "OldName");
        screen.nicknameInput.setText(" 股民_88 ");
        clickSave(screen);
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.sent.size());
        String url = screen.sent.get(0).getUrl();
        assertTrue(url, url.contains("?op=setnickname&nickname=%E8%82%A1%E6%B0%91_88&pi="));

        screen.httpCompleted(new StringResponse(screen.sent.get(0), 200, "{\"pi\":\"p2\",\"nickname\":\"股民_88\"}"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("股民_88", shadowOf(screen).getResultIntent().getStringExtra("nickname"));
        assertEquals("股民_88", MyApp.userInfo.getNickName());
    }

    @Test
    public void unchangedNicknameSendsNothingAndErrorCodesAreNamed() {
        Screen screen = open(1, "OldName");
        clickSave(screen);
        ShadowLooper.idleMainLooper();
        assertEquals(0, screen.sent.size());

        screen.nicknameInput.setText("NewName");
        clickSave(screen);
        screen.httpCompleted(new StringResponse(screen.sent.get(0), 200, "-33"));
        ShadowLooper.idleMainLooper();
        assertEquals("此昵称已存在", ShadowToast.getTextOfLatestToast());
    }
}
