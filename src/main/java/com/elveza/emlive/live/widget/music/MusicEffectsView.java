/*
 * A panel with two sliders that set live-stream audio levels through the TXLivePusher passed to
 * the constructor. One slider sets the background-music volume and the other sets the microphone
 * volume. Each slider's progress is divided by 100, so it maps to a volume from 0 to 2.0. The last
 * value of each slider is kept in a field.
 */
package com.elveza.emlive.live.widget.music;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elveza.emlive.R;
import com.tencent.rtmp.TXLivePusher;

public class MusicEffectsView extends LinearLayout {

    /**
     * Slider range. With a default of 100 the slider starts at the middle, which gives volume 1.0;
     * progress 150 gives 1.5f.
     */
    private static final int MAX = 200;
    private TXLivePusher mPusher;
    private int mBgEffect = 100;
    private int mUserEffect = 100;

    public MusicEffectsView(Context context, @NonNull TXLivePusher pusher) {
        super(context);
        this.mPusher = pusher;
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so taps on the panel do not fall through to views behind it.
        return true;
    }

    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_music_effects, this, true);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_music_effects));
        SeekBar bgEffects = (SeekBar) v.findViewById(R.id.music_bg_effects);
        SeekBar userEffects = (SeekBar) v.findViewById(R.id.music_user_effects);

        // Only the background-music volume is sent at startup. The listeners are attached after
        // setProgress, so the setProgress calls below never reach the pusher.
        if (mPusher != null) {
            mPusher.setBGMVolume(mBgEffect / 100f);
        }
        // The max is set before the progress because a SeekBar clamps progress to its current max.
        bgEffects.setMax(MAX);
        userEffects.setMax(MAX);
        bgEffects.setProgress(mBgEffect);
        userEffects.setProgress(mUserEffect);
        bgEffects.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBgEffect = progress;
                if (mPusher != null) {
                    // Float division keeps fractional volumes, for example 75 / 100f = 0.75.
                    mPusher.setBGMVolume(mBgEffect / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        userEffects.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mUserEffect = progress;
                if (mPusher != null) {
                    mPusher.setMicVolume(mUserEffect / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
