package com.elveza.android.common.widget;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.elveza.android.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The six-box password entry: what the user types is the password it hands on. */
@RunWith(RobolectricTestRunner.class)
public class PasswordInputViewTest {

    @Test
    public void aDigitTypedBeforeTheFirstOneIsKeptAsTheSecondDigit() {
        PasswordInputView view = new PasswordInputView(RuntimeEnvironment.getApplication());
        EditText edit = view.findViewById(R.id.inputView);
        edit.setText("1");
        // the cursor is put before the 1 and a 2 is typed
        edit.getText().insert(0, "2");
        assertEquals("12", view.getPwdText());
    }
}
