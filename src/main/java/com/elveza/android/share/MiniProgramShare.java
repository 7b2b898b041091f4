/*
 * Builds mini-program page paths for stock, info and post shares. It also decides, from
 * AccountConfig switches and stock-code checks, whether such a path may be attached to a
 * SocialShareScene, and it renders a preview bitmap from a ShareContent. The path getters all go
 * through buildPathWithParam or buildPathWithParams. Each apply method runs its matching enabled
 * check first and sets the path only when that check passes, so a rejected scene keeps whatever
 * path it already had. createShareBitmap draws a header line on a white canvas, then either a
 * scaled picture or up to four lines of wrapped text.
 */
package com.elveza.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.config.AccountConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.List;

public class MiniProgramShare {

    /**
     * These are the type codes read by isNewsShareEnabled and applyNewsSharePath: 1 selects the
     * post path, 2 the info path, and any other value disables the share. They are compared by
     * value on each call, so reassigning them changes which codes are accepted.
     */
    public static int gubaType = 1;
    public static int newsType = 2;

    /**
     * Shares a fixed stock through SocialSdk.shareToWechat. The scene gets the app name, a title
     * that falls back to app_name when empty, a description built from the stock name, the icon
     * drawable, a web link and a stock path with type 80. The activity's hashCode becomes the
     * scene id.
     */
    public static void shareApp(Activity context) {
        String title = "标题";
        String stockCode = "SZ300059";
        String stockName = "示例证券";

        title = TextUtils.isEmpty(title) ? context.getResources().getString(R.string.app_name) : title;

        String miniProgramPath = getStockPath(stockCode, stockName, 80);

        SocialShareScene scene = new SocialShareScene(context.getResources().getString(R.string.app_name), title, "查看" + stockName + "实时信息", R.drawable.icon,
                "wap.sharedemo.example/app/getwapurl.aspx?market=1&code=300059&name=" + stockName);
        scene.setMiniProgramPath(miniProgramPath);
        scene.setId(context.hashCode());
        com.vellebex.android.socialsdk.SocialSdk.shareToWechat(context, scene);
    }

    /**
     * For showId 123 this gives pages/zixunDetail/zixunDetail?infoCode=123; a blank showId gives
     * null.
     */
    public static String getInfoPath(String showId) {
        return buildPathWithParam("pages/zixunDetail/zixunDetail", "infoCode", showId);
    }

    /**
     * A blank postId gives null; otherwise the id becomes the postId query value.
     */
    public static String getPostPath(String postId) {
        return buildPathWithParam("pages/gubaDetail/gubaDetail", "postId", postId);
    }

    /**
     * For code SZ300059, name N and type 80 this gives
     * pages/stockDetail/stockDetail?stockcode=SZ300059&stockname=N&type=80. A blank name only
     * drops the stockname pair, while a blank code makes the whole result null.
     */
    public static String getStockPath(String stockCode, String name, int stockType) {
        return buildPathWithParams("pages/stockDetail/stockDetail", "stockcode", stockCode, "stockname", name, "type", String.valueOf(stockType));
    }

    /**
     * Only the parameter name and value are checked, and a blank in either returns null instead of
     * a bare path. The path itself is not checked, and values are appended exactly as given, with
     * no escaping.
     */
    public static String buildPathWithParam(String path, String param1, String val1) {
        if (
                StringUtil.isBlank(param1) || StringUtil.isBlank(val1)) {

            return null;
        }
        StringBuilder sb = new StringBuilder(path);
        return sb.append("?").append(param1).append("=").append(val1).toString();
    }

