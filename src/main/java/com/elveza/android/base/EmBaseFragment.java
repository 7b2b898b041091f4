/*
 * Base fragment that mirrors its lifecycle into a CustomLifecycleHelper and forwards
 * user-visible-hint and hidden changes to it, so a separate custom lifecycle can follow what the
 * user actually sees. Pages are recorded to PageTracker on start and on hidden changes. Activity
 * launches swallow any exception. Create is dispatched from onActivityCreated, not onCreate, so
 * the custom lifecycle starts only after the host activity is created.
 */
package com.elveza.android.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.base.customlifecycle.CustomLifecycleHelper;
import com.elveza.android.base.customlifecycle.CustomLifecycleOwner;
import com.elveza.android.logevent.PageTracker;

import skin.lib.BaseSkinFragment;

public class EmBaseFragment extends BaseSkinFragment implements CustomLifecycleOwner {

  /**
   * Built with this fragment as owner during construction; getCustomLifecycle and
   * getCustomLifecycleHelper expose it to observers.
   */
  private CustomLifecycleHelper lifecycleHelper = new CustomLifecycleHelper(this);

  public EmBaseFragment() {
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    lifecycleHelper.dispatchCreate();
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleHelper.dispatchStart();
    PageTracker.recordFragment(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleHelper.dispatchResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pause goes through pauseCustomIfVisible instead of a plain dispatch, unlike resume, which
    // always dispatches.
    lifecycleHelper.pauseCustomIfVisible();
  }

  @Override
  public void onStop() {
    super.onStop();
    lifecycleHelper.dispatchStop();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Destroy is dispatched after super.onDestroy, so custom observers see it last.
    lifecycleHelper.dispatchDestroy();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    lifecycleHelper.onVisibilityChanged(isVisibleToUser);
  }

  @Override
  public void onHiddenChanged(boolean isHidden) {
    super.onHiddenChanged(isHidden);
    lifecycleHelper.onHiddenChanged(isHidden);
    PageTracker.recordFragmentIfVisible(this, isHidden);
  }

  @Override
  public void startActivity(Intent intent, @Nullable Bundle options) {
    // Any failure, such as an ActivityNotFoundException when no activity matches the intent, is
    // discarded and the call returns normally, so callers get no signal of it.
    try {
      super.startActivity(intent, options);
    } catch (Exception e) {
      // 启动失败时忽略异常
    }
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
    try {
      super.startActivityForResult(intent, requestCode, options);
    } catch (Exception e) {
      // 启动失败时忽略异常
    }
  }

  /**
   * Still returns the standard fragment lifecycle; the deprecation points callers to
   * getCustomLifecycle, which tracks visibility.
   */
  @Deprecated
  @NonNull
  @Override
  public Lifecycle getLifecycle() {
    return super.getLifecycle();
  }

  public Lifecycle getCustomLifecycle() {
    return lifecycleHelper.getLifecycle();
  }

  @Override
  public CustomLifecycleHelper getCustomLifecycleHelper() {
    return lifecycleHelper;
  }

  /**
   * The generic return type lets callers assign the view without a cast.
   */
  public static <T extends View> T findViewById(View view, @IdRes int id) {
    return view.findViewById(id);
  }

  /**
   * No-op defaults; subclasses override them to react to custom pause and resume.
   */
  @Override public void onCustomPaused() { }
  @Override public void onCustomResumed() { }
}
