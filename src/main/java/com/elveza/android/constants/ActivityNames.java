package com.elveza.android.constants;

/**
 * The screen names of {@link com.elveza.android.config2.ActivityNames}; the navigation grid is on the home screen.
 */
public class ActivityNames extends com.elveza.android.config2.ActivityNames {

    public static final String HOME_ACTIVITY_NAME = homeActivityName;
    public static final String NAV_ACTIVITY = homeActivityName;
}
