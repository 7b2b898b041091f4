package com.elveza.emlive.live.presenter;

/**
 * Votes for the operation (the vote shown over a live) of a channel.
 */
public interface VotePresenter {

    void vote(String opId, int channelId);
}
