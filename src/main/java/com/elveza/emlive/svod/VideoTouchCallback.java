package com.elveza.emlive.svod;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频区域的手势: 单击显示/隐藏控制条, 双击进入全屏
 */
public abstract class VideoTouchCallback {

    public abstract void onOpenFullScreen();

    public abstract void onToggleControls();

    public static void bind(View view, final VideoTouchCallback callback) {
        final GestureDetector detector = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        callback.onToggleControls();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        callback.onOpenFullScreen();
                        return true;
                    }
                });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
