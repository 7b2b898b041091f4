package com.elveza.android.lib.asr.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The voice input view that a page places: it holds no drawing of its own and runs an AsrClient
 * while it is attached. Detaching it ends any session.
 */
public class AsrController extends View {

    private final AsrClient client;

    public AsrController(Context context) {
        super(context);
        client = new AsrClient(context);
    }

    public void registerCallbacks(AsrClient.Callbacks callback) {
        client.registerCallbacks(callback);
    }

    public void start(Bundle params) {
        client.start(params);
    }

    public void stop(boolean cancel) {
        client.stop(cancel);
    }

    @Override
    protected void onDetachedFromWindow() {
        client.release();
        super.onDetachedFromWindow();
    }
}
