package com.elveza.emlive.sdk.channel.model;

public class VodTopUser {
}
