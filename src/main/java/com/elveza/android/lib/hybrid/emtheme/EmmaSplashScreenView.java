/*
 * Hosts the Lottie-based splash layout and moves it between loading, error and success states by
 * toggling visibility, text and padding on views bound once after inflation. The constructor
 * inflates, binds and then applies the loading state, so every state method and setSkin rely on
 * bindViews having found each view. The skin recolours the background, back icon, texts and ring
 * view, and is stored for getSuggestStatusBarColor.
 */
package com.elveza.android.lib.hybrid.emtheme;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class EmmaSplashScreenView extends FrameLayout {

  public static final int SKIN_LIGHT = 0;
  public static final int SKIN_DARK = 1;

  private LottieAnimationView animationView;
  private ImageView logoImage;
  private ImageView backImage;
  private TextView stateText;
  private TextView errorText;
  private TextView tipText;
  private Group successGroup;
  private EmmaSplashAnimCircleView loadingCircle;

  private int skin;

  public EmmaSplashScreenView(Context context) {
    this(context, null);
  }

  /**
   * The one-argument constructor delegates here, so both paths inflate and bind. Inflation must
   * come before bindViews, or each lookup would find nothing.
   */
  public EmmaSplashScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.emma_splash, this);
    setFitsSystemWindows(true);
    bindViews();
  }

  private void bindViews() {
    animationView = (LottieAnimationView) findViewById(R.id.emma_lottie);
    tipText = (TextView) findViewById(R.id.emma_splash_tip);
    logoImage = (ImageView) findViewById(R.id.emma_splash_logo);
    backImage = (ImageView) findViewById(R.id.emma_splash_back);
    stateText = (TextView) findViewById(R.id.emma_splash_state);
    errorText = (TextView) findViewById(R.id.emma_splash_error);
    successGroup = (Group) findViewById(R.id.emma_group_success);
    loadingCircle = (EmmaSplashAnimCircleView) findViewById(R.id.emma_anim_circle);

    onLoading();
  }

  public void onLoading() {
    animationView.setVisibility(VISIBLE);
    animationView.playAnimation();
    logoImage.setVisibility(GONE);
    stateText.setText(R.string.emhybrid_splash_label_loading);
    // Loading gives the state label 3 dp of top padding and success gives it 8 dp; each state sets
    // its own, so switching back restores it.
    stateText.setPadding(0, dpToPx(3), 0, 0);
    errorText.setVisibility(GONE);
    successGroup.setVisibility(GONE);
  }

  public void onLoadError() {
    errorText.setVisibility(VISIBLE);
    errorText.setText(R.string.emhybrid_splash_label_error);
    animationView.cancelAnimation();
    // The animation is stopped and reset to its first frame but stays visible, and the state label
    // keeps its loading text.
    animationView.setProgress(0f);
    successGroup.setVisibility(GONE);
  }

  public void onLoadSuccess() {
    logoImage.setVisibility(VISIBLE);
    stateText.setVisibility(VISIBLE);
    errorText.setVisibility(GONE);
    animationView.setVisibility(GONE);
    successGroup.setVisibility(VISIBLE);
    // Overwrites any text from setCenterText and any logo from setLogoImageRes with fixed values,
    // so a custom title or logo must be set after this call.
    stateText.setText("示例财经");
    stateText.setPadding(0, dpToPx(8), 0, 0);
    logoImage.setImageResource(R.drawable.emhybrid_splash_logo);
  }

  /**
   * 设置中心文本
   */
  public void setCenterText(CharSequence text) {
    this.stateText.setText(text);
  }

  public void setCenterSecondLineText(CharSequence subTitle) {
    // No state method here changes the tip view's visibility.
    tipText.setText(subTitle);
  }

  public void setLogoImageRes(int resId) {
    this.logoImage.setImageResource(resId);
  }

  /**
   * @return logo图片控件，可修改图标
   */
  public ImageView getIvLogo() {
    return logoImage;
  }

  /**
   * 设置后退按钮点击事件
   */
  public void setOnBackClickListener(OnClickListener l) {
    // The lookup result is used directly, so the layout must contain this id.
    this.findViewById(R.id.emma_splash_back).setOnClickListener(l);
  }

  public void setOnBackgroundClickListener(OnClickListener l) {
    this.findViewById(R.id.emma_splash_background).setOnClickListener(l);
  }

  /**
   * The tip text and the logo are not recoloured by the skin.
   */
  public void setSkin(int skin) {
    this.skin = skin;
    Resources resources = getResources();
    if (skin == SKIN_DARK) {
      setBackgroundColor(resources.getColor(R.color.emhybrid_splash_background_dark));
      backImage.setImageResource(R.drawable.emhybrid_splash_back_dark);
      stateText.setTextColor(resources.getColor(R.color.emhybrid_splash_text_dark));
      errorText.setTextColor(resources.getColor(R.color.emhybrid_splash_text_error_dark));
      loadingCircle.setSkin(EmmaSplashAnimCircleView.SKIN_DARK);
    } else {
      setBackgroundColor(resources.getColor(R.color.emhybrid_splash_background_light));
      backImage.setImageResource(R.drawable.emhybrid_splash_back_light);
      stateText.setTextColor(resources.getColor(R.color.emhybrid_splash_text_light));
      errorText.setTextColor(resources.getColor(R.color.emhybrid_splash_text_error_light));
      loadingCircle.setSkin(EmmaSplashAnimCircleView.SKIN_LIGHT);
    }
  }

  /**
   * 推介的状态栏色值
   */
  public int getSuggestStatusBarColor() {
    if (skin != SKIN_DARK) {
      return getResources().getColor(R.color.emhybrid_splash_status_bar_light);
    }
    return getResources().getColor(R.color.emhybrid_splash_status_bar_dark);
  }

  /**
   * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 px, and
   * 4.5 + 0.5 truncates to 5 px.
   */
  private int dpToPx(float dp) {
    float density = getResources().getDisplayMetrics().density;
    return (int) (dp * density + 0.5f);
  }
}
