/*
 * Renders the label row that heads the multi-level reply list. It shows a sort selector only when
 * the bound MultiReplyLabel asks for one and the hosting fragment has put a sort listener in the
 * holder's context map. bindData reads the current sort code from the same map to choose the
 * selector caption. A click on the selector opens a SortReplyPopWindow built by showSortPop.
 * Picking an option updates the caption at once and calls the listener only when the chosen code
 * differs from listener.getSort(); the arrow icon points up while the popup is open and goes back
 * down when it is dismissed.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyLabel;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyListFragment;
import com.elveza.android.gubainfo.ui.SortReplyPopWindow;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ViewClickUtil;

import skin.lib.SkinManager;

/**
 * 帖子排序Item
 */

public class MultiReplyLabelItemViewAdapter extends ItemViewAdapter<MultiReplyLabel> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_reply_label_item_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, MultiReplyLabel data, int position) {
        final TextView tvLabel = (TextView) holder.findViewCached(R.id.txt_label);
        final LinearLayout llSort = (LinearLayout) holder.findViewCached(R.id.ll_sort);
        final TextView tvSort = (TextView) holder.findViewCached(R.id.tv_sort);
        final ImageView imgSort = (ImageView) holder.findViewCached(R.id.img_sort_arrow);
        // Both values come from the context map the fragment shares with the items; a missing sort
        // code falls back to 1, which shows the newest-first caption.
        final MultiReplyListFragment.ReplyLabelSortListener listener = holder.getContextMap().get(MultiReplyListFragment.$ReplyLabelSortListener);
        int sortType = holder.getContextMap().getOrDefault(MultiReplyListFragment.$SortType , 1);
        if (data == null) {
            return;
        }
        // A null or empty label leaves whatever text the view already holds.
        if(!TextUtils.isEmpty(data.getLabel())){
            tvLabel.setText(data.getLabel());
        }
        // Without a listener the selector would have nothing to notify, so it is hidden even when
        // the bean requests it.
        if (data.isNeedSortView() && listener != null) {
            llSort.setVisibility(View.VISIBLE);
            setSortArrow(imgSort,true);
            // Sort codes map to captions as 0 hottest, 1 newest and 3 earliest; code 2 or any
            // other value falls to the default and shows newest, the same as 1.
            switch (sortType){
                case 0:
                    tvSort.setText("最热");
                    break;
                case 1:
                    tvSort.setText("最新");
                    break;
                case 3:
                    tvSort.setText("最早");
                    break;
                default:
                    tvSort.setText("最新");
                    break;
            }
            // The click handler is replaced on each bind, so it captures this row's caption, arrow
            // and listener.
            llSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.recordCustomEvent("gb.pl.index.sort",v).commit();
                    showSortPop(v, tvSort, imgSort,listener);
                }
            });
        }else{
            llSort.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh popup on each click, and each of the three options follows the same steps:
     * block repeat taps on the pressed view for 500 ms, dismiss, set the caption, then report the
     * code.
     */
    private void showSortPop(final    View v, final TextView tvSort, final ImageView imgSortArrow, final MultiReplyListFragment.ReplyLabelSortListener listener) {
        final SortReplyPopWindow sortPopWindow = new SortReplyPopWindow(v.getContext());
        sortPopWindow.setIntelligentOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v,500);
                sortPopWindow.dismiss();
                tvSort.setText("最热");
                // Comparing with the listener's current sort skips the callback when the user
                // picks the order already in effect; for example, choosing hottest while getSort()
                // returns 0 only rewrites the caption.
                if (listener != null && listener.getSort() != 0) {
                    listener.onSort(0);
                }
            }
        });
        sortPopWindow.setTimeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v,500);
                sortPopWindow.dismiss();
                tvSort.setText("最新");
                if (listener != null && listener.getSort() != 1) {
                    listener.onSort(1);
                }
            }
        });
        sortPopWindow.setEarlyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v,500);
                sortPopWindow.dismiss();
                tvSort.setText("最早");
                if (listener != null && listener.getSort() != 3) {
                    listener.onSort(3);
                }
            }
        });
        // Whether the popup closes through an option or any other dismissal, this listener turns
        // the arrow back down.
        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setSortArrow(imgSortArrow,true);
            }
        });
        if(!sortPopWindow.isShowing()){
            // The arrow is turned up before showing, and the current sort code is handed to
            // show().
            setSortArrow(imgSortArrow,false);
            if (listener != null) {
                sortPopWindow.show(v,listener.getSort());
            }
        }
    }

    /**
     * True selects the down arrow and false the up arrow; the drawables are fetched through
     * SkinManager's resources, so they follow the active skin.
     */
    private void setSortArrow(ImageView imgSortArrow, boolean sortState) {
        if(sortState){
            imgSortArrow.setImageDrawable(SkinManager.getResources().getDrawable(R.drawable.ic_arrow_down));
        }else{
            imgSortArrow.setImageDrawable(SkinManager.getResources().getDrawable(R.drawable.ic_arrow_up));
        }
    }
}
