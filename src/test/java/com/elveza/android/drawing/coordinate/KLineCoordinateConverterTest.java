package com.elveza.android.drawing.coordinate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.drawing.coordinate.value.DoubleCoordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A line drawn on the K-line chart: its (price, time) ends are placed at the pixels the chart
 * shows them at, and a touch is turned back into price and time. Bars every 100 time units,
 * 10 px wide, the screen starting at the third bar; prices 10..20 over 200 px.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineCoordinateConverterTest {

    private static final long[] TIMES = {100, 200, 300, 400, 500, 600, 700, 800, 900, 1000};

    private static KLineCoordinateConverter chart() {
        return new KLineCoordinateConverter(20, 10, TIMES, 300, 700, 10, 300, 200);
    }

    @Test
    public void pointsAreDrawnWhereTheirBarsAreAndTouchesReadBack() {
        KLineCoordinateConverter chart = chart();
        assertArrayEquals(new double[]{15, 100}, chart.toGraph(new DoubleCoordinate(15, 450)), 1e-9);
        assertArrayEquals(new double[]{-20, 0}, chart.toGraph(new DoubleCoordinate(20, 100)), 1e-9);

        DoubleCoordinate touched = chart.fromGraph(15, 50);
        assertEquals(17.5, touched.first, 1e-9);
        assertEquals(450, touched.second, 1e-9);
        // Left of the screen's first bar: the bar to its left, not the first one.
        assertEquals(250, chart.fromGraph(-5, 0).second, 1e-9);
    }

    @Test
    public void pointsOutsideTheTimeAxisAreNotPlaced() {
        KLineCoordinateConverter chart = chart();
        assertArrayEquals(new double[]{-20, 79}, chart.getGraphXScope(), 1e-9);
        assertTrue(Double.isNaN(chart.toGraph(new DoubleCoordinate(15, 1500))[0]));
        assertTrue(chart.isGraphPointOutofRange(80, 0));
        assertFalse(chart.isGraphPointOutofRange(79, 0));
        assertNull(chart.fromGraph(100, 0));
        // The last bar reads as its own time.
        assertEquals(1000, chart.fromGraph(75, 0).second, 1e-9);
    }
}
