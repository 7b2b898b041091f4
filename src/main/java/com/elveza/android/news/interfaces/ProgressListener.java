/*
 * Single callback that lets a component show or hide a progress indicator.
 */
package com.elveza.android.news.interfaces;

public interface ProgressListener {
    void setProgressVisible(boolean visible);
}
