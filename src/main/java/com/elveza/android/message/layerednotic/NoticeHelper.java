/*
 * Turns notice links into navigation and renders a notice bitmap. handleLink routes URLs that
 * start with the app scheme prefix by their linktype query value, either to a TradeFrameEntry
 * launch or to an H5 activity, and hands any other URL to CustomURL; openH5 is the fixed
 * login-required H5 route. drawNoticeBitmap draws centred text rows over a copy of a background
 * bitmap, with getTextHeight for row spacing and allNotEmpty as its input guard. All methods are
 * static and keep no state.
 */
package com.elveza.android.message.layerednotic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;

public class NoticeHelper {
    public static void handleLink(Context mContext, String url) {
        String isloginStr = "";
        String linktypeStr = "";
        String linkurlStr = "";

        // Empty or non-prefixed URLs go to the CustomURL branch at the end, which acts only if
        // CustomURL reports it can handle them.
        if (!TextUtils.isEmpty(url) && url.startsWith("dfcft://android?")) {
            Intent intent = new Intent();
            Uri temp;
            try {
                temp = Uri.parse(url);
                if (temp != null) {
                    // Uri.getQueryParameter gives null for an absent key, so these may be null as
                    // well as empty; an exception leaves the values not yet read as empty strings.
                    isloginStr = getQueryParam(temp, "islogin");
                    linktypeStr = getQueryParam(temp, "linktype");
                    linkurlStr = getQueryParam(temp, "linkurl");
                }
            } catch (Exception e) {
            }
            // Without a linktype nothing is launched; linktype values other than native or h5
            // (case-insensitive) also pass both branches and do nothing.
            if (TextUtils.isEmpty(linktypeStr)) return;

            boolean isTradeNative = linktypeStr.equalsIgnoreCase("native");
            boolean isH5 = linktypeStr.equalsIgnoreCase("h5");
            // The native route only needs a non-null linkurl; an empty one still launches the
            // entry, just without the uri extra.
            if (isTradeNative && linkurlStr != null) {
                /** 设置交易native跳转逻辑 */
                Bundle bundle = new Bundle();
                bundle.putString("islogin", isloginStr);
                try {
                    if (!TextUtils.isEmpty(linkurlStr)) {
                        temp = Uri.parse(linkurlStr);
                        if (temp != null) {
                            bundle.putString("uri", temp.toString());
                        }
                    }
                } catch (Exception e) {
                }
                TradeFrameEntry entry = new TradeFrameEntry();
                entry.launch(mContext, true, null, bundle);
            } else if (isH5) {
                /** 设置h5跳转逻辑 */
                if ("1".equalsIgnoreCase(isloginStr)) {
                    /** 其他模块h5跳转逻辑 */
                    Bundle bundle = new Bundle();
                    bundle.putString("islogin", isloginStr);
                    // The frame learns which fragment to host from the canonical class name of the
                    // fragment the H5Host service returns.
                    bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
                    bundle.putString("url", linkurlStr);
                    bundle.putString("rightbtn", "刷新");
                    TradeFrameEntry entry = new TradeFrameEntry();
                    entry.launch(mContext, true, null, bundle);
                } else {
                    /** 交易h5跳转逻辑 */
                    Intent h5Intent = ModuleRouter.getService(H5Host.class).createIntent(mContext);
                    h5Intent.putExtra("url", linkurlStr);
                    h5Intent.putExtra("rightbtn", "刷新");
                    // NEW_TASK is needed because mContext may be a non-Activity context, and
                    // starting an activity from one fails without this flag.
                    h5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(h5Intent);
                }
            }
        } else {
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
        }
    }

    /**
     * Same launch as the islogin "1" branch of handleLink, with islogin fixed to "1" and the given
     * url used as is.
     */
    public static void openH5(Context mContext, String linkurlStr) {
        /** 其他模块h5跳转逻辑 */
        Bundle bundle = new Bundle();
        bundle.putString("islogin", "1");
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
        bundle.putString("url", linkurlStr);
        bundle.putString("rightbtn", "刷新");
        TradeFrameEntry entry = new TradeFrameEntry();
        entry.launch(mContext, true, null, bundle);
    }

