package com.elveza.emlive.live.widget.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.app.Activity;

public interface ShineButton {

    public interface OnEndClick {
    }

    public interface OnVoteClick {
    }

    void init(Activity arg0);

    void setAllowRandomColor(boolean allowRandomColor);

    void setShineSize(int shineSize);

    void setShineDistanceMultiple(float shineDistanceMultiple);

    void setOnEndListener(VoteEntity onEndListener);

    void setVoteListener(OnVoteClick voteListener);

    void setBtnFilled(boolean arg0, boolean arg1);

    void setEnabled(boolean enabled);
}
