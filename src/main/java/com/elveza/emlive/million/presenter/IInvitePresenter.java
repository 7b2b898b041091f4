package com.elveza.emlive.million.presenter;

/**
 * Hands in an invite code, which gives revive cards.
 */
public interface IInvitePresenter {

    void sendInvite(String inviteCode);

    void release();
}
