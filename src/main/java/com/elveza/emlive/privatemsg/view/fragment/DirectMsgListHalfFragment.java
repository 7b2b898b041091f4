package com.elveza.emlive.privatemsg.view.fragment;

/**
 * The private talks on the half screen a live room opens over itself: the talks with friends.
 */
public class DirectMsgListHalfFragment extends SessionListFragment {

    @Override
    protected boolean isFriendList() {
        return true;
    }
}
