/*
 * Bubble-ad page ids and position prefixes, where each prefix is its page id plus "_", giving for
 * example "dlqp_index_".
 */
package com.elveza.android.adv2.bean.bubble;

public interface BubbleAdPage {
    // 首页
    interface HomeTop {
        String PageId = "dlqp_index";
        String Pos_Prefix = PageId + "_";
    }

    interface HomeJgg {
        String PageId = "jggqp_index";
        String Pos_Prefix = PageId + "_";
    }
}
