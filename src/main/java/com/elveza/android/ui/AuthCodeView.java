/*
 * Draws a four-digit numeric verification code with random colour, bold, skew and vertical offset,
 * and checks user input against it. The code is rendered into an off-screen bitmap, created on the
 * first draw once the view has a size, and onDraw copies that bitmap to the screen.
 * resetVerification makes a new code and redraws the bitmap at once. An optional bottom
 * description shrinks the height left for the digits. One Paint is shared by all drawing, so its
 * settings are set again before each part.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.elveza.android.base.R;

import java.util.Random;

/**
 * 封装了验证码的View
 * 使用的时候可以在xml里面指定颜色、文字大小等属性
 */
public class AuthCodeView extends View {
    /**
     * 验证码的位数
     */
    public static final int AUTH_CODE_NUM = 4;

    /**
     * 干扰点的数量
     */
    public static final int POINT_NUM = 0;

    /**
     * 干扰线的数量
     */
    public static final int LINE_NUM = 0;

    /**
     * Only digits are used, so the case-insensitive check in isCorrect makes no difference.
     */
    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    // 验证码内容
    private String authCode;

    private Random random = new Random();
    private Paint paint;

    // 绘制验证码用的bitmap与画布
    private Bitmap bitmap;
    private Canvas canvas;

    // 验证码的上下左右的padding
    private int marginLeft;
    private int marginRight;

    private int marginBottom;

    private int marginTop;

    // 验证码的文字矩形区域
    private Rect textBounds;

    // 底部描述文案的矩形区域
    private Rect descriptionBounds;

    // 底部描述文案，为空则不显示
    private String bottomDescription;

    // //////以下是配置信息
    private int textColor;

    /**
     * In pixels, from the attribute or 25 sp by default.
     */
    private int textSize;

    private final Path path = new Path();


