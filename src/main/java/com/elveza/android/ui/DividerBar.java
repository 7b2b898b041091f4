/*
 * A skinnable header bar that inflates a title, subtitle, right text, right image, ad button and
 * an image beside the title, then configures them from DividerBar XML attributes. It registers
 * with a BaseSkinActivity while attached to a window. Colour and drawable resource ids from the
 * attributes are stored, not resolved, so reSkin can look them up in a new SkinTheme.
 * Initialisation sets no text colours; those are applied only in reSkin. Getters expose the child
 * views so callers can customise them.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class DividerBar extends FrameLayout implements Skinnable {

    /**
     * Resource ids rather than colours, so reSkin can resolve them in whichever theme it receives.
     */
    private int titleTextColorRes;
    private int subtitleTextColorRes;
    private int rightTextColorRes;
    private int rightDrawableRes;

    private TextView titleView;
    private TextView subtitleView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private ADConfigButton adButton;
    private ImageView titleRightImage;

    /**
     * Both shorter constructors forward to the three-argument one, so initialisation runs once
     * whichever constructor is used.
     */
    public DividerBar(@NonNull Context context) {
        this(context, null);
    }

    public DividerBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // attachToRoot true adds the layout under this FrameLayout, and the children are looked up
        // through the returned root.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_divider_bar, this, true);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_sub_title);
        rightImageView = (ImageView) rootView.findViewById(R.id.iv_right);
        adButton = (ADConfigButton) rootView.findViewById(R.id.ad_btn);
        rightTextView = (TextView) rootView.findViewById(R.id.tv_right);
        titleRightImage = (ImageView) rootView.findViewById(R.id.iv_title_right);

        // Unset attributes fall back to the default given in each lookup; the array is recycled in
        // finally even if a lookup throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DividerBar);
        try {
            // 标题
            titleTextColorRes = a.getResourceId(R.styleable.DividerBar_titleTextColor, R.color
                    .em_skin_color_15);
            // An empty or absent title keeps the text defined in the layout.
            String title = a.getString(R.styleable.DividerBar_title);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            // 副标题
            subtitleTextColorRes = a.getResourceId(R.styleable.DividerBar_subtitleTextColor, R.color
                    .em_skin_color_16_1);
            String subTitle = a.getString(R.styleable.DividerBar_subtitle);
            // An empty subtitle hides the view entirely rather than showing blank space.
            if (TextUtils.isEmpty(subTitle)) {
                subtitleView.setVisibility(GONE);
            } else {
                subtitleView.setText(subTitle);
                subtitleView.setVisibility(VISIBLE);
            }

            // 右边文字
            rightTextColorRes = a.getResourceId(R.styleable.DividerBar_rightTextColor, R.color
                    .em_skin_color_16_1);
            String rightText = a.getString(R.styleable.DividerBar_rightText);
            if (TextUtils.isEmpty(rightText)) {
                rightTextView.setVisibility(GONE);
            } else {
                rightImageView.setVisibility(VISIBLE);
                rightTextView.setText(rightText);
            }

            // 右边文字大小
            float rightTextSize = a.getDimension(R.styleable.DividerBar_rightTextSize, ScreenUtils
                    .dpToPx(12f));
            // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX; the 12dp
            // default is converted to pixels for the same reason.
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

            // 右边文字是否显示
            int visibility = a.getInt(R.styleable.DividerBar_rightTextVisibility, GONE);
            // Applied after the rightText branch, so this attribute, default GONE, decides the
            // right text's final visibility. Its integer goes straight to setVisibility, so it
            // must hold one of View's visibility constants.
            rightTextView.setVisibility(visibility);

            // 右边图片
            rightDrawableRes = a.getResourceId(R.styleable.DividerBar_rightDrawable,
                    R.drawable.ic_more_arrow_right);
            // The right image's visibility is likewise set last from its own attribute, default
            // VISIBLE. Only the drawable id is stored; the drawable itself is loaded in reSkin or
            // setRightDrawableId.
            int rightDrawableVisibility = a.getInt(R.styleable.DividerBar_rightDrawableVisibility,
                    VISIBLE);
            rightImageView.setVisibility(rightDrawableVisibility);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only when the context is a BaseSkinActivity; onDetachedFromWindow undoes the
        // registration.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A NullPointerException while unregistering is swallowed, so detaching continues.
        try {
            if (getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) getContext()).removeCustomView(this);
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * 标题控件
     */
    @NonNull
    public TextView getTitleTV() {
        return titleView;
    }

    /**
     * 副标题控件
     */
    @NonNull
    public TextView getSubtitleTV() {
        return subtitleView;
    }

    /**
     * 右边文字控件
     */
    @NonNull
    public TextView getRightTV() {
        return rightTextView;
    }

    /**
     * 右边图片控件
     */
    @NonNull
    public ImageView getRightIV() {
        return rightImageView;
    }

    /** 设置右边图片ID */
    public void setRightDrawableId(@DrawableRes int resid) {
        // Stored so that a later reSkin reloads this drawable instead of the one from XML.
        this.rightDrawableRes = resid;
        rightImageView.setImageDrawable(SkinManager.getInstance().getDrawable(resid));
    }

    @NonNull
    public ADConfigButton getAdButton() {
        return adButton;
    }

    @NonNull
    public ImageView getTitleRightIV() {
        return titleRightImage;
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Resolves each stored id against the given theme; the right image is replaced with the
        // theme's version of the stored drawable.
        titleView.setTextColor(skinTheme.getColor(titleTextColorRes));
        subtitleView.setTextColor(skinTheme.getColor(subtitleTextColorRes));
        rightTextView.setTextColor(skinTheme.getColor(rightTextColorRes));
        rightImageView.setImageDrawable(skinTheme.getDrawable(rightDrawableRes));
    }
}
