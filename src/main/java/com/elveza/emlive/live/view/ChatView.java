package com.elveza.emlive.live.view;

import android.os.Bundle;

/**
 * A screen that plays a stream (live room or replay): the player's network status.
 */
public interface ChatView {

    void onNetStatus(Bundle status);
}
