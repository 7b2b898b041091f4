package com.elveza.android.stocksync.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.StringResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Changing the password: the old one is checked, the change is sent, a "10" reply keeps the new one. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    /** The screen itself, keeping the requests it hands to the network instead of sending them. */
    public static class Screen extends ModifyPasswordActivity {
        final List<HttpRequest> sent = new ArrayList<>();

        @Override
        public void addRequest(HttpRequest request) {
            sent.add(request);
        }
    }

    private static void type(Screen screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void newPasswordIsSentAndKeptWhenTheServerAccepts() {
        MyApp.currentUser.setUserPswd("old123");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        type(screen, R.id.old_password, "wrong1");
        type(screen, R.id.new_password, "new456");
        type(screen, R.id.new_password_confirm, "new456");
        screen.findViewById(R.id.submit_modify).performClick();
        assertEquals(0, screen.sent.size());

        type(screen, R.id.old_password, "old123");
        screen.findViewById(R.id.submit_modify).performClick();
        assertEquals(1, screen.sent.size());
        String url = screen.sent.get(0).getUrl();
        assertTrue(url, url.contains("op=changepass&ukey="));

        screen.httpCompleted(new StringResponse(screen.sent.get(0), 200, "10"));
        ShadowLooper.idleMainLooper();
        assertEquals("new456", MyApp.currentUser.getUserPswd());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
