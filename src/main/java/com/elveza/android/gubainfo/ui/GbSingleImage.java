/*
 * Shows one image thumbnail, sizing its container from the width and height encoded in the image
 * URL, and tags very elongated images. setSingleImg first classifies the URL with measureBound,
 * which also stores the short-to-long side ratio in rate. initView then sets the box size and tag
 * visibility and starts the thumbnail load. Clicks on the container go to whichever listener is
 * set at click time.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ImageUtil;

import java.math.BigDecimal;

/**
 * @Description: 单张图view，长图显示长图标记
 */
public class GbSingleImage extends LinearLayout {

    View view;
    /**
     * Shorter side over longer side, rounded to four places. measureBound writes it and initView
     * reads it for the FIX cases, so it only reflects the latest call.
     */
    double rate = 0;
    private Context mContext;

    public static interface OnImgClickListener {
        void onImgClicked(View view);
    }

    private OnImgClickListener onImgClickListener;

    public GbSingleImage(Context context) {
        this(context, null);
    }

    public GbSingleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbSingleImage(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.ui_gb_imageview, this);
    }

    /**
     * Shape classes from measureBound: LONG up to a side ratio of 0.25, SCALE up to 0.75, FIX
     * below 1, and ERROR for unparsable sizes or square images.
     */
    public final int TYPE_ERROR = 0;//0 表示errror
    public final int TYPE_LONG_W = 1;//1 宽-长图
    public final int TYPE_LONG_H = 2;//2 高-长图
    public final int TYPE_SCALE_W = 3;//3 宽-比例
    public final int TYPE_SCALE_H = 4;//4 高-比例
    public final int TYPE_FIX_W = 5;//5 宽-固定
    public final int TYPE_FIX_H = 6;//6 高-固定

    /**
     * @param bound 图片加载失败时的默认图
     */
    public void setSingleImg(String url, int bound) {
        // Arguments are evaluated left to right, so measureBound sets rate before initView reads
        // it.
        initView(measureBound(url), url, bound);
    }

    /**
     * 根据url中的宽高信息计算图片类型
     * @return TYPE_ERROR ~ TYPE_FIX_H
     */
    private int measureBound(String str) {
        //考虑图裂
        if (TextUtils.isEmpty(str)) return TYPE_ERROR;
        if (!str.contains("_")) return TYPE_ERROR;
        if (!str.contains(".")) return TYPE_ERROR;
        String whString = "";
        try {
            // Takes the text between the last underscore and the last dot, e.g. w1668h1249 from
            // name_w1668h1249.jpg. If the dot comes first, substring throws, whString stays empty
            // and the next check returns TYPE_ERROR.
            whString = str.substring(str.lastIndexOf("_") + 1, str.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(whString)) return TYPE_ERROR;
        whString = whString.trim();
        if (TextUtils.isEmpty(whString)) return TYPE_ERROR;
        if (!(whString.contains("w") && whString.contains("h"))) return TYPE_ERROR;
        double width, height;
        //w1668h1249
        try {
            whString = whString.trim();
            // Width is the text between the first w and the first h, and height is everything
            // after that h. An h before the w makes substring throw, and non-numeric parts make
            // parseDouble throw; both return TYPE_ERROR.
            String w = whString.substring(whString.indexOf("w") + 1, whString.indexOf("h"));
            String h = whString.substring(whString.indexOf("h") + 1);
            if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) return TYPE_ERROR;
            width = Double.parseDouble(w);
            height = Double.parseDouble(h);
        } catch (Exception e) {
            e.printStackTrace();
            return TYPE_ERROR;
        }

        if (width <= 0 || height <= 0) return TYPE_ERROR;

        // The ratio never exceeds 1: for w1668h1249 it is 1249/1668, rounded to 0.7488, so the
        // result is TYPE_SCALE_W.
        if (width < height){
            rate = devide(width, height);
        } else {
            rate = devide(height, width);
        }


        // Each band picks a tall or wide variant. A square image has rate exactly 1, matches no
        // band and falls through to TYPE_ERROR; rate 0 occurs only when a very small ratio rounds
        // to zero.
        if (rate == 0){
            return TYPE_ERROR;
        }else if (rate > 0 && rate <= 0.25){
            if (width < height){
                return TYPE_LONG_H;
            }else{
                return TYPE_LONG_W;
            }
        }else if (rate > 0.25 && rate <= 0.75){
            if (width < height){
                return TYPE_SCALE_H;
            }else{
                return TYPE_SCALE_W;
            }
        }else if (rate > 0.75 && rate < 1){
            if (width < height){
                return TYPE_FIX_H;
            }else{
                return TYPE_FIX_W;
            }
        }

        return TYPE_ERROR;
    }

    private void initView(int bound, final String url, int errorDefaultDrawable) {
        RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.rl_root);
        ImageView img = (ImageView) view.findViewById(R.id.image_view);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);

        ViewGroup.LayoutParams layoutParams = null;
        int dpWidth = 0, dpHeight = 0;

        // Every branch sets the container size and loads the thumbnail at that same size; only the
        // two LONG types show the tag. Tall shapes get a 105 by 140 dp box, wide ones 140 by 105,
        // and TYPE_ERROR a 140 dp square.
        if (bound == TYPE_LONG_H) {
            showLongTag(textView);

            dpWidth = ScreenUtils.dpToPx(105);
            dpHeight = ScreenUtils.dpToPx(140);
            layoutParams = rootView.getLayoutParams();
            layoutParams.width = dpWidth;
            layoutParams.height = dpHeight;
            rootView.setLayoutParams(layoutParams);
            ImageUtil.loadThumbnailSized(url, img, dpWidth, dpHeight, errorDefaultDrawable);
        } else if (bound == TYPE_LONG_W) {
            showLongTag(textView);

            dpWidth = ScreenUtils.dpToPx(140);
            dpHeight = ScreenUtils.dpToPx(105);
            layoutParams = rootView.getLayoutParams();
            layoutParams.width = dpWidth;
            layoutParams.height = dpHeight;
            rootView.setLayoutParams(layoutParams);
            ImageUtil.loadThumbnailSized(url, img, dpWidth, dpHeight, errorDefaultDrawable);
        } else if (bound == TYPE_FIX_H){
            hideLongTag(textView);

            layoutParams = rootView.getLayoutParams();
            dpHeight = ScreenUtils.dpToPx(140);
            // Keeps the real aspect by multiplying the 140 dp side by rate and truncating to whole
            // pixels, e.g. 420 px and rate 0.8 give 336 px.
            dpWidth = (int)(dpHeight * rate);
            layoutParams.width = dpWidth;
            layoutParams.height = dpHeight;
            rootView.setLayoutParams(layoutParams);
            ImageUtil.loadThumbnailSized(url, img, dpWidth, dpHeight, errorDefaultDrawable);
        } else if (bound == TYPE_FIX_W){
            hideLongTag(textView);

            layoutParams = rootView.getLayoutParams();
            dpWidth = ScreenUtils.dpToPx(140);
            dpHeight = (int)(dpWidth * rate);
            layoutParams.width = dpWidth;
            layoutParams.height = dpHeight;
            rootView.setLayoutParams(layoutParams);
            ImageUtil.loadThumbnailSized(url, img, dpWidth, dpHeight, errorDefaultDrawable);
        }else if (bound == TYPE_SCALE_H){
            hideLongTag(textView);

            dpWidth = ScreenUtils.dpToPx(105);
            dpHeight = ScreenUtils.dpToPx(140);
            layoutParams = rootView.getLayoutParams();
            layoutParams.width = dpWidth;
            layoutParams.height = dpHeight;
            rootView.setLayoutParams(layoutParams);
            ImageUtil.loadThumbnailSized(url, img, dpWidth, dpHeight, errorDefaultDrawable);
        }else if (bound == TYPE_SCALE_W){
            hideLongTag(textView);

            dpWidth = ScreenUtils.dpToPx(140);
            dpHeight = ScreenUtils.dpToPx(105);
            layoutParams = rootView.getLayoutParams();
            layoutParams.width = dpWidth;
            layoutParams.height = dpHeight;
            rootView.setLayoutParams(layoutParams);
            ImageUtil.loadThumbnailSized(url, img, dpWidth, dpHeight, errorDefaultDrawable);
        }else if (bound == TYPE_ERROR){
            hideLongTag(textView);

            dpWidth = ScreenUtils.dpToPx(140);
            dpHeight = ScreenUtils.dpToPx(140);
            layoutParams = rootView.getLayoutParams();
            layoutParams.width = dpWidth;
            layoutParams.height = dpHeight;
            rootView.setLayoutParams(layoutParams);
            ImageUtil.loadThumbnailSized(url, img, dpWidth, dpHeight, errorDefaultDrawable);
        }

        // Each call installs a new listener that reads onImgClickListener only when clicked, so
        // setOnImgClickListener may come before or after setSingleImg.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgClickListener != null) {
                    onImgClickListener.onImgClicked(v);
                }
            }
        });
    }

    private void hideLongTag(TextView longTag){
        longTag.setVisibility(GONE);
    }

    private void showLongTag(TextView longTag){
        longTag.setVisibility(VISIBLE);
        int corners = ScreenUtils.dpToPx(3);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#B33381e3"));
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top-left corner is rounded, by 3 dp.
        gradientDrawable.setCornerRadii(new float[]{corners, corners, 0, 0, 0, 0, 0, 0});
        longTag.setBackgroundDrawable(gradientDrawable);

    }

    /**
     * Builds BigDecimal from the exact binary doubles and divides to four places with half-down
     * rounding, e.g. 1 and 3 give 0.3333. A zero divisor throws; measureBound rejects non-positive
     * sizes before calling this.
     */
    public double devide(double v1, double v2) {

        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, 4, BigDecimal.ROUND_HALF_DOWN).doubleValue();
    }

    public void setOnImgClickListener(OnImgClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }
}
