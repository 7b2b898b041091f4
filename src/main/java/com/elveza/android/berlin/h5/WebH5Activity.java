/*
 * Hosts a single H5Fragment in R.id.rl_h5_content and hands it the launching intent's extras as
 * arguments, after adjusting them for the title bar style. The "suspension" title bar makes the
 * window translucent and turns the container into a draggable, rounded sheet that starts 15% down
 * the screen, with the title hidden. The "trans" style sets the flag stored under
 * DataMiningUrls.translucentKey. New intents, back presses and activity results are all forwarded
 * to the fragment found in that container.
 */
package com.elveza.android.berlin.h5;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.h5.view.VerticalDragLayout;
import com.elveza.android.h5.config.DataMiningUrls;
import com.elveza.android.module.h5.R;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.StringUtils2;

import java.lang.reflect.Method;

import skin.lib.SkinManager;

/**
 * 内嵌网页
 *
 * @see {@link H5Fragment}
 */
public class WebH5Activity extends BaseActivity {
  public static String TAG = "WebH5Activity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getIntent().getExtras();
    // A missing extras bundle is replaced by an empty one, which has no url and so finishes the
    // activity just below.
    if (bundle == null) {
      bundle = new Bundle();
    }
    String url = bundle.getString("url");
    if (StringUtils2.isEmpty(url)) {
      finish();
      return;
    }
    boolean isSuspension = ("suspension".equals(bundle.getString("titlebartype")));
    if (isSuspension) {
      // 悬浮样式
      makeActivityTranslucent(this);
    }
    setContentView(R.layout.activity_h5);
    if (isSuspension) {
      // The cast relies on rl_h5_content being a VerticalDragLayout in activity_h5; the fragment
      // is later placed into this same container.
      VerticalDragLayout dragLayout = (VerticalDragLayout) findViewById(R.id.rl_h5_content);
      dragLayout.setVerticalDragEnable(true);
      dragLayout.setEnableRoundBorder(true);
      dragLayout.setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.half_transparent));
      // Example: on a screen 2000 pixels tall the sheet starts 300 pixels from the top. The double
      // product is truncated to an int.
      dragLayout.setTopDistance((int) (DeviceUtils.getScreenHeight() * 0.15));
      bundle.putBoolean("", false);
      // These values are written into the same bundle that becomes the fragment's arguments, so
      // they override what the caller passed.
      bundle.putBoolean("isShowTitle", false);
    }
    H5Fragment h5Fragment = new H5Fragment();
    try {

      // applyTitleBarStyle must run before setArguments so the translucent flag is part of the
      // arguments. Any exception while building or committing the transaction finishes the
      // activity.
      applyTitleBarStyle(bundle);
      h5Fragment.setArguments(bundle);
      // commitAllowingStateLoss lets the transaction proceed even after the activity's state has
      // been saved, at the cost of it not being restored.
      getSupportFragmentManager().beginTransaction().replace(R.id.rl_h5_content, h5Fragment, "webH5").commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
      this.finish();
    }
  }

  /**
   * 支持透明且标题类型为trans时进入透明效果.
   *
   * @param givenPrams
   */
  protected void applyTitleBarStyle(Bundle givenPrams) {
    // False is stored explicitly in every other case, so a caller-supplied value under the same
    // key is always overwritten.
    boolean translucent = isTranslucentSupport() && "trans".equals(givenPrams.getString("titlebartype"));
    givenPrams.putBoolean(DataMiningUrls.translucentKey, translucent);
  }


  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    try {
      // setIntent makes later getIntent() calls return the newest intent; the fragment then
      // receives it through forwardNewIntent.
      setIntent(intent);
      Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.rl_h5_content);
      if (newFragment != null && newFragment instanceof H5Fragment) {
        ((H5Fragment) newFragment).forwardNewIntent(intent);
      }
    } catch (Exception e) {
      // do nothing
    }
  }

  @Override
  public void finish() {
    // Calling overridePendingTransition(0, 0) right after super.finish() removes the closing
    // animation.
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  public void onBackPressed() {
    Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.rl_h5_content);
    // Back goes entirely to the fragment's handleBackPressed. The default handling runs only when
    // no H5Fragment is in the container.
    if (newFragment != null && newFragment instanceof H5Fragment) {
      ((H5Fragment) newFragment).handleBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.rl_h5_content);
    // Results are forwarded to whatever fragment is in the container, whatever its type.
    if (newFragment != null) {
      newFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  // 设置Activity透明背景
  private void makeActivityTranslucent(Activity activity) {
    // Nothing is done for a task root activity, so a page opened as the first activity of its task
    // stays opaque.
    if (activity == null || activity.isTaskRoot()) {
      return;
    }
    try {
      Class<?>[] classes = Activity.class.getDeclaredClasses();
      Class<?> translucentConversionListenerClazz = null;
      // Finds the nested listener type by name so its class can be used in the reflective lookup
      // of convertToTranslucent below.
      for (Class clazz : classes) {
        if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
          translucentConversionListenerClazz = clazz;
        }
      }

      // From Lollipop on, convertToTranslucent takes the listener and an ActivityOptions. The
      // options come from getActivityOptions and stay null if that call fails.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        //L版本
        Method getActivityOptions;
        Object options = null;
        try {
          getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
          getActivityOptions.setAccessible(true);
          options = getActivityOptions.invoke(activity);
        } catch (Exception ignore) {

        }
        Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
        convertToTranslucent.setAccessible(true);
        convertToTranslucent.invoke(activity, null, options);
      } else {
        // Older versions take only the listener, which is passed as null.
        Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
        convertToTranslucent.setAccessible(true);
        convertToTranslucent.invoke(activity, new Object[]{
          null
        });
      }
      // The window background becomes translucent only after a conversion call has succeeded. Any
      // failure is printed and leaves the activity as it is.
      getWindow().setBackgroundDrawableResource(R.color.translucent);
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    }
  }
}
