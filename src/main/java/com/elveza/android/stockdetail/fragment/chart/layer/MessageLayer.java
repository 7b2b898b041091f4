/*
 * Draws one text string centred across its canvas in grey; setText replaces the string, which
 * appears on the next draw.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.util.ScreenUtils;

/**
 * 文本消息layer
 */

public class MessageLayer extends ChartView.Layer{

    private String text = "";
    private Paint textPaint;
    private Paint borderPaint;

    private int textColor = 0xFF888888;

    public MessageLayer(){
        initGestureDetector();
    }

    public MessageLayer(String text){
        this.text = text;
        initGestureDetector();
    }

    /**
     * Builds the paints for both constructors: 14dp grey centred text and a grey stroke paint.
     */
    private void initGestureDetector(){
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.dpToPx(14));
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(textColor);
        borderPaint.setStyle(Paint.Style.STROKE);
    }
    public void setText(String text){
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Centres a full-width band one text size tall. Example: a height of 200 with a text size
        // of 42 gives a band from 79 to 121.
        int textTop = (int) (height - textPaint.getTextSize()) / 2;
        int textBottom = height - textTop;
        Rect textHitRect = new Rect(0,textTop,width,textBottom);

        ChartView.drawTextWithRect(canvas,textHitRect,this.text,textPaint,0,0,0.0F);
    }
}
