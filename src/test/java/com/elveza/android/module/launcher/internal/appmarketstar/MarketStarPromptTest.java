package com.elveza.android.module.launcher.internal.appmarketstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The market rating prompt: a five-day login prompt shows its text and buttons; "next time"
 * stores that choice for this version and closes the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStarPromptTest {

    @Test
    public void fiveDayPromptShowsItsButtonsAndKeepsNextTime() {
        Intent intent = new Intent().putExtra("marketStarType", 1000);
        MarketStarActivity screen = Robolectric.buildActivity(MarketStarActivity.class, intent).setup().get();
        assertEquals("您已经连续登录5天了！5星好评是对我们最大的鼓励",
                ((TextView) screen.findViewById(R.id.tv_market_star_content)).getText().toString());
        assertEquals("喜欢！去鼓励一下", ((TextView) screen.findViewById(R.id.tv_praise)).getText().toString());
        TextView nextTime = screen.findViewById(R.id.tv_nextTime);
        assertEquals("下次再评", nextTime.getText().toString());
        assertEquals("不再提示", ((TextView) screen.findViewById(R.id.tv_cancel)).getText().toString());

        nextTime.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(MarketStarApi.STATUS_OF_NEXT_TIME,
                PrefsHelper.getInt("marketStarStatus" + MarketStarApi.getVersionKey(), -1));
    }
}
