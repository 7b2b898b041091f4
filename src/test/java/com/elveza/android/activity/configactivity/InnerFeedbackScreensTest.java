package com.elveza.android.activity.configactivity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.elveza.android.base.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The in-house feedback screen: it asks for the text, then the RTX number, and fills in the last RTX number. */
@RunWith(RobolectricTestRunner.class)
public class InnerFeedbackScreensTest {

    private static String submit(EAInnerFeedBackActivity screen) {
        Taps.tap(((EMTitleBar) screen.findViewById(R.id.TitleBar)).getRightCtv());
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void asksForTheTextThenTheRtxNumber() {
        PrefUtil.putString("FB_RTX", "80012");
        EAInnerFeedBackActivity screen = Robolectric.buildActivity(EAInnerFeedBackActivity.class).setup().get();
        EditText rtx = screen.findViewById(R.id.et_rtx);
        assertEquals("80012", rtx.getText().toString());

        rtx.setText("");
        assertEquals("请留下反馈信息", submit(screen));
        ((EditText) screen.findViewById(R.id.feedBackContent)).setText("  行情页闪退  ");
        assertEquals("请留下你的RTX号码", submit(screen));
        assertEquals("80012", PrefUtil.getString("FB_RTX", "")); // nothing sent, nothing saved
        assertFalse(screen.isFinishing());
    }
}
