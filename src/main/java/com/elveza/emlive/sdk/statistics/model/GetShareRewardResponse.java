package com.elveza.emlive.sdk.statistics.model;

/**
 * The reward for a share; message is the text to show, empty for the default.
 */
public class GetShareRewardResponse {
    private Reward data;
    private String message;

    public Reward getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /** Whether this share earned a reward. */
    public static class Reward {
        private boolean reward;
        /** The coins the user holds after the reward. */
        private long coin;

        public boolean isReward() {
            return reward;
        }

        public long getCoin() {
            return coin;
        }
    }
}
