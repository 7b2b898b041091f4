package com.elveza.emlive.live.state;

public class PublishState {

    public static boolean isPublishing;
}
