package com.elveza.permission.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Request permission model.
 */
public class PermissionRequest implements Serializable {

    /**
     * permissions to request.
     */
    public List<String> permissions;

    /**
     * request type, selects the handler that processes the request.
     */
    public int requestType = 11;

    /**
     * request strategy.
     */
    public int requestStrategy = 22;

    /**
     * runtime permission request code
     */
    public int requestCode = -1;

    /**
     * whether a checker decides what permissions to request.
     */
    public boolean useChecker = false;

    /**
     * Starts with an empty, modifiable list so permissions can be added one by one. The other
     * fields keep their declared defaults.
     */
    public PermissionRequest() {
        this.permissions = new ArrayList<>();
    }

    /**
     * Stores the given list reference as is. A null or empty list makes PermissionActivity finish
     * without requesting anything.
     */
    public PermissionRequest(final List<String> permissions,
                             final int              requestType,
                             final int              requestStrategy,
                             final int              requestCode) {
        this.permissions     = permissions;
        this.requestType     = requestType;
        this.requestStrategy = requestStrategy;
        this.requestCode     = requestCode;
    }
}
