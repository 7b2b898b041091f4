package com.elveza.emlive.user.view.activity;

public class CountryGroup {
}
