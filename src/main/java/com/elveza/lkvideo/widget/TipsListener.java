/*
 * Two-method callback for receiving hint text through showTips and a clearTips signal.
 */
package com.elveza.lkvideo.widget;

public interface TipsListener {
    void showTips(String tips);
    void clearTips();
}
