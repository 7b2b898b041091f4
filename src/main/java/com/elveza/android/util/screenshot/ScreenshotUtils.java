/*
 * Renders laid-out views and a horizontally scrolled table into one bitmap. captureViewsWithColor
 * stacks views top to bottom on a filled background and counts positive top margins.
 * createPaddingView makes a blank view sized to fill the rest of the display, so it can be added
 * to that stack. captureTableView draws a top view and then drawTableOverlay, which redraws the
 * table header and rows from the adapter data. The overlay covers only the columns visible at the
 * current scroll and keeps column 0 pinned at the left, while getTableHeight sizes the bitmap so
 * every row fits. Errors are printed and give null.
 */
package com.elveza.android.util.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.DensityUtil2;

import java.util.LinkedList;
import java.util.List;

public class ScreenshotUtils {

    final public static int[] COLUMN_SPANS = new int[]{
            1, 2, 3, 5, 6, 12
    };

    final public static int[] FIXED_COLUMN_SPANS = new int[]{
            1, 2, 3, 5, 6
    };


    /**
     * 将View转换为Bitmap
     * viewList 按照由上至下的顺序
     *
     * @param viewList
     */
    public static Bitmap captureViews(List<View> viewList) {
        // Passing -1 selects the skin color em_skin_color_4 as the background.
        return captureViewsWithColor(viewList, -1);
    }

