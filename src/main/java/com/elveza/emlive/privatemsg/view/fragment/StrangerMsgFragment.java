package com.elveza.emlive.privatemsg.view.fragment;

/**
 * The private talks with users who are not friends.
 */
public class StrangerMsgFragment extends SessionListFragment {

    @Override
    protected boolean isFriendList() {
        return false;
    }
}
