package com.elveza.android.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.kaihu.fragment.FindAccountGetValCodeFragment;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.linkface.ui.LFMainActivity;
import com.sensetime.idcard.IDCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account opening screen: an opening link's referral data is kept for the flow; the entry
 * picks the first page; the find-account page goes on only with a complete form; an ID-card
 * front scan whose image did not come back shows the error tip.
 */
@RunWith(RobolectricTestRunner.class)
public class KaihuOpeningScreensTest {

    private static Fragment page(KaihuFrameActivity screen) {
        java.util.List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        assertEquals(shown.toString(), 1, shown.size());
        return shown.get(0);
    }

    private static void type(KaihuFrameActivity screen, int field, String text) {
        ((MyEditTextView) screen.findViewById(field)).getmEditText().setText(text);
    }

    @Test
    public void openingLinkKeepsItsReferralAndOpensTheHomePage() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("dfcft://kaihu?spreadType=sp01&referee_num=10086&ad_type=2&ad_id=ad9"))
                .setClass(RuntimeEnvironment.getApplication(), KaihuFrameActivity.class);
        KaihuFrameActivity screen = Robolectric.buildActivity(KaihuFrameActivity.class, link).setup().get();
        KaihuState state = KaihuState.getInstance();
        assertEquals("sp01", state.getReferralCode());
        assertEquals("10086", state.getIdNumber());
        assertTrue(state.isVerified());
        assertEquals(2, state.getStepIndex());
        assertEquals("ad9", state.getShareText());
        assertEquals("50007_4_1", state.getStatusMessage());
        assertEquals("10086", state.getExtras().get("referee_num"));
        assertTrue(page(screen) instanceof HomeFragment);
    }

    @Test
    public void findAccountEntryOpensTheCodePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaihuFrameActivity.class).putExtra("ENTRY_KEY", 1)
                .putExtra("share_type", "50001_1_1");
        KaihuFrameActivity screen = Robolectric.buildActivity(KaihuFrameActivity.class, intent).setup().get();
        assertTrue(page(screen) instanceof FindAccountGetValCodeFragment);
        assertEquals("50001_1_1", KaihuState.getInstance().getStatusMessage());

        // next only with a phone number, the 4-character picture code and the 6-digit SMS code
        View next = screen.findViewById(R.id.button_kaihu_next);
        type(screen, R.id.view_phone_num, "13800000000");
        type(screen, R.id.view_img_val_code, "ab12");
        type(screen, R.id.view_sms_val_code, "12345");
        assertFalse(next.isEnabled());
        type(screen, R.id.view_sms_val_code, "123456");
        assertTrue(next.isEnabled());
        type(screen, R.id.view_phone_num, "");
        assertFalse(next.isEnabled());
    }

    @Test
    public void frontScanWithoutItsImageShowsTheErrorTip() {
        LFMainActivity screen = Robolectric.buildActivity(LFMainActivity.class).setup().get();
        screen.findViewById(com.elveza.linkface.R.id.layout_idcardscan_btn).performClick();
        screen.findViewById(com.elveza.linkface.R.id.layout_idcard_front).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // a recognised front side whose rectified image did not come back
        shadowOf(screen).receiveResult(scan, 1, new Intent().putExtra("com.sensetime.card.scanResult", new IDCard()));
        assertEquals(View.VISIBLE, screen.findViewById(com.elveza.linkface.R.id.layout_idcard_tips).getVisibility());
        assertEquals("身份证识别结果出现异常",
                ((TextView) screen.findViewById(com.elveza.linkface.R.id.txt_idcard_tips)).getText().toString());
    }
}
