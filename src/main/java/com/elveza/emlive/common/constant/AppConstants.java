package com.elveza.emlive.common.constant;

public class AppConstants {

    public static int OP_TYPE_VOTE;

    public static boolean dialogSequence;

    public static int INIT_CONFIG;

    public static int VOD_PLAY_TYPE_RECORD;

    public static Object dialogTagSeed;
}
