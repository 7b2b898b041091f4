/*
 * Hands each Activity its own counter of increasing integers, created on first request with a
 * start of 10000 and kept in a map whose Activity keys are held weakly; nextIdFor looks up or
 * creates that counter and takes its next value.
 */
package com.elveza.android.lib.emma.util;

import android.app.Activity;

import java.util.WeakHashMap;

/**
 * 为每个Activity分配递增的序号
 */
public class ActivitySequence {
    /**
     * Weak keys let an entry disappear once its Activity is no longer otherwise reachable.
     */
    private static final WeakHashMap<Activity, ActivitySequence> instances = new WeakHashMap<Activity, ActivitySequence>();

    private int counter;

    public ActivitySequence(int start) {
        counter = start;
    }

    public synchronized static ActivitySequence getInstance(Activity activity) {
        ActivitySequence instance = instances.get(activity);
        if (instance == null) {
            instance = new ActivitySequence(10000);
            instances.put(activity, instance);
        }
        return instance;
    }

    public static int nextIdFor(Activity activity) {
        return getInstance(activity).next();
    }

    /**
     * Post-increment returns the current value, so the first call yields 10000 and the next 10001.
     * Synchronizing keeps concurrent callers from getting the same number.
     */
    public synchronized int next(){
        return counter++;
    }
}
