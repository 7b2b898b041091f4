/*
 * Horizontal speaker volume control built on a SeekBar. Progress from user drags goes to the
 * ProgressCallback, while setProgress and setMaxProgress drive the SeekBar from code. After each
 * global layout, the index marker and the tip text are centred at the indexPosition fraction along
 * the SeekBar. The getters return INVALID_VALUE when there is no SeekBar.
 */
package com.elveza.lkvideo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.lkvideo.R;
import com.elveza.lkvideo.api.SeekBarView.ProgressCallback;

public class EMSpeakerVolumeView extends BaseVolumeView implements SeekBar.OnSeekBarChangeListener {
    /**
     * Returned by getProgress and getMaxProgress when there is no SeekBar.
     */
    public final static int INVALID_VALUE = -1;

    private SeekBar seekBar;
    private TextView tipView;

    public EMSpeakerVolumeView(Context context) {
        this(context, null);
    }

    public EMSpeakerVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EMSpeakerVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener is bound after super returns, because the seekBar is assigned inside
        // initViews, which runs during the superclass constructor.
        bindListeners();
    }

    private void bindListeners() {
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.speaker_volume_view, this);

        seekBar = root.findViewById(R.id.horizontal_seekbar);

        indexView = root.findViewById(R.id.index);
        tipView = root.findViewById(R.id.tips);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user reach the callback, so progress set from code is not echoed back.
        if (fromUser && callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void setIndexPosition(float position) {
        if (seekBar != null && indexView != null) {
            // Stored already clamped, and only when both views exist; otherwise the call is
            // ignored.
            indexPosition = clampRatio(position);

            indexView.requestLayout();
        }
    }

    @Override
    public float getIndexPosition() {
        return indexPosition;
    }

    private void setIndexViewPosition(float x) {
        // Both views are centred on the same x by subtracting half of their own widths.
        indexView.setX(x - indexView.getWidth() / 2f);
        tipView.setX(x - tipView.getWidth() / 2f);
    }

    @Override
    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setMaxProgress(int max) {
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    @Override
    public int getMaxProgress() {
        return seekBar != null ? seekBar.getMax() : INVALID_VALUE;
    }

    @Override
    public int getProgress() {
        return seekBar != null ? seekBar.getProgress() : INVALID_VALUE;
    }

    @Override
    public void onGlobalLayout() {
        // x is the SeekBar's left plus the fraction times its width. A SeekBar at x 20 with width
        // 300 and position 0.5 gives 170, so a 10 px index lands at 165.
        setIndexViewPosition(seekBar.getX() + scaleByCount(indexPosition, seekBar.getWidth()));
    }
}
