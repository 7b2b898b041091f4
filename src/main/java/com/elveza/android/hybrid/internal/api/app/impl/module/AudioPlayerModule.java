/*
 * Bridges page calls for open, resume, pause, close and info to the one shared
 * AudioMediaPlayManager instance, so every instance of this module drives the same player. Each
 * control call reports success at once, without waiting on playback. The constructor registers a
 * lifecycle listener, so host stop and destroy also act on that shared player.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.text.TextUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.AudioPlayerHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.hybrid.internal.player.AudioMediaPlayManager;
import com.facebook.react.bridge.UiThreadUtil;

public class AudioPlayerModule extends AudioPlayerHybridModule {

    private final HybridContextWrapper hybridContext;

    public AudioPlayerModule(HybridContextWrapper hybridContext) {
        this.hybridContext = hybridContext;
        // Ties playback to the host lifecycle: stopping the host pauses the shared player and
        // destroying it releases the player, so audio does not go on after the page is gone.
        hybridContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onStop() {
                super.onStop();
                AudioMediaPlayManager.getInstance().pause();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                AudioMediaPlayManager.getInstance().release();
            }
        });
    }

    @Override
    public void open(OpenRequest request, Callback2<Void> callback) {
        String url = request.url;
        // A null or empty URL skips loading, but the caller still gets success, so open never
        // reports an error.
        if (!TextUtils.isEmpty(url)) {
            AudioMediaPlayManager.getInstance().load(url);
        }
        callback.onSuccess(null);
    }

    @Override
    public void resume(Callback2<Void> callback) {
        AudioMediaPlayManager.getInstance().start();
        callback.onSuccess(null);
    }

    @Override
    public void pause(Callback2<Void> callback) {
        AudioMediaPlayManager.getInstance().pause();
        callback.onSuccess(null);
    }

    @Override
    public void close(Callback2<Void> callback) {
        AudioMediaPlayManager.getInstance().stop();
        callback.onSuccess(null);
    }

    @Override
    public void requestInfo(final Callback2<RequestInfoResponse> callback) {
        // The audio info is read on the UI thread and the callback fires there, which can be after
        // this method has already returned.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestInfoResponse response = new RequestInfoResponse();
                response.audioInfo = AudioMediaPlayManager.getInstance().getAudioInfo();
                callback.onSuccess(response);
            }
        });
    }
}
