package com.elveza.emlive.sdk.directmessage;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMSession;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.prefs.DmPrefKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Syncs the direct messages that came in since the newest one known; new ones go to an open talk
 * (DirectMessageEvent type 1, data the messages), then the badge hears whether any is still unread
 * (type 6). The senders are kept to tell friends (relation 2) apart.
 */
public class MessageService {

    public static final int EVENT_NEW_MESSAGES = 1;
    public static final int EVENT_UNREAD = 6;
    public static final int EVENT_FRIEND_UNREAD_COUNT = 4;
    public static final int EVENT_STRANGER_UNREAD_COUNT = 5;
    public static final int RELATION_FRIEND = 2;

    private final Map<String, DMUser> users = new HashMap<>();
    /** The newest message of each talk, by the other side's id. */
    private final Map<String, DMMessage> latestByUser = new HashMap<>();
    /** Unread messages by their sender's id, counted as they are synced in. */
    private final Map<String, Integer> unread = new HashMap<>();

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
            String senderId = sender != null && sender.getUid() != null ? sender.getUid() : message.getSenderId();
            String other = senderId != null && senderId.equals(currentUid()) ? message.getReceiverId() : senderId;
            if (other != null) {
                synchronized (latestByUser) {
                    DMMessage known = latestByUser.get(other);
                    if (known == null || known.getMsgID() == null
                            || (message.getMsgID() != null && message.getMsgID() > known.getMsgID())) {
                        latestByUser.put(other, message);
                    }
                }
            }
            if (senderId != null && !senderId.equals(currentUid())) {
                synchronized (unread) {
                    Integer count = unread.get(senderId);
                    unread.put(senderId, count == null ? 1 : count + 1);
                }
            }
        }
        PrefUtil.putLong(DmPrefKeys.latestMessageIdKey(), latest);
        if (!messages.isEmpty()) {
            DirectMessageEvent arrived = new DirectMessageEvent().setType(EVENT_NEW_MESSAGES);
            arrived.data = messages;
            EventBus.getDefault().post(arrived);
            postUnreadState();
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

    private static String currentUid() {
        Account account = AccountManager.getAccount();
        return account == null ? null : account.getUid();
    }

    public boolean hasUnread() {
        synchronized (unread) {
            for (Integer count : unread.values()) {
                if (count != null && count > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Unread messages from friends (friends == true) or from the others. */
    public int getUnreadCount(boolean friends) {
        int total = 0;
        synchronized (unread) {
            for (Map.Entry<String, Integer> entry : unread.entrySet()) {
                if (isFriend(entry.getKey()) == friends && entry.getValue() != null) {
                    total += entry.getValue();
                }
            }
        }
        return total;
    }

    /** Unread messages from this user. */
    public int getUnreadCount(String uid) {
        synchronized (unread) {
            Integer count = unread.get(uid);
            return count == null ? 0 : count;
        }
    }

    /**
     * The talks with friends (friends == true) or with the others, the newest first: the other
     * side and the newest message.
     */
    public List<DMSession> getSessions(boolean friends) {
        List<DMSession> sessions = new ArrayList<>();
        synchronized (latestByUser) {
            for (Map.Entry<String, DMMessage> entry : latestByUser.entrySet()) {
                if (isFriend(entry.getKey()) == friends) {
                    DMUser user = getUser(entry.getKey());
                    if (user != null) {
                        sessions.add(new DMSession(user, entry.getValue()));
                    }
                }
            }
        }
        Collections.sort(sessions, new Comparator<DMSession>() {
            @Override
            public int compare(DMSession a, DMSession b) {
                long ia = a.getLatestMsg().getMsgID() == null ? 0 : a.getLatestMsg().getMsgID();
                long ib = b.getLatestMsg().getMsgID() == null ? 0 : b.getLatestMsg().getMsgID();
                return Long.compare(ib, ia);
            }
        });
        return sessions;
    }

    /** The talk with this user has been read. */
    public void markRead(String uid) {
        synchronized (unread) {
            unread.remove(uid);
        }
    }

    /** Marks every message read and puts the message badge out. */
    public void clearAllUnread() {
        synchronized (unread) {
            unread.clear();
        }
        postUnreadState();
    }

    /** Tells the screens whether anything is unread (DirectMessageEvent type 6, data a Boolean). */
    public void postUnreadState() {
        DirectMessageEvent event = new DirectMessageEvent();
        event.setType(EVENT_UNREAD);
        event.data = hasUnread();
        event.value = event.data;
        EventBus.getDefault().post(event);
    }

    /** Tells the message screen its friends' (type 4) or strangers' (type 5) unread count. */
    public void postUnreadCount(boolean friends) {
        DirectMessageEvent event = new DirectMessageEvent();
        event.setType(friends ? EVENT_FRIEND_UNREAD_COUNT : EVENT_STRANGER_UNREAD_COUNT);
        event.data = getUnreadCount(friends);
        event.value = event.data;
        EventBus.getDefault().post(event);
    }

    /** Whether the other side of a talk is a known user whose profile can be opened. */
    public boolean canShowProfile(String uid) {
        return getUser(uid) != null;
    }

    public boolean isFriend(String uid) {
        DMUser user = getUser(uid);
        return user != null && user.getRelation() == RELATION_FRIEND;
    }
}
