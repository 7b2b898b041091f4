/*
 * Base fragment that adds a per-instance id, a main-thread task handler, a key-value parameter map
 * with a change hook, and helpers that show, hide and find child fragments through the child
 * fragment manager. Page show and hide are reported to PageEventTracker on resume, pause and
 * hidden changes. isActive combines a manual flag with the fragment's attach, hidden, resume and
 * on-screen state. Tasks queued through runOnUiThread are dropped in onDestroy.
 */
package com.elveza.android.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.util.FragmentUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseFragment extends EmBaseFragment {

  protected final static long DEFAULT_LOOP_INTERVAL_MS = 5000;

  private static final String TAG = "BaseFragment";

  /**
   * Shared by all instances; decrementing from 0 gives ids -1, -2, -3 in creation order, so ids
   * are unique within a process and always negative.
   */
  private static final AtomicLong ID = new AtomicLong(0);

  private final long fragmentId;

  /**
   * Starts true, so only an explicit setActive(false) turns activity off; volatile lets threads
   * other than the main one read it.
   */
  private volatile boolean isActive = true;

  private Map<String, Object> parameters;

  private PageEventTracker pageEvent = new PageEventTracker(this, null);

  protected final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

  /**
   * Set in onAttach; the show, hide and seek helpers pass it to FragmentUtils, so before the first
   * attach they pass null.
   */
  private FragmentManager fm;//子 Fragment 的管理器

  protected BaseFragment() {
    parameters = new HashMap<>();
    fragmentId = ID.decrementAndGet();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void onDestroy() {
    // Clears pending and delayed tasks posted through runOnUiThread so none run after the fragment
    // is destroyed.
    uiThreadHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  public void setActive(boolean isActive) {
    this.isActive = isActive;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    fm = getChildFragmentManager();
  }

  /**
   * 是否处于激活状态
   * isDetached 代表fragment已经不想关了，处于使用结束状态
   */
  public boolean isActive() {
    // True only when attached and not hidden, the manual flag is on, the fragment is visible and
    // resumed, its view is shown, and part of that view is on screen.
    if (isDetached() || this.isHidden()) {
      return false;
    }
    if (isActive && isVisible() && isResumed()) {
      if (getView() != null && getView().isShown()) {
        // getGlobalVisibleRect returns false when the view is fully clipped, for example when it
        // is scrolled out of its parent.
        return getView().getGlobalVisibleRect(new Rect());
      } else {
        return false;
      }
    }
    return false;
  }

  public final long getFragmentId() {
    return fragmentId;
  }

  public Fragment showOrCreateFragment(int containerViewId, Class<? extends Fragment> clz, String tag) {
    return FragmentUtils.showOrCreateFragment(fm, containerViewId, clz, tag);
  }

  public Fragment showFragment(String tag) {
    return FragmentUtils.showFragment(fm, tag);
  }

  public Fragment showFragment(int containerViewId, String tag) {
    return FragmentUtils.showFragment(fm, containerViewId, tag);
  }

  public Fragment hideFragment(String tag) {
    return FragmentUtils.hideFragment(fm, tag);
  }

  public Fragment hideFragment(int containerViewId, String tag) {
    return FragmentUtils.hideFragment(fm, containerViewId, tag);
  }

  public Fragment seekFragment(String tag) {
    return FragmentUtils.seekFragment(fm, tag);
  }

  public boolean hasFragment(String tag) {
    return seekFragment(tag) != null;
  }

  public Fragment seekFragment(int containerViewId, String tag) {
    return FragmentUtils.seekFragment(fm, containerViewId, tag);
  }

  public boolean hasFragment(int container, String tag) {
    return seekFragment(container, tag) != null;
  }

  protected void onParameterChanged(String key, Object newValue, Object oldValue) {
  }

  /**
   * The hook runs after the put, on every call, even when the new value equals the old; oldValue
   * is null when the key was absent or held null.
   */
  public final void setParameter(String key, Object value) {
    Object oldValue = parameters.get(key);
    parameters.put(key, value);
    onParameterChanged(key, value, oldValue);
  }

  public final void clearParameter() {
    parameters.clear();
  }

  public final <T> T getParameter(String key) {
    return getParameter(key, null);
  }

  public final <T> T getParameter(String key, T defaultValue) {
    Object rawResult = null;
    try {
      rawResult = parameters.get(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A stored null and a missing key both return defaultValue, so the two cases cannot be told
    // apart.
    if (rawResult == null) {
      return defaultValue;
    }
    // The cast is unchecked, so a type that does not match surfaces as a ClassCastException where
    // the caller uses the result.
    @SuppressWarnings("unchecked") T result = (T) rawResult;//TODO possible cause crash
    return result;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Show and hide are reported in step with resume and pause, after the parent's lifecycle
    // dispatch has run.
    pageEvent.reportPageShow();
  }

  @Override
  public void onPause() {
    super.onPause();
    pageEvent.reportPageHide();
  }

  /**
   * 在主线程执行任务
   *
   * @param task Runnable任务
   */
  public final void runOnUiThread(Runnable task) {
    uiThreadHandler.post(task);
  }

  /**
   * 延迟在主线程执行任务
   */
  public final void runOnUiThreadDelayed(final Runnable task, long delay) {
    uiThreadHandler.postDelayed(task, delay);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding a fragment does not pause it, so hidden changes are also forwarded to keep page
    // reporting accurate.
    pageEvent.onHiddenChanged(hidden);
  }
}
