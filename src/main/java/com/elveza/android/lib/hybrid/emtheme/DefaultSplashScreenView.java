/*
 * Hosts the inflated splash layout and switches it between a loading state and an error state,
 * recolouring it for a light or dark skin. Each private helper looks a child up by id and does
 * nothing when that child is missing or is not the expected type. The skin is stored so
 * getSuggestStatusBarColor can answer later, and any value other than SKIN_DARK is treated as
 * light.
 */
package com.elveza.android.lib.hybrid.emtheme;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class DefaultSplashScreenView extends FrameLayout {
  public static final int SKIN_LIGHT = 0;
  public static final int SKIN_DARK = 1;

  private int skin;

  public DefaultSplashScreenView(Context context) {
    super(context);
    initView(context);
  }

  public DefaultSplashScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public DefaultSplashScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Inflating with this as the root attaches the layout's children to this frame. The view then
   * enters the loading state, so that state is already applied when the constructor returns.
   */
  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.emhybrid_splash, this);
    setFitsSystemWindows(true);
    showLoading();
  }

  /**
   * 设置后退按钮点击事件
   */
  public void setOnBackClickListener(OnClickListener l) {
    setClickListener(R.id.emhybrid_splash_back, l);
  }

  public void setOnBackgroundClickListener(OnClickListener l) {
    setClickListener(R.id.emhybrid_splash_background, l);
  }

  public TextView getTitleTextView() {
    return (TextView) this.findViewById(R.id.emhybrid_splash_state);
  }

  public ImageView getIconImageView() {
    return (ImageView) this.findViewById(R.id.emhybrid_splash_logo);
  }

  /**
   * Recolours the background, back icon, loading indicator and both text views from the chosen
   * skin's colour resources. The indicator keeps only the RGB of its colour, since it sets its own
   * alpha while pulsing.
   */
  public void setSkin(int skin) {
    this.skin = skin;
    Resources resources = getResources();
    if (skin == SKIN_DARK) {
      setBackgroundColor(resources.getColor(R.color.emhybrid_splash_background_dark));
      setImageResourceById(R.id.emhybrid_splash_back, R.drawable.emhybrid_splash_back_dark);
      setLoadingIndicatorColor(resources.getColor(R.color.emhybrid_splash_loading_indicator_dark));
      setTextColorById(R.id.emhybrid_splash_state,
          resources.getColor(R.color.emhybrid_splash_text_dark));
      setTextColorById(R.id.emhybrid_splash_error,
          resources.getColor(R.color.emhybrid_splash_text_error_dark));
    } else {
      setBackgroundColor(resources.getColor(R.color.emhybrid_splash_background_light));
      setImageResourceById(R.id.emhybrid_splash_back, R.drawable.emhybrid_splash_back_light);
      setLoadingIndicatorColor(resources.getColor(R.color.emhybrid_splash_loading_indicator_light));
      setTextColorById(R.id.emhybrid_splash_state,
          resources.getColor(R.color.emhybrid_splash_text_light));
      setTextColorById(R.id.emhybrid_splash_error,
          resources.getColor(R.color.emhybrid_splash_text_error_light));
    }
  }

  public int getSuggestStatusBarColor() {
    if (skin != SKIN_DARK) {
      return getResources().getColor(R.color.emhybrid_splash_status_bar_light);
    }
    return getResources().getColor(R.color.emhybrid_splash_status_bar_dark);
  }

  /**
   * 显示加载中状态
   */
  public void showLoading() {
    setTextById(R.id.emhybrid_splash_state,
        getResources().getString(R.string.emhybrid_splash_label_loading));
    // Clearing the error text lets a retry after showError return to a plain loading screen.
    setTextById(R.id.emhybrid_splash_error, "");
    setVisible(R.id.emhybrid_splash_loading_indicator, true);
  }

  /**
   * 显示加载失败状态
   */
  public void showError() {
    // The state label is left unchanged, so the loading text stays shown beside the error message.
    setTextById(R.id.emhybrid_splash_error,
        getResources().getString(R.string.emhybrid_splash_label_error));
    setVisible(R.id.emhybrid_splash_loading_indicator, false);
  }

  /**
   * Passing null clears the listener, as View.setOnClickListener does.
   */
  private void setClickListener(int id, OnClickListener l) {
    View v = this.findViewById(id);
    if (v != null) {
      v.setOnClickListener(l);
    }
  }


  private void setVisible(int id, boolean visible) {
    View v = this.findViewById(id);
    if (v != null) {
      // INVISIBLE rather than GONE keeps the child's space in the layout, so nothing shifts
      // between loading and error.
      v.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
  }

  private void setTextById(int id, CharSequence text) {
    View v = this.findViewById(id);
    if (v instanceof TextView) {
      ((TextView) v).setText(text);
    }
  }

  private void setTextColorById(int id, int color) {
    View v = this.findViewById(id);
    if (v instanceof TextView) {
      ((TextView) v).setTextColor(color);
    }
  }

  private void setImageResourceById(int id, int resource) {
    View v = this.findViewById(id);
    if (v instanceof ImageView) {
      ((ImageView) v).setImageResource(resource);
    }
  }

  private void setLoadingIndicatorColor(int loadingIndicatorColor) {
    View v = this.findViewById(R.id.emhybrid_splash_loading_indicator);
    if (v instanceof DefaultLoadingIndicatorView) {
      ((DefaultLoadingIndicatorView) v).setColor(loadingIndicatorColor);
    }
  }

}
