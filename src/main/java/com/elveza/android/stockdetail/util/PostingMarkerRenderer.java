/*
 * Draws posting markers on a chart canvas. Each marker is a rounded label box placed near a
 * horizontal anchor, joined to a thin vertical gradient bar, with an optional close icon.
 * drawMarker lays out the box from the marker's type and from which half of the canvas its anchorX
 * lies in. It then paints the box, bar, text and icon, and writes enlarged hit rectangles back
 * into the marker. The caller uses textBounds and closeBounds afterwards for touch handling, so
 * markers are mutated in place by each draw.
 */
package com.elveza.android.stockdetail.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;

import skin.lib.SkinManager;

public class PostingMarkerRenderer {

    /**
     * All sizes are converted from dp to pixels once, at class load.
     */
    private static final int PADDING_TINY = ScreenUtils.dpToPx(2.5f);
    private static final int BOX_HEIGHT = ScreenUtils.dpToPx(18);
    private static final int BOTTOM_OFFSET = ScreenUtils.dpToPx(20);
    private static final int TOP_OFFSET = ScreenUtils.dpToPx(22);
    private static final int HORIZONTAL_PADDING = ScreenUtils.dpToPx(5.5f);
    private static final int TEXT_SIZE = ScreenUtils.dpToPx(11);
    private static final int CLOSE_ICON_SIZE = ScreenUtils.dpToPx(18);
    private static final int ICON_PADDING = ScreenUtils.dpToPx(4);
    private static final int STROKE_OFFSET = ScreenUtils.dpToPx(2.5f);
    private static final int SHADOW_PAD = ScreenUtils.dpToPx(6);


    /**
     * Input and output of a draw: anchor, type, text and closable are set by the caller, and
     * closeBounds and textBounds are filled in by drawMarker.
     */
    public static class PostingMarker {
        public float anchorX;
        public float anchorY;
        public int type;
        public String text;
        public boolean closable = false;
        public Rect closeBounds;
        public Rect textBounds;

        @Override
        public boolean equals(Object o) {
            // Two markers are equal only when both anchor coordinates match. Type, text and
            // closable are ignored.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PostingMarker that = (PostingMarker) o;

            if (Float.compare(that.anchorX, anchorX) != 0) return false;
            return Float.compare(that.anchorY, anchorY) == 0;
        }

        @Override
        public int hashCode() {
            // Mixes the anchor into an int. For example, anchorX 10 and anchorY 2 give 1230 + 642
            // = 1872, so markers that are equal get the same hash.
            return ((int) (anchorX * 123f + anchorY * 321f));
        }
    }


    public static PostingMarker drawMarker(Canvas canvas, PostingMarker marker) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(TEXT_SIZE);
        float textWidth = paint.measureText(marker.text);

        int textRectTop = (int) marker.anchorY;
        RectF textRect;
        float textX;
        float closeX;

        int sliceRectTop, sliceRectBottom;

        String text = marker.text;
        @ColorInt int color;
        // The label text selects the fill colour: exactly "买了" gives the red colour resource,
        // exactly "卖了" gives the blue one, and any other text gives yellow.
        switch (text) {
            case "买了":
                color = SkinColors.getSkinColor(R.color.market_posting_ray_red);
                break;
            case "卖了":
                color = SkinColors.getSkinColor(R.color.market_posting_ray_blue);
                break;
            default:
                color = SkinColors.getSkinColor(R.color.market_posting_ray_yellow);
                break;
        }

