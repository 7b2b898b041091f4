package com.elveza.emlive.svod;

/**
 * Asks for the reward of the screen's successful shares; destroy ends it with the screen.
 */
public interface ShareRewardPresenter {

    void destroy();
}
