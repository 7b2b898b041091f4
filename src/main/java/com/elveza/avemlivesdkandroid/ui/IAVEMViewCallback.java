package com.elveza.avemlivesdkandroid.ui;

public class IAVEMViewCallback {
}
