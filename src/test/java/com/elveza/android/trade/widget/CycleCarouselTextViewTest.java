package com.elveza.android.trade.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View.MeasureSpec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The scrolling ad line above the HK/US trade entry. */
@RunWith(RobolectricTestRunner.class)
public class CycleCarouselTextViewTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAdWithoutATitleScrollsAsEmptyText() {
        CycleCarouselTextView view = new CycleCarouselTextView(RuntimeEnvironment.getApplication());
        // TradeHKUSAEntryFragment puts the ad's title, which the server may leave out
        Map<String, String> ad = new HashMap<String, String>();
        ad.put(CycleCarouselTextView.TEXT_K, null);
        ad.put(CycleCarouselTextView.URL_K, "http://localhost/ad");
        view.setText(Collections.singletonList(ad));
        view.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 60);
        Bitmap bitmap = Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(300, 30));
    }
}
