package com.elveza.emlive;

import android.view.View;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

public interface LikeCallback {

    void onLoadMoreRequested();

    void onChannelClick(Channel channel);

    void onChannelAction(int channelId, int likeCount, int to, String topicId);

    void onReceiveLike(int position);

    void onReceiveCancelLike(int position);

    void onRecordClick(View itemView, RecordEntity recordEntity);

    void onRecordUpdated(RecordEntity entity);
}
