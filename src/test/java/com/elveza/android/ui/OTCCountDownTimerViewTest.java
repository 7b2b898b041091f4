package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.elveza.android.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The fund subscription countdown of the OTC chart: days, hours, minutes and seconds to the start
 * of the window, then to its end, from the server's date and time.
 */
@RunWith(RobolectricTestRunner.class)
public class OTCCountDownTimerViewTest {

    private final List<String> told = new ArrayList<>();
    private final OTCCountDownTimerView.CountDownListener listener = new OTCCountDownTimerView.CountDownListener() {
        @Override
        public void onCountDownFinished() {
            told.add("finished");
        }

        @Override
        public void onCountDownFailed() {
            told.add("failed");
        }
    };

    private static String shown(OTCCountDownTimerView view) {
        int[] ids = {R.id.tv_days, R.id.tv_hours, R.id.tv_minutes, R.id.tv_seconds};
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(((TextView) view.findViewById(id)).getText()).append(id == R.id.tv_seconds ? "" : " ");
        }
        return out.toString();
    }

    private static OTCCountDownTimerView view() {
        return new OTCCountDownTimerView(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void beforeTheWindowItCountsDownToItsStart() {
        OTCCountDownTimerView view = view();
        // 09:30:05 (sent without its leading zero) to 10:31:06 the next day.
        view.startCountDown(20261215, 93005, 20261216103106L, 20261220000000L, listener);
        ShadowLooper.idleMainLooper();
        assertEquals("01 01 01 01", shown(view));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("01 01 00 00", shown(view));
    }

    @Test
    public void justAfterMidnightTheTimeIsReadWithAllItsZeros() {
        OTCCountDownTimerView view = view();
        // 00:09:05, sent as 905, to 00:10:00.
        view.startCountDown(20261215, 905, 20261215001000L, 20261215120000L, listener);
        ShadowLooper.idleMainLooper();
        assertEquals("00 00 00 55", shown(view));
    }

    @Test
    public void insideTheWindowItCountsToTheEndAndAfterItFails() {
        OTCCountDownTimerView view = view();
        view.startCountDown(20261215, 100000, 20261215093000L, 20261215100005L, listener);
        ShadowLooper.idleMainLooper();
        assertEquals("00 00 00 05", shown(view));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("00 00 00 00", shown(view));
        assertEquals("[finished]", told.toString());

        view.startCountDown(20261215, 100006, 20261215093000L, 20261215100005L, listener);
        assertEquals("[finished, failed]", told.toString());
    }
}
