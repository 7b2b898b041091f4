/*
 * A popup window that lists reply actions (an icon and a label per row) in a vertical RecyclerView
 * with inset dividers, and reports the tapped row's tag to a registered listener. Callers supply
 * rows through setDataList, register a listener, then call show with an anchor view. The popup
 * sizes itself from its measured content and either drops below the anchor or flips above it when
 * the screen lacks room. A row tap forwards the tag and closes the popup through hide, which skips
 * dismissing when the context is missing or its activity is finishing.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.ReplyMoreItem;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;

import java.util.List;

public class ReplyMorePopWindow extends PopupWindow {
    private Context context;
    private View mView;
    private RecyclerView recyclerView;
    private ReplyMoreAdapter adapter;
    private ReplyMoreItemClickListener listener;

    public ReplyMorePopWindow(Context context) {
        super(context);
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.ui_gb_reply_more_pop_window, null);
        setContentView(mView);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        setOutsideTouchable(true);
        // 设置可以获取焦点
        setFocusable(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The 17dp padding is applied to both sides of each divider; dividers go only between
        // rows, with none above the first or below the last.
        ListDividerDecoration dividerDecoration = new ListDividerDecoration();
        int listDivider = R.color.gubainfo_gray;
        int marginOrPadding = ScreenUtils.dpToPx(17.0F);
        dividerDecoration.setDividerColorRes(listDivider);
        dividerDecoration.setPadding(marginOrPadding, marginOrPadding);
        dividerDecoration.setDrawFirstTop(false);
        dividerDecoration.setDrawLast(false);
        recyclerView.addItemDecoration(dividerDecoration);
        adapter = new ReplyMoreAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the list reference and redraws every row; a null list shows nothing because
     * getItemCount treats it as empty.
     */
    public void setDataList(List<ReplyMoreItem> mList) {
        adapter.setData(mList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner (non-static) class so row clicks can reach the popup's listener and hide method.
     */
    class ReplyMoreAdapter extends RecyclerView.Adapter<ReplyMoreAdapter.ReplyMoreViewHolder> {
        private List<ReplyMoreItem> mList;
        private Context mContext;

        public ReplyMoreAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public void setData(List<ReplyMoreItem> mList) {
            this.mList = mList;
        }

        @NonNull
        @Override
        public ReplyMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gb_reply_more, null);
            return new ReplyMoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ReplyMoreViewHolder holder, int position) {
            holder.imgIcon.setImageDrawable(mList.get(position).getImgItem());
            holder.tvItem.setText(mList.get(position).getTvItem());
            // Clicking forwards the row's tag, not its position. The popup closes only when a
            // listener is set; without one the tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClicked(view, mList.get(position).getTagItem());
                        hide();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null and empty lists both report zero rows, so binding never runs before data
            // arrives.
            return mList != null && mList.size() > 0 ? mList.size() : 0;
        }

        class ReplyMoreViewHolder extends RecyclerView.ViewHolder {

            private ImageView imgIcon;
            private TextView tvItem;

            public ReplyMoreViewHolder(View itemView) {
                super(itemView);
                imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
                tvItem = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Shows the popup so its right edge sits 5dp past the anchor's right edge, below the anchor
     * when it fits and above it otherwise.
     */
    public void show(View anchor) {
        int[] location = new int[2];
        // Measuring UNSPECIFIED yields the content's natural size. The size is needed before
        // showing to work out x and whether to flip upward.
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        anchor.getLocationOnScreen(location);
        int y = location[1];
        // The x offset is relative to the anchor's left edge. With a 300px anchor, a 200px popup
        // and 5dp = 15px, x = 300 - 200 + 15 = 115.
        int x = anchor.getWidth() - mView.getMeasuredWidth() + ScreenUtils.dpToPx(5.0F);
        // These exit checks come after measuring, so a call from a finishing activity returns
        // without showing anything.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // 下方空间不足时向上弹出
        if (anchor.getHeight() + y + mView.getMeasuredHeight() > ScreenMetrics.getScreenHeight()) {
            recyclerView.setBackgroundResource(R.drawable.gb_sort_pop_overturn_bg);// 背景 图
            // The y offset lifts the popup by the anchor's and popup's heights so its bottom meets
            // the anchor's top. Math.max caps the lift so the top stays below the status bar. With
            // y = 1800, anchor 100, popup 400 and a 60px status bar, the result is max(-500,
            // -1840) = -500, placing the popup from 1400 to 1800.
            showAsDropDown(anchor, x,
                    Math.max(-(anchor.getHeight() + mView.getMeasuredHeight()),
                            -(y - StatusBarUtil.getStatusBarHeight() + anchor.getHeight())));// 偏移
        } else {
            recyclerView.setBackgroundResource(R.drawable.gb_sort_pop_bg);// 背景 图
            showAsDropDown(anchor, x, 0);
        }
    }

    /**
     * Returns without dismissing when there is no context or the activity is finishing; otherwise
     * dismisses only if currently showing.
     */
    public void hide() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public void setOnReplyMoreItemClickListener(ReplyMoreItemClickListener listener) {
        this.listener = listener;
    }

    public interface ReplyMoreItemClickListener {
        void onItemClicked(View view, int tagItem);
    }

}
