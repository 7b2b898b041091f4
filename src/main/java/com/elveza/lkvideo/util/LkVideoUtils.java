/*
 * Static helpers for the video module: time formatting, view capture, bitmap flipping and saving,
 * screen and density metrics, briefly disabling a view, an audio peak level, text indentation,
 * keyword highlighting and shrinking text to fit. Helpers that need resources use the shared
 * appContext, taken from AppContextHolder when the class loads and replaceable through
 * setAppContext. fitTextSize builds on findLongestLineIndex and shrinkTextToFit, and
 * highlightMatches builds on highlightOnce.
 */
package com.elveza.lkvideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.lkvideo.VideoConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class LkVideoUtils {

    private static Context appContext = AppContextHolder.getContext();
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public static void setAppContext(Context context){
        // Only the application context is kept, not the context that was passed in.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext(){
        return appContext;
    }
    /**
     * 按"分:秒"格式返回时间字符串
     * @param timeMills 时间毫秒
     * @return 按"分:秒"格式返回时间字符串
     */
    public static String formatMinutesSeconds(long timeMills) {
        // In GMT the milliseconds format as a duration, not a local clock time. Minutes wrap at
        // 60: 125000 ms gives "02:05", and so does 3725000 ms.
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return df.format(timeMills);
    }
    /**
     * 按"时:分:秒"格式返回时间字符串
     * @param timeMills 时间毫秒
     * @return 按"时:分:秒"格式返回时间字符串
     */
    public static String formatGmtTime(long timeMills) {
        // One static formatter is shared, with GMT set on each call. Hours wrap at 24: 3725000 ms
        // gives "01:02:05".
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return timeFormat.format(timeMills);
    }

    public static void setCheckedSilently(CompoundButton compoundButton, boolean isChecked, CompoundButton.OnCheckedChangeListener listener){
        // Clearing the listener first keeps setChecked from firing it; the passed listener then
        // replaces whatever was set before.
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(isChecked);
        compoundButton.setOnCheckedChangeListener(listener);
    }

    /**
     * 保存位图到给定路径
     * @param bmp 位图
     * @param path 路径
     * @param format 格式
     * @param quality 质量
     * @return 写入过程未出现异常返回true，否则false
     */
    public static boolean saveBitmap(Bitmap bmp, String path, Bitmap.CompressFormat format, int quality) {
        boolean successful = false;

        File f = new File(path);
        FileOutputStream fOut = null;
        try {
            // A path with no parent directory gives a null dir here; the exception that follows is
            // caught and false is returned.
            File dir = f.getParentFile();
            if(!dir.exists() && !dir.mkdirs()){
                return false;
            }
            if (f.exists()) {
                f.delete();
            }

            f.createNewFile();
            fOut = new FileOutputStream(f);

            if (bmp.compress(format, quality, fOut)) {
                fOut.flush();
            }
            // Reached whether or not compress reported success; only an exception leaves the
            // result false.
            successful = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return successful;
    }

    public static int getScreenWidth(){
        WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(){
        WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getStatusBarHeight() {
        // -1 is returned when the framework dimen status_bar_height cannot be found.
        int statusBarHeight = -1;
        int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = appContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int dpToPx(float dipValue) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, which
        // gives 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static Bitmap captureView(View v){
        int w = v.getWidth();
        int h = v.getHeight();

        // A view with zero width or height makes createBitmap throw, so capture only after layout.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + h);
        v.draw(c);

        return bmp;
    }

    public static Bitmap flipHorizontal(Bitmap srcBmp){
        int bmpWidth = srcBmp.getWidth();
        int bmpHeight = srcBmp.getHeight();

        Bitmap reversedBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(reversedBmp);
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image. createBitmap with this matrix moves the result back
        // into view, and it is then copied into a new ARGB_8888 bitmap of the source size.
        matrix.postScale(-1f, 1f);
        Bitmap flippedBmp = Bitmap.createBitmap(srcBmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
        c.drawBitmap(flippedBmp, new Rect(0, 0, flippedBmp.getWidth(), flippedBmp.getHeight()),new Rect(0, 0, bmpWidth, bmpHeight), null);
        return reversedBmp;
    }

    public static void recycleBitmap(Bitmap targetBitmap){
        if(targetBitmap != null && !targetBitmap.isRecycled()){
            targetBitmap.recycle();
        }
    }

    public static void applyIndentAfterLayout(final View view, final TextView textView, final String text){
        // Waits until the view is laid out. Then the text's first line gets a leading margin of
        // the view's width plus 8 dp, and wrapped lines start at 0, so the first line clears the
        // view.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                SpannableString span = new SpannableString(text);
                LeadingMarginSpan.Standard indentWhenWrap = new LeadingMarginSpan.Standard(view.getWidth() + dpToPx(8), 0);
                span.setSpan(indentWhenWrap, 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(span);
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // The listener removes itself so this runs once. Returning false cancels this
                // draw, so the next draw shows the new text.
                return false;
            }}
        );
    }

    public static int getVolumeDb(byte[] buffer,int length){
         return computeVolumeDb(buffer,length);
    }

    /**
     * Reads the buffer as 16-bit little-endian samples and keeps the largest magnitude; each step
     * reads two bytes.
     */
    private static int computeVolumeDb(byte[] buffer,int length){
        int shortValue;
        int maxValue = 0;
        for(int i =0;i< length;i +=2){
            int lowBit = (((int)buffer[i]) & 0xff);
            int hightBit = ((((int)buffer[i+1]) & 0xff) << 8);
            // When the high byte's top bit is set the sample is negative, and 0x10000 minus the
            // raw value gives its magnitude: bytes 0x00, 0x80 give 32768, and bytes 0xFF, 0xFF
            // give 1.
            boolean isEmptyConfig = hightBit >= 0x8000;
            if(isEmptyConfig){
                shortValue = 0xffff - lowBit - hightBit + 1;
            }else{
                shortValue = lowBit + hightBit;
            }
            if(shortValue > maxValue){
                maxValue = shortValue;
            }
        }
        double volumeDb;
        if(maxValue < 1){
            volumeDb = -100;
        }else{
            // Decibels relative to Short.MAX_VALUE, minus 0.5: a peak of 32767 gives -0.5 and a
            // peak of 3277 about -20.5. A silent buffer gives -100.
            volumeDb = 20 * Math.log10((maxValue+0.0)/Short.MAX_VALUE) - 0.5;
        }
        // The VideoConfig frame interval is added, and the sum is truncated toward zero.
        return (int)(VideoConfig.getInstance().getFrameInterval() + volumeDb);
    }

    public static void disableTemporarily(final View view) {
        view.setEnabled(false);
        // The view is enabled again after 400 ms through its own message queue, so a quick second
        // tap is ignored.
        view.postDelayed(new Runnable() {
            public void run() {
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }, 400);
    }

    /**
     * 调整字体大小
     * @param textView 对应的TextView
     * @param width TextView宽度
     * @param text 要设置的文案
     * @param maxLine 最大行数
     * @return 返回字体的大小
     */
    public static float fitTextSize(@NonNull TextView textView, int width, @NonNull String text, int maxLine) {
        if (textView == null) {
            return 0f;
        }

        maxLine = maxLine <= 0 ? 1 : maxLine;

        // The padding is taken off first; a width of 0 or less, or empty text, returns the current
        // size unchanged.
        width = width - textView.getPaddingLeft() - textView.getPaddingRight();// 宽度去掉padding

        if (width <= 0 || text == null || TextUtils.isEmpty(text)) {
            return textView.getPaint().getTextSize();
        }

        // 用个textPaint对象来计算字体大小
        TextPaint textPaint = new TextPaint(textView.getPaint());

        float textSize = textPaint.getTextSize();

        if (text.contains("\n")) { // 已经包含手动换行的情况，以最宽一行的文案为基准调整字号

            String[] textS = text.split("\n");

            // Only the first maxLine lines are compared. The widest is fitted to width times
            // (maxLine minus line count plus one), with at least one width: with maxLine 3 and two
            // lines it may use two widths.
            int index = findLongestLineIndex(maxLine, textPaint, textS);

            textSize = shrinkTextToFit(textView, textPaint, textSize, width * Math.max(maxLine - textS.length + 1, 1), textS[index], Math.max(maxLine - textS.length + 1, 1));
            // shrinkTextToFit may have put a split copy of that one line on the view; clearing it
            // leaves the final text to the caller.
            textView.setText("");

        } else if (maxLine == 1) { // 单行的情况

            textSize = shrinkTextToFit(textView, textPaint, textSize, width, text, maxLine);

        } else { // 多行的情况

            // 按未换行情况下字体计算的
            textSize = shrinkTextToFit(textView, textPaint, textSize, width * maxLine, text, maxLine);
        }

        return textSize;
    }

    private static int findLongestLineIndex(int maxLine, TextPaint textPaint, String[] textS) {
        int index = 0;
        float maxPixel = 0f;
        for (int i = 0; i < Math.min(textS.length, maxLine); i++) {
            float newMaxPixel = textPaint.measureText(textS[i]);
            if (maxPixel < newMaxPixel) {
                maxPixel = newMaxPixel;
                index = i;
            }
        }
        return index;
    }

    /**
     * 高亮文案中与关键词匹配的部分（忽略大小写）
     */
    public static SpannableStringBuilder highlightMatches(String text, String textToHighLight, @ColorRes int color) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(textToHighLight)) {
            return ssb;
        }

        // 关键词高亮
        if (!highlightOnce(ssb, text, textToHighLight, color)) {
            // 尝试进行拆词处理
            if (textToHighLight.length() > 1) {
                // With no whole match, the keyword is tried again with a line break inserted at
                // each position in turn, stopping at the first that matches: "ab" is tried as
                // "a\nb".
                int index = 0;
                // 加换行符
                while (index < textToHighLight.length() - 1) {
                    String newStr = new StringBuilder(textToHighLight.substring(0, ++index)).append("\n").append(textToHighLight.substring(index)).toString(); // 拆词加换行
                    if (highlightOnce(ssb, text, newStr, color)) {
                        break;
                    }
                }
            }
        }
        return ssb;
    }

    /**
     * 高亮一次，返回是否高亮成功
     */
    private static boolean highlightOnce(SpannableStringBuilder ssb, String text, String value, @ColorRes int color) {
        boolean isSuccess = false;
        int index = 0;
        // Both strings are lowercased for a case-insensitive search. The search resumes at the end
        // of each match, so matches never overlap, and each one gets its own color span.
        String lowerText = text.toLowerCase();
        String lowerValue = value.toLowerCase();
        while (index >= 0) {
            index = lowerText.indexOf(lowerValue, index);
            if (index >= 0) {
                int end = index + lowerValue.length();
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(appContext, color)), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = end;
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    private static float shrinkTextToFit(@NonNull TextView textView, TextPaint textPaint, float textSize, int width, String text, int maxLine) {
        while (textPaint.measureText(text) >= width) { // 创建的paint开始测量可以装下的文案
            textPaint.setTextSize(--textSize);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); // 设置按这个字号放入可以装下

        if (maxLine > 1 && !text.contains("\n")) { // 多行情况
            // Looks for the split point where the prefix first reaches width / maxLine, starting
            // at length / maxLine and moving right. If the whole text stays narrower, the size set
            // above is kept and no break is inserted.
            int start = text.length() / maxLine, tmp = text.length() - 1;
            if (textPaint.measureText(text, 0, start) < width / maxLine) {
                while (textPaint.measureText(text, 0, start) < width / maxLine) {
                    if (tmp < ++start) {
                        return textSize;
                    }
                }
            }
            if (textPaint.measureText(text, 0, start) > width / maxLine) {
                while (textPaint.measureText(text, 0, start) > width / maxLine && start-- > 0) ;
            }
            // Only one break is inserted, so the text has at most two lines whatever maxLine is.
            text = text.subSequence(0, start) + "\n" + text.substring(start);

            textView.setText(text);

            // The size keeps shrinking until the first part, measured with its newline, and then
            // the rest each fit under width / maxLine. With width 400 and maxLine 2, each must
            // measure under 200 px.
            while (textPaint.measureText(text.substring(0, start + 1)) >= (float) width / maxLine) {
                textPaint.setTextSize(--textSize);
            }

            while (textPaint.measureText(text.substring(start + 1)) >= (float) width / maxLine) {
                textPaint.setTextSize(--textSize);
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        }
        return textSize;
    }
}
