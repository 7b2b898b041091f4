package com.elveza.emlive.million.view.contract;

import com.elveza.emlivesdkandroid.EMLivePlayListener;

/**
 * The million show's room as the show's logic sees it: the show's calls of EMLivePlayListener
 * (place entered, questions, results, user state, winners) and the stream's clock.
 */
public interface MillionLiveView extends EMLivePlayListener {

    /** How far the room's stream has played, in ms: the clock the questions and results follow. */
    long getPlayTime();
}