        int[] colorArr = new int[2];
        // Type 0 puts the box at the bottom with the bar above it, fading from transparent at the
        // top to the colour at the box. Type 1 puts the box at the top with the bar below it,
        // fading from the colour to transparent. Type 2 uses the type-0 fade but raises the box by
        // one more box height plus 5 dp. Any other type keeps the box top at anchorY and leaves
        // the bar zero-height.
        switch (marker.type) {
            case 0:
                textRectTop = canvas.getHeight() - BOTTOM_OFFSET - BOX_HEIGHT;

                sliceRectTop = TOP_OFFSET;
                sliceRectBottom = textRectTop;

                colorArr[0] = SkinManager.getSkin().getColor(R.color.transparent);
                colorArr[1] = color;
                break;
            case 1:
                textRectTop = TOP_OFFSET;

                sliceRectTop = textRectTop + BOX_HEIGHT;
                sliceRectBottom = canvas.getHeight() - BOTTOM_OFFSET;

                colorArr[0] = color;
                colorArr[1] = SkinManager.getSkin().getColor(R.color.transparent);
                break;
            case 2:
                sliceRectTop = TOP_OFFSET;
                sliceRectBottom = canvas.getHeight() - BOTTOM_OFFSET - BOX_HEIGHT - BOX_HEIGHT - ScreenUtils.dpToPx(5);

                textRectTop = sliceRectBottom;

                colorArr[0] = SkinManager.getSkin().getColor(R.color.transparent);
                colorArr[1] = color;
                break;
            default:
                sliceRectTop = 0;
                sliceRectBottom = 0;
                break;
        }


        if (marker.anchorX < canvas.getWidth() / 2f) {
            // offsetX is the smaller of anchorX and PADDING_TINY, so the box starts slightly left
            // of the anchor but never past the canvas's left edge.
            float offsetX = marker.anchorX <= PADDING_TINY ? marker.anchorX : PADDING_TINY;

            if (!marker.closable) {
                textRect = new RectF(
                        (int) marker.anchorX - offsetX
                        , textRectTop
                        , (int) (marker.anchorX + textWidth + HORIZONTAL_PADDING * 2) - offsetX
                        , textRectTop + BOX_HEIGHT
                );
                textX = textRect.left + HORIZONTAL_PADDING;
                closeX = 0f;

            } else {
                textRect = new RectF(
                        (int) marker.anchorX - offsetX
                        , textRectTop
                        , (int) (marker.anchorX + textWidth + HORIZONTAL_PADDING * 2) - offsetX + CLOSE_ICON_SIZE
                        , textRectTop + BOX_HEIGHT
                );

                closeX = textRect.right - CLOSE_ICON_SIZE + ICON_PADDING * (1 - 0.5f);
                textX = textRect.left + HORIZONTAL_PADDING;

                marker.closeBounds = new Rect(
                        (int) (textRect.left + textWidth + HORIZONTAL_PADDING * 2)
                        , (int) (textRect.top)
                        , (int) textRect.right
                        , (int) (textRect.bottom)
                );

                Rect closeRect = marker.closeBounds;
                // The tap area grows by 1.2 × SHADOW_PAD above, below and to the right, but not on
                // the side facing the text.
                marker.closeBounds = new Rect(
                        closeRect.left
                        , (int) (closeRect.top - SHADOW_PAD * 1.2)
                        , (int) (closeRect.right + SHADOW_PAD * 1.2)
                        , (int) (closeRect.bottom + SHADOW_PAD * 1.2)
                );

            }

        } else {

            // Mirror of the left case: the box ends PADDING_TINY right of the anchor. When the
            // anchor is within that distance of the right edge, offsetX shrinks so the box ends
            // exactly at the canvas width.
            float offsetX = marker.anchorX >= canvas.getWidth() - PADDING_TINY ? canvas.getWidth() - marker.anchorX : PADDING_TINY;

            if (!marker.closable) {
                textRect = new RectF(
                        (int) (marker.anchorX - (HORIZONTAL_PADDING * 2 + textWidth) + offsetX)
                        , textRectTop
                        , (int) (marker.anchorX + offsetX)
                        , textRectTop + BOX_HEIGHT
                );
                textX = textRect.right - HORIZONTAL_PADDING - textWidth;
                closeX = 0f;

            } else {
                textRect = new RectF(
                        (int) (marker.anchorX - (HORIZONTAL_PADDING * 2 + textWidth) + offsetX - CLOSE_ICON_SIZE)
                        , textRectTop
                        , (int) (marker.anchorX + offsetX)
                        , textRectTop + BOX_HEIGHT
                );

                textX = textRect.right - HORIZONTAL_PADDING - textWidth;
                closeX = textRect.left + ICON_PADDING * (1 + 0.5f);

                marker.closeBounds = new Rect(
                        (int) textRect.left
                        , (int) (textRect.top)
                        , (int) textRect.left + CLOSE_ICON_SIZE
                        , (int) (textRect.bottom)
                );

                Rect closeRect = marker.closeBounds;
                // The tap area grows by 1.2 × SHADOW_PAD on the left, top and bottom, and by only
                // SHADOW_PAD on the right toward the text.
                marker.closeBounds = new Rect(
                        (int) (closeRect.left - SHADOW_PAD * 1.2f)
                        , (int) (closeRect.top - SHADOW_PAD * 1.2)
                        , closeRect.right + SHADOW_PAD
                        , (int) (closeRect.bottom + SHADOW_PAD * 1.2)
                );

            }

        }


