/*
 * A vertical, centered LinearLayout showing an error or empty state made of an image, a message
 * and a button. showNetError hides the image and shows a retry button with fixed string resources.
 * showNoData shows the image with text from the caller and hides the button. Both make the whole
 * layout visible. setNotInCenter moves the content to the top with 60 dp of padding, and
 * setOnBtnClickListener attaches the caller's handler directly to the button.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class ErrorLayout extends LinearLayout {

    /**
     * Public so callers can style or change the button and message directly, beyond what the
     * setters offer.
     */
    public Button mBtnError;
    public TextView mTxtError;

    private View mView;
    private Activity activity;
    private ImageView mImgPic;

    public ErrorLayout(Context context) {
        super(context);
        initUI(context, null);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initUI(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // View.inflate with this as root attaches the layout and returns this, so mView is this
        // layout.
        mView = View.inflate(context, R.layout.ui_gubainfo_error, this);

        mTxtError = (TextView) mView.findViewById(R.id.tv_net_error);
        mBtnError = (Button) mView.findViewById(R.id.btn_net_error);
        // The drawable comes from whatever skin theme is current when the view is built; nothing
        // in this class loads it again later.
        mBtnError.setBackgroundDrawable(SkinManager.getCurrentTheme().getDrawable(R.drawable.btn_net_error));
        mImgPic = (ImageView) mView.findViewById(R.id.img_pic);

    }

    public void setBtnErrorText(CharSequence text) {
        mBtnError.setText(text);
    }

    public void setTxtErrorText(CharSequence text) {
        mTxtError.setText(text);
    }

    /**
     * 显示无网络异常
     */
    public void showNetError() {
        mImgPic.setVisibility(GONE);
        mTxtError.setText(R.string.guba_info_internet_exception);
        mBtnError.setText(R.string.guba_info_internet_error_retry);
        mBtnError.setVisibility(VISIBLE);

        // The parent is made visible last, after the children are arranged, so the state never
        // appears half set.
        setVisibility(VISIBLE);
    }

    /**
     * 显示无数据
     *
     * @param strError 显示的文本信息
     * @param strBtn   显示的按钮信息
     */
    public void showNoData(String strError, String strBtn) {
        mImgPic.setVisibility(VISIBLE);
        mTxtError.setText(strError);
        mBtnError.setText(strBtn);
        // The button text is still set while it is hidden, so making mBtnError visible later shows
        // strBtn.
        mBtnError.setVisibility(GONE);

        setVisibility(VISIBLE);
    }

    /**
     * 错误图片设置
     *
     * @param resId 资源ID
     */
    public void setImgPicSrc(@IdRes int resId) {
        mImgPic.setImageResource(resId);
    }

    /**
     * 顶部水平居中对齐、距离顶部60dp
     */
    public void setNotInCenter() {
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // setPadding replaces all four sides, so any left, right or bottom padding set earlier is
        // reset to 0.
        setPadding(0, ScreenUtils.dpToPx(60f), 0, 0);
    }

    /**
     * 重试按钮的点击监听
     */
    public void setOnBtnClickListener(OnClickListener onClickListener) {
        mBtnError.setOnClickListener(onClickListener);
    }
}
