package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Account screens with local content: the security help screen lists its four questions; the
 * bind-failure screen shows the hint its caller passed; the mobile-carrier login screen shows the
 * masked phone and wraps the carrier's brand.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLocalContentScreensTest {

    @Test
    public void securityHelpListsItsFourQuestions() {
        SecurityHelpActivity screen = Robolectric.buildActivity(SecurityHelpActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.help_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(4, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.help_title);
        assertEquals("Q：移除设备，对我有什么影响？", first.getText().toString());
    }

    @Test
    public void bindPhoneErrorShowsTheCallersHint() {
        Intent intent = new Intent()
                .putExtra("IS_ASSISTANCE", false)
                .putExtra("CONFUSE_PHONE", "138****0000")
                .putExtra("BOUND_MESSAGE_HINT", "This number is bound to another account");
        BindPhoneErrorActivity screen = Robolectric.buildActivity(BindPhoneErrorActivity.class, intent).create().get();
        assertEquals("This number is bound to another account",
                ((TextView) screen.findViewById(R.id.tv_has_bind_hint)).getText().toString());
    }

    @Test
    public void carrierLoginShowsMaskedPhoneAndWrappedBrand() {
        Intent intent = new Intent().putExtra("CONFUSE_PHONE", "139****1111").putExtra("BRAND", "联通");
        CMAssistanceActivity screen = Robolectric.buildActivity(CMAssistanceActivity.class, intent).create().get();
        assertEquals("139****1111", ((TextView) screen.findViewById(R.id.tv_confuse_phone)).getText().toString());
        assertEquals("中国联通认证", ((TextView) screen.findViewById(R.id.tv_brand)).getText().toString());

        CMAssistanceActivity plain = Robolectric.buildActivity(CMAssistanceActivity.class).create().get();
        assertEquals("中国移动认证", ((TextView) plain.findViewById(R.id.tv_brand)).getText().toString());
    }
}
