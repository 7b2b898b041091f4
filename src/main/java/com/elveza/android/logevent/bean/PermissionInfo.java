package com.elveza.android.logevent.bean;

/**
 * One entry of the user record's extra permissions ("permission_ex"); nothing in this build fills the list.
 */
public class PermissionInfo {
}
