package com.elveza.emlive.live.widget.danmu;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * The danmu of a live room: each one flies from the right edge to the left on one of the rows of
 * the danmu layout; danmu that find every row busy wait their turn. Tapping one tells the listener.
 */
public class DanmuManager {

    private static final long FLY_MS = 6000;
    private static final int MAX_WAITING = 100;

    private final Activity activity;
    private final LinearLayout layout;
    private final LinkedList<Danmaku> waiting = new LinkedList<>();
    private DanmaView.DanmuClickListener listener;
    private int childCount = 2;
    private boolean registered;
    private boolean[] busy = new boolean[2];

    public DanmuManager(Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    /** How many rows danmu may use. */
    public void setChildCount(int count) {
        childCount = Math.max(1, count);
        busy = new boolean[childCount];
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    public void setChildDanmuListener(DanmaView.DanmuClickListener listener) {
        this.listener = listener;
    }

    public void registerBarrageManager() {
        registered = true;
        ensureRows();
        flyWaiting();
    }

    public void unregisterBarrageManager() {
        registered = false;
        waiting.clear();
        if (layout != null) {
            layout.removeAllViews();
        }
        busy = new boolean[childCount];
    }

    public void addBarrageView(Danmaku danmaku) {
        if (danmaku == null || layout == null) {
            return;
        }
        if (waiting.size() >= MAX_WAITING) {
            waiting.removeFirst();
        }
        waiting.add(danmaku);
        if (registered) {
            flyWaiting();
        }
    }

    private void ensureRows() {
        if (layout == null || layout.getChildCount() == childCount) {
            return;
        }
        layout.removeAllViews();
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < childCount; i++) {
            layout.addView(new FrameLayout(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void flyWaiting() {
        ensureRows();
        for (int row = 0; row < childCount && !waiting.isEmpty(); row++) {
            if (!busy[row]) {
                fly(row, waiting.removeFirst());
            }
        }
    }

    private void fly(final int row, final Danmaku danmaku) {
        final FrameLayout rowView = (FrameLayout) layout.getChildAt(row);
        final TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#66000000"));
        text.setText(danmaku.getNickname() + ": " + danmaku.getContent());
        text.setSingleLine(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDanmuClicked(danmaku);
                }
            }
        });
        rowView.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        busy[row] = true;
        final boolean[] rowBusy = busy;
        float width = layout.getWidth() > 0 ? layout.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        text.setTranslationX(width);
        text.animate().translationX(-width).setDuration(FLY_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                rowView.removeView(text);
                if (rowBusy == busy && row < busy.length) {
                    busy[row] = false;
                }
                if (registered) {
                    flyWaiting();
                }
            }
        }).start();
    }
}
