package com.elveza.emlive.sdk.near.model;

public class NearPersonEntity {
}
