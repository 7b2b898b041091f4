package com.elveza.android.ui.tableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.ui.tableview.HeaderCell.SortType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** A stock table's header: tapping a column asks for a sort, alternating high-first and low-first. */
@RunWith(RobolectricTestRunner.class)
public class HeaderCellSortTest {

    @Test
    public void tappingAColumnAsksForDescendingThenAscending() {
        final List<String> asked = new ArrayList<>();
        Cell.OnClickListener listener = new Cell.OnClickListener() {
            @Override
            public void onClick(Cell cell, int x, int y) {
                asked.add(((HeaderCell) cell).getText() + " " + ((HeaderCell) cell).getSortType());
            }
        };
        List<Cell> cells = HeaderBuilder.create("Name", "Price", "Change")
                .setSortType(2, SortType.ASC)
                .setSortable(0, false)
                .setDefaultClickListener(listener)
                .build().getCells();
        assertEquals("Price", ((HeaderCell) cells.get(1)).getText());
        assertEquals(SortType.ASC, ((HeaderCell) cells.get(2)).getSortType());

        assertTrue(cells.get(1).dispatchClick(1, 0));
        assertTrue(cells.get(1).dispatchClick(1, 0));
        assertTrue(cells.get(2).dispatchClick(2, 0));
        // A column that is not sortable still reports the tap but keeps its state.
        assertTrue(cells.get(0).dispatchClick(0, 0));
        assertEquals("[Price DESC, Price ASC, Change DESC, Name NONE]", asked.toString());
    }

    @Test
    public void disabledColumnIgnoresTapsAndServerSortNamesParse() {
        List<Cell> cells = HeaderBuilder.create("Name", "")
                .setEnabled(1, false)
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int x, int y) {
                        throw new AssertionError("a disabled column was tapped");
                    }
                })
                .build().getCells();
        assertFalse(cells.get(1).dispatchClick(1, 0));
        assertEquals(SortType.NONE, ((HeaderCell) cells.get(1)).getSortType());
        // An empty title shows a dash.
        assertFalse(((HeaderCell) cells.get(1)).getText().isEmpty());

        assertEquals(SortType.DESC, SortType.of("desc", SortType.NONE));
        assertEquals(SortType.ASC, SortType.of("asc", SortType.NONE));
        assertEquals(SortType.DESC, SortType.of("up", SortType.DESC));
        assertEquals(SortType.NONE, SortType.of(null, SortType.NONE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void narrowTwoLineCellDrawsCutText() {
        // A column too narrow for even one character: both lines are cut to "..".
        TwoLineTextCell cell = new TwoLineTextCell("Shanghai Pudong Development Bank",
                "600000 Shanghai A-share", CellStyle.DEFAULT, CellStyle.DEFAULT, Cell.Gravity.RIGHT);
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 40, Bitmap.Config.ARGB_8888));
        cell.draw(canvas, new Rect(0, 0, 4, 40));
    }
}
