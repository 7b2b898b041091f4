package com.elveza.emlive.sdk.redpacket.model;

import java.util.List;

/**
 * A red packet's record: what the sender put in, what has been grabbed, by whom, and what the
 * asking user got.
 */
public class GetGrabRedPacketListResponseData {
    private String sendQfaceVersion;
    private boolean sendIsIdentified;
    private int sendPacketCount;
    private int grabedPacketCount;
    private long sendDiamondNum;
    private long grabedDiamondNum;
    private long userGrabedDiamondNum;
    private List<GrabedUser> grabedUsersList;

    /** One user who grabbed from the packet. */
    public static class GrabedUser {
        private String userId;
        private String nickName;
        private String qfaceVersion;
        private String avatarUrl;
        private long diamondNum;
        private String grabTime;
        private boolean best;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getQfaceVersion() {
            return qfaceVersion;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public long getDiamondNum() {
            return diamondNum;
        }

        public String getGrabTime() {
            return grabTime;
        }

        public boolean isBest() {
            return best;
        }
    }

    public String getSendQfaceVersion() {
        return sendQfaceVersion;
    }

    public boolean isSendIsIdentified() {
        return sendIsIdentified;
    }

    public int getSendPacketCount() {
        return sendPacketCount;
    }

    public int getGrabedPacketCount() {
        return grabedPacketCount;
    }

    public long getSendDiamondNum() {
        return sendDiamondNum;
    }

    public long getGrabedDiamondNum() {
        return grabedDiamondNum;
    }

    public long getUserGrabedDiamondNum() {
        return userGrabedDiamondNum;
    }

    public List<GrabedUser> getGrabedUsersList() {
        return grabedUsersList;
    }
}
