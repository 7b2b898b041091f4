package com.elveza.permission.model;

import java.util.List;

/**
 * callback interface that various actions to notify user.
 */
public interface PermissionCallback {

    /**
     * invoke when request result is satisfied.
     * @param permissions permissions that user want to get. null for {@link CallbackHolder#notifyRationale()}
     *                    and {@link CallbackHolder#notifyAlwaysDenied()} {@link CallbackHolder#notifySettled()}
     */
    void dosth(List<String> permissions);
}
