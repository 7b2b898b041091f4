/*
 * Builds a queue holding a single NoticePopup that receives the whole entity list, so the queue
 * finishes once that popup is dismissed.
 */
package com.elveza.android.message.layerednotic.popupqueue;

import android.content.Context;

import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;

public class NoticePopupQueue extends BasePopupQueue {
    public NoticePopupQueue(Context context, ArrayList<NoticEntity> entities, int type) {
        super(context, entities, type);
    }

    @Override
    protected void buildPopups() {
        // A null or empty list leaves popups empty, and the first showNext then finishes the
        // queue.
        if (entities != null && entities.size() > 0) {
            // 普通弹层只创建一个弹窗
            NoticePopup popup = new NoticePopup(context, entities,type);
            popup.setListener(dismissListener);
            popups.add(popup);
        }
    }
}
