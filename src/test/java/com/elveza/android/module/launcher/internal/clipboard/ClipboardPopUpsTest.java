package com.elveza.android.module.launcher.internal.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.settings.SkinThemeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clipboard pop-ups (a copied share code): they show the sender's words; accepting opens its link, cancel only closes. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardPopUpsTest {

    private static final String LINK = "dfcft://reskin"; // the skin settings page

    private static Intent popUp(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("clipboardTitle", "好友分享").putExtra("clipboardContent", "一只好股")
                .putExtra("clipboardJumpUrl", LINK);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void textPopUpOpensItsLinkWhenAccepted() {
        ClipboardActivity screen = Robolectric.buildActivity(ClipboardActivity.class, popUp(ClipboardActivity.class)).setup().get();
        assertEquals("好友分享", text(screen, R.id.tv_clipboard_title));
        assertEquals("一只好股", text(screen, R.id.tv_clipboard_content));
        assertEquals("确定", text(screen, R.id.tv_accepted));
        screen.findViewById(R.id.tv_accepted).performClick();
        assertEquals(SkinThemeSettingActivity.class.getName(), opened().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** The screen the link opened (the router starts it from the app). */
    private static Intent opened() {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        return opened;
    }

    @Test
    public void picturePopUpShowsItsButtonsAndOpensItsLink() {
        Intent intent = popUp(ClipboardHasPicActivity.class).putExtra("clipboardCancelBtnTxt", "算了");
        ClipboardHasPicActivity screen = Robolectric.buildActivity(ClipboardHasPicActivity.class, intent).setup().get();
        assertEquals("好友分享", text(screen, R.id.tv_clipboard_title));
        assertEquals("算了", text(screen, R.id.tv_cancel));
        assertEquals("确定", text(screen, R.id.tv_accepted));
        screen.findViewById(R.id.tv_accepted).performClick();
        assertEquals(SkinThemeSettingActivity.class.getName(), opened().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelOnlyCloses() {
        Intent intent = popUp(ClipboardActivity.class).putExtra("clipboardBtnTxt", "去看看");
        ClipboardActivity screen = Robolectric.buildActivity(ClipboardActivity.class, intent).setup().get();
        assertEquals("去看看", text(screen, R.id.tv_accepted));
        screen.findViewById(R.id.iv_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
