package com.elveza.emlive.sdk.directmessage;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.prefs.DmPrefKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Syncs the direct messages that came in since the newest one known; new ones light the message
 * badge (DirectMessageEvent type 6). The senders are kept to tell friends (relation 2) apart.
 */
public class MessageService {

    public static final int EVENT_UNREAD = 6;
    public static final int RELATION_FRIEND = 2;

    private final Map<String, DMUser> users = new HashMap<>();

    /** The answer of a sync: the messages after the given id. */
    public static class SyncResponse {
        private int code;
        private List<DMMessage> data;

        public int getCode() {
            return code;
        }

        public List<DMMessage> getData() {
            return data;
        }
    }

    public void syncMessages(String uid, long latestMessageId) {
        ApiClient.post("dm/sync", ApiClient.params("uid", uid, "lastmsgid", latestMessageId), SyncResponse.class,
                new ApiClient.ResultCallback<SyncResponse>() {
                    @Override
                    public void onResult(boolean ok, SyncResponse response) {
                        if (ok && response.getCode() == 0 && response.getData() != null) {
                            onMessages(response.getData());
                        }
                    }
                });
    }

    private void onMessages(List<DMMessage> messages) {
        long latest = PrefUtil.getLong(DmPrefKeys.latestMessageIdKey(), -1L);
        for (DMMessage message : messages) {
            if (message.getMsgID() != null && message.getMsgID() > latest) {
                latest = message.getMsgID();
            }
            DMUser sender = message.getSender();
            if (sender != null && sender.getUid() != null) {
                synchronized (users) {
                    users.put(sender.getUid(), sender);
                }
            }
        }
        PrefUtil.putLong(DmPrefKeys.latestMessageIdKey(), latest);
        if (!messages.isEmpty()) {
            DirectMessageEvent event = new DirectMessageEvent();
            event.setType(EVENT_UNREAD);
            event.data = Boolean.TRUE;
            event.value = Boolean.TRUE;
            EventBus.getDefault().post(event);
        }
    }

    /** The user as the synced messages know them; null when none came from them. */
    public DMUser getUser(String uid) {
        synchronized (users) {
            return users.get(uid);
        }
    }

    /** Keeps the user as the other side of a talk. */
    public void putUser(DMUser user) {
        if (user != null && user.getUid() != null) {
            synchronized (users) {
                users.put(user.getUid(), user);
            }
        }
    }

    public void clearUsers() {
        synchronized (users) {
            users.clear();
        }
    }

    public boolean isFriend(String uid) {
        DMUser user = getUser(uid);
        return user != null && user.getRelation() == RELATION_FRIEND;
    }
}
