/*
 * Holds five PermissionCallback slots, one per outcome, and forwards each notify call to its slot;
 * granted and denied receive the permission list, while rationale, alwaysDenied and settled are
 * called with null.
 */
package com.elveza.permission.model;

import java.util.List;

/**
 * data structure that holds callback objects.
 */
public class CallbackHolder {

    private PermissionCallback granted;

    private PermissionCallback denied;

    private PermissionCallback rationale;

    private PermissionCallback alwaysDenied;

    private PermissionCallback settled;

    /**
     * initialize callbacks as an empty function.
     */
    public CallbackHolder() {
        // Every slot starts as this one shared no-op, so a notify call made before any setter runs
        // does nothing instead of hitting null.
        PermissionCallback empty = new PermissionCallback () {
            @Override
            public void dosth(List<String> permissions) {

            }
        };
        granted = empty;
        denied = empty;
        rationale = empty;
        alwaysDenied = empty;
        // Assigned from alwaysDenied, which at this point is the same no-op object.
        settled = alwaysDenied;
    }

    public void setGranted(PermissionCallback granted) {
        this.granted = granted;
    }

    public void setDenied(PermissionCallback denied) {
        this.denied = denied;
    }

    public void setRationale(PermissionCallback rationale) {
        this.rationale = rationale;
    }

    public void notifyGranted(List<String> permissions) {
        granted.dosth(permissions);
    }

    public void notifyDenied(List<String> permissions) {
        denied.dosth(permissions);
    }

    public void notifyRationale() {
        rationale.dosth(null);
    }

    public void notifyAlwaysDenied() {
        alwaysDenied.dosth(null);
    }

    public void notifySettled() {
        settled.dosth(null);
    }
}