    /**
     * The first pair is required, as in buildPathWithParam. Pairs two and three are each optional
     * and are appended with & only when both name and value are non-blank, so a blank second pair
     * still lets the third follow the first directly.
     */
    public static String buildPathWithParams(String path, String param1, String val1, String param2, String val2, String param3, String val3) {
        if (StringUtil.isBlank(param1) || StringUtil.isBlank(val1)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(path);
        sb.append("?").append(param1).append("=").append(val1);
        if (StringUtil.isNotBlank(param2) && StringUtil.isNotBlank(val2)) {
            sb.append("&").append(param2).append("=").append(val2);
        }
        if (StringUtil.isNotBlank(param3) && StringUtil.isNotBlank(val3)) {
            sb.append("&").append(param3).append("=").append(val3);
        }
        return sb.toString();
    }

    public static boolean isStockShareEnabled(Stock stock) {
        // When this switch is off every stock is rejected without being looked at.
        if (AccountConfig.miniProgramStockShareOpt.get()) {
            // Null stocks and blank market-qualified codes return false before any StockMarketUtil
            // check runs.
            if (null == stock)
                return false;
            String stockCode = stock.getStockCodeWithMarket();
            int stockType = stock.getStockType();
            if (StringUtil.isBlank(stockCode)) {
                return false;
            }
            // The stock is accepted if any one check matches, and evaluation stops at the first
            // true result. The first five checks also use the stock type; the last five look at
            // the code alone.
            return StockMarketUtil.isTradableCode(stockCode, stockType)
                    || StockMarketUtil.isType3Or7Code(stockCode, stockType)
                    || StockMarketUtil.isPlainCodeAOrBType22(stockCode, stockType)
                    || StockMarketUtil.isLongOrKnownCode(stockCode, stockType)
                    || StockMarketUtil.isType250Code(stockCode, stockType)
                    || StockMarketUtil.isSpecialPrefixCode(stockCode)
                    || StockMarketUtil.isPrefixCodeG(stockCode)
                    || StockMarketUtil.isHkInstrumentCode(stockCode)
                    || StockMarketUtil.isUsExchangeCode(stockCode)
                    || StockMarketUtil.isSpecialEqualsCode(stockCode);
        }
        return false;
    }

    /**
     * A null scene is ignored. The stock is dereferenced only after isStockShareEnabled has ruled
     * out null, and a disabled stock leaves the scene's path as it was.
     */
    public static void applyStockSharePath(SocialShareScene scene, Stock stock) {
        if (scene == null) {
            return;
        }
        if (isStockShareEnabled(stock)) {
            String path = getStockPath(stock.getStockCodeWithMarket(), stock.getStockName(),
                    stock.getStockType());
            scene.setMiniProgramPath(path);
        }
    }

    public static boolean isNewsShareEnabled(String id, int type) {
        // Rejects a blank id and any type other than gubaType or newsType.
        if (StringUtil.isBlank(id) || (type != gubaType && type != newsType)) {
            return false;
        }
        // Post shares need miniProgramStockBarShareOpt in addition to miniProgramNewsShareOpt,
        // which is checked next; info shares need only the latter.
        if (type == gubaType && !AccountConfig.miniProgramStockBarShareOpt.get()) {
            return false;
        }
        if (!AccountConfig.miniProgramNewsShareOpt.get()) {
            return false;
        }
        return true;
    }

    public static void applyNewsSharePath(SocialShareScene scene, String id, int type) {
        if (scene == null) {
            return;
        }
        if (isNewsShareEnabled(id, type)) {
            // Only gubaType and newsType get this far, so every type that is not gubaType gets the
            // info path.
            String path = type == gubaType ? getPostPath(id) : getInfoPath(id);
            scene.setMiniProgramPath(path);
        }
    }

    // 资讯/帖子分享 bitmap
    public static Bitmap createShareBitmap(ShareContent content) {
        // With no content the default drawable is returned as decoded. Otherwise a new ARGB_8888
        // canvas is filled white and drawn in layers: the header at the top, then a picture or
        // background below it, then wrapped text over that when no picture decoded.
        Bitmap bitmap = null;
        if (content == null) {
            return BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.mini_share_default);
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.LEFT);
        Rect src = new Rect();

        float textSize = ScreenUtils.dpToPx(19.0F);
        p.setTextSize(textSize);
        // availableWidth is the 19dp width of a fixed reference string. It later serves as the
        // text column width for wrapping and centring.
        float availableWidth = p.measureText("我我我我我我我我我我我我1");
        // The canvas is 17/12 of availableWidth wide and 0.8 of that wide plus one pixel tall. For
        // example, availableWidth 600 px gives 850 by 681.
        int bitmapWidth = (int) (availableWidth * 17f / 12f);
        int bitmapHeight = (int) (bitmapWidth * 0.8f) + 1;
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        int imageWidth, imageHeight, sourceHeight;
        float textWidth;
        Canvas canvas = new Canvas(bitmap);
        // These filter flags make scaled bitmaps and text draw smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //画白色背景
        p.setColor(Color.WHITE);
        canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, p);
        // sourceHeight stays zero when there is no source, which makes padding zero and gives the
        // picture the full canvas height.
        sourceHeight = 0;

