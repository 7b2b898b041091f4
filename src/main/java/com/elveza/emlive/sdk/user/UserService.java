package com.elveza.emlive.sdk.user;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.user.model.UserResponse;

import de.greenrobot.event.EventBus;

/**
 * Fetches the signed-in user's profile; the user becomes the current one and the answer goes out
 * as UserEvent type 1 with the UserResponse in data.
 */
public class UserService {

    public static final int TYPE_USER_INFO = 1;

    public void fetchUserInfo(String uid) {
        load(uid, true);
    }

    /** Loads another user's info; it comes as a UserEvent of type 1 and leaves the current user as is. */
    public void requestUser(String uid) {
        load(uid, false);
    }

    private void load(String uid, final boolean current) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ApiClient.post("user/info", ApiClient.params("uid", uid), UserResponse.class,
                new ApiClient.ResultCallback<UserResponse>() {
                    @Override
                    public void onResult(boolean ok, UserResponse response) {
                        if (current && ok && response.getData() != null) {
                            UserManager.setUser(response.getData());
                        }
                        UserEvent event = new UserEvent();
                        event.type = TYPE_USER_INFO;
                        event.success = ok;
                        event.data = response;
                        event.response = response;
                        EventBus.getDefault().post(event);
                    }
                });
    }

    public void syncUser(String uid) {
        fetchUserInfo(uid);
    }

    /** Makes the user that just signed in the current one. */
    public void bindUser(String uid) {
        fetchUserInfo(uid);
    }
}