    /**
     * 将View转换为Bitmap
     * viewList 按照由上至下的顺序
     *
     * @param viewList
     * @param color 背景色, -1 表示使用皮肤默认色
     */
    public static Bitmap captureViewsWithColor(List<View> viewList, int color) {


        try {
            if (viewList != null && viewList.size() > 0) {


                // 先生成截图的背景
                View baseView = viewList.get(0);

                // Heights add up together with any positive top margin: views of height 100 and
                // 200, where the second has topMargin 20, give 320.
                int screenShotHeight = 0;
                // 计算Bitmap高度
                for (View view : viewList) {
                    if (view != null) {
                        screenShotHeight += view.getHeight();
                        // 考虑LayoutParams的情况
                        if (view.getLayoutParams() != null
                                && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                                && ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin > 0) {
                            screenShotHeight += ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
                        }
                    }
                }

                // The width comes from the first view. Bitmap.createBitmap rejects a zero size, so
                // a null first view or a zero total height ends in the catch and returns null.
                // RGB_565 keeps no alpha, which is why the background is filled first.
                Bitmap outBitmap = Bitmap.createBitmap(baseView != null ? baseView.getWidth() : 0,
                        screenShotHeight, Bitmap.Config.RGB_565);


                Canvas canvas = new Canvas(outBitmap);

                Paint paint = new Paint();
                paint.setColor(color == -1
                        ? SkinColors.getSkinColor(R.color.em_skin_color_4) : color);
                canvas.drawRect(0,
                        0, baseView != null ? baseView.getWidth() : 0, screenShotHeight, paint);


                // 开始绘制
                for (View view : viewList) {
                    if (view != null) {
                        // 考虑LayoutParams的情况
                        if (view.getLayoutParams() != null
                                && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                                && ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin > 0) {
                            // Shifting by the margin before drawing matches the height sum, so in
                            // the example above the second view is drawn at y 120.
                            canvas.translate(0, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);
                        }


                        // save and restore stop any transform applied inside the view's draw from
                        // leaking into the translation that positions the next view.
                        canvas.save();
                        view.draw(canvas);
                        canvas.restore();
                        // 释放绘图缓存
                        releaseDrawingCache(view);

                        // 移至下
                        canvas.translate(0, view.getHeight());

                    }
                }


                return outBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            // Catching Error as well means an OutOfMemoryError from a large bitmap also ends in
            // null.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Frees the drawing cache of every view in the tree; an exception is printed and stops the
     * walk below that view.
     */
    private static void releaseDrawingCache(View view) {
        try {
            view.destroyDrawingCache();
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); ++j) {
                    releaseDrawingCache(((ViewGroup) view).getChildAt(j));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Bitmap captureTableView(View topView, TableView tableView) {
        try {
            // Both views must already be laid out. The bitmap takes the table's width and the
            // height of every row, not just the visible ones. A null argument throws inside the
            // try and gives null.
            int height = topView.getHeight() + getTableHeight(tableView);
            Bitmap outBitmap = Bitmap.createBitmap(tableView.getWidth(),
                    height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(outBitmap);
            // 头部绘制
            topView.draw(canvas);

            // Table View 叠加头部绘制
            canvas.translate(0, topView.getHeight());
            drawTableOverlay(canvas, tableView);

            return outBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 叠加绘制TableView的表头和可见列
     *
     * @param canvas
     * @param tableView
     */
    public static void drawTableOverlay(Canvas canvas, TableView tableView) {
        if (tableView == null)
            return;

        TableAdapter adapter = tableView.getTableAdapter();
        if (adapter == null)
            return;

        TableData data = adapter.getTableData();
        if (data == null)
            return;

        // left starts at minus scrollX and grows by every column's width, column 0 included, so
        // column 1 begins at the width of column 0 minus scrollX.
        int contentOffsetX = tableView.getScrollX();
        int itemCount = data.getCount();


        int leftVisibleColumnIndex = -1;
        int rightVisibleColumnIndex = -1;
        int left = -contentOffsetX;// 左边

        // 每个cell对应的位置
        List<Rect> rectList = new LinkedList<>();

        int screenWidth = DensityUtil2.getScreenSize().x;

        List<Cell> headerCells = adapter.getHeader().getCells();
        for (int i = 0; i < headerCells.size(); i++) {

            HeaderCell cell = (HeaderCell) headerCells.get(i);
            int witdh = DensityUtil2.toPx(cell.getTextLimit());

            // Column 0 stays at x 0 whatever the scroll.
            if (i == 0) {
                Rect rect = new Rect();
                rect.left = 0;
                rect.right = witdh;
                rect.top = 0;
                rect.bottom = TableView.headerHeight;

                rectList.add(rect);
            } else {

                // The first column whose right edge reaches x 0 opens the visible range; from then
                // on each header cell is drawn as its rect is built.
                if (leftVisibleColumnIndex == -1
                        && left + witdh >= 0) {
                    leftVisibleColumnIndex = i;
                }


                Rect rect = new Rect();
                rect.left = left;
                rect.right = left + witdh;

                rectList.add(rect);


                // 只绘制leftVisibleColumnIndex 和 rightVisibleColumnIndex之间的列
                if (leftVisibleColumnIndex != -1) {
                    rect.top = 0;
                    rect.bottom = TableView.headerHeight;

                    drawCell(canvas, cell, rect);
                }


                // A column counts as the last one when its right edge lies within half its width
                // of the screen edge. Example: screen 400, widths 100, no scroll gives columns at
                // 100–200, 200–300 and 300–400. Since 400 >= 350, column 3 ends the loop.
                if (rect.right >= screenWidth - witdh / 2) {
                    rightVisibleColumnIndex = i;
                }
            }

            if (rightVisibleColumnIndex != -1) {
                // 找到最后一列了
                break;
            }
            left += witdh;
        }

        if (rightVisibleColumnIndex == -1) {
            // No column reached the screen edge, so draw up to the last column
            rightVisibleColumnIndex = headerCells.size() - 1;
        }


        // An empty header makes the fallback -1, and a single column never sets the left index, so
        // in both cases nothing is drawn, not even column 0.
        if (leftVisibleColumnIndex == -1
                || rightVisibleColumnIndex == -1) {
            // 无需绘制
            return;
        }


        // 首列单独绘制
        {

            Cell cell0 = headerCells.get(0);
            Rect rect0 = rectList.get(0);

            // Column 0's header is drawn after the scrolled ones, so it covers any column sliding
            // beneath it.
            drawCell(canvas, cell0, rect0);

        }

        int firstColumnIndex = adapter.getFirstColumn();
        // A first-column index of 0 or less leaves only the header drawn and skips every row.
        if (firstColumnIndex <= 0) {
            return;
        }

        // 开始绘制
        for (int i = 0; i < itemCount; i++) {
            // Each row must hold at least rightVisibleColumnIndex + 1 cells, since cells are
            // picked by the header's column indexes.
            List<Cell> rowCells = adapter.getRow(i, null).getCells();


            Cell firstCell = rowCells.get(0);


            // Row i spans from headerHeight + i * rowHeight for one rowHeight. The Rect objects in
            // rectList are reused, and only their top and bottom change from row to row.
            int top = TableView.rowHeight * i + TableView.headerHeight;
            int bottom = top + TableView.rowHeight;

            // Columns are drawn right to left with column 0 last, so column 0 ends up on top
            // within each row.
            for (int j = rightVisibleColumnIndex; j >= leftVisibleColumnIndex; j--) {
                Cell currCell = rowCells.get(j);

                Rect rc = rectList.get(j);

                rc.top = top;
                rc.bottom = bottom;


                drawCell(canvas, currCell, rc);
            }


            // 首列单独绘制
            Rect rectLeft = rectList.get(0);

            rectLeft.top = TableView.rowHeight * i + TableView.headerHeight;

            rectLeft.bottom = rectLeft.top + TableView.rowHeight;


            drawCell(canvas, firstCell, rectLeft);

        }
    }

    private static void drawCell(Canvas canvas, Cell cell, Rect rc) {
        // Clipping to rc keeps each cell's drawing inside its own box, and restore removes the
        // clip before the next cell.
        canvas.save();

        canvas.clipRect(rc.left, rc.top, rc.right, rc.bottom);
        cell.draw(canvas, rc);
        canvas.restore();
    }

    public static int getTableHeight(TableView tableView) {
        if (tableView == null)
            return 0;

        TableAdapter adapter = tableView.getTableAdapter();
        if (adapter == null)
            return 0;

        TableData data = adapter.getTableData();

        if (data == null)
            return 0;

        int itemCount = data.getCount();

        // For example, 10 rows with rowHeight 40 and headerHeight 50 give 450.
        int totalHeight = itemCount * TableView.rowHeight
                + TableView.headerHeight;

        return totalHeight;
    }


    /**
     * 在列表下方添加空白间隙
     *
     * @param context    应用上下文
     * @param outerViews 外部传入的View列表
     * @return 填充剩余屏幕高度的空白View, 无剩余高度时为null
     */
    public static View createPaddingView(Context context, List<View> outerViews) {
        if (context == null)
            return null;

        // Display metrics are used, so the padding fills up to the full display height in pixels.
        int screenHeight = getScreenHeight(context);
        int screenWidth = getScreenWidth(context);


        int totalHeight = 0;
        // 计算已有View的总高度
        if (outerViews != null && outerViews.size() > 0) {
            for (View view : outerViews) {
                if (view != null) {
                    totalHeight += view.getHeight();
                    // 考虑LayoutParams的情况
                    if (view.getLayoutParams() != null
                            && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                            && ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin > 0) {
                        totalHeight += ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
                    }
                }
            }

        }


        // Example: display height 1920 and views totalling 1500 leave a 420-pixel padding; zero or
        // a negative value gives null.
        int paddingHeight = (screenHeight - totalHeight);
        if (paddingHeight > 0) {
            View paddingView = new View(context);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth,
                    View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(paddingHeight,
                    View.MeasureSpec.EXACTLY);
            // Measuring and laying out with exact specs gives the view a real size, so getHeight
            // returns paddingHeight when the view is stacked by captureViewsWithColor.
            paddingView.measure(widthMeasureSpec, heightMeasureSpec);
            paddingView.layout(0, 0, screenWidth, paddingHeight);
            return paddingView;
        }

        return null;

    }

    private static int getScreenHeight(Context context) {
        return context.getResources().
                getDisplayMetrics().heightPixels;
    }

    private static int getScreenWidth(Context context) {
        return context.getResources().
                getDisplayMetrics().widthPixels;
    }

}
