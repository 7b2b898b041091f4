/*
 * Serializable snapshot of three integer display options, copied from a MillionNextShow by
 * newInstance; the fields are private with no setters, so values never change after construction.
 */
package com.elveza.emlive.million.model;

import com.elveza.emlive.sdk.million.model.MillionNextShow;

import java.io.Serializable;

public class MillionUiOption implements Serializable {
    private int showImOption;
    private int showOnlineCntOpt;
    private int showAnswerCntOpt;

    public MillionUiOption(int showImOption, int showOnlineCntOpt, int showAnswerCntOpt) {
        this.showImOption = showImOption;
        this.showOnlineCntOpt = showOnlineCntOpt;
        this.showAnswerCntOpt = showAnswerCntOpt;
    }

    public int getShowImOption() {
        return showImOption;
    }

    public int getShowOnlineCntOpt() {
        return showOnlineCntOpt;
    }

    public int getShowAnswerCntOpt() {
        return showAnswerCntOpt;
    }

    /**
     * The online-count option comes from getShowOnlineNumOpt; the argument is dereferenced
     * directly, so it must be non-null.
     */
    public static MillionUiOption newInstance(MillionNextShow millionNextShow) {
        return new MillionUiOption(millionNextShow.getShowImOption(),
                millionNextShow.getShowOnlineNumOpt(),
                millionNextShow.getShowAnswerCntOpt());
    }
}
