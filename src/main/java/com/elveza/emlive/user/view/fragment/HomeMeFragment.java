package com.elveza.emlive.user.view.fragment;

public class HomeMeFragment {
}
