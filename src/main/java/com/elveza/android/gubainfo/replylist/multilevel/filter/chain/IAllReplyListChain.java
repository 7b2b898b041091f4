/*
 * Chain contract that adds, on top of IMultiReplyListChain, read access to two ad collections: a
 * list of AdItem entries and a list of PostRetAd entries.
 */
package com.elveza.android.gubainfo.replylist.multilevel.filter.chain;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.gubainfo.network.bean.PostRetAd;

import java.util.ArrayList;
import java.util.List;

public interface IAllReplyListChain extends  IMultiReplyListChain {
    List<AdItem> getAdItemList();

    ArrayList<PostRetAd> getAdList();
}
