package com.elveza.android.tradefp2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.tradefp.view.LockPatternView.PatternCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The trade gesture setting (both hosts): a new gesture needs four points and the same drawing twice, then it is saved. */
@RunWith(RobolectricTestRunner.class)
public class TradeGestureSettingScreensTest {

    /** The user draws pattern on the lock view (the view hands the finished drawing to its listener). */
    private static String draw(Activity screen, List<PatternCell> pattern) {
        LockPatternView lock = screen.findViewById(R.id.lpv_lock);
        LockPatternView.PatternListener listener = ReflectionHelpers.getField(lock, "listener");
        listener.onPatternDetected(pattern);
        ShadowLooper.idleMainLooper();
        return ((TextView) screen.findViewById(R.id.tips)).getText().toString();
    }

    @Test
    public void newGestureIsSavedAfterTheSameDrawingTwice() {
        setGesture(FingerprintGestureActivityV2.class);
    }

    @Test
    public void olderGestureScreenSetsItTheSameWay() {
        setGesture(FingerprintGestureActivity.class);
    }

    private static void setGesture(Class<? extends Activity> host) {
        // opened as the login settings page opens it (TradeLoginSettingFragment)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host)
                .putExtra("process", "process_gesture_setting").putExtra("fg_key_account", "540600012345");
        Activity screen = Robolectric.buildActivity(host, intent).setup().get();
        assertFalse(FingerprintGestureHelper.hasGesturePattern(screen));
        assertEquals(screen.getString(R.string.draw_gesture_mima), ((TextView) screen.findViewById(R.id.tips)).getText().toString());

        List<PatternCell> l = Arrays.asList(PatternCell.of(0, 0), PatternCell.of(1, 0), PatternCell.of(2, 0),
                PatternCell.of(2, 1), PatternCell.of(2, 2));
        assertEquals(screen.getString(R.string.tips_at_least_four_points), draw(screen, l.subList(0, 3)));
        assertEquals(screen.getString(R.string.draw_pattern_for_sure), draw(screen, l));
        assertEquals(screen.getString(R.string.again_draw), draw(screen, l.subList(0, 4)));
        assertFalse(FingerprintGestureHelper.hasGesturePattern(screen));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.setting_success), draw(screen, l));
        assertTrue(FingerprintGestureHelper.hasGesturePattern(screen));
        assertEquals(1, FingerprintGestureHelper.checkPattern(screen, l));
    }
}
