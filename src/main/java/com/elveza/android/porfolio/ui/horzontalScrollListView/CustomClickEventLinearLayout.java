/*
 * A LinearLayout that turns a finger release into a cancel when the finger has moved more than the
 * system touch slop since it went down. The press position is stored on ACTION_DOWN and compared
 * on ACTION_UP, and the click handling in super.onTouchEvent then sees ACTION_CANCEL and does not
 * fire. All other actions pass through unchanged.
 */
package com.elveza.android.porfolio.ui.horzontalScrollListView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 控制子布局点击事件：手指移动超过TouchSlop时取消点击
 */
public class CustomClickEventLinearLayout extends LinearLayout {

    /**
     * Filled lazily on the first ACTION_DOWN and 0 until then, so an ACTION_UP with no earlier
     * ACTION_DOWN cancels on any movement.
     */
    private int touchSlop;

    public CustomClickEventLinearLayout(Context context) {
        super(context);
    }

    public CustomClickEventLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomClickEventLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Truncated coordinates of the last ACTION_DOWN, in this view's own space.
     */
    private int downX;
    private int downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits before the action is matched.
        switch(event.getAction()&MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                downX = (int)event.getX();
                downY = (int)event.getY();

                //手的移动距离大于这个常量,那么就可以认为你是想移动而不是点击
                if(touchSlop == 0){
                    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                }

                break;

            case MotionEvent.ACTION_UP:
                int moveX = (int)event.getX();
                int moveY = (int)event.getY();
                int diffX = moveX - downX;
                int diffY = moveY - downY;

                // Each axis is tested separately, not as a diagonal distance. With touchSlop 24
                // and a press at (100,50), a release at (130,52) gives |diffX| = 30 > 24 and is
                // cancelled, while a release at (110,60) stays ACTION_UP and can click.
                if(Math.abs(diffX) > touchSlop || Math.abs(diffY)> touchSlop){
                    //当手指拖动值大于TouchSlop值时，说明用户想滑动，所以将事件改为ACTION_CANCEL，不触发点击
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }

                break;

            default:
                break;
        }
        // Runs after any rewrite, so super receives ACTION_CANCEL in place of ACTION_UP.
        return super.onTouchEvent(event);
    }

}
