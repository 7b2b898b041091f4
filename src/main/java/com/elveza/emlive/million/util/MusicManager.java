package com.elveza.emlive.million.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.elveza.emlive.R;

/**
 * The million show's sounds: the looping music under a question, the result music, and the
 * short effects (a dialog's sound, a right answer, a sent answer). One per screen; release()
 * frees the players when the screen goes.
 */
public class MusicManager {

    private final Context context;
    private MediaPlayer musicPlayer;
    private SoundPool soundPool;
    private final int popSound;
    private final int correctSound;
    private final int submitSound;
    private int lastStream;

    public MusicManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        popSound = soundPool.load(this.context, R.raw.million_pop, 1);
        correctSound = soundPool.load(this.context, R.raw.million_correct, 1);
        submitSound = soundPool.load(this.context, R.raw.million_submit, 1);
    }

    /** The dialog's own sound (the winner, revive, high score and fail dialogs). */
    public void play() {
        playSound(popSound);
    }

    public void start() {
        play();
    }

    /** The music under a question while its countdown runs, looping until stopped. */
    public void playBgm() {
        playMusic(R.raw.million_bgm, true);
    }

    public void playResultMusic() {
        playMusic(R.raw.million_result, false);
    }

    public void playCorrectSound() {
        playSound(correctSound);
    }

    public void playSubmitSound() {
        playSound(submitSound);
    }

    /** Stops the effect that a press started. */
    public void stopHoldSound() {
        if (soundPool != null && lastStream != 0) {
            soundPool.stop(lastStream);
            lastStream = 0;
        }
    }

    /** Stops the music; the effects end by themselves. */
    public void stop() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    public void release() {
        stop();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void playSound(int soundId) {
        if (soundPool != null) {
            lastStream = soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    private void playMusic(int resId, boolean loop) {
        stop();
        musicPlayer = MediaPlayer.create(context, resId);
        if (musicPlayer != null) {
            musicPlayer.setLooping(loop);
            musicPlayer.start();
        }
    }
}
