package com.elveza.android.lib.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elveza.android.lib.player.R;

import java.util.Locale;

/**
 * 显示播放进度的文字: 当前位置或总时长(emplayer_progressType 0/1), 如 03:25 或 1:02:03;
 * emplayer_progressFormat 可给出格式, 如 "/ %s"
 */
public class MediaProgressTextView extends AppCompatTextView {

    public static final int TYPE_POSITION = 0;

    public static final int TYPE_DURATION = 1;

    private int progressType = TYPE_POSITION;

    private String progressFormat;

    public MediaProgressTextView(Context context) {
        this(context, null);
    }

    public MediaProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MediaProgressTextView);
            progressType = a.getInt(R.styleable.MediaProgressTextView_emplayer_progressType, TYPE_POSITION);
            progressFormat = a.getString(R.styleable.MediaProgressTextView_emplayer_progressFormat);
            a.recycle();
        }
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    /**
     * @param position 当前位置(毫秒)
     * @param duration 总时长(毫秒)
     */
    public void setMediaProgress(int position, int duration) {
        String time = formatTime(progressType == TYPE_DURATION ? duration : position);
        setText(progressFormat != null ? String.format(Locale.US, progressFormat, time) : time);
    }

    /**
     * 毫秒格式化为 mm:ss, 一小时以上为 h:mm:ss
     */
    public static String formatTime(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
