package com.elveza.android.hybrid.internal.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.hybrid.internal.flutter.EMFlutterActivity;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.config.FlutterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Flutter test screen (page form, saved entries, test-line switch) and the Flutter page host it opens. */
@RunWith(RobolectricTestRunner.class)
public class FlutterTestAndHostScreensTest {

    @Test
    public void testScreenRemembersThePageAndOpensItInTheFlutterHost() {
        RuntimeEnvironment.getApplication().getSharedPreferences("__test_flutter_config", Context.MODE_PRIVATE)
                .edit().putString("flutterId", "cfh").apply();
        TestFlutterActivity screen = Robolectric.buildActivity(TestFlutterActivity.class).setup().get();
        assertEquals("cfh", ((EditText) screen.findViewById(R.id.ed_id)).getText().toString());
        assertEquals("qaHallPage", ((EditText) screen.findViewById(R.id.ed_router)).getText().toString());

        ((EditText) screen.findViewById(R.id.ed_router)).setText("home/page?a=1");
        screen.findViewById(R.id.btn_start).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("home/page?a=1", screen.getSharedPreferences("__test_flutter_config", Context.MODE_PRIVATE)
                .getString("flutterRouter", null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EMFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cfh", next.getStringExtra("flutterId"));
        assertEquals("home/page?a=1", Uri.decode(next.getStringExtra("flutterRouter")));

        EMFlutterActivity host = Robolectric.buildActivity(EMFlutterActivity.class, next).setup().get();
        Fragment page = host.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("cfh", page.getArguments().getString("flutterId"));
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }

    @Test
    public void switchButtonMovesTheFlutterUrlsToTheTestLineAndBack() {
        TestFlutterActivity screen = Robolectric.buildActivity(TestFlutterActivity.class).setup().get();
        Button change = (Button) screen.findViewById(R.id.btn_switch_test);
        String before = change.getText().toString();
        boolean toTest = before.contains("测试");
        change.performClick();
        assertEquals(toTest ? FlutterConfig.cfhUrl.getTestConfig() : FlutterConfig.cfhUrl.getDefaultConfig(),
                FlutterConfig.cfhUrl.get());
        assertEquals("切换到---" + (toTest ? "正式" : "测试") + "---", change.getText().toString());
        change.performClick();
        assertEquals(!toTest ? FlutterConfig.cfhUrl.getTestConfig() : FlutterConfig.cfhUrl.getDefaultConfig(),
                FlutterConfig.cfhUrl.get());
        assertEquals(before, change.getText().toString());
    }
}
