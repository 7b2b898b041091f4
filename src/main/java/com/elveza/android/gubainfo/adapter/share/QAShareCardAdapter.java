/*
 * Turns a list of question-and-answer share-card beans into a multi-type list of rows: head,
 * content, divider line and bottom. Each row's view type is chosen from its bean's class, and that
 * type then picks the item adapter that inflates and binds the row. The two methods below must
 * stay in step: a type returned by getViewType needs a matching branch in onCreateItemViewAdapter.
 * Any object matching no bean class falls through to TYPE_EMPTY and an EmptyItemAdapter, so
 * unknown items render as empty rows instead of failing.
 */
package com.elveza.android.gubainfo.adapter.share;

import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardBottom;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardContent;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardHead;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardLine;
import com.elveza.android.gubainfo.adapter.share.item.QAShareCardBottomItemViewAdapter;
import com.elveza.android.gubainfo.adapter.share.item.QAShareCardContentItemViewAdapter;
import com.elveza.android.gubainfo.adapter.share.item.QAShareCardHeadItemViewAdapter;
import com.elveza.android.gubainfo.adapter.share.item.QAShareCardLineItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

public class QAShareCardAdapter extends MultiRecyclerViewAdapter{

    /**
     * Fallback type for any item that is not one of the four share-card beans.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_SHARE_CARD_HEAD = 1; //头部
    public static final int TYPE_SHARE_CARD_CONTENT = 2; //内容
    public static final int TYPE_SHARE_CARD_LINE = 3; //分割线
    public static final int TYPE_SHARE_CARD_BOTTOM = 4; //底部
    
    /**
     * Maps an item to its view type by class alone, ignoring position. For example, a
     * QAShareCardLine at any index returns 3. A null item fails every instanceof check and gets
     * TYPE_EMPTY.
     */
    @Override
    public int getViewType(Object o, int position) {

        if (o instanceof QAShareCardHead) {
            return TYPE_SHARE_CARD_HEAD;
        }

        if(o instanceof QAShareCardContent){
            return TYPE_SHARE_CARD_CONTENT;
        }

        if(o instanceof QAShareCardLine){
            return TYPE_SHARE_CARD_LINE;
        }

        if(o instanceof QAShareCardBottom){
            return TYPE_SHARE_CARD_BOTTOM;
        }

        return TYPE_EMPTY;

    }

    /**
     * Builds a fresh item adapter for a view type produced by getViewType.
     */
    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int i) {

        if(i == TYPE_SHARE_CARD_HEAD){
            return new QAShareCardHeadItemViewAdapter();
        }

        if(i == TYPE_SHARE_CARD_CONTENT){
            return new QAShareCardContentItemViewAdapter();
        }

        if(i == TYPE_SHARE_CARD_LINE){
            return new QAShareCardLineItemViewAdapter();
        }

        if(i == TYPE_SHARE_CARD_BOTTOM){
            return new QAShareCardBottomItemViewAdapter();
        }

        // Covers TYPE_EMPTY and any other unmatched type value.
        return new EmptyItemAdapter<>();

    }
}
