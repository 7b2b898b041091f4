package com.elveza.emlive.sdk.account.model;

public abstract class SimpleAccountResponse {
}
