package com.elveza.emlive.user.view;

public interface UserFollowView {
}
