package com.elveza.android.lib.player.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放进度条和进度文字: 播放进度显示在绑定的SeekBar和MediaProgressTextView上,
 * 用户拖动SeekBar时回调onSeekStart和onSeekTo/onSeekEnd(毫秒)
 */
public abstract class SeekBarController implements SeekBar.OnSeekBarChangeListener {

    private final List<SeekBar> seekBars = new ArrayList<>();

    private final List<MediaProgressTextView> labels = new ArrayList<>();

    private boolean tracking;

    private int duration;

    /**
     * 绑定root中id对应的视图
     */
    public SeekBarController bind(View root, int id) {
        return bind(root == null ? null : root.findViewById(id));
    }

    /**
     * 绑定视图: SeekBar, MediaProgressTextView, 或其中含有它们的ViewGroup
     */
    public SeekBarController bind(View view) {
        if (view instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) view;
            if (!seekBars.contains(seekBar)) {
                seekBars.add(seekBar);
                seekBar.setOnSeekBarChangeListener(this);
            }
        } else if (view instanceof MediaProgressTextView) {
            if (!labels.contains(view)) {
                labels.add((MediaProgressTextView) view);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
        return this;
    }

    public SeekBarController bindView(View root, int id) {
        return bind(root, id);
    }

    public SeekBarController bindView(View view) {
        return bind(view);
    }

    /**
     * 显示播放进度(毫秒); 用户拖动时进度条不随之变化
     */
    public void setProgress(int position, int duration) {
        this.duration = duration;
        if (!tracking) {
            for (SeekBar seekBar : seekBars) {
                seekBar.setMax(Math.max(duration, 0));
                seekBar.setProgress(Math.max(position, 0));
            }
        }
        for (MediaProgressTextView label : labels) {
            label.setMediaProgress(position, duration);
        }
    }

    public void updateProgress(int position, int duration) {
        setProgress(position, duration);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            for (MediaProgressTextView label : labels) {
                label.setMediaProgress(progress, duration);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        int position = seekBar.getProgress();
        onSeekTo(position);
        onSeekEnd(position);
    }

    /**
     * 开始拖动
     */
    public void onSeekStart() {
    }

    /**
     * 拖动结束, 跳到position(毫秒)
     */
    public void onSeekTo(int position) {
    }

    public void onSeekEnd(int position) {
    }
}
