/*
 * Renders a screen-wide share poster bitmap. From top to bottom it holds a centered title logo and
 * slogan, a rounded banner, and a bold theme that wraps to at most two lines. Below those come
 * time, room number and platform rows, an optional encryption notice, and a panel with a logo and
 * a QR code of the share link. Callers chain the setters and then call build. renderPoster first
 * computes every position from the screen width, placing each row below the previous one, then
 * sizes the bitmap to the last element and draws in order with one shared Paint whose size,
 * typeface, alignment and color are reset before each section.
 */
package com.elveza.android.lib.emma.module.core.menu.share.poster;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.util.QrCodeGenerator;
import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;
import com.elveza.android.lib.hybrid.support.emma.R;

import java.util.ArrayList;

/**
 * 海报生成工具
 */
public class SharePosterBuilder {

    /**
     * When true, an extra text row is laid out below the platform row and the QR panel moves down
     * by one row.
     */
    private boolean encrypted = false;
    private String roomId;
    /**
     * Optional; when null, renderPoster decodes a default banner drawable instead.
     */
    private Bitmap banner;
    private String theme;
    private String time;
    /**
     * Text encoded into the QR code; when empty, a fixed default link is encoded instead.
     */
    private String shareUrl;
    private Bitmap qrLogo;

    public SharePosterBuilder() {
        Resources res = AppContextProvider.getContext().getResources();
        qrLogo = BitmapFactory.decodeResource(res, R.drawable.emma_emlive_qrcode_logo);
    }

    public SharePosterBuilder setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public SharePosterBuilder setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public SharePosterBuilder setTheme(String theme) {
        this.theme = theme;
        return this;
    }

    public SharePosterBuilder setTime(String time) {
        this.time = time;
        return this;
    }

    public SharePosterBuilder setBanner(Bitmap banner) {
        this.banner = banner;
        return this;
    }

