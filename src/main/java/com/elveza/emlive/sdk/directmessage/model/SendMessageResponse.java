package com.elveza.emlive.sdk.directmessage.model;

public abstract class SendMessageResponse {
}
