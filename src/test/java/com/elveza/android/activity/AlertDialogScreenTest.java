package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The dialog screen that hosts the app's alerts opened without an activity at hand. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogScreenTest {

    @Test
    public void alertScreenShowsTheTextAndItsButtonAnswersAndCloses() {
        final List<Integer> answers = new ArrayList<>();
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answers.add(which);
                dialog.dismiss();
            }
        };
        DialogUtils.showAlertInActivity("提示", "确定退出吗？", "确定", "取消", answer, answer);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());

        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        assertEquals("提示", ((TextView) screen.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("确定退出吗？", ((TextView) screen.findViewById(android.R.id.message)).getText().toString());
        screen.onBackPressed(); // a dialog-style screen ignores back
        assertFalse(screen.isFinishing());

        screen.findViewById(android.R.id.button1).performClick();
        assertEquals(0, (int) answers.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialogScreenWithoutALayoutCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class, intent).create().get();
        assertTrue(screen.isFinishing());
    }
}
