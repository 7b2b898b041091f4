package com.elveza.emlive.million.presenter;

/**
 * The million show's room: the show place, its questions and results as the IM brings them, the
 * player's answers, revive cards and state, and the winners at the end.
 */
public abstract class MillionPresenter {

    public abstract void enterChannel(int channelId);

    /** Sends the pick for one question and keeps it under cacheKey for the result sheet. */
    public abstract void submitAnswer(String placeId, String questionId, String itemId, String cacheKey);

    public abstract int getReviveCardCount();

    public abstract void useReviveCard();

    /** The player is out of the show: a wrong answer with no revive card, or no right to answer. */
    public abstract void markEliminated();

    public abstract void fetchUserState();

    /** The show has ended on the stream: the winners are loaded. */
    public abstract void handlePlayFinish();

    public abstract void destroy();
}