    /**
     * Returns "" only if the lookup throws; an absent parameter yields null.
     */
    private static String getQueryParam(Uri uri, String name) {
        String value = "";
        try {
            value = uri.getQueryParameter(name);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 画通知消息图
     */
    public static Bitmap drawNoticeBitmap(Context mContext, Bitmap bottom, String aTypeName, String aStockCode, int aAction, String aStockQuantity, String aOrderStatus, int aStockParameter, int aLabelParameter) {
        /**   * 防止空图   */
        if (!allNotEmpty(aTypeName, aStockCode, aStockQuantity, aAction + "")) return null;

        // Returns null when typeName, stockCode or stockQuantity is empty (aAction + "" is never
        // empty); otherwise bottom must be non-null, as its size sets the output size. The result
        // is a new ARGB_8888 bitmap with bottom drawn at the origin, two centred lines, then a
        // quantity row and an amount row, each label coloured by aLabelParameter and each value by
        // aStockParameter; both are colour resource ids.
        int bottomWidth = bottom.getWidth();
        int bottomHeight = bottom.getHeight();

        /**   * 替换默认均不能为空   */
        String typeName = "";
        String stockCode = "";
        String stockQuantity = "";
        String orderStatus = "";
        // An empty status falls back to a fixed unit suffix, and the quantity text is the action
        // number followed by it, e.g. aAction 5 with no status gives 5 plus that suffix.
        if (TextUtils.isEmpty(aOrderStatus)) aOrderStatus = "股";
        if (!TextUtils.isEmpty(aTypeName)) typeName = aTypeName;
        if (!TextUtils.isEmpty(aStockCode)) stockCode = aStockCode;
        // The amount value always gets a fixed unit suffix appended.
        if (!TextUtils.isEmpty(aStockQuantity)) stockQuantity = aStockQuantity + "元";
        orderStatus = aAction + aOrderStatus;

        Bitmap bitmap = Bitmap.createBitmap(bottomWidth, bottomHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(bottom, 0, 0, mPaint);
        mPaint.setColor(mContext.getResources().getColor(aStockParameter));
        mPaint.setTextSize(DensityUtil.dpToPx(mContext, 12));
        // The first line sits at 32% of the height on the horizontal middle, e.g. a 300x200
        // background puts it at x 150, y 64; each later row moves down by the glyph height of the
        // previous text plus a dp gap.
        float y1 = bottomHeight * 0.32F;
        float x1 = bottomWidth * 0.5F;
        canvas.drawText(typeName, x1, y1, mPaint);
        y1 += getTextHeight(mPaint, typeName) + DensityUtil.dpToPx(mContext, 10);
        canvas.drawText(stockCode, x1, y1, mPaint);
        float codeHeight = getTextHeight(mPaint, stockCode);

        mPaint.setTextSize(DensityUtil.dpToPx(mContext, 10));
        // The full widths of the two rows decide the layout: the wider row is drawn left-aligned
        // from x1 minus half its width, and the narrower row is spread over the same span, label
        // left-aligned at its left edge and value right-aligned at its right edge, so both rows
        // share edges.
        float startX1 = mPaint.measureText("中签数量:" + orderStatus);
        float startX2 = mPaint.measureText("中签金额:" + stockQuantity);
        float delta = Math.abs(startX1 - startX2);

        // Worked case: quantity row 120px, amount row 100px. The quantity row starts at x1-60; the
        // amount label starts at x1-60 and its value ends at x1+60.
        if (startX1 > startX2) {
            y1 += codeHeight + DensityUtil.dpToPx(mContext, 24);
            mPaint.setTextAlign(Paint.Align.LEFT);
            float contentWidth = mPaint.measureText("中签数量:" + orderStatus);
            mPaint.setColor(mContext.getResources().getColor(aLabelParameter));
            float left = x1 - contentWidth / 2.0F;
            canvas.drawText("中签数量:", left, y1, mPaint);
            float labelWidth = mPaint.measureText("中签数量:");

            mPaint.setColor(mContext.getResources().getColor(aStockParameter));
            canvas.drawText(orderStatus, left + labelWidth, y1, mPaint);
            y1 += getTextHeight(mPaint, orderStatus) + DensityUtil.dpToPx(mContext, 10);
            mPaint.setTextAlign(Paint.Align.LEFT);

            mPaint.setColor(mContext.getResources().getColor(aLabelParameter));
            canvas.drawText("中签金额:", x1 - startX1 / 2.0F, y1, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);

            mPaint.setColor(mContext.getResources().getColor(aStockParameter));
            canvas.drawText(stockQuantity, x1 + startX1 / 2.0F, y1, mPaint);
        } else if (startX1 < startX2) {

            y1 += codeHeight + DensityUtil.dpToPx(mContext, 24);
            mPaint.setTextAlign(Paint.Align.LEFT);

            mPaint.setColor(mContext.getResources().getColor(aLabelParameter));
            canvas.drawText("中签数量:", x1 - startX2 / 2.0F, y1, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);

            mPaint.setColor(mContext.getResources().getColor(aStockParameter));
            canvas.drawText(orderStatus, x1 + startX2 / 2.0F, y1, mPaint);

            y1 += getTextHeight(mPaint, orderStatus) + DensityUtil.dpToPx(mContext, 10);
            mPaint.setTextAlign(Paint.Align.LEFT);
            float contentWidth = mPaint.measureText("中签金额:" + stockQuantity);

            mPaint.setColor(mContext.getResources().getColor(aLabelParameter));
            float left = x1 - contentWidth / 2.0F;
            canvas.drawText("中签金额:", left, y1, mPaint);
            float labelWidth = mPaint.measureText("中签金额:");

            mPaint.setColor(mContext.getResources().getColor(aStockParameter));
            canvas.drawText(stockQuantity, left + labelWidth, y1, mPaint);

        } else {
            // Equal widths: each row is left-aligned from its own centred start, and the two
            // starts coincide.
            y1 += codeHeight + DensityUtil.dpToPx(mContext, 24);
            mPaint.setTextAlign(Paint.Align.LEFT);
            float contentWidth = mPaint.measureText("中签数量:" + orderStatus);
            mPaint.setColor(mContext.getResources().getColor(aLabelParameter));
            float left = x1 - contentWidth / 2.0F;
            canvas.drawText("中签数量:", left, y1, mPaint);
            float labelWidth = mPaint.measureText("中签数量:");

            mPaint.setColor(mContext.getResources().getColor(aStockParameter));
            canvas.drawText(orderStatus, left + labelWidth, y1, mPaint);
            y1 += getTextHeight(mPaint, orderStatus) + DensityUtil.dpToPx(mContext, 10);


            contentWidth = mPaint.measureText("中签金额:" + stockQuantity);
            mPaint.setColor(mContext.getResources().getColor(aLabelParameter));
            left = x1 - contentWidth / 2.0F;
            canvas.drawText("中签金额:", left, y1, mPaint);
            labelWidth = mPaint.measureText("中签金额:");

            mPaint.setColor(mContext.getResources().getColor(aStockParameter));
            canvas.drawText(stockQuantity, left + labelWidth, y1, mPaint);

        }


        return bitmap;
    }

    /**
     * True for no arguments; false as soon as any item is null or empty.
     */
    private static boolean allNotEmpty(String... aArray) {
        for (String item : aArray) {
            if (TextUtils.isEmpty(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the tight glyph bounds, so the height depends on the characters in str, not just the
     * text size; str must be non-null.
     */
    private static float getTextHeight(Paint paint, String str) {
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.height();
    }
}
