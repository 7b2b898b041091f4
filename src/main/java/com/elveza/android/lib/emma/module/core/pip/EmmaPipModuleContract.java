/*
 * Payload types for the picture-in-picture bridge. M2NPipReq is filled from an incoming payload,
 * while onPipEnter and onPipExit carry a window id, and a restore flag for exit, that are fixed by
 * their constructors and exposed only through getters.
 */
package com.elveza.android.lib.emma.module.core.pip;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public interface EmmaPipModuleContract {

    // 视频画中画
    /**
     * 关闭视频画中画
     */
    @Keep
    class M2NPipReq {
        /**
         * The JSON key is window, not windowId, so a payload {"window":"w1"} sets this field to
         * w1.
         */
        @SerializedName("window") String windowId;

    }

    /**
     * 进入画中画
     */
    @Keep
    class onPipEnter {
        private String window;

        public onPipEnter(String window) {
            this.window = window;
        }

        public String getWindow() {
            return window;
        }
    }

    /**
     * 退出画中画
     */
    @Keep
    class onPipExit {
        private boolean restore;
        private String window;

        public onPipExit(boolean restore, String window) {
            this.restore = restore;
            this.window = window;
        }

        public boolean isRestore() {
            return restore;
        }

        public String getWindow() {
            return window;
        }
    }
}
