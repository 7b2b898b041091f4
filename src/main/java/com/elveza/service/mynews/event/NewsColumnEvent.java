package com.elveza.service.mynews.event;

import com.elveza.android.network.connect.ResultPoster;

/**
 * EventBus event for the self-message and portfolio requests.
 */
public class NewsColumnEvent extends ResultPoster {
    /**
     * EventBus dispatches by class, so this subclass lets subscribers receive these results alone.
     */
    public NewsColumnEvent() {
    }
}