    /**
     * 构造方法1，代码使用
     */
    public AuthCodeView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法2，xml使用
     */
    public AuthCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法3，xml使用
     */
    public AuthCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads codeTextColor and codeTextSize from the XML attributes and theme; the array must
        // be recycled once read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AuthCodeView, defStyleAttr, 0);
        textColor = typedArray.getInt(R.styleable.AuthCodeView_codeTextColor, Color.BLACK);
        textSize = typedArray.getDimensionPixelSize(R.styleable.AuthCodeView_codeTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25f, getResources().getDisplayMetrics()));
        typedArray.recycle();

        init(context);
    }

    /**
     * 初始化变量
     */
    private void init(Context context) {
        // dp is converted to px here. View padding is added on top of these margins in onMeasure and drawCode.
        marginLeft = marginRight = dpToPx(context, 10);
        marginTop = marginBottom = dpToPx(context, 6);
        authCode = generateCode();
        canvas = new Canvas();
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        descriptionBounds = new Rect();
        // textBounds is measured from this first code at the configured size and is not
        // re-measured when the code is regenerated; onMeasure and drawCode both rely on it.
        paint.getTextBounds(authCode, 0, authCode.length(), textBounds);
    }

    /**
     * 生成验证码内容
     */
    private String generateCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < AUTH_CODE_NUM; i++) {
            code.append(DIGITS[random.nextInt(DIGITS.length)]);
        }
        return code.toString();
    }

    /**
     * 返回当前的验证码内容
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * 校验对错
     * @param code 需要校验的验证码内容
     */
    public boolean isCorrect(String code) {
        // code must be non-null, or this throws NullPointerException.
        return code.equalsIgnoreCase(getAuthCode());
    }

    /**
     * 刷新验证码
     */
    public void resetVerification() {
        this.authCode = generateCode();
        drawCode();
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 将padding算到margin里面
        int marginLeft = this.marginLeft + getPaddingLeft();
        int marginRight = this.marginRight + getPaddingRight();
        int marginBottom = this.marginBottom + getPaddingBottom();
        int marginTop = this.marginTop + getPaddingTop();

        // Unless the parent fixes the size, width is margins plus padding plus text width plus 20
        // px, e.g. 20+20+100+20 = 160 at density 2 with no padding. Height is top and bottom
        // margins plus text height; the bottom description is not added.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // 测量宽高，必须要与draw的相对应
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(marginLeft + marginRight + textBounds.width() + 20, MeasureSpec.EXACTLY);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(marginTop + marginBottom + textBounds.height(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置底部描述
     */
    public void setBottomDescription(String bottomDescription) {
        this.bottomDescription = bottomDescription;
    }

    /**
     * 重新创建bitmap
     */
    private void ensureBitmap() {
        if (bitmap != null) {
            // The old bitmap is recycled before a new one is made at the current measured size.
            bitmap.recycle();
        }
        try {
            // createBitmap throws when width or height is 0, e.g. before layout; the bitmap is
            // then null and nothing is drawn.
            bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            // 创建失败时不绘制
            bitmap = null;
            return;
        }
        canvas.setBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is built and painted on the first draw, or again after it was recycled; later
        // draws reuse it unchanged.
        if (bitmap == null || bitmap.isRecycled()) {
            ensureBitmap();
            drawCode();
        }
        if(bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    /**
     * 绘制验证码内容
     */
    private void drawCode() {
        if(bitmap == null || bitmap.isRecycled()) {
            ensureBitmap();
        }

        if(bitmap == null) {
            return;
        }

        // 将内容绘制到bitmap上
        Canvas canvas = this.canvas;
        canvas.setBitmap(bitmap);

        // 背景
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        // 如果底部有描述，绘制
        if(!TextUtils.isEmpty(bottomDescription)) {
            paint.setColor(Color.BLUE);
            paint.setTextSize(dpToPx(getContext(), 9.5f));
            // Bold and skew are reset because applyFontJitter left them set on the shared paint
            // during the last draw.
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            paint.setStyle(Paint.Style.FILL);

            paint.getTextBounds(bottomDescription, 0, bottomDescription.length(), descriptionBounds);

            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            int baseline = getHeight() - metricsInt.bottom / 2 - metricsInt.top / 2 - descriptionBounds.height() / 2;
            // The description is centred horizontally using its measured text width.
            canvas.drawText(bottomDescription,  getWidth() /2 - descriptionBounds.width() / 2, baseline, paint);
        }

        // 绘制字体
        paint.setTextSize(textSize);
        // Each channel is 0-255 divided by 1.2, so at most 212, keeping digits darker than the
        // white background.
        paint.setColor(randomColor(1.2f));
        int height = getValidHeight();
        paint.setStyle(Paint.Style.FILL);

        // 验证码均分布右边（减去padding的）空间
        int widthSpace = (getWidth() - marginLeft - marginRight - getPaddingLeft() - getPaddingRight() - (textBounds.width() / 4)) / (AUTH_CODE_NUM - 1);
        int x = marginLeft + getPaddingLeft();
        int heightSpace = height - textBounds.height();
        for (int i = 0; i < authCode.length(); i++) {
            applyFontJitter(paint);
            // The baseline rises by a random 0 to heightSpace-1 pixels from the usable bottom.
            // nextInt needs a positive bound, so a zero or negative heightSpace draws at the
            // bottom. For example, height 60 and text height 36 put baselines between 37 and 60.
            int drawY = heightSpace > 0 ? (height - random.nextInt(heightSpace)) : height;
            canvas.drawText("" + authCode.charAt(i), x, drawY, paint);
            x += widthSpace;
        }
    }

    /**
     * 计算出文字的有效高度，因为不包括底部描述的高度的
     */
    private int getValidHeight() {
        int height  = getHeight();
        // descriptionBounds is only filled when a description is drawn, so without one the full
        // height is used; with one, its height plus 5 px is removed.
        if(descriptionBounds.height() > 0) {
            height -= descriptionBounds.height() + 5;
        }

        return height;
    }

    /**
     * 生成干扰点的坐标
     */
    public static int[] getPoint(int x, int y) {
        // Only the first two entries get random values, the first scaled by y and the second by x;
        // the last two stay 0.
        int[] point = new int[] { 0, 0, 0, 0 };
        point[0] = (int) (Math.random() * y);
        point[1] = (int) (Math.random() * x);
        return point;
    }

    /**
     * 生成干扰线的坐标
     */
    public static int[] getLine(int x, int y) {
        int[] line = new int[] { 0, 0, 0, 0 };
        for (int i = 0; i < line.length; i = i + 2) {
            line[i] = (int) (Math.random() * y);
            line[i + 1] = (int) (Math.random() * x);
        }
        return line;
    }

    // 字体加粗，并随机向左或向右错切
    private void applyFontJitter(Paint paint){
        paint.setFakeBoldText(true);
        paint.setTextSkewX(random.nextBoolean() ? 0.25f : -0.25f);
    }

    // 绘制干扰线
    private void drawInterferenceLine(Canvas canvas, Paint paint) {
        // Draws a quadratic curve between two random points, with its control point at their
        // midpoint x and a random y within the usable height. getWidth and getValidHeight must be
        // positive for nextInt.
        int x1 = random.nextInt(getWidth());
        int y1 = random.nextInt(getValidHeight());
        int x2 = random.nextInt(getWidth());
        int y2 = random.nextInt(getValidHeight());

        int cx = (x1/2 + x2/2);
        int cy = random.nextInt(getValidHeight());
        path.reset();
        path.moveTo(x1,y1);
        path.quadTo(cx, cy, x2, y2);
        this.paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawPath(path, paint);
    }

    /**
     * 返回随机色，f值可以用来控制亮度，f越大，颜色越深
     */
    private int randomColor(float f) {
        return Color.rgb((int) (random.nextInt(256) / f),(int) (random.nextInt(256) / f),(int) (random.nextInt(256) / f));
    }

    // 屏幕像素密度(及dp的倍数关系)
    private float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    // dp转px
    private int dpToPx(Context c, float dpValue) {
        float scale = getDensity(c);
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
