package com.elveza.emlive;

/**
 * Numbers the live screens share: the channel operation that opens a vote, the play type of a
 * record, the module's start options, and the counters that give each dialog a tag of its own.
 */
public class AppConstants {

    /** Channel.getOpType of a channel that runs a vote. */
    public static final int OP_TYPE_VOTE = 1;

    /** The play type (extra_vod_play_type) of a recorded show. */
    public static final int VOD_PLAY_TYPE_RECORD = PlayType.VOD;

    /** The start options AppInit.init takes: none beyond the defaults. */
    public static final int INIT_CONFIG = 0;

    /** Counters that make each shown dialog's tag unique. */
    public static int dialogSequence;

    public static int dialogTagSeed;
}
