package com.elveza;

import com.elveza.sdk.home.bean.BaseFlowItem;

/**
 * A fixed feed item that is filtered by the user's permissions before it is shown.
 */
public interface PermissionFilterableItem {

    /**
     * The item to show after filtering, or null to leave it out.
     */
    BaseFlowItem permissionFilter();
}
