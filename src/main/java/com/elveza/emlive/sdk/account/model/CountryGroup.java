package com.elveza.emlive.sdk.account.model;

public class CountryGroup {
}
