/*
 * Draws a four-character numeric code centered in the view, in outline style and a random light
 * color, with 18 colored noise lines over it. resetVerification builds new noise lines, the
 * candidate digits and a new code, then redraws; a click calls it again. onDraw reads the current
 * size, sizes the text from the width and draws the code and then the lines. isCorrect compares
 * input against the stored code.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 验证码视图
 *
 */
public class VerificationCodeView extends View implements View.OnClickListener {

    // 生成验证码数字的个数
    private static final int digitCount = 10;
    // 验证码的位数，默认4位
    private static final int codeLength = 4;
    // 验证码候选字符
    private char[] digits = new char[digitCount];
    // 验证码显示区域宽
    private int width = 75;
    // 验证码显示区域高
    private int height = 38;
    // 验证码字体大小
    private int textSize = 35;
    // 干扰线数目
    private static final int noiseLineCount = 18;
    // 干扰线坐标
    private int[][] noiseLines = new int[noiseLineCount][5];
    // 验证码字符串
    private String code;
    // 验证码颜色
    private int codeColor;

    /**
     * Generates nothing; resetVerification has to run before the first draw so that the code and
     * noise lines exist.
     */
    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        resetVerification();
    }

    /**
     * 产生干扰线坐标
     */
    public void initNoiseLine() {
        // Each row is color, startX, startY, endX, endY; the coordinates use width and height at
        // call time, which are the defaults 75 and 38 until onDraw has run.
        for (int i = 0; i < noiseLines.length; i++) {
            // 干扰线颜色
            noiseLines[i][0] = getRandColor(160, 200);
            // 取0到width范围值并加1，画线在X轴起始坐标
            noiseLines[i][1] = (int) (Math.random() * width) + 1;
            // 取0到height范围值并加1，画线在Y轴起始坐标
            noiseLines[i][2] = (int) (Math.random() * height) + 1;
            // 取0到width范围值并加1，画线在X轴结束坐标
            noiseLines[i][3] = (int) (Math.random() * width) + 1;
            // 取0到height范围值并加1，画线在Y轴结束坐标
            noiseLines[i][4] = (int) (Math.random() * height) + 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        width = getWidth();
        height = getHeight();

        // 计算textSize
        textSize = width / 3 + 3;
        // 绘制验证码
        drawCode(canvas, 0);
    }

    /**
     * 初始化验证码候选值
     */
    public void initVerificationArr() {
        // 生成验证码资源
        for (int i = 0; i < digitCount; i++) {
            // 48 is the character code of '0', so the candidates are '0' through '9'.
            digits[i] = (char) (48 + i);
        }
    }

    /**
     * 由digits中随机取出字符生成验证码
     */
    public void getVerificationCode() {
        String tmpCode = new String();
        for (int i = 0; i < codeLength; i++) {
            // Floor of a value in [0, 10) gives an index from 0 to 9.
            int index = (int) Math.floor(Math.random() * digitCount);
            tmpCode += digits[index];
        }

        codeColor = getRandColor(160, 200);

        code = tmpCode;
    }

    /**
     * 绘制验证码和干扰线
     *
     * @param canvas   画布
     * @param textSize 字号
     */
    public void drawCode(Canvas canvas, int textSize) {
        Paint textPaint = new Paint();
        textPaint.setColor(codeColor);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(this.textSize);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // 验证码显示
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Puts the text box's vertical center on the view's center, e.g. height 38, text height
        // 30, bottom 6 gives 38 - 4 - 6 = 28.
        float textBaseline = height
                - (height - textHeight) / 2.0f - fontMetrics.bottom;

        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setStrokeWidth(2.0f);

        canvas.drawText(code, width / 2, textBaseline, textPaint);

        // 绘制干扰线
        drawNoise(canvas, noiseLineCount);
    }

    /**
     * 绘制干扰线
     *
     * @param canvas     画布
     * @param noiseCount 干扰线数目
     */
    public void drawNoise(Canvas canvas, int noiseCount) {
        // 绘制验证码干扰线
        for (int i = 0; i < noiseCount; i++) {
            Paint noisePaint = new Paint();
            noisePaint.setColor(Color.BLACK);
            noisePaint.setColor(noiseLines[i][0]);
            canvas.drawLine(noiseLines[i][1], noiseLines[i][2],
                    noiseLines[i][3], noiseLines[i][4], noisePaint);
        }
    }

    /**
     * 生成随机颜色值
     *
     * @param fc 颜色分量下限
     * @param bg 颜色分量上限
     */
    public int getRandColor(int fc, int bg) {
        Random random = new Random();

        // Bounds are clamped to 255, and nextInt needs bg greater than fc; with 160 and 200 each
        // channel falls in 160..199.
        if (fc > 255)
            fc = 255;
        if (bg > 255)
            bg = 255;
        int r = fc + random.nextInt(bg - fc);
        int g = fc + random.nextInt(bg - fc);
        int b = fc + random.nextInt(bg - fc);

        return Color.rgb(r, g, b);
    }

    /**
     * 判断验证码是否输入正确
     */
    public boolean isCorrect(String vc) {
        // vc must not be null, since the call is made on it.
        return vc.equalsIgnoreCase(code);
    }

    /**
     * 生成验证码及刷新
     */
    public void resetVerification() {
        // 生成增扰线
        initNoiseLine();
        // 初始化验证码备选值
        initVerificationArr();
        // 取得验证码字符串
        getVerificationCode();
        // 刷新面板
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // 更换验证码
        resetVerification();
    }

}
