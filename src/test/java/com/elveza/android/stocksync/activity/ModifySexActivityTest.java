package com.elveza.android.stocksync.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.elveza.android.base.R;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.StringResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Changing the sex: the saved extra checks its button, the choice is sent, the reply names it. */
@RunWith(RobolectricTestRunner.class)
public class ModifySexActivityTest {

    /** The screen itself, keeping the requests it hands to the network instead of sending them. */
    public static class Screen extends ModifySexActivity {
        final List<HttpRequest> sent = new ArrayList<>();

        @Override
        public void addRequest(HttpRequest request) {
            sent.add(request);
        }
    }

    @Test
    public void chosenSexIsSentAndTheReplyHandsBackItsName() {
        Screen screen = Robolectric.buildActivity(Screen.class, new Intent().putExtra("sex", 2)).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_sex_female)).isChecked());
        ((RadioButton) screen.findViewById(R.id.rb_sex_male)).setChecked(true);
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(1, screen.sent.size());
        String url = screen.sent.get(0).getUrl();
        assertTrue(url, url.contains("op=setuserinfo&pi=") && url.endsWith("&sex=1"));

        screen.httpCompleted(new StringResponse(screen.sent.get(0), 200, "{\"pi\":\"p2\"}"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("男", shadowOf(screen).getResultIntent().getStringExtra("sex"));
    }
}
