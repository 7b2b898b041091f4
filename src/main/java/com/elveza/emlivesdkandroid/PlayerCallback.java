package com.elveza.emlivesdkandroid;

import android.os.Bundle;

/**
 * What a screen hears from its stream player: the play events (the codes of {@link SdkPlayerListener}) and the
 * stream's status (VIDEO_WIDTH, VIDEO_HEIGHT).
 */
public interface PlayerCallback {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
