package com.elveza.emlive.user.view.adapter;

import android.content.Context;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

/**
 * The users on the black list; a tap opens the user, where the block is lifted.
 */
public class BlackManagerAdapter extends UserListAdapter {

    public BlackManagerAdapter(Context context, int layoutResId, List<UserSimple> data) {
        super(context, layoutResId, data);
    }
}
