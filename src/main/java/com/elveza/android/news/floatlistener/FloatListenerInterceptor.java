package com.elveza.android.news.floatlistener;

/**
 * Installed by the screen in the foreground: a click on the float player that it intercepts opens
 * no screen, because the screen already shows what is playing.
 */
public interface FloatListenerInterceptor {

    /**
     * @param currentIdFrom the owner id that the playing item was started under
     * @param listenerData  the playing item, may be null
     */
    boolean intercept(String currentIdFrom, ListenerData listenerData);
}