    public SharePosterBuilder setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    /**
     * Any Throwable from rendering, such as a failed decode or running out of memory, is printed
     * and turned into a null return, so callers must check for null.
     */
    public Bitmap build() {
        try {
            return renderPoster();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private Bitmap renderPoster() {

        //资源
        Resources mResources = AppContextProvider.getContext().getResources();
        Context context = AppContextProvider.getContext();
        Bitmap mBanner = banner != null ? banner : BitmapFactory.decodeResource(mResources, R.drawable.emma_emlive_img_banner_default);
        //屏幕宽度
        int width = DeviceUtils.getScreenWidth(context);

        //常量边距
        float mMarginLeft = Math.round(width * 0.04f);//左间距
        float mMarginRight = mMarginLeft;//右间距
        // Bottom padding added below the QR panel; at width 1080 this is 108 px.
        float mMarginMid = Math.round(width * 0.1f);;//中间距

        //画笔
        Paint mPaint = new Paint();

        //圆角banner
        Bitmap mRoundBanner = QrCodeGenerator.addRoundedWhiteBorder(mBanner,Math.round(width * 0.013f),0);

        //顶部logo
        float mTopLogoHeight = (float) Math.round(width * 0.085)/BitmapFactory.decodeResource(mResources,R.drawable.emma_emlive_share_title_logo).getHeight();
        // mTopLogoHeight is a scale factor, not a height: the target height round(width*0.085)
        // divided by the drawable's pixel height, so at width 1080 the logo becomes about 92 px
        // tall and keeps its aspect ratio.
        Bitmap mLogoTop = scaleBitmap(BitmapFactory.decodeResource(mResources,R.drawable.emma_emlive_share_title_logo),mTopLogoHeight,false);
        float mLogoTopLeft = (width - mLogoTop.getWidth()) / 2.0f;
        float mLogoTopTop = Math.round(width * 0.1f);
        // drawText takes the baseline as y, so the slogan baseline sits one slogan text size below
        // the 21.7% offset.
        float mTopSlogoTop = Math.round(width * 0.217f) + Math.round(width * 0.0293f);
        float mTopSlogoCenter = Math.round(width / 2.0f);

        //图片
        float mBannerLeft = mMarginLeft;
        float mBannerRight = width - mMarginRight;
        float mBannerTop = width * 0.336f;
        // Keeps the rounded banner's aspect ratio across the width minus both margins; at width
        // 1080 a 2:1 banner is 994 px wide and 497 px tall, starting at y 362.88.
        float mBannerBottom = mBannerTop + ((width - mMarginLeft * 2) * mRoundBanner.getHeight() / mRoundBanner.getWidth());
        RectF mBannerRect = new RectF(mBannerLeft, mBannerTop, mBannerRight, mBannerBottom);

        //主题
        float gap = width * 0.025f;//字体间距
        String themeText;
        float themeTxtTop = Math.round(mBannerBottom + Math.round(width * 0.064f));//顶部间距
        float themeTxtSize = Math.round(width * 0.0453f);//字体大小
        if (TextUtils.isEmpty(theme)) {
            themeText = "主题：";
        } else {
            themeText = "主题：" + theme;
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(themeTxtSize);

        ArrayList<TextLine> textLines = new ArrayList<>();
        float yRel;
        // The bold size and typeface are set just above, so this measure matches how the theme is
        // drawn later; the theme stays on one line when it fits within the width minus both
        // margins.
        if(mPaint.measureText(themeText) <= (width - mMarginLeft - mMarginRight)) {
            // The baseline sits half a text size below the row top, and yRel ends one more half
            // size down; at size 49 (width 1080) each half rounds to 25, so yRel is themeTxtTop +
            // 50.
            float ty = themeTxtTop + Math.round(themeTxtSize / 2.0f);
            textLines.add(new TextLine(themeText, mMarginLeft, ty, themeTxtSize));
            ty = ty + Math.round(themeTxtSize / 2.0f);
            yRel = ty;
        } else {
            //分割第一行与第二行文字
            int slice = 0;
            // Finds the first prefix length i whose width exceeds the line. slice-1 characters is
            // then the longest prefix that fits, and the rest goes to a second line that is not
            // measured or wrapped again.
            for (int i = 0; i <= themeText.length(); i++) {
                float subWidth = mPaint.measureText(themeText.substring(0, i));
                if (subWidth > (width - mMarginLeft - mMarginRight) ) {
                    slice = i;
                    break;
                }
            }

            float ty = themeTxtTop + Math.round(themeTxtSize / 2.0f);
            String line1 = slice > 0 ? themeText.substring(0, slice - 1) : themeText;;
            textLines.add(new TextLine(line1, mMarginLeft, ty, themeTxtSize));
            // The second baseline lies one text size plus two half sizes below the row top; at
            // size 49 that is themeTxtTop + 49 + 24 + 25, which is themeTxtTop + 98.
            ty = themeTxtTop + themeTxtSize + (int) themeTxtSize / 2 + Math.round(themeTxtSize / 2.0f);
            String line2 = themeText.substring(slice - 1);
            textLines.add(new TextLine(line2, mMarginLeft, ty, themeTxtSize));
            ty = ty + Math.round(themeTxtSize / 2.0f);
            yRel = ty;
        }

        //时间
        float timeTxtTop = yRel + gap;
        float timeTxtSize = Math.round(width * 0.037f);//字体大小
        String timeText;
        if (TextUtils.isEmpty(time)) {
            timeText = "时间：";
        } else {
            timeText = "时间：" + time;
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(timeTxtSize);
        float timeLeft = mMarginLeft;
        float timeBaseLine1Y = timeTxtTop + Math.round(timeTxtSize / 2.0f);
        float timeBaseLine2Y = timeTxtTop + timeTxtSize + gap + Math.round(timeTxtSize / 2.0f);
        float timeBaseLine3Y = timeTxtTop + timeTxtSize + gap + timeTxtSize + gap + Math.round(timeTxtSize / 2.0f);
        String timeText2 = "支持平台：示例平台";
        // Rows are drawn as time first, then this room number on row two, then the platform text
        // on row three.
        String timeText3 = "直播号：" + roomId;

        //加密提示
        String timeText4 = null;
        // Without encryption this equals the third row, so the QR panel is spaced from the
        // platform row; with encryption, the notice takes a fourth row and everything below moves
        // down.
        float timeBaseLine5Y = timeBaseLine3Y;
        if (encrypted) {
            timeBaseLine5Y = timeTxtTop + timeTxtSize + gap + timeTxtSize + gap + timeTxtSize + gap + Math.round(timeTxtSize / 2.0f);
            timeText4 = "当前直播间已加密，请联系主持人获取密码";
        }

        //二维码
        float qrCodeTop = Math.round(Math.round(width * 0.064f) + timeBaseLine5Y);

        float qrCodeLeft = mMarginLeft;//二维码背景框左边距
        float qrCodeRight = width - mMarginRight;//二维码背景框右边距
        // The panel height reuses the banner's top offset, about 33.6% of width; at width 1080
        // that is 363 px.
        float qrCodeBottom = qrCodeTop + Math.round(mBannerTop);//二维码背景框下边距

        RectF qrCodeBgRectF = new RectF(qrCodeLeft, qrCodeTop, qrCodeRight, qrCodeBottom);

        //二维码背景图片
        Bitmap qrCodeBg = BitmapFactory.decodeResource(mResources, R.drawable.emma_emlive_share_qrcode_bg);

        //二维码底部logo
        Bitmap qrBottomLogo = BitmapFactory.decodeResource(mResources, R.drawable.emma_emlive_share_bottom_logo);
        float qrBottomLogoHeight = qrBottomLogo.getHeight();
        // Scales the bottom logo to 32% of the panel height; it is then centered vertically in the
        // panel and horizontally in the space left of the QR code.
        float qrBottomScale = qrCodeBgRectF.height() * 0.32f/qrBottomLogoHeight;
        Bitmap qrBottomLogoScale = scaleBitmap(qrBottomLogo,qrBottomScale,false);
        float qrBottomLogoTop = qrCodeTop + ((qrCodeBgRectF.height() - qrBottomLogoScale.getHeight()) / 2.0f);

        float textSize = width * 0.0226f;
        // The QR square is 24% of the panel width, inset from the panel's right edge by 8.8% of
        // that width; at width 1080 the panel is 994 wide, so the square is about 238.6 px and
        // starts near x 711.
        float qrBmpSize = qrCodeBgRectF.width() * 0.24f;
        float qrBmpRight = qrCodeBgRectF.width() * 0.088f;
        float qrBmpLeft = qrCodeBgRectF.right - qrBmpSize - qrBmpRight;
        // Centers the QR square plus two label text sizes vertically, which leaves room for the
        // label drawn beneath it.
        float qrBmpTop = qrCodeBgRectF.top + ((qrCodeBgRectF.height() - (qrBmpSize + textSize + textSize)) / 2.0f);
        float qrBmpRight2 = qrBmpSize + qrBmpLeft;
        float qrBmpBottom = qrBmpSize + qrBmpTop;
        RectF qrBmpRect = new RectF(qrBmpLeft, qrBmpTop, qrBmpRight2, qrBmpBottom);

        final String link = !TextUtils.isEmpty(shareUrl) ? shareUrl : "https://www.livestream.example";
        Bitmap qrBmp = QrCodeGenerator.createQrCodeWithHints(link,QrCodeGenerator.highCorrectionHints);
        //底部logo在二维码左侧区域内水平居中
        float qrBottomLogoLeft = qrCodeBgRectF.left + ((qrBmpLeft - qrCodeBgRectF.left - qrBottomLogoScale.getWidth()) / 2.0f);

        //创建新bitmap
        int h = Math.round(qrCodeBgRectF.bottom) + Math.round(mMarginMid);
        int w = width;
        // RGB_565 has no alpha channel, so a white rectangle is painted first as the background.
        Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        //创建Canvas
        Canvas mCanvas = new Canvas(mBitmap);

        //设置画笔
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.WHITE);

        // 画背景
        mCanvas.drawRect(0, 0, width, h, mPaint);

        //画顶部logo
        mCanvas.drawBitmap(mLogoTop, mLogoTopLeft, mLogoTopTop, mPaint);
        //画顶部slogo
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(Math.round(width * 0.0293f));//字体大小
        mPaint.setColor(Color.parseColor("#333333"));
        mCanvas.drawText("权威 • 专业 • 及时 • 互动", mTopSlogoCenter, mTopSlogoTop, mPaint);//居中绘制

        //画图片
        mCanvas.drawBitmap(mRoundBanner, null, mBannerRect, mPaint);

        //画主题与时间
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(themeTxtSize);
        // Each wrapped line carries its own size, which is applied before that line is drawn.
        for (TextLine textLine : textLines) {
            mPaint.setTextSize(textLine.textSize);
            mCanvas.drawText(textLine.text, textLine.x, textLine.y, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(timeTxtSize);
        mCanvas.drawText(timeText, timeLeft, timeBaseLine1Y, mPaint);
        mCanvas.drawText(timeText3, timeLeft, timeBaseLine2Y, mPaint);
        mCanvas.drawText(timeText2, timeLeft, timeBaseLine3Y, mPaint);
        // The notice exists only when encrypted is set; it is drawn in a lighter bold gray, and
        // the paint is restored to the body color and typeface afterwards.
        if (!TextUtils.isEmpty(timeText4)) {
            mPaint.setColor(Color.parseColor("#666666"));
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mCanvas.drawText(timeText4, timeLeft, timeBaseLine5Y, mPaint);
            mPaint.setColor(Color.parseColor("#333333"));
            mPaint.setTypeface(Typeface.DEFAULT);
        }


        //画二维码背景
        mCanvas.drawBitmap(qrCodeBg, null, qrCodeBgRectF, null);

        //画二维码底部logo
        mCanvas.drawBitmap(qrBottomLogoScale,qrBottomLogoLeft,qrBottomLogoTop,mPaint);

        //画二维码
        mCanvas.drawBitmap(qrBmp, null, qrBmpRect, null);

        //画长按识别字
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(textSize);//字体大小
        // The label is centered under the QR square, with its baseline one and a half text sizes
        // below the square's bottom, inside the two sizes reserved for it.
        mCanvas.drawText("长按识别", ((qrBmpRect.width() / 2.0f) + qrBmpRect.left), qrBmpRect.bottom + textSize + textSize / 2, mPaint);//居中绘制
        return mBitmap;
    }

    /**
     * bitmap按比缩放
     */
    private Bitmap scaleBitmap(Bitmap bm, float scale, boolean filter) {
        try {
            Matrix matrix = new Matrix();
            int bitmapWidth = bm.getWidth();
            int bitmapHeight = bm.getHeight();
            // Scales uniformly by one factor on both axes; on any failure the unscaled input is
            // returned, so callers still get an image, possibly at the wrong size.
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bm, 0, 0, bitmapWidth, bitmapHeight, matrix, filter);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bm;
    }

    /**
     * One laid-out theme row: its text, left x, baseline y and text size, filled in during layout
     * and drawn later.
     */
    static class TextLine {

        String text;
        float x;
        float y;
        float textSize;

        TextLine(String text, float x, float y, float textSize) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.textSize = textSize;
        }

    }

}
