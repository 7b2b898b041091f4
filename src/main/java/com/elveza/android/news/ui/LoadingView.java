/*
 * Overlay that shows either a progress bar while loading or a failure message that can be tapped
 * to retry. load and hint switch between these two states and make the view visible, and hide
 * takes it out of layout. A tap in the failure state calls load and then the reload listener.
 * Colors follow the skin theme through reSkin.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class LoadingView extends LinearLayout implements Skinnable {

    /**
     * While this is null, taps are ignored entirely.
     */
    private OnReloadListener mListener;

    private ProgressBar mProgressBar;

    private TextView mTextView;

    private TextView mImageView;

    public interface OnReloadListener {
        public abstract void onReload();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);// 设置成垂直
        setGravity(Gravity.CENTER);// 居中

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_page_loading, this, true);
        mProgressBar = findViewById(R.id.pb_tip_progress);
        mTextView = findViewById(R.id.txt_tip_fail);
        mImageView = findViewById(R.id.txt_tip_logo);
        // The whole view is the tap target, and setOnReloadEnable turns it on or off through
        // clickable.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                // A GONE progress bar means the failure state is showing. Calling load first makes
                // the bar visible, so further taps do nothing until the next hint, and each
                // failure leads to at most one onReload.
                if (mProgressBar.getVisibility() == View.GONE) {// 加载状态就屏蔽点击
                    LoadingView.this.load();
                    mListener.onReload();
                }

            }
        });
    }

    public void load() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
    }

    public void hint() {
        hint(getResources().getString(R.string.load_faild_try_againt));
    }

    public void hide() {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * A blank tip, as judged by StringUtil.isBlank, is replaced by the default retry string.
     */
    public void hint(String tip) {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        if (StringUtil.isBlank(tip)) {
            tip = getResources().getString(R.string.load_faild_try_againt);
        }
        mTextView.setText(tip);
    }

    /*不做逻辑判断，慎用*/
    @Deprecated
    public void setLoadingImgRes(int resId) {
        mImageView.setBackgroundResource(resId);
    }

    public void setLoadingImgVisibility(int visibility) {
        mImageView.setVisibility(visibility);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        setThemeColor(theme);
    }

    /**
     * The BLACK theme uses a fixed opaque black background; every other theme uses the skin color
     * resource.
     */
    public void setThemeColor(SkinTheme theme) {
        if (theme == SkinTheme.BLACK) {
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8e8e93));
            setBackgroundColor(0xFF000000);
        } else {
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_646464));
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.em_skin_color_6));
        }
    }

    public void setTipTextSize(int sp) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTipTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * Turning this off means the failure state can no longer start a reload.
     */
    public void setOnReloadEnable(boolean enable) {
        setClickable(enable);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        mListener = onReloadListener;
    }
}