        // The bar is STROKE_OFFSET wide and centred on anchorX, which keeps the line under the
        // anchor even when the box is shifted sideways.
        RectF whiteSliceRect = new RectF(
                (int) marker.anchorX - STROKE_OFFSET / 2,
                sliceRectTop, (int) marker.anchorX + STROKE_OFFSET / 2,
                sliceRectBottom);


        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(textRect, ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(2), paint);

        // The shader replaces the fill colour while the bar is drawn. It is cleared again so the
        // text below is painted in its plain colour.
        paint.setShader(new LinearGradient(0, sliceRectTop, 0, sliceRectBottom, colorArr, null, Shader.TileMode.CLAMP));
        canvas.drawRect(whiteSliceRect, paint);
        paint.setShader(null);


        paint.setTextSize(TEXT_SIZE);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));

        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        final float textHeight = fontMetrics.descent - fontMetrics.ascent;
        // This simplifies to textRect.top + textHeight, so the baseline sits one full font height
        // below the box top.
        final float textBaseY = textRect.bottom - (textRect.bottom - textRect.top - textHeight);

        canvas.drawText(marker.text, textX, textBaseY, paint);


        // The text hit area is the whole box, widened by 1.2 × SHADOW_PAD on every side.
        marker.textBounds = new Rect(
                (int) (textRect.left - SHADOW_PAD * 1.2)
                , (int) (textRect.top - SHADOW_PAD * 1.2)
                , (int) (textRect.right + SHADOW_PAD * 1.2)
                , (int) (textRect.bottom + SHADOW_PAD * 1.2)
        );


        if (marker.closable) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            Bitmap bitmap = ((BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_posting_delete_white)).getBitmap();


            int closeIconLeft = (int) closeX;
            int closeIconTop = (int) textRect.top;
            int closeIconRight = (int) closeX + CLOSE_ICON_SIZE;
            int closeIconBottom = (int) textRect.bottom;

            // The icon spans CLOSE_ICON_SIZE minus 2 × ICON_PADDING in width and the box height
            // minus 2 × ICON_PADDING, and drawBitmap scales the whole bitmap to fit. A null src
            // means the entire bitmap is used.
            closeIconRight -= ICON_PADDING * 2;

            closeIconTop += ICON_PADDING;
            closeIconBottom -= ICON_PADDING;

            Rect src = null;
            Rect dst = new Rect(closeIconLeft, closeIconTop, closeIconRight, closeIconBottom);
            canvas.drawBitmap(bitmap, src, dst, p);
        }

        return marker;
    }


    /**
     * Draws each marker in list order. The returned list holds the same marker objects, now
     * carrying updated bounds.
     */
    public static ArrayList<PostingMarker> drawMarkers(Canvas canvas, ArrayList<PostingMarker> markerList) {
        ArrayList<PostingMarker> drawList = new ArrayList<>();
        for (PostingMarker marker : markerList) {
            PostingMarker drawMarker = drawMarker(canvas, marker);
            drawList.add(drawMarker);
        }
        return drawList;
    }

}
