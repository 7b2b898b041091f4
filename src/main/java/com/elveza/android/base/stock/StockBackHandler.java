package com.elveza.android.base.stock;

/**
 * 接收返回键事件
 *
 */
public interface StockBackHandler {

    /**
     * 收到返回键调用
     * @return true equal consume event, otherwise false
     */
    public boolean onBackPressed();

    /**
     * PageCallback lets the holder learn when the page shows, hides and releases.
     */
    void setPageCallback(PageCallback pageCallback);

    public interface PageCallback {
        public void onShow();

        public void onHide();

        public void onRelease();
    }
}
