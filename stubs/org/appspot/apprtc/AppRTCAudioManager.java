// Stand-in for the AppRTC demo client's AppRTCAudioManager (not served by any registry): routes call audio through android.media.AudioManager's speakerphone switch.
package org.appspot.apprtc;

import android.content.Context;
import android.media.AudioManager;


import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class AppRTCAudioManager {
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice defaultDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selected = AudioDevice.NONE;

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        this.events = events;
        selectAudioDevice(defaultDevice);
    }

    public void stop() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
        }
        events = null;
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultDevice = device;
    }

    public void selectAudioDevice(AudioDevice device) {
        selected = device;
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        }
        if (events != null) {
            events.onAudioDeviceChanged(selected,
                    Collections.unmodifiableSet(EnumSet.of(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE)));
        }
    }
}
