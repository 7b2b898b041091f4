/*
 * A scroll view that switches one container between a loading state (progress bar plus optional
 * logo), a hint state (text with optional image that can be clicked to retry), a custom view, or
 * hidden. The current state is never stored: it is read from the visibilities of progressBar,
 * logoView, hintView and customView, which isLoading and reSkin inspect. A container click goes to
 * the hint listener unless the view is loading or the container is disabled. While attached to a
 * BaseSkinActivity it registers itself so reSkin can re-resolve the text color and the logo image.
 */
package com.elveza.android.lib.ui.load;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.lib.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class LoadingView extends NestedScrollView implements LoadingController, Skinnable {

    /**
     * Holds a color resource id rather than a color; it is resolved through the current skin in
     * init and again in reSkin.
     */
    private int hintTextColor = R.color.em_skin_color_16;
    private TextView hintView;
    private ProgressBar progressBar;
    private ImageView logoView;
    private LoadingController.HintClickListener hintClickListener;
    private LinearLayout container;
    private View customView;
    @DrawableRes
    private int hintImageRes;
    @DrawableRes
    private int loadingImageRes = R.drawable.con_ic_loading_logo;
    /**
     * Fixed in init: true inflates con_loading_layout with its logo, false builds plain views in
     * code and keeps the logo hidden in load and the text-only hints.
     */
    private boolean showLoadingImage = true;

    /**
     * Reads the XML attributes, builds the container and its children, sets its alignment, and
     * wires the container click to the hint listener.
     */
    private void init(Context context, AttributeSet attrs) {
        // The default is converted to pixels, and hintTextSize from XML is also read in pixels, so
        // the value is applied with COMPLEX_UNIT_PX below.
        float textSize = ScreenUtils.dpToPx(18.0F); //默认文字大小18dp
        int paddingTop = 0;
        int paddingBottom = 0;
        boolean alignTopLoading = false;
        // Stretches the container to the viewport height, which lets its gravity center short
        // content vertically.
        setFillViewport(true);
        //init custom attributes
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
            hintTextColor = typedArray.getResourceId(R.styleable.LoadingView_hintTextColor, R.color.em_skin_color_16);
            textSize = typedArray.getDimensionPixelSize(R.styleable.LoadingView_hintTextSize, (int) textSize);
            paddingTop = typedArray.getDimensionPixelSize(R.styleable.LoadingView_loadPaddingTop, 0);
            paddingBottom = typedArray.getDimensionPixelSize(R.styleable.LoadingView_loadPaddingBottom, 0);
            loadingImageRes = typedArray.getResourceId(R.styleable.LoadingView_loadingImage, R.drawable.con_ic_loading_logo);
            showLoadingImage = typedArray.getBoolean(R.styleable.LoadingView_showLoadingImage, true);
            alignTopLoading = typedArray.getBoolean(R.styleable.LoadingView_alignTopLoading, false);
            // A TypedArray must be recycled once read, so no attribute can be read after this
            // call.
            typedArray.recycle();
        }
        //初始化布局
        if (showLoadingImage) {
            // Inflated without attaching so that the addView below is the only place the container
            // joins this view.
            container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.con_loading_layout, this, false);
            progressBar = container.findViewById(R.id.pb_loading);
            hintView = container.findViewById(R.id.tv_hint);
            logoView = container.findViewById(R.id.iv_loading_logo);
            logoView.setImageResource(SkinManager.getSkin().getId(loadingImageRes));
        } else {
            // The code-built layout stacks the progress bar, logo and hint vertically, with the
            // progress bar and hint starting GONE.
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            progressBar.setVisibility(GONE);
            logoView = new ImageView(context);
            LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            logoLayoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(20.0F));
            logoView.setLayoutParams(logoLayoutParams);
            hintView = new TextView(context);
            hintView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            hintView.setVisibility(GONE);
            container.addView(progressBar);
            container.addView(logoView);
            container.addView(hintView);
        }
        addView(container);

        // Top alignment uses loadPaddingTop, or 20dp when it is 0 or unset, so a padding of 0
        // cannot be set this way; centered mode ignores both padding attributes.
        if (alignTopLoading) {
            container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            if (paddingTop == 0) {
                paddingTop = ScreenUtils.dpToPx(20.0F);
            }
            container.setPadding(0, paddingTop, 0, paddingBottom);
        } else {
            container.setGravity(Gravity.CENTER);
        }
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        hintView.setTextColor(SkinManager.getSkin().getColor(hintTextColor));

        // This listener is replaced if setOnClickListener is called after init, and the hint
        // listener then stops firing.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintClickListener != null) {
                    // Clicks during loading are dropped so a retry cannot start while a load is
                    // already showing.
                    if (isLoading()) {
                        return;//加载中不触发点击事件
                    }
                    hintClickListener.onHintClicked();
                }
            }
        });
    }

    /**
     * The other two constructors delegate here, so init runs exactly once per instance.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registration happens only when the context itself is a BaseSkinActivity; with any other
     * context reSkin is not called through that activity.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    /**
     * 点击监听器设置到内部容器上，内部容器不存在时才设置到自身
     *
     * @param l The {@link OnClickListener} that will be invoked.
     */
    @Override
    @Deprecated
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (container != null) {
            container.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    @Override
    public void load() {
        // Loading leaves the container's enabled state unchanged; clicks during loading are
        // filtered by the isLoading check in the click listener instead.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        hideCustomView();

        if (showLoadingImage) {
            logoView.setVisibility(VISIBLE);
            // The loading image is re-resolved each time, because a hint may have replaced the
            // logo image since the last load.
            logoView.setImageResource(SkinManager.getSkin().getId(loadingImageRes));
        } else {
            logoView.setVisibility(GONE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        hintView.setVisibility(GONE);
    }

    @Override
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    /**
     * Shows the default load-failed text with clicks enabled.
     */
    public void hint() {
        hint(getResources().getString(R.string.con_tip_load_failed));
    }

    @Override
    public void hint(String hintText) {
        ensureVisible();
        setClickEnabled(true);
        hideCustomView();
        updateLogo();
        showHintText(hintText);
    }

    /**
     * Unlike the other hint variants, this one leaves the custom view's visibility untouched and
     * can leave the container disabled.
     */
    public void hint(boolean clickEnable, String hintText) {
        ensureVisible();
        setClickEnabled(clickEnable);
        updateLogo();
        showHintText(hintText);
    }


    @Override
    public void hint(@DrawableRes int imageRes, String hintText) {
        ensureVisible();
        setClickEnabled(true);
        setHintImage(imageRes);
        hideCustomView();
        showHintText(hintText);
    }

    public void hint(boolean clickEnable, @DrawableRes int imageRes, String hintText) {
        ensureVisible();
        setClickEnabled(clickEnable);
        setHintImage(imageRes);
        hideCustomView();
        showHintText(hintText);
    }

    /**
     * @return 获取当前控件是否处于加载中状态
     */
    public boolean isLoading() {
        return getVisibility() == VISIBLE && progressBar != null && progressBar.getVisibility() == VISIBLE;
    }

    /**
     * @return 获取当前是否处于隐藏状态
     */
    public boolean isHidden() {
        return getVisibility() == GONE;
    }

    @Override
    public void setOnHintClickListener(HintClickListener l) {
        this.hintClickListener = l;
    }

    //自定义视图
    public void setCustomView(View customView, LinearLayout.LayoutParams layoutParams) {
        if (customView == null) {
            return;
        }
        this.customView = customView;
        this.customView.setVisibility(GONE);
        container.addView(this.customView, layoutParams);
    }

    public void showCustomView() {
        // Sets VISIBLE unconditionally and enables clicks, so a container click still reaches the
        // hint listener while the custom view shows.
        setVisibility(VISIBLE);
        setClickEnabled(true);
        if (customView != null) {
            customView.setVisibility(VISIBLE);
        }
        logoView.setVisibility(GONE);
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        hintView.setVisibility(GONE);
    }

    /**
     * A disabled container does not perform clicks, so the hint listener is not called.
     */
    public void setClickEnabled(boolean enabled) {
        container.setEnabled(enabled);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        //强制重新皮肤一遍
        hintView.setTextColor(SkinManager.getSkin().getColor(hintTextColor));

        //判断当前是否处于展示状态
        if (logoView.getVisibility() == VISIBLE) {
            if (progressBar != null && progressBar.getVisibility() == VISIBLE) {
                logoView.setImageResource(SkinManager.getSkin().getId(loadingImageRes));
                return;
            }
            if (hintView.getVisibility() == VISIBLE && hintImageRes != 0) {
                logoView.setImageResource(SkinManager.getSkin().getId(hintImageRes));
            }
        }
    }

    private void ensureVisible() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    private void updateLogo() {
        if (!showLoadingImage) {
            logoView.setVisibility(GONE);
        } else {
            showLogo();
        }
    }

    private void hideCustomView() {
        if (customView != null) {
            customView.setVisibility(GONE);
        }
    }

    private void showLogo() {
        if (logoView.getVisibility() != VISIBLE) {
            logoView.setVisibility(VISIBLE);
        }
    }

    private void showHintText(String hintText){
        // A blank hintText, as judged by StringUtil.isBlank, falls back to the con_tip_load_failed
        // string.
        if (progressBar != null && progressBar.getVisibility() != GONE) {
            progressBar.setVisibility(GONE);
        }
        if (hintView.getVisibility() != VISIBLE) {
            hintView.setVisibility(VISIBLE);
        }
        hintView.setText(StringUtil.isBlank(hintText) ? getResources().getString(R.string.con_tip_load_failed) : hintText);
    }

    /**
     * The resource is stored before it is resolved so that a later reSkin can resolve the same id
     * under the new theme.
     */
    private void setHintImage(@DrawableRes int imageRes) {
        this.hintImageRes = imageRes;
        showLogo();
        logoView.setImageResource(SkinManager.getSkin().getId(imageRes));
    }

}
