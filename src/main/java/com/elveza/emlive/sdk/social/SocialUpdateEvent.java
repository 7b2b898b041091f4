package com.elveza.emlive.sdk.social;

public class SocialUpdateEvent {
}
