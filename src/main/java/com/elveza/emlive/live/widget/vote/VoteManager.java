package com.elveza.emlive.live.widget.vote;

import android.app.Activity;
import android.widget.RelativeLayout;
import com.elveza.emlive.live.view.fragment.LivePlayFragment;

public class VoteManager {
    private LivePlayFragment voteListener;

    public void onDestory() {
    }

    public void setVoteListener(LivePlayFragment voteListener) {
        this.voteListener = voteListener;
    }

    public void show(int arg0) {
    }

    public VoteManager(Activity arg0, RelativeLayout arg1) {
    }
}
