/*
 * Turns on-screen views and stock or news data into shareable bitmaps, and passes those bitmaps,
 * or text and links, to SocialSdk. Each capture method reads the sizes of views that are already
 * laid out, allocates one bitmap tall enough for all of them, and draws the views in turn, moving
 * the canvas down after each one; it then ends with a QR footer from createPosterFromText.
 * createStockPoster and createNewsPoster instead build their own scaled layout and draw text
 * straight onto a canvas. The share methods build a SocialShareScene and send it to
 * shareToWechatTimeline when title and description are merged, and to shareToWechat otherwise.
 */
package com.elveza.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.utils.ToastUtils;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * 构建分享的场景
     */
    public static SocialShareScene buildShareScene(
            Activity activity, Bitmap bitmap, String filePath, Stock stock){
        // A null external files directory means there is nowhere to write the image, so a toast is
        // shown and no scene is built. Every call writes to the same fixed file under a fixed
        // subfolder, so each share overwrites the previous image.
        File externalFilesDir = AppContextHolder.getContext().getExternalFilesDir(null);
        if (externalFilesDir == null){
            ToastUtils.show("SD卡不可用");
            return null;
        }
        String folderPath = externalFilesDir.getAbsolutePath() + "/demoapp";
        String path = folderPath + "/demoapp_share.jpg";
        File file = new File(folderPath);
        File fileimg = new File(path);
        // mkdir creates only the last folder level, and it runs only when the folder is missing or
        // is not a directory.
        if (file.exists() && file.isDirectory()) {
            Logger3.debug("folder  exsist" + folderPath);
        } else {
            file.mkdir();
            Logger3.debug("folder not exsist" + folderPath);
        }
        // If the stream cannot be opened, the exception is printed and the compress step is
        // skipped. The existence check below then decides the result.
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(fileimg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fOut != null) {
            // Compresses to JPEG at quality 30 out of 100, which keeps the shared file small. The
            // in-memory bitmap is still passed to the scene unchanged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                Logger3.error("WeixinUtil", "sendToWx:fOut.flush()", e);
            }
            try {
                fOut.close();
            } catch (IOException e) {
                Logger3.error("WeixinUtil", "sendToWx:fOut.close()", e);
            }
        }

        // Only checks whether a file exists at the path. A missing file makes the whole call
        // return null.
        if (!fileimg.exists()) {
            Logger3.debug("WeixinUtil", "no share file" + path);
            return null;
        }

        // With a null stock, both the title and the link stay empty strings. Otherwise the title
        // reads as name followed by the code in parentheses.
        String webURL = "";
        String title = "";
        if (stock != null){
            title = stock.getStockName() + "(" + stock.getCode() + ")";
            webURL = buildShareUrl(stock);
        }
        // The filePath argument fills the constructor's third slot. shareBitmapWithStock passes
        // its title parameter there.
        SocialShareScene scene = new SocialShareScene(activity.getResources().getString(R.string.app_name),
                title, filePath, bitmap, webURL);
        // The activity's hash code serves as the scene id, as in the other share methods except
        // shareImageWithId, which overrides it.
        scene.setId(activity.hashCode());
        scene.setImagePath(path);
        scene.setShareImg(true);
        return scene;
    }

    /**
     * 分享图片, 根据参数决定是否合并title和desc
     */
    public static void shareBitmapWithStock(
            Activity activity, Bitmap bitmap, String title, Stock stock, boolean mergeTitleDesc) {
        // Returns early when buildShareScene fails, for example when no external storage is
        // available or the image file was not written.
        SocialShareScene scene = buildShareScene(activity, bitmap, title, stock);
        if(scene == null){
            return;
        }

        // The merge flag selects the destination. The chat branch first lets MiniProgramShare add
        // a stock-specific path to the scene.
        if (mergeTitleDesc) {
            scene.setMergeTitleDesc(true);
            SocialSdk.shareToWechatTimeline(activity, scene);
        } else {
            MiniProgramShare.applyStockSharePath(scene, stock);
            SocialSdk.shareToWechat(activity, scene);
        }
    }

    /**
     * Delegates to shareTextWithFile with no attached file.
     */
    public static void shareText(Activity activity, String url, String text, String title, boolean mergeTitleDesc, boolean isUseicon){
        shareTextWithFile(activity,url,text,title,null,mergeTitleDesc,isUseicon);
    }

    /**
     * A bitmap is attached only when isUseicon is true; otherwise the scene carries a null image.
     * An empty text falls back to the app name. Text fills the constructor's second slot and title
     * the third.
     */
    public static void shareTextWithFile(Activity activity, String url, String text, String title, File shareFile, boolean mergeTitleDesc, boolean isUseicon){
        Bitmap shareBmp = null;
        if(isUseicon){
            shareBmp = ShareHelper.getDefaultShareBitmap();
        }

        if(TextUtils.isEmpty(text)){
            text = activity.getResources().getString(R.string.app_name);
        }
        SocialShareScene scene = new SocialShareScene(
                activity.getResources().getString(R.string.app_name),
                text,
                title,
                shareBmp,
                url);
        scene.setId(activity.hashCode());
        if(shareFile != null){
            scene.setShareFile(shareFile);
        }
        if (mergeTitleDesc) {
            scene.setMergeTitleDesc(true);
            SocialSdk.shareToWechatTimeline(activity, scene);
        } else {
            SocialSdk.shareToWechat(activity, scene);
        }
    }

    /**
     * Builds one tall poster from a container, a header, the measured item views of the
     * RecyclerView found inside topHeader, an item header and a QR footer. It returns null when
     * topHeader contains no RecyclerView. It sleeps 100 ms per item on the calling thread, so five
     * items block for half a second.
     */
    public static Bitmap captureHotTopicPoster(
            Activity activity, View container, View primaryHeader, View topHeader, View itemHeader, List<View> items) {
        int background = SkinManager.getSkin().getColor(R.color.stock_minute_bg_color);
        RecyclerView recyclerView = findRecyclerView(topHeader);
        if (recyclerView == null){
            return null;
        }

        // The part of container plus primaryHeader not covered by the list. For example, header
        // 300, container 1200 and list 1000 gives 500.
        int itemOffsetY = primaryHeader.getHeight() + container.getHeight() -
                recyclerView.getHeight();
        // Moves the item stack up by the item header height and a further 49dp from itemOffsetY.
        // This value is used as the canvas offset after the header is drawn.
        int itemOffsetY2 = itemOffsetY - itemHeader.getHeight() -
                ScreenUtils.dpToPx(49);

        int height = 0;
        for (View item : items) {
            // Each item is measured to the list's inner width exactly and an unspecified height,
            // so getMeasuredHeight gives the item's full content height rather than its on-screen
            // clipped size.
            item.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            recyclerView.getWidth() - recyclerView.getPaddingLeft() -
                                    recyclerView.getPaddingRight(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = height + item.getMeasuredHeight();
        }

        // Total height is the sum of the items, plus itemHeader, plus itemOffsetY, plus the QR
        // footer added below.
        height = height + itemHeader.getHeight() + itemOffsetY;


        String title = "查看实时个股行情，获取最新财经资讯";
        Bitmap qrCode = createPosterFromText(activity , title);
        height = height + qrCode.getHeight();

        // RGB_565 has no alpha and uses 2 bytes per pixel, so the background is filled first to
        // give every pixel a defined color.
        Bitmap cache = Bitmap.createBitmap(primaryHeader.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cache);

        Paint bgPaint = new Paint();
        bgPaint.setColor(background);
        canvas.drawRect(0, 0, primaryHeader.getWidth(), height , bgPaint);

        container.draw(canvas);
        canvas.translate(0, container.getHeight());

        primaryHeader.draw(canvas);
        canvas.translate(0, itemOffsetY2);

        // Fills again from the new origin downward, painting over whatever the header drew below
        // that point. The part beyond the bitmap's bottom is clipped.
        canvas.drawRect(0, 0, primaryHeader.getWidth(), height , bgPaint);

        // Items are measured again before drawing, so each draw uses the exact-width measure even
        // if the view was laid out elsewhere since the first loop.
        for (View item : items) {
            item.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            recyclerView.getWidth() - recyclerView.getPaddingLeft()
                                    - recyclerView.getPaddingRight(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            item.draw(canvas);
            canvas.translate(0, item.getMeasuredHeight());
            SystemClock.sleep(100);
        }
        // itemHeader is drawn after the last item, at the current offset, and the QR image is
        // placed one itemHeader height below that.
        itemHeader.draw(canvas);
        canvas.drawBitmap(qrCode, 0, itemHeader.getHeight(), new Paint());

        return cache;
    }

    /**
     * Stacks container, topHeader and primaryHeader with a QR footer below them. The bitmap height
     * counts topHeader through the sum of its direct children's heights rather than its own
     * height.
     */
    public static Bitmap captureGroupPoster(
            Activity activity, View container, View primaryHeader, ViewGroup topHeader) {
        int background = SkinManager.getSkin().getColor(R.color.stock_minute_bg_color);
        int height = container.getHeight() + primaryHeader.getHeight();
        for (int index = 0; index < topHeader.getChildCount(); index++){
            View child = topHeader.getChildAt(index);
            height += child.getHeight();
        }

        String title = "市场变化全纪录，让复盘不再静态";
        Bitmap qrCode = createPosterFromText(activity, title);
        height = height + qrCode.getHeight();

        Bitmap cache = Bitmap.createBitmap(topHeader.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cache);

        Paint bgPaint = new Paint();
        bgPaint.setColor(background);
        canvas.drawRect(0, 0, topHeader.getWidth(), height , bgPaint);

        container.draw(canvas);
        canvas.translate(0, container.getHeight());

        topHeader.draw(canvas);
        // height minus container, primaryHeader and QR equals the summed child heights. For
        // example, children of 100 and 150 move primaryHeader 250 px below topHeader's top.
        canvas. translate(0, height - container.getHeight() - primaryHeader.getHeight() - qrCode.getHeight());
        primaryHeader.draw(canvas);
        canvas.translate(0, primaryHeader.getHeight());

        canvas.drawBitmap(qrCode, 0, 0, new Paint());

        return cache;
    }



    /**
     * Renders primaryHeader plus container at full size, then composes a smaller card sized to the
     * screen's short side. The card keeps the header and a top slice of topHeight px, places a
     * bottom slice of bottomHeight px below, and fills the gap between them with a title band
     * showing name, code and stockPer.
     */
    public static Bitmap createStockPoster(String stockName, String stockCode, String stockPer, View primaryHeader, View container, int topHeight, int bottomHeight){
        int principalHeaderHeight = primaryHeader.getHeight();
        int height = container.getHeight();
        int width = container.getWidth();


        // A shared draw filter that turns on anti-aliasing and bitmap filtering. It is set on both
        // canvases so the later down-scaled drawBitmap calls are smoothed.
        PaintFlagsDrawFilter paint = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        Bitmap cache = Bitmap.createBitmap(width, principalHeaderHeight + height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cache);
        canvas.setDrawFilter(paint);

        primaryHeader.draw(canvas);

        canvas.translate(0, principalHeaderHeight);
        container.draw(canvas);

        // If topHeight is out of range, or the two slices cover the whole container to within 1
        // px, the full container becomes the top part and no bottom slice is drawn.
        if ((topHeight <= 0 || topHeight > height) || Math.abs(height - topHeight - bottomHeight) < 2) {
            topHeight = height;
            bottomHeight = 0;
        }

        //背景图高度
        int backgroundHeight = 0;
        // Unscaled height of everything copied into the card: header, top slice and bottom slice.
        int totalHeight = principalHeaderHeight + topHeight +
                bottomHeight;

        int tempWidth = ScreenUtils.getScreenWidth();
        int tempheight = ScreenUtils.getScreenHeight();
        // Uses the shorter screen side, so the card keeps the same size in landscape. The card's
        // height is 0.8 of that side plus 1.
        if(tempWidth > tempheight){
            tempWidth = tempheight;
        }
        backgroundHeight = (int)(tempWidth * 0.8f) + 1;

        Bitmap tempCache = Bitmap.createBitmap(tempWidth, backgroundHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempCache);
        tempCanvas.setDrawFilter(paint);

        int paddingPop = ScreenUtils.dpToPx(25f);

        int titleHeight = ScreenUtils.dpToPx(40f);
        // The scale is the smaller of the width fit and the height fit, with paddingPop kept free
        // for the title band. For example, with a 1080 card and a 1080 view, scale starts at 1.0.
        // With backgroundHeight 865, paddingPop 75 and totalHeight 2000, scaleTemp is 790/2000 =
        // 0.395, which wins.
        float scale = (float)tempWidth / width;
        float scaleTemp = (float)(backgroundHeight - paddingPop) / totalHeight;
        if(scale >= scaleTemp){
            //图片按照高度缩放
            scale = scaleTemp;
        }

        //上面部分高度(含头部)
        float scaledTopHeight = (principalHeaderHeight + topHeight) * scale ;
        //下面部分高度
        float scaledBottomHeight = bottomHeight * scale;
        //中间部分高度
        int scaledCenterHeight = (int) (backgroundHeight - scaledTopHeight - scaledBottomHeight);
        //左右两侧留白
        float scaledMarginWidth = (tempWidth - width * scale)/2;

        // The whole card is filled with the skin background before anything else is drawn.
        int color = SkinManager.getSkin().getColor(R.color.stock_minute_bg_color);
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(color);
        tempCanvas.drawRect(0, 0, tempWidth, backgroundHeight, bgPaint );


        //标题背景颜色
        int titleColor = SkinColors.getSkinColor(R.color.em_skin_color_12);
        // A positive value selects one skin color and a negative one another. Zero, null or text
        // that fails to parse keeps the default color, because any parse exception is swallowed.
        try {
            double per = Double.valueOf(stockPer);
            if(per > 0){
                titleColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
            }else if(per < 0){
                titleColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
            }
        } catch (Exception e) {
            // 涨跌幅无法解析时使用默认颜色
        }
        bgPaint.setColor(titleColor);
        // When the height fit decides the scale, the gap equals paddingPop (25dp) minus int
        // rounding, which is less than the 40dp titleHeight. The band then shrinks to the gap and
        // top stays 0. A width-limited scale leaves a larger gap, and the band is centered in it.
        float top = 0f;
        float titleH = titleHeight;
        if(scaledCenterHeight > titleHeight){
            top = (scaledCenterHeight - titleHeight) * 0.5f;
        }else{
            titleH = scaledCenterHeight;
        }

        //绘制标题文本
        bgPaint.setTextSize(titleH * 0.75f);
        // The name is drawn in fake bold at 0.75 of the band height. The baseline is (titleH -
        // ascent top - descent bottom)/2 + top, which centers the glyph box vertically in the
        // band.
        bgPaint.setFakeBoldText(true);
        Paint.FontMetrics fontMetricsTitle = bgPaint.getFontMetrics();
        float textBottomTitle = (titleH - fontMetricsTitle.top -  fontMetricsTitle.bottom) / 2f + top ;
        float leftTitle = scaledMarginWidth + ScreenUtils.dpToPx(5f);

        tempCanvas.drawText(stockName, leftTitle, textBottomTitle, bgPaint);
        float stockNameWidth = bgPaint.measureText(stockName);
        bgPaint.setFakeBoldText(false);
        // Code and percentage use half the band height, and their baseline is recomputed from the
        // new metrics. Each is placed after the previous text's measured width plus a fixed dp
        // gap.
        bgPaint.setTextSize(titleH * 0.5f);
        fontMetricsTitle = bgPaint.getFontMetrics();
        textBottomTitle = (titleH - fontMetricsTitle.top -  fontMetricsTitle.bottom) / 2f + top ;
        leftTitle = leftTitle + (ScreenUtils.dpToPx(25f) + stockNameWidth);//留白25dp
        tempCanvas.drawText(stockCode,  leftTitle, textBottomTitle, bgPaint);

        //代码宽度
        float stockCodeWidth = bgPaint.measureText(stockCode);
        leftTitle = leftTitle + (ScreenUtils.dpToPx(15f) + stockCodeWidth);//留白15dp
        tempCanvas.drawText(stockPer, leftTitle, textBottomTitle, bgPaint);

        //绘制上半部分
        Rect rectSrc = new Rect(0, 0, width, principalHeaderHeight + topHeight);
        // The top slice is scaled into the centered column just under the title band. Both its
        // width and its height are multiplied by the same scale.
        RectF rectDest = new RectF(scaledMarginWidth, titleH + top, tempWidth - scaledMarginWidth,
                scaledTopHeight + (titleH + top));
        tempCanvas.drawBitmap(cache, rectSrc, rectDest, bgPaint);

        //绘制下半部分
        if(bottomHeight > 0) {
            // The bottom slice is taken from the end of the container in the full-size cache and
            // drawn so that it ends top px above the card's bottom edge.
            rectSrc.set(0, principalHeaderHeight + height - bottomHeight, width, principalHeaderHeight + height);
            rectDest.set(scaledMarginWidth, (float) backgroundHeight - top - scaledBottomHeight, tempWidth - scaledMarginWidth, (float) backgroundHeight - top);
            tempCanvas.drawBitmap(cache, rectSrc, rectDest, bgPaint);
        }

        //左右两边留白大于0绘制白色矩形
        if(scaledMarginWidth > 0) {
            // White bars on the left and right cover any scaled content or background outside the
            // centered column.
            bgPaint.setColor(Color.WHITE);
            //左边留白
            tempCanvas.drawRect(0, 0,scaledMarginWidth, backgroundHeight, bgPaint);
            //右边留白
            tempCanvas.drawRect(tempWidth - scaledMarginWidth, 0,tempWidth, backgroundHeight, bgPaint);
        }

        //上下留白
        if(top > 0) {
            // White strips of height top at the card's top and bottom edges, drawn only when the
            // band was centered in a larger gap.
            bgPaint.setColor(Color.WHITE);
            //上边留白
            tempCanvas.drawRect(0, 0, tempWidth, top, bgPaint);
            //下边留白
            tempCanvas.drawRect(0, backgroundHeight - top, tempWidth,backgroundHeight, bgPaint);
        }

        return tempCache;
    }

    /**
     * Stacks container, then linearLayout, then a QR footer into a bitmap as wide as linearLayout.
     * No background is filled first.
     */
    public static Bitmap captureLimitUpPoster(Activity activity, View container, LinearLayout  linearLayout) {
        int height = container.getHeight();
        int tabHeight = linearLayout.getHeight();
        String title =  "深度剖析涨停个股，把握短线良机";
        Bitmap qrCode = createPosterFromText(activity, title);

        int bodyHeight = height + tabHeight + qrCode.getHeight();
        int width = linearLayout.getWidth();

        Bitmap cache = Bitmap.createBitmap(width, bodyHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cache);

        container.draw(canvas);
        canvas.translate(0, height);
        linearLayout.draw(canvas);
        canvas.translate(0, tabHeight);

        canvas.drawBitmap(qrCode, 0, 0, new Paint());
        return cache;
    }

    /**
     * Same stacking as captureLimitUpPoster for two arbitrary views, using mainView's width and
     * the same footer caption.
     */
    public static Bitmap captureTwoViewPoster(Activity activity, View mainView, View subView) {
        int height1 = mainView.getHeight();
        int height2 = subView.getHeight();
        String title =  "深度剖析涨停个股，把握短线良机";
        Bitmap qrCode = createPosterFromText(activity, title);

        int bodyHeight = height1 + height2 + qrCode.getHeight();
        int width = mainView.getWidth();

        Bitmap cache = Bitmap.createBitmap(width, bodyHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cache);

        mainView.draw(canvas);
        canvas.translate(0, height1);
        subView.draw(canvas);
        canvas.translate(0, height2);

        canvas.drawBitmap(qrCode, 0, 0, new Paint());
        return cache;
    }

    /**
     * Stacks primaryContainer, descHeader and listHeader, then leaves a gap equal to
     * listView.getBottom() before the QR footer. listView supplies only that offset and is not
     * drawn itself.
     */
    public static Bitmap captureHotTopicPoster(
            Activity activity, View primaryContainer, View descHeader, View listHeader, View listView) {
        int primaryContainerHeight = primaryContainer.getHeight();
        int descHeaderHeight = descHeader.getHeight();
        int listViewTopHeight = primaryContainerHeight + descHeaderHeight;

        // getBottom is the list's bottom edge in its parent's coordinates, so the gap includes any
        // space above the list inside that parent.
        int listViewTotalHeight = listViewTopHeight + listView.getBottom();

        String title =  "聚焦实时市场热点，获取更多投资机会";
        Bitmap qrCode = createPosterFromText(activity, title);

        int bodyHeight = listViewTotalHeight + qrCode.getHeight();
        int width = primaryContainer.getWidth();

        Bitmap cache = Bitmap.createBitmap(width, bodyHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cache);

        primaryContainer.draw(canvas);
        canvas.translate(0, primaryContainerHeight);
        descHeader.draw(canvas);
        canvas.translate(0, descHeaderHeight);

        listHeader.draw(canvas);
        canvas.translate(0, listView.getBottom());

        canvas.drawBitmap(qrCode, 0, 0, new Paint());

        return cache;
    }


    /**
     * Draws primaryContainer, quotePart and secondaryHeader, then a QR footer, over a filled
     * background. secondaryHeader is placed itemOffsetY2 below quotePart's top, not at quotePart's
     * bottom edge.
     */
    public static Bitmap captureQuotePoster(Activity activity, View primaryContainer, View quotePart, View secondaryHeader) {
        int background = SkinManager.getSkin().getColor(R.color.stock_minute_bg_color);
        // Example: container 200 and quote 800 give itemOffsetY 1000. With a 100 px header,
        // itemOffsetY2 is 900 and the content height before the footer is 1100.
        int itemOffsetY = primaryContainer.getHeight() + quotePart.getHeight();
        int itemOffsetY2 = itemOffsetY - secondaryHeader.getHeight();

        int height = itemOffsetY + secondaryHeader.getHeight();


        String title = "查看实时个股行情，获取最新财经资讯";
        Bitmap qrCode = createPosterFromText(activity , title);
        height = height + qrCode.getHeight();

        Bitmap cache = Bitmap.createBitmap(quotePart.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cache);

        Paint bgPaint = new Paint();
        bgPaint.setColor(background);
        canvas.drawRect(0, 0, quotePart.getWidth(), height , bgPaint);


        primaryContainer.draw(canvas);
        canvas.translate(0, primaryContainer.getHeight());

        quotePart.draw(canvas);
        canvas.translate(0, itemOffsetY2);

        secondaryHeader.draw(canvas);
        canvas.translate(0, secondaryHeader.getHeight());
        canvas.drawBitmap(qrCode, 0, 0, new Paint());

        return cache;
    }

    /**
     * Depth-first search that checks the view itself first, then each child in index order. It
     * returns the first RecyclerView found, and null for leaf views or empty groups.
     */
    private static RecyclerView findRecyclerView(View container){
        if (container instanceof RecyclerView){
            return (RecyclerView)container;
        }else if(container instanceof ViewGroup){
            ViewGroup parent = (ViewGroup)container;
            if (parent.getChildCount() > 0){
                RecyclerView result = null;
                for (int index = 0; index < parent.getChildCount(); index++){
                    View child = parent.getChildAt(index);
                    result = findRecyclerView(child);
                    if (result != null){
                        return result;
                    }
                }
                return null;
            }
            else{
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * Collects the item views of at most five adapter positions, starting at the first visible
     * position when the layout manager is a LinearLayoutManager and at 0 otherwise. Positions
     * without an attached view holder are skipped, so the list can be shorter than five or empty.
     */
    public static List<View> findVisibleItemViews(View view){
        RecyclerView recyclerView = findRecyclerView(view);
        List<View> result = new ArrayList<>();
        if (recyclerView != null){
            int offset = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager){
                offset = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null){
                int count = adapter.getItemCount();
                int maxCount = 5;
                // The window size is min(5, item count). For example, 20 items with position 7
                // first visible queries positions 7 to 11, while 3 items queries only three
                // positions from the offset.
                int max = maxCount < count ? maxCount : count;
                for (int index = offset; index < max + offset; index++){
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder != null){
                        result.add(holder.itemView);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the QR footer image from createQrCodeImage for the given caption.
     */
    public static Bitmap createPosterFromText(Activity activity, String title)
    {
        //生成二维码图片
        return createQrCodeImage(title);
    }

    /**
     * 生成二维码背景图片
     */
    public static Bitmap createQrPosterWithText(String title, int titleColor, String tips, int tipsColor,
                                                int bgColor, Bitmap qr){
        // A color argument of 0 means use the skin default, so pure transparent black cannot be
        // requested explicitly for tips, title or background.
        int appTipsColor = tipsColor;
        if(appTipsColor == 0){
            appTipsColor = SkinManager.getSkin().getColor(R.color.stock_minute_text_gray_color);
        }

        int appTitleColor = titleColor;
        if(appTitleColor == 0){
            appTitleColor = SkinManager.getSkin().getColor(R.color.stock_minute_text_normal_color);
        }


        int screenDpi = DeviceUtils.getScreenShortSide();

        //二维码图标
        Bitmap qrCodeBmp = null;
        if(qr != null){
            qrCodeBmp = qr;
        }else{
            qrCodeBmp = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.qr_code);
        }

        // The QR code is scaled to a square of 0.4 of the screen's short side. For a 1080 px side,
        // that is 432 by 432.
        double height1 = DeviceUtils.getScreenShortSide() * 0.4;
        double weight1 = DeviceUtils.getScreenShortSide() * 0.4;

        // Passing false skips filtering when scaling, so QR modules keep hard edges.
        Bitmap tempQrBmp = Bitmap.createScaledBitmap(qrCodeBmp , (int)weight1 , (int)height1 , false);


        //绘制背景图片
        Bitmap bgBitmap = Bitmap.createScaledBitmap(qrCodeBmp, DeviceUtils.getScreenShortSide(), screenDpi, false);

        int padding = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.stock_activity_index_height);


        int backgroundWith = DeviceUtils.getScreenShortSide();
        int backgroundHeight = (int) (DeviceUtils.getScreenShortSide() * 0.8);

        // The canvas bitmap is the top 80% of a short-side square copy of the QR image, for
        // example 1080 by 864. The full-color fill drawn next covers that copied content.
        Bitmap backBitmap = Bitmap.createBitmap(bgBitmap,0,0,backgroundWith,backgroundHeight);

        //生成背景颜色
        int color = bgColor;
        if(color == 0){
            color = SkinManager.getSkin().getColor(R.color.stock_minute_bg_color);
        }

        Paint pa = new Paint();
        Canvas canvasTemp = new Canvas(backBitmap);
        pa.setColor(color);
        // The rectangle's height is the full short side, taller than the bitmap, so the canvas
        // clips it to the bitmap's bounds.
        canvasTemp.drawRect(0, 0, DeviceUtils.getScreenShortSide(), screenDpi, pa );


        //绘制二维码
        canvasTemp.drawBitmap(tempQrBmp, (DeviceUtils.getScreenShortSide() - tempQrBmp.getWidth())/2, padding, new Paint());

        //二维码下方文本的位置
        int textY = padding * 2 + tempQrBmp.getHeight();


        //绘制文本
        Paint tmpPa = new Paint();
        // Tips are centered horizontally with a baseline of two paddings plus the QR height from
        // the top. The title is drawn one padding lower at 1.2 times the tips text size.
        tmpPa.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.stockgroup_navigation_text_size));
        tmpPa.setColor(appTipsColor);
        tmpPa.setTextAlign(Paint.Align.CENTER);
        tmpPa.setAntiAlias(true);
        canvasTemp.drawText(tips, DeviceUtils.getScreenShortSide()/2,textY, tmpPa);

        //绘制标题
        tmpPa.setTextSize((float) (1.2 * tmpPa.getTextSize()));
        tmpPa.setColor(appTitleColor);
        tmpPa.setTextAlign(Paint.Align.CENTER);

        canvasTemp.drawText(title, DeviceUtils.getScreenShortSide()/2, textY + padding, tmpPa);

        return backBitmap;
    }

    /**
     * 生成二维码图片
     */
    public static Bitmap createQrCodeImage(String title){
        // Uses the skin default colors for title, tips and background, with a fixed tips line and
        // the bundled QR drawable.
        return createQrPosterWithText(title, 0, "长按图片识别二维码，下载Demo APP", 0, 0,BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.qr_code));
    }

    /**
     * 生成二维码图片
     */
    public static Bitmap createQrCodeImageWithOffset(String title, int titleColor, int bgColor){
        // Like createQrCodeImage, but takes the title and background colors from the caller. A
        // value of 0 still selects the skin default.
        return createQrPosterWithText(title, titleColor, "长按图片识别二维码，下载Demo APP", 0, bgColor,BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.qr_code));
    }

    /**
     * 根据数据生成对应的图片
     */
    public static Bitmap createNewsPoster(NewsShareData data){
        // Returns null when data is null or when both keyword and title are blank. Otherwise it
        // produces a screen-wide news card with a title image, an optional subtitle, a white text
        // panel whose title lines highlight the keyword in fake bold, and a bottom logo image.
        if(data == null){
            return null;
        }

        String keyword  = data.getKeyword();
        String title    = data.getTitle();
        String subTitle = data.getSubTitle();

        if(StringUtil.isBlank(keyword) && StringUtil.isBlank(title)){
            return null;
        }

        // The keyword is prepended when the title is blank or does not contain it. A null title
        // becomes just the keyword, so the title always contains the keyword when a keyword is
        // present.
        if (StringUtil.isBlank(title) || (StringUtil.isNotBlank(keyword) && !title.contains(keyword))) {
            title  = keyword + (title == null ? "" : title);
        }

        //关键字在标题中的起止索引
        int startPos = -1;
        // Both indexes stay -1 when there is no keyword, which makes every line in the drawing
        // loop fall into the last, plain branch.
        int endPos = -1;
        if(StringUtil.isNotBlank(keyword)){
            startPos = title.indexOf(keyword);
            endPos = startPos + keyword.length();
        }

        int titleColor = data.getTitleColor();
        int titleFont  = data.getTitleTextSize();

        Canvas canvas;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setTextSize(titleFont);


        // Line pitch is at least 30dp. With a text height of 60 px and 30dp at 90 px, lineSpace is
        // 30. If the text height is 100, lineSpace is 25 and the pitch grows to 125.
        float spaceWithd = ScreenUtils.dpToPx(30f);

        float textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        float lineSpace = 0;

        if(spaceWithd > textHeight){
            lineSpace = spaceWithd - textHeight;
        }else{
            lineSpace = textHeight * 0.25f;
            spaceWithd = textHeight + lineSpace;
        }

        int screenWdith = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        if(screenWdith > screenHeight){
            screenWdith = screenHeight;

        }

        /**
         * 左侧内边距
         */
        float leftPadding = 47f;
        // Title lines start this inset from the left, and the wrap width is the short side minus
        // twice this inset.
        leftPadding = ScreenUtils.dpToPx(leftPadding);

        float leftMargin = 17f;
        leftMargin = ScreenUtils.dpToPx(leftMargin);

        float finalMarginLeft = leftPadding;
        float finalWidth  = (float)screenWdith - 2 * finalMarginLeft;

        float[] measureWidths = new float[0];

        List<String> items = new ArrayList<>();

        String content = title;
        // breakText with measureForwards true returns how many characters fit in finalWidth. The
        // title is cut into such lines until nothing is left, or until a step fits zero
        // characters.
        while (StringUtil.isNotBlank(content)){
            int endIndex = paint.breakText(content, true, finalWidth, measureWidths);
            if(endIndex > 0){
                items.add(content.substring(0, endIndex));
                if(content.length() > endIndex) {
                    content = content.substring(endIndex);
                }else{
                    content = null;
                }
            }else{
                content = null;
            }
        }

        int totalLin = items.size();

        //新闻标题背景图片
        Bitmap newsTitleBmp = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.share_title_7x24_news);
        //底部图片
        Bitmap qrCodeBmp = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.share_logo_7x24_news);


        // Both decoded images are scaled by one factor chosen so the wider of the two spans the
        // screen width exactly. The narrower one is centered.
        float newsTitleHeight = newsTitleBmp.getHeight();
        float newsTitleWidth = newsTitleBmp.getWidth();
        float qrCodeHeight = qrCodeBmp.getHeight();
        float qrCodeWidth = qrCodeBmp.getWidth();



        float maxWidth = 0f;
        if(newsTitleWidth > qrCodeWidth){
            maxWidth = newsTitleWidth;
        }else{
            maxWidth = qrCodeWidth;
        }

        float scale = (float)screenWdith/maxWidth;

        newsTitleHeight = newsTitleHeight * scale;
        newsTitleWidth = newsTitleWidth * scale;

        qrCodeHeight = qrCodeHeight * scale;
        qrCodeWidth = qrCodeWidth * scale;


        //间距
        float topPadding =  28f;
        // Heights are built from dp-based paddings plus the scaled images and the wrapped lines: n
        // lines of text height plus n-1 gaps. The subtitle adds one text height plus one gap only
        // when present. The sum is truncated to whole pixels.
        topPadding = ScreenUtils.dpToPx(topPadding);

        float subTitleTopPadding = 36f;
        subTitleTopPadding = ScreenUtils.dpToPx(subTitleTopPadding);

        float bodyMargin = 23f;
        bodyMargin = ScreenUtils.dpToPx(bodyMargin);

        float subTitleHeight = 0;
        if(StringUtil.isNotBlank(subTitle)){
            subTitleHeight = textHeight + lineSpace;
        }
        float totalHeight = (int) (newsTitleHeight + subTitleTopPadding
                + subTitleHeight + bodyMargin + (textHeight *  (float)totalLin
                + (totalLin > 1 ? lineSpace * ((float)totalLin - 1): 0)
                + (2 * topPadding))
                + qrCodeHeight);

        Rect dstRect = new Rect();
        RectF rect = new RectF();

        Bitmap bitmap = Bitmap.createBitmap(screenWdith, (int) totalHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //绘制背景色
        paint.setColor(Color.parseColor("#F8F8F8"));
        // Fill plus stroke on the background rectangle lets the stroke extend past the edges. The
        // style is set back to fill right after.
        paint.setStrokeWidth(spaceWithd * 0.15f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(0, 0, (float)screenWdith,  totalHeight, paint);
        paint.setStyle(Paint.Style.FILL);
        //绘制新闻标题
        float tempMarginLeft = (screenWdith - newsTitleWidth) * 0.5f ;
        // Source rectangle is the whole title image and the destination is the scaled, centered
        // box starting subTitleTopPadding from the top.
        dstRect.set(0, 0, newsTitleBmp.getWidth(), newsTitleBmp.getHeight());
        rect.set(tempMarginLeft, subTitleTopPadding, (float)screenWdith - tempMarginLeft, newsTitleHeight + subTitleTopPadding);

        canvas.drawBitmap(newsTitleBmp, dstRect, rect, paint);

        float nextHeight = newsTitleHeight + subTitleTopPadding;
        //添加副标题
        if(StringUtil.isNotBlank(subTitle)){
            // The subtitle's descent bottom lands one line pitch below the title image, and
            // nextHeight then moves to that bottom.
            paint.setTextSize(data.getSubTitleTextSize());
            paint.setColor(data.getSubTitleColor());

            float textWidth = paint.measureText(subTitle);
            float subLeftPadding = (screenWdith - textWidth) * 0.5f;
            float subTopPadding = spaceWithd;
            float subTitleY = nextHeight + subTopPadding - paint.getFontMetrics().bottom;
            canvas.drawText(subTitle, subLeftPadding, subTitleY , paint);

            nextHeight = subTitleY + paint.getFontMetrics().bottom;
        }

        // qrCodeTop holds the horizontal inset that centers the bottom image, and qrCodeBottom is
        // that image's top edge at the bitmap's bottom.
        float qrCodeTop = (screenWdith - qrCodeWidth) * 0.5f;
        float qrCodeBottom = totalHeight - qrCodeHeight;
        dstRect.set(0, 0, qrCodeBmp.getWidth(), qrCodeBmp.getHeight());
        rect.set(qrCodeTop, qrCodeBottom, (float)screenWdith - qrCodeTop, totalHeight);
        canvas.drawBitmap(qrCodeBmp, dstRect, rect, paint);

        //绘制内容部分
        paint.setColor(Color.parseColor("#88F3EBEB"));
        // A blurred, translucent rounded rectangle is drawn first as a soft shadow, then a white
        // rounded rectangle over the same bounds forms the text panel.
        float radius = 6f;
        radius = ScreenUtils.dpToPx(radius);

        rect.set(leftMargin, nextHeight + bodyMargin, (float)screenWdith - leftMargin, qrCodeBottom);
        paint.setMaskFilter(new BlurMaskFilter(6.0f, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setMaskFilter(null);

        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, radius, radius, paint);


        paint.setTextSize(titleFont);
        paint.setColor(titleColor);

        nextHeight = rect.top + topPadding;

        int lineEnd = 0;
        int lineStart = 0;
        // lineStart and lineEnd are each line's character offsets in the full title, because the
        // lines were cut from it in order. Each line's top sits one pitch below the previous, and
        // its baseline is moved down by the ascent.
        for(int index = 0, size = items.size(); index < size; index++){
            String text = items.get(index);
            float startY = nextHeight + (float)index * spaceWithd - paint.getFontMetrics().top;
            lineEnd = lineStart + text.length();

            // A line that ends at or before the keyword start is drawn plain.
            if(lineEnd <= startPos){
                paint.setFakeBoldText(false);
                canvas.drawText(text, finalMarginLeft, startY, paint);
            }else if(lineEnd > startPos && lineEnd <= endPos){
                // A line ending inside the keyword is either fully bold, when it starts inside, or
                // split at the keyword start. The text before that point is plain and the rest
                // bold.
                if(lineStart >= startPos){
                    //位于高亮区域
                    paint.setFakeBoldText(true);
                    canvas.drawText(text, finalMarginLeft, startY, paint);
                }else{
                    //跨越高亮起点
                    int splitPos = startPos - lineStart;
                    String normalText = text.substring(0, splitPos);
                    paint.setFakeBoldText(false);
                    canvas.drawText(normalText,finalMarginLeft,  startY, paint);

                    if(splitPos < text.length()){
                        float widthN = paint.measureText(normalText);
                        String bodyText = text.substring(splitPos);
                        paint.setFakeBoldText(true);
                        canvas.drawText(bodyText,finalMarginLeft + widthN,  startY, paint);
                    }
                }
            }else if(lineEnd > endPos && lineStart <= endPos){
                //跨越高亮终点
                int splitPos = endPos - lineStart;
                // Example: line "ABCDEFGH" at offset 0 with keyword "CDE" (start 2, end 5) gives
                // boldStart 2 and splitPos 5, so "AB" is drawn plain, "CDE" bold and "FGH" plain.
                int boldStart = Math.max(startPos - lineStart, 0);
                // The line runs past endPos but starts at or before it. Characters before
                // startPos are drawn plain, those up to endPos bold, and the rest plain.
                String headText = text.substring(0, boldStart);
                paint.setFakeBoldText(false);
                canvas.drawText(headText,finalMarginLeft,  startY, paint);
                float widthH = paint.measureText(headText);
                String bodyText = text.substring(boldStart, splitPos);
                //高亮部分
                paint.setFakeBoldText(true);
                canvas.drawText(bodyText,finalMarginLeft + widthH,  startY, paint);

                //绘制非高亮部分
                if(splitPos < text.length()){
                    float widthN = widthH + paint.measureText(bodyText);
                    String normalText = text.substring(splitPos);
                    paint.setFakeBoldText(false);
                    canvas.drawText(normalText,finalMarginLeft + widthN,  startY, paint);
                }
            }else if(lineStart > endPos ){
                // Lines starting after the keyword, and every line when there is no keyword, are
                // drawn plain.
                paint.setFakeBoldText(false);
                canvas.drawText(text, finalMarginLeft, startY, paint);
            }
            lineStart = lineEnd;
        }
        return bitmap;
    }

    /**
     * 生成股票链接地址
     */
    public static String buildShareUrl(Stock stock) {
        // Builds a query string from the stock's market, type, request code, name and pinyin, with
        // the values appended as returned by the Stock getters. A market value of 0 or below is
        // sent as 0.
        StringBuilder url=new StringBuilder("http://wap.demoapp.example/app/getwapurl.aspx?");
        url.append("market=").append((stock.getMarketValue()>0?stock.getMarketValue():0)).append("&");
        url.append("type=").append(stock.getStockType()).append("&");
        url.append("code=").append(stock.getRequestCode()).append("&");
        url.append("name=").append(stock.getStockName()).append("&");
        url.append("pinyin=").append(stock.getPinyin(true));
        return url.toString();
    }

    /**
     * Does nothing when activity is null. An empty title falls back to the app name, which is also
     * passed as the scene's first argument.
     */
    public static void shareWithBitmap(Activity activity,
                                       String www,
                                       String title,
                                       String desc,
                                       boolean useMergeTitleDesc,
                                       Bitmap bitmap) {
        if(activity == null){
            return;
        }
        String defTitle = activity.getResources().getString(R.string.app_name);
        if(TextUtils.isEmpty(title)){
            title = defTitle;
        }
        SocialShareScene scene = new SocialShareScene(
                defTitle,
                title,
                desc,
                bitmap,
                www);
        scene.setId(activity.hashCode());
        if (useMergeTitleDesc) {
            scene.setMergeTitleDesc(true);
            SocialSdk.shareToWechatTimeline(activity, scene);
        } else {
            SocialSdk.shareToWechat(activity, scene);
        }
    }

    /**
     * Does nothing when activity is null. The text and link slots are empty strings, the title
     * parameter is passed to setImagePath as the image path, and setId is given the activity hash
     * first and then the id argument.
     */
    public static void shareImageWithId(Activity activity, Bitmap bitmap, String title, boolean useMergeTitleDesc, int id) {
        if(activity == null){
            return;
        }
        SocialShareScene scene = new SocialShareScene(
                activity.getResources().getString(R.string.app_name),
                "",
                "",
                bitmap,
                "");
        scene.setId(activity.hashCode());
        scene.setId(id);
        scene.setImagePath(title);
        if (useMergeTitleDesc) {
            scene.setMergeTitleDesc(true);
            SocialSdk.shareToWechatTimeline(activity, scene);
        } else {
            SocialSdk.shareToWechat(activity, scene);
        }

    }
}
