package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bind-phone screen: a number typed key by key, spaced as the area code wants, and the send button. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Test
    public void typedNumberIsSpacedAndEnablesSendUntilAreaChanges() {
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = screen.findViewById(R.id.et_phone_no);
        TextView send = screen.findViewById(R.id.tv_active_code_send);
        assertEquals("+86", ((TextView) screen.findViewById(R.id.tv_chose_location)).getText().toString());
        assertFalse(send.isEnabled());

        for (char c : "1380013800".toCharArray()) {
            phone.getText().insert(phone.getSelectionEnd(), String.valueOf(c));
        }
        assertEquals("138 0013 800", phone.getText().toString());
        assertFalse(send.isEnabled());
        phone.getText().insert(phone.getSelectionEnd(), "0");
        assertEquals("138 0013 8000", phone.getText().toString());
        assertEquals(13, phone.getSelectionEnd());
        assertTrue(send.isEnabled());

        // a deleted digit takes the cursor back and the spaces follow the digits
        phone.getText().delete(4, 5);
        assertEquals("138 0138 000", phone.getText().toString());
        assertFalse(send.isEnabled());

        // Hong Kong chosen in the area list: the digits stand as typed and any length is sent
        screen.findViewById(R.id.rl_chose_location).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChoseLocationActivity.class.getName(), list.getComponent().getClassName());
        shadowOf(screen).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("LOCATION_NO", "852"));
        assertEquals("+852", ((TextView) screen.findViewById(R.id.tv_chose_location)).getText().toString());
        assertEquals("1380138000", phone.getText().toString());
        assertTrue(send.isEnabled());
    }
}
