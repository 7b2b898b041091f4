package com.elveza.emlive.million.view.contract;

/**
 * The million show's room as the show's logic sees it.
 */
public interface MillionLiveView {

    /** How far the room's stream has played, in ms: the clock the questions and results follow. */
    long getPlayTime();
}
