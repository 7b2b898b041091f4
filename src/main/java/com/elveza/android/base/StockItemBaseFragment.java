/*
 * Base for stock item fragments that sends every state change (bind, reset, preload, activate,
 * inactivate, height and scroll notices) as a message to one main-looper handler. The matching on*
 * hook then runs on the main thread, in send order, after the public call has returned. The
 * fragment keeps its own active flag, which replaces the parent's isActive logic and also gates
 * getUserVisibleHint. Subclasses override the on* hooks, while the public final methods only queue
 * messages.
 */
package com.elveza.android.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elveza.stock.bean.Stock;

public abstract class StockItemBaseFragment extends BaseFragment {

  /**
   * Every message goes to handleFragmentEvent; pending messages are removed in onDestroy so no
   * hook runs on a destroyed fragment.
   */
  protected final Handler fragmentHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      handleFragmentEvent(msg);
    }
  };
  /**
   * Starts false and changes only inside handleFragmentEvent on the main thread; volatile lets
   * other threads read isActive.
   */
  private volatile boolean isActive;
  private Stock currentStock;
  @Deprecated
  private Stock currentLoadedStock;
  public static final int EVENT_ID_BIND_STOCK = 1000;
  public static final int EVENT_ID_RESET = 2000;
  public static final int EVENT_ID_ACTIVATE = 3000;
  public static final int EVENT_ID_RESUME_ACTIVE = 3001;
  public static final int EVENT_ID_INACTIVATE = 4000;
  public static final int EVENT_ID_SHOW = 5000;
  public static final int EVENT_ID_HIDE = 6000;
  public static final int EVENT_ID_PRE_LOAD_STOCK = 7000;
  public static final int EVENT_ID_HEIGHT_INITED = 8000;
  @Deprecated
  public static final int EVENT_ID_LOAD_STOCK = 9000;
  public static final int EVENT_ID_ON_SCROLL_TO_TOP = 10000;

  /**
   * Returning true makes every bind message reset and rebind, even for the same or a null stock.
   */
  protected boolean isMustReset() {
    return false;
  }

  @Deprecated
  protected void onLoad(Stock stock) {
  }

  /**
   * 加载股票
   */
  @Deprecated
  public final void load(Stock stock) {
    Message msg = fragmentHandler.obtainMessage(EVENT_ID_LOAD_STOCK);
    msg.obj = stock;
    fragmentHandler.sendMessage(msg);
  }

  protected void onBindStock(Stock stock) {
  }

  /**
   * 绑定当前显示的股票
   */
  public final void bindStock(Stock stock) {
    Message msg = fragmentHandler.obtainMessage(EVENT_ID_BIND_STOCK);
    msg.obj = stock;
    fragmentHandler.sendMessage(msg);
  }

  protected void onReset() {
  }

  protected void onPreLoadStock(Stock stock) {
  }

  protected void onHeightInited() {
  }

  protected void onScrollToTop() {
  }

  /**
   * 预加载股票, 由 onPreLoadStock 处理预加载事件
   */
  public final void preLoadStock(Stock stock) {
    Message msg = fragmentHandler.obtainMessage(EVENT_ID_PRE_LOAD_STOCK);
    msg.obj = stock;
    fragmentHandler.sendMessage(msg);
  }

  protected void onActivate() {

  }

  protected void onInactivate() {

  }

  /**
   * 获取股票
   *
   * @see #onBindStock(Stock)
   * 可能会有微小的更新延迟
   */
  public Stock getStock() {
    // Prefers the bound stock and falls back to the last loaded one. Because binding is queued, a
    // getStock call made right after bindStock may still return the previous stock.
    return currentStock == null ? currentLoadedStock : currentStock;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    fragmentHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public final boolean isActive() {
    return isActive;
  }

  /**
   *
   * @return UserVisibleHint 且处于激活状态
   */
  @Override
  public boolean getUserVisibleHint() {
    // True only when both the framework hint and this fragment's active flag are true;
    // getNativeUserVisibleHint gives the unfiltered framework value.
    return super.getUserVisibleHint() && isActive;
  }

  /**
   *
   * @return really UserVisibleHint
   */
  public boolean getNativeUserVisibleHint() {
    return super.getUserVisibleHint();
  }

  @Override
  public final void setActive(boolean isActive) {
    if (isActive) {
      activate();
    } else {
      inactivate();
    }
  }

  @Deprecated
  public View[] getListItemForScreenshot(int index) {
    return null;
  }

  @Deprecated
  public View[] getGubaTopViewFroScreenShot() {
    return null;
  }

  public void refresh() {

  }

  public boolean needWatchHeightInited() {
    return false;
  }

  public final void heightInited() {
    fragmentHandler.sendEmptyMessage(EVENT_ID_HEIGHT_INITED);
  }

  public final void scrolledToTop() {
    fragmentHandler.sendEmptyMessage(EVENT_ID_ON_SCROLL_TO_TOP);
  }

  public final void activate() {
    fragmentHandler.sendEmptyMessage(EVENT_ID_ACTIVATE);
  }

  private final void resumeActive() {
    fragmentHandler.sendEmptyMessage(EVENT_ID_RESUME_ACTIVE);
  }

  public final void inactivate() {
    fragmentHandler.sendEmptyMessage(EVENT_ID_INACTIVATE);
  }

  public final void reset() {
    fragmentHandler.sendEmptyMessage(EVENT_ID_RESET);
  }

  private final void show() {
    fragmentHandler.sendEmptyMessage(EVENT_ID_SHOW);
  }

  private final void hide() {
    fragmentHandler.sendEmptyMessage(EVENT_ID_HIDE);
  }

  public enum ServiceID {
    GUBA_NEW_POST,
  }

  public boolean invokeFragmentService(ServiceID id){
    return false;
  }

  protected final void cleanMessage() {
    // Removes any pending message with this id and queues a new one 10 seconds ahead, so repeated
    // calls leave only the latest; when delivered it hits the default branch and runs no hook.
    fragmentHandler.removeMessages(1234567890);
    fragmentHandler.sendEmptyMessageDelayed(1234567890, 10000);
  }

  private void handleFragmentEvent(Message msg) {
    switch (msg.what) {
      case EVENT_ID_LOAD_STOCK: {
        Stock stock = (Stock) msg.obj;
        // A stock with the same market code as the one already loaded is skipped; a null stock is
        // stored and passed to onLoad.
        if (currentLoadedStock != null && stock != null && currentLoadedStock
            .getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
          return;
        }
        currentLoadedStock = stock;
        onLoad(currentLoadedStock);
        break;
      }
      case EVENT_ID_BIND_STOCK: {
        Stock stock = (Stock) msg.obj;
        // Rebinds when the first non-null stock arrives, or when a non-null stock has a non-null
        // code that differs from the current one, or when isMustReset is true. For example,
        // binding code X twice runs the hooks only once, and binding null changes nothing unless
        // isMustReset.
        if ((currentStock == null && stock != null)
          || (
            currentStock != null && stock != null
            && stock.getStockCodeWithMarket() != null
            && !stock.getStockCodeWithMarket()
            .equals(currentStock.getStockCodeWithMarket())) || isMustReset()) {
          currentStock = stock;
          // onReset runs before onBindStock so a subclass can clear the old stock's data before
          // loading the new one.
          onReset();

          onBindStock(currentStock);
        }
        break;
      }
      case EVENT_ID_RESET: {
        onReset();
        break;
      }
      case EVENT_ID_PRE_LOAD_STOCK: {
        Stock stock = (Stock) msg.obj;
        if (stock != null) {
          onPreLoadStock(stock);
        }
        break;
      }
      case EVENT_ID_ACTIVATE: {
        // Activate and inactivate run their hook only on a real state change, so repeated messages
        // do not call onActivate or onInactivate twice.
        if (!isActive) {
          isActive = true;
          onActivate();
        }
        break;
      }
      case EVENT_ID_RESUME_ACTIVE: {
        // Unlike ACTIVATE, this re-runs onActivate only when the fragment is already active and
        // leaves the flag unchanged.
        if (isActive) {
          onActivate();
        }
        break;
      }
      case EVENT_ID_INACTIVATE: {
        if (isActive) {
          isActive = false;
          onInactivate();
        }
        break;
      }
      case EVENT_ID_HEIGHT_INITED: {
        onHeightInited();
        break;
      }
      case EVENT_ID_ON_SCROLL_TO_TOP: {
        onScrollToTop();
        break;
      }
      default:
        break;
    }
  }
}
