package com.elveza.android.broadcast;

/**
 * Refreshes what a screen shows.
 */
public interface RefreshListener {

    void refresh();
}
