/*
 * A ListView that fires a callback when a touch is cancelled or lifted over no row. It then still
 * hands every event to the normal ListView dispatch, so scrolling and item clicks keep working.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 点击列表中没有条目的区域或触摸被取消时通知监听器
 */
public class SearchListView extends ListView {

    private NoDateAreaClickListener noDateAreaListener;

    public SearchListView(Context context) {
        this(context, null);
    }

    public SearchListView(Context context,AttributeSet attr) {
        this(context, attr,0);
    }

    public SearchListView(Context context,AttributeSet attr,int deStyle) {
        super(context,attr,deStyle);
    }

    public void setOnClickNoDateAreaListener(NoDateAreaClickListener listener) {
        noDateAreaListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_CANCEL and ACTION_UP are inspected; down and move events go straight to the
        // superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                if (noDateAreaListener != null) {
                    noDateAreaListener.onClickNoDateArea();
                }
                break;
            case MotionEvent.ACTION_UP:
                // pointToPosition returns -1 when the lifted point lies on no child, for example
                // in the empty space below the last row of a short list.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position == -1) {
                    if (noDateAreaListener != null) {
                        noDateAreaListener.onClickNoDateArea();
                    }
                }
                break;
            default:break;

        }

        // The callback never consumes the event; the superclass result is what the caller
        // receives.
        return super.dispatchTouchEvent(ev);

    }


    public interface NoDateAreaClickListener {
        void onClickNoDateArea();
    }

}