        // leftPaddingItem, 1.5 times the text size, is reused as the text line height, the side of
        // the square icon and the vertical inset of the white text panel. leftPadding is the gap
        // between the icon and the text.
        int leftPaddingItem = (int) (textSize * 1.5f);
        int leftPadding = ScreenUtils.dpToPx(10.0F);
        RectF dst = new RectF();
        //画资讯发布来源和时间
        String source = content.getSource();

        if (StringUtil.isNotBlank(source)) {
            textSize = ScreenUtils.dpToPx(19.0F);
            sourceHeight = (int) (textSize * 1.2f);
            p.setTextSize(textSize);
            p.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16));
            // baseLine = (band height - top - bottom) / 2 centres the glyphs in the band, since
            // top is negative. For example, band 60, top -50 and bottom 13 give (60 + 50 - 13) / 2
            // = 48.5.
            float baseLine = sourceHeight;
            baseLine -= p.getFontMetrics().top;
            baseLine -= p.getFontMetrics().bottom;
            baseLine *= 0.5f;
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.BLACK);
            canvas.drawText(source, 0, baseLine, p);
            // textWidth tracks the x position: the source width plus 8dp, then the separator width
            // plus another 8dp before the time.
            textWidth = p.measureText(source);
            int sourceMarginLeft = ScreenUtils.dpToPx(8.0F);
            textWidth += sourceMarginLeft;
            String time = content.getTime();
            // The separator and time are drawn only inside the non-blank source branch, so a time
            // without a source is not shown.
            if (StringUtil.isNotBlank(time)) {
                p.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                canvas.drawText("|", textWidth, baseLine, p);
                float timeTextWidth = p.measureText("|");
                int timeMarginLeft = ScreenUtils.dpToPx(8.0F);
                textWidth += timeTextWidth + timeMarginLeft;

                canvas.drawText(time, textWidth, baseLine, p);
            }
        }
        // 获得图片或者白色背景
        Bitmap imageBitmap = null;
        boolean hasImage = false;
        // A downloaded picture sets hasImage only if it decodes. Failing that, text content falls
        // back to the content background drawable, and anything else to the default drawable.
        if (StringUtil.isNotBlank(content.getImageUrl())) {
            byte[] imageBytes = com.vellebex.android.socialsdk.SocialUtils.downloadImage(content.getImageUrl());
            if ((imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length)) != null) {
                hasImage = true;
            }
        }
        if (imageBitmap == null && StringUtil.isNotBlank(content.getText())) {
            imageBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.mini_share_content_bg);
        }
        // 生成默认图片
        if (imageBitmap == null) {
            imageBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.mini_share_default);
        }

        //画内容图片或者白色背景
        float padding = sourceHeight * 1.8f;
        if (imageBitmap != null) {
            imageWidth = imageBitmap.getWidth();
            imageHeight = imageBitmap.getHeight();
            src.set(0, 0, imageWidth, imageHeight);
            //画图片
            float maxHeight = bitmapHeight - padding;
            float widthRatio = bitmapWidth * 1.0f / imageWidth;
            float heightRatio = maxHeight * 1.0f / imageHeight;
            // The smaller ratio fits the whole picture into the width and the remaining height,
            // and right and bottom mirror left and top so it stays centred. For example, a 400 by
            // 200 picture in 850 by 600 space scales by 2.125 to 850 by 425, leaving 87.5 above
            // and below.
            float scale = widthRatio < heightRatio ? widthRatio : heightRatio;
            float left = (bitmapWidth - imageWidth * scale) * 0.5f;
            float top = (maxHeight - imageHeight * scale) * 0.5f;
            float right = bitmapWidth - left;
            float bottom = bitmapHeight - top;
            dst.set(left, padding + top, right, bottom);
            canvas.drawBitmap(imageBitmap, src, dst, p);
        }
        // 画内容文字
        if (!hasImage && !StringUtil.isBlank(content.getText())) {
            float left = (bitmapWidth - availableWidth) * 0.5f;
            float insetX = left * 0.5f;
            float bgTop = padding + leftPaddingItem;
            p.setColor(Color.WHITE);
            canvas.drawRect(insetX, bgTop, bitmapWidth - insetX, bitmapHeight - leftPaddingItem, p);
            // 排版文字
            p.setTextSize(textSize);
            p.setColor(Color.BLACK);
            float textTop = p.getFontMetrics().top;
            float textBottom = p.getFontMetrics().bottom;

            // The first line is shortened by the icon and its gap; every later line gets the full
            // availableWidth.
            float remainWidth = availableWidth - (leftPaddingItem + leftPadding);
            String raw = content.getText();
            List<String> lines = new ArrayList<>();
            int line = 0;
            // Each pass takes as many characters as breakText fits, and a count of zero stops the
            // loop. At most four lines are kept; when text remains after the fourth, its last
            // character is replaced by an ellipsis.
            while (StringUtil.isNotBlank(raw)) {
                float[] w = new float[0];
                int count = p.breakText(raw, true, remainWidth, w);
                if (count <= 0) {
                    break;
                }
                String text = raw.substring(0, count);
                int totalCount = raw.length();
                if (line == 3) {
                    if (totalCount > count) {
                        text = text.substring(0, count - 1);
                        text += "...";
                        raw = null;
                    } else {
                        raw = null;
                    }
                }
                lines.add(text);
                // raw is already null after the fourth line, which ends the loop even if text
                // remains.
                raw = (raw != null && totalCount > count) ? raw.substring(count) : null;
                line += 1;
                remainWidth = availableWidth;
            }
            int totalLine = lines.size();
            int gapSize = leftPaddingItem;
            int textHeight = gapSize * totalLine;
            float totalHeight = bitmapHeight - padding;
            // centerY is the top of the text block, which centres totalLine rows of height
            // leftPaddingItem in the space below the header. For example, 3 rows of 60 in 600 px
            // leave 210 px above the block.
            float centerY = padding + (totalHeight - textHeight) * 0.5f;
            for (int i = 0; i < totalLine; i++) {
                float drawLeft = left;
                // The first row starts with the power drawable scaled into a leftPaddingItem
                // square at the block's top left, and that row's text is shifted right past it.
                if (i == 0) {
                    Bitmap bgBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.mini_share_power);
                    src.set(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
                    float templeft = left;
                    float temptop = centerY;
                    float tempright = left + leftPaddingItem;
                    float tempbottom = centerY + leftPaddingItem;
                    dst.set(templeft, temptop, tempright, tempbottom);
                    canvas.drawBitmap(bgBitmap, src, dst, p);
                    drawLeft += leftPadding + leftPaddingItem;
                }
                String text = lines.get(i);
                // This is the header's centring formula, applied to each row band of height
                // gapSize.
                float baseLine = leftPaddingItem;
                baseLine -= textTop;
                baseLine -= textBottom;
                baseLine *= 0.5f;
                canvas.drawText(text, drawLeft, baseLine + i * gapSize + centerY, p);
            }
        }

        return bitmap;
    }
}
