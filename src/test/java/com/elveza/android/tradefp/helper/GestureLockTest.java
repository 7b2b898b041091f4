package com.elveza.android.tradefp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.tradefp.view.LockPatternView.PatternCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The trade gesture lock: a pattern drawn at setup, checked at each unlock, cleared when turned off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureLockTest {

    @Test
    public void savedPatternUnlocksAndOthersDoNotUntilItIsCleared() {
        Application app = RuntimeEnvironment.getApplication();
        List<PatternCell> z = Arrays.asList(PatternCell.of(0, 0), PatternCell.of(0, 1), PatternCell.of(0, 2),
                PatternCell.of(1, 1), PatternCell.of(2, 0), PatternCell.of(2, 1), PatternCell.of(2, 2));
        assertFalse(FingerprintGestureHelper.hasGesturePattern(app));
        assertEquals(-1, FingerprintGestureHelper.checkPattern(app, z));          // no gesture set yet
        FingerprintGestureHelper.setGestureFailTime(app, 2);
        FingerprintGestureHelper.savePattern(app, z);
        assertTrue(FingerprintGestureHelper.hasGesturePattern(app));
        assertEquals(5, FingerprintGestureHelper.getGestureFailTime(app));       // a new gesture gets 5 tries
        assertEquals(1, FingerprintGestureHelper.checkPattern(app,
                Arrays.asList(PatternCell.of(0, 0), PatternCell.of(0, 1), PatternCell.of(0, 2), PatternCell.of(1, 1),
                        PatternCell.of(2, 0), PatternCell.of(2, 1), PatternCell.of(2, 2))));
        assertEquals(0, FingerprintGestureHelper.checkPattern(app, z.subList(0, 6)));
        assertEquals(0, FingerprintGestureHelper.checkPattern(app, Arrays.asList(PatternCell.of(0, 0),
                PatternCell.of(0, 1), PatternCell.of(0, 2), PatternCell.of(1, 1), PatternCell.of(2, 2),
                PatternCell.of(2, 1), PatternCell.of(2, 0))));                     // same cells, other order
        FingerprintGestureHelper.savePattern(app, null);                          // gesture switched off
        assertFalse(FingerprintGestureHelper.hasGesturePattern(app));
        assertEquals(-1, FingerprintGestureHelper.checkPattern(app, z));
    }
}
