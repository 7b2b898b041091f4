/*
 * Wraps a chat-style message RecyclerView that follows the newest item while the user stays at the
 * bottom, and otherwise holds its place and shows how many messages arrived. Scroll-state changes,
 * together with a flag set on finger lift, decide mIsNeedAutoScroll. Callers report new items
 * through smoothScrollToPosition, which either scrolls or refreshes the tip. Tapping the tip turns
 * following back on and jumps to the last item, and an item decoration fades the list's top edge.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LiveMessageLayout extends RelativeLayout {

    protected RecyclerView mRecyclerView;
    private ScrollSpeedLinearLayoutManger mLinearLayoutManager;
    private GradientItemDecoration mTranGradientDecoration;
    /**
     * True while new messages should scroll the list; false once the user stops away from the
     * bottom.
     */
    private boolean mIsNeedAutoScroll = true;
    /**
     * True from the start of a drag until the next idle state.
     */
    private boolean mIsRecyclerViewScroll;
    private TextView mTipView;
    private LinearLayout mLinearLayout;
    /**
     * Item count taken when a drag starts; the tip shows how many items came after it.
     */
    private int mUnReadMsgCount;
    /**
     * Set on finger lift so the next idle state can tell a user scroll from a smooth scroll
     * started in code.
     */
    private boolean mIsTouch;

    public LiveMessageLayout(Context context) {
        this(context, null);
    }

    public LiveMessageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_message, this, true);
        mTipView = (TextView) findViewById(R.id.view_text);
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_text);

        mRecyclerView = (RecyclerView) findViewById(R.id.message_list_view);
        showItemDecoration();
        mLinearLayoutManager = new ScrollSpeedLinearLayoutManger(context);

        // Stacking from the end keeps a short list pinned to the bottom.
        mLinearLayoutManager.setStackFromEnd(true);
        mLinearLayoutManager.useSlowSmoothScroll();
        mLinearLayoutManager.setSmoothScrollEnabled(true);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Only a scroll that ended with a finger lift changes auto-scroll; idle
                        // states after smooth scrolls leave it as it is.
                        if (mIsTouch) {
                            // 滑动到底部
                            if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                                mIsNeedAutoScroll = true;
                                hiddenTextView();
                            } else {
                                mIsNeedAutoScroll = false;
                            }
                        }
                        mIsTouch = false;
                        mIsRecyclerViewScroll = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mIsRecyclerViewScroll = true;
                        // The count is taken only while still following, so further drags away
                        // from the bottom keep counting from the first count.
                        if (mIsNeedAutoScroll) {
                            mUnReadMsgCount = mLinearLayoutManager.getItemCount();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsTouch = true;
                }
                return false;
            }
        });

        mTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsNeedAutoScroll = true;
                mUnReadMsgCount = 0;
                hiddenTextView();
                mRecyclerView.smoothScrollToPosition(mLinearLayoutManager.getItemCount() - 1);
            }
        });
    }

    /**
     * Called when items arrive. While following, it scrolls only if the user is not dragging, so
     * it does not fight a drag; otherwise the list stays put and the unread tip is refreshed.
     */
    public void smoothScrollToPosition(int position) {
        if (mIsNeedAutoScroll) {
            // 不控制屏幕滑动时， 滑动到最底部
            if (!mIsRecyclerViewScroll) {
                // 滑动到最底部
                mRecyclerView.smoothScrollToPosition(position);
            }
        } else {
            // 屏幕停留在原位置，更新未读条数提示
            updateTextView();
        }
    }

    private void showTextView() {
        mLinearLayout.setVisibility(VISIBLE);
    }

    private void hiddenTextView() {
        mLinearLayout.setVisibility(GONE);
    }

    private void updateTextView() {
        // With a stored count of 40 and 45 items the tip reads "5条新消息"; 150 new items show "99+";
        // zero or fewer leaves the tip unchanged.
        int tipMsgCount = mLinearLayoutManager.getItemCount() - mUnReadMsgCount;
        if (tipMsgCount > 0) {
            mTipView.setText(String.format("%s条新消息", (tipMsgCount) > 99 ? "99+" : String.valueOf(tipMsgCount)));
            showTextView();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * At the bottom when the visible extent plus the offset covers the range; extent 800, offset
     * 1200 and range 2000 give true.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView
                .computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    public void showItemDecoration()
    {
        // One decoration is created and reused.
        if (mTranGradientDecoration == null) {
            mTranGradientDecoration = new GradientItemDecoration();
        }
        if (mRecyclerView != null) {
            // A hardware layer draws the list off screen, so the MULTIPLY blend in the decoration
            // works on the list's own pixels.
            mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            mRecyclerView.addItemDecoration(mTranGradientDecoration);
        }

    }

    /**
     * 渐变色带 RecyclerView item decoration
     */
    public class GradientItemDecoration extends RecyclerView.ItemDecoration {
        // 透明度渐变recycler view
        private Paint paint;

        // 由于需要遮挡效果，因此绘制渐变区域使用 onDrawOver
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // 定义画笔
            paint = new Paint();
            // Android's MULTIPLY sets alpha to source alpha times destination alpha, so
            // transparent paint erases items and opaque white leaves them unchanged.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            // 设置线性渲染器
            LinearGradient linearGradient = new LinearGradient(0,0,0,50,
            new int[] { Color.parseColor("#00FFFFFF"), 0xFFFFFFFF },null, Shader.TileMode.CLAMP);
            // The gradient runs from transparent to opaque white over the top 50 px, and CLAMP
            // keeps opaque white below, so only that strip fades.
            paint.setShader(linearGradient);
            // drawPaint covers the whole canvas; the gradient alone limits where items fade.
            c.drawPaint(paint);
            // 重置混合模式
            paint.setXfermode(null);
        }
    }
}
