package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The market's rise/fall bar on the index quote screen: split red (rising), gray (flat) and green
 * (falling) in proportion to the counts, the rising count at the left and the falling one at the
 * right; with no counts, one gray bar between dashes.
 */
@RunWith(RobolectricTestRunner.class)
public class RiseFallBarTest {

    /** Records the lines (start and end x, colour) and texts the bar draws. */
    private static class Recorder extends Canvas {
        final List<float[]> lines = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[]{startX, stopX});
            colors.add(paint.getColor());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    private static Recorder draw(RiseFallBar.RiseFallData data) {
        RiseFallBar bar = new RiseFallBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 1000, 40);
        bar.postInvalidateData(data);
        Recorder canvas = new Recorder();
        bar.draw(canvas);
        return canvas;
    }

    @Test
    public void barIsSplitByTheCounts() {
        RiseFallBar.RiseFallData data = new RiseFallBar.RiseFallData();
        data.setUpValue(60);
        data.setFlatValue(10);
        data.setDownValue(30);
        Recorder canvas = draw(data);

        assertEquals(3, canvas.lines.size());
        float[] red = canvas.lines.get(0), green = canvas.lines.get(1), gray = canvas.lines.get(2);
        assertEquals(SkinColors.getSkinColor(R.color.rise_fall_bar_red), (int) canvas.colors.get(0));
        assertEquals(SkinColors.getSkinColor(R.color.rise_fall_bar_green), (int) canvas.colors.get(1));
        // Red, gray and green follow each other over the bar in the counts' shares.
        float start = red[0], whole = green[1] - red[0];
        assertEquals(0.6f, (red[1] - start) / whole, 1e-4);
        assertEquals(0.6f, (gray[0] - start) / whole, 1e-4);
        assertEquals(0.7f, (gray[1] - start) / whole, 1e-4);
        assertEquals(0.7f, (green[0] - start) / whole, 1e-4);
        assertEquals("[60, 30]", canvas.texts.toString());
    }

    @Test
    public void noCountsShowOneGrayBarAndDashes() {
        Recorder canvas = draw(null);
        assertEquals(1, canvas.lines.size());
        assertEquals(SkinColors.getSkinColor(R.color.rise_fall_bar_gray), (int) canvas.colors.get(0));
        String dash = DataFormatter.SYMBOL_DASH;
        assertEquals("[" + dash + ", " + dash + "]", canvas.texts.toString());
    }
}
