/*
 * Draws an overlay over a camera preview. A centred rectangle is stroked red while borderVisible
 * is false and green once showBorder reports true. When points are supplied, a quadrilateral
 * joining four points is drawn as well. The points are in preview pixels and are scaled by view
 * width / previewWidth, so setPreviewSize should be called before a border is shown.
 */
package com.elveza.recognize.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.elveza.recognize.R;

public class DetectView extends View {
    private Paint paint = null;
    private int[] borderPoints = null;
    private String tag = null;
    private boolean borderVisible = false;
    private int padding;
    private int previewWidth;
    private int previewHeight;

    public DetectView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.RED);
        padding = context.getResources().getDimensionPixelOffset(R.dimen.recog_recognise_id_card_padding);
    }
    /**
     * points must hold at least eight values, x0,y0 through x3,y3. Scheduling through
     * postInvalidate allows calls from non-UI threads.
     */
    public void showBorder(int[] points, boolean anchor){
        borderPoints = points;
        borderVisible = anchor;
        this.postInvalidate();
    }
    public void setPreviewSize(int width, int height){
        previewWidth = width;
        previewHeight = height;
    }
    @Override
    public void onDraw(Canvas canvas) {

        if(borderPoints != null &&  borderVisible) {
            paint.setStrokeWidth(3);

            // A single factor scales both x and y from preview pixels to view pixels. A
            // previewWidth of 0 makes it infinite. The lines use whatever color the previous frame
            // left on the shared paint; on the first draw that is red.
            float xf = (float)this.getWidth() / previewWidth;
            canvas.drawLine(borderPoints[0]*xf, borderPoints[1]*xf, borderPoints[2]*xf, borderPoints[3]*xf, paint);
            canvas.drawLine(borderPoints[2]*xf, borderPoints[3]*xf, borderPoints[4]*xf, borderPoints[5]*xf, paint);
            canvas.drawLine(borderPoints[4]*xf, borderPoints[5]*xf, borderPoints[6]*xf, borderPoints[7]*xf, paint);
            canvas.drawLine(borderPoints[6]*xf, borderPoints[7]*xf, borderPoints[0]*xf, borderPoints[1]*xf, paint);

        }

        // Sets the color for the rectangle below, and carries it over as the starting color of the
        // next frame's lines.
        if (borderVisible) {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(20);
        } else {
            paint.setColor(Color.RED);
            paint.setStrokeWidth(20);
        }

        int width = getWidth();
        float ratio = 0.631f;

        // Example: for a 1000x1500 view, left = 190 and right = 810. The inner width of 620 times
        // 0.631 gives a height of 391.22, so top = 554.39 and bottom = 945.61.
        float left = width * 0.19f;
        float right = getWidth() - left;

        float top = (getHeight() - (getWidth() - left - left) * ratio) / 2;
        float bottom = getHeight() - top;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);

    }

}
