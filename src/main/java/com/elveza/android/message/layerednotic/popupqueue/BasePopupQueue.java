/*
 * Shows a list of notice popups one at a time on the main thread. A subclass fills popups while
 * the object is being built. showNext posts a message whose handler shows the head of the list.
 * Each popup reports its dismissal to dismissListener, which removes that popup and posts again.
 * Once the list is empty, the handler clears context and calls onViewDismissed on the finish
 * listener.
 */
package com.elveza.android.message.layerednotic.popupqueue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.layerednotic.popws.BaseNoticePopW;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopupQueue {
    protected ArrayList<NoticEntity> entities = null;
    protected List<BaseNoticePopW> popups = new ArrayList<>();
    private NoticeUtils.NoticeListener finishListener = null;

    protected Context context;

    protected int type;

    /**
     * The head popup stays in the list while it is visible, so a repeated message finds it already
     * showing and does nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (popups != null && popups.size() > 0) {
                BaseNoticePopW popup = popups.get(0);
                showPopup(popup);
            } else {
                finishQueue();
            }
        }
    };
    /**
     * Removing before posting means the handler sees the next popup, or an empty list that ends
     * the queue.
     */
    protected OnPopupDismissListener dismissListener = new OnPopupDismissListener() {
        @Override
        public void onPopupDismissed(BaseNoticePopW popup) {
            if (popups != null && popups.size() > 0) {
                if (popups.contains(popup)) {
                    popups.remove(popup);
                }
            }
            handler.sendEmptyMessage(0);
        }
    };

    BasePopupQueue(Context context, ArrayList<NoticEntity> entities, int type) {
        this.context = context;
        this.entities = entities;
        this.type = type;
        // Called from the base constructor, before any subclass constructor body runs, so
        // implementations may use only the fields assigned above.
        buildPopups();
    }

    public void showNext() {
        handler.sendEmptyMessage(0);
    }

    public void dismissAll() {
        if (popups != null && popups.size() > 0) {
            for (BaseNoticePopW popW : popups) {
                if (popW != null) {
                    if (popW.isShowing()) {
                        popW.dismiss();
                    }
                }
            }
        }
    }

    protected abstract void buildPopups();

    public void setFinishListener(NoticeUtils.NoticeListener finishListener) {
        this.finishListener = finishListener;
    }

    private void finishQueue() {
        context = null;
        if (finishListener != null) {
            finishListener.onViewDismissed(this);
        }
    }

    private void showPopup(BaseNoticePopW popup) {
        if (popup != null && !popup.isShowing()) {
            popup.show();
            // Reported right after show(), not on dismissal.
            if (finishListener != null) {
                finishListener.onPopwsDismissed(popup);
            }
        }
    }


    public interface OnPopupDismissListener {
        void onPopupDismissed(BaseNoticePopW popup);
    }
}
