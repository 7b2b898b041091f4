/*
 * Builds an IPO queue in which each notice entity gets its own NoticIPOPopW, shown one at a time
 * in list order.
 */
package com.elveza.android.message.layerednotic.popupqueue;

import android.content.Context;

import com.elveza.android.message.layerednotic.popws.NoticIPOPopW;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;

public class IpoPopupQueue extends BasePopupQueue {

    public IpoPopupQueue(Context context, ArrayList<NoticEntity> entities, int type) {
        super(context, entities, type);
    }

    @Override
    protected void buildPopups() {
        // With a null or empty list nothing is added, so the first showNext ends the queue at
        // once.
        if (entities != null && entities.size() > 0) {
            popups.clear();
            for (NoticEntity entity : entities) {
                NoticIPOPopW popup = new NoticIPOPopW(context, entity,type);
                popup.setListener(dismissListener);
                popups.add(popup);
            }
        }
    }
}
