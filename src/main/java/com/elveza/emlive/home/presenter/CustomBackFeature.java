package com.elveza.emlive.home.presenter;

public class CustomBackFeature {
}
