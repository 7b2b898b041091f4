package com.elveza.emlive.user.view.adapter;

public class UserListAdapter {
}
