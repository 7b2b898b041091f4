/*
 * Callback receiving numbered actions with a string argument, and key-named updates.
 */
package com.elveza.android.news.base;

public interface NewsActionListener {
    void onAction(int actionCode, String arg);
    void onUpdate(String key);
}
