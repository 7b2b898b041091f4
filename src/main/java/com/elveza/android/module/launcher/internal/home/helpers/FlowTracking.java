/*
 * Reports a click on a home feed item as a "click" event through Tracking.trackViewSimple, with a
 * parameter map built from the item. trackItemClick handles every item type except GongGaoItem,
 * which goes to trackGongGaoClick and reads most values from its nested data. Both paths send the
 * position, info type, info code and tag type. The security, counter and source fields are added
 * only while AdviseListSwitch reports the dynamic list as disabled. readCountOf and commentCountOf
 * pick the counter getter by item class and return 0 for any other type.
 */
package com.elveza.android.module.launcher.internal.home.helpers;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.ui.AdviseListSwitch;
import com.elveza.sdk.home.FlowInfoTypes;
import com.elveza.sdk.home.bean.AskDongMiItem;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.News7x24Item;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;

import java.util.HashMap;

public class FlowTracking {
    /**
     * LocModuleKey is sent as a string here, and a null tag type is sent as an empty string rather
     * than left out. Example: a NewsStyleItem at position 3, with the dynamic list off, sends the
     * base keys plus Mark, market, the security fields, deleteFeatures, readCount, commentCount
     * and source.
     */
    public static void trackItemClick(View v, String infoType, BaseFlowItem baseFlowItem, int position) {
        if (baseFlowItem instanceof GongGaoItem) {
            trackGongGaoClick(v, infoType, baseFlowItem, position);
            return;
        }

        HashMap<String, Object> p = new HashMap<>();
        p.put("LocModuleKey", String.valueOf(baseFlowItem.getInfoType()));
        p.put("Location", position);
        p.put("infoCode", baseFlowItem.getInfoCode());
        String tagType = baseFlowItem.getTagType();
        p.put("tagType", tagType == null ? "" : tagType);

        if (!AdviseListSwitch.isDynamicListEnabled()) {
            p.put("Mark", baseFlowItem.getMark());
            p.put("market", baseFlowItem.getMarket());
            p.put("securityCode", baseFlowItem.getSecurityCode());
            try {
                // getBytes() uses the platform's default charset and the result is decoded as
                // UTF-8, which leaves the name unchanged when the default is UTF-8. A null or
                // empty name, or any exception, leaves the key out, and the event is still sent.
                if (!TextUtils.isEmpty(baseFlowItem.getSecurityName())) {
                    p.put("securityName", new String(baseFlowItem.getSecurityName().getBytes(), "utf-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            p.put("deleteFeatures", baseFlowItem.getDeleteFeatureTagsInfo());
            p.put("readCount", readCountOf(baseFlowItem));
            p.put("commentCount", commentCountOf(baseFlowItem));

            // The branches are tested in order and only the first matching class adds its extra
            // keys; a QaItem sends its answer total instead of a source.
            if (baseFlowItem instanceof NewsStyleItem) {
                p.put("source", ((NewsStyleItem) baseFlowItem).getSource());
            } else if (baseFlowItem instanceof CFHStyleItem) {
                CFHStyleItem cfhStyleItem = (CFHStyleItem) baseFlowItem;
                p.put("nickName", cfhStyleItem.getNickname());
                p.put("source", cfhStyleItem.getSource());
            } else if (baseFlowItem instanceof GubaItem) {
                GubaItem gubaItem = (GubaItem) baseFlowItem;
                p.put("author", gubaItem.getAuthor());
                p.put("source", gubaItem.getSource());
            } else if (baseFlowItem instanceof QaItem) {
                QaItem qaItem = (QaItem) baseFlowItem;
                p.put("answerCount", qaItem.getAnswerTotal());
            }
        }

        Tracking.trackViewSimple(v, infoType, p, "click", false);
    }

    /**
     * Returns without tracking when the item has no data. LocModuleKey is put as the raw info type
     * rather than a string. infoCode, tag type, Mark, market and security code come from the
     * nested data, while the security name and delete features still come from the item itself.
     */
    private static void trackGongGaoClick(View v, String infoType, BaseFlowItem baseFlowItem, int position) {
        GongGaoItem.GongGaoData data = ((GongGaoItem) baseFlowItem).getData();
        if (data == null) {
            return;
        }

        // 仅指定信息类型的公告上报点击
        if (!FlowInfoTypes.isInfoType1401(baseFlowItem.getInfoType())) {
            return;
        }

        HashMap<String, Object> p = new HashMap<>();
        p.put("LocModuleKey", baseFlowItem.getInfoType());
        p.put("Location", position);
        p.put("infoCode", data.getInfoCode());
        String tagType = data.getTagType();
        p.put("tagType", tagType == null ? "" : tagType);
        if (!AdviseListSwitch.isDynamicListEnabled()) {
            p.put("Mark", data.getMark());
            p.put("market", data.getMarket());
            p.put("securityCode", data.getSecurityCode());
            try {
                if (!TextUtils.isEmpty(baseFlowItem.getSecurityName())) {
                    p.put("securityName", new String(baseFlowItem.getSecurityName().getBytes(), "utf-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            p.put("deleteFeatures", baseFlowItem.getDeleteFeatureTagsInfo());
            // The cast requires the data to be a GongGaoItem.OneToOne; any other GongGaoData
            // subtype throws ClassCastException here, after the map is partly filled and before
            // anything is sent.
            GongGaoItem.OneToOne oneToOne = (GongGaoItem.OneToOne) data;
            p.put("readCount", oneToOne.getReadCount());
            p.put("commentCount", oneToOne.getCommentCount());
        }

        Tracking.trackViewSimple(v, infoType, p, "click", false);
    }

    /**
     * The first matching instanceof wins, so if one of these classes extends another, the earlier
     * branch supplies the value.
     */
    private static int readCountOf(BaseFlowItem baseFlowItem) {
        if (baseFlowItem instanceof News7x24Item) {
            return ((News7x24Item) baseFlowItem).getReadCount();
        } else if (baseFlowItem instanceof YanBaoStyleItem) {
            return ((YanBaoStyleItem) baseFlowItem).getReadCount();
        } else if (baseFlowItem instanceof AskDongMiItem) {
            return ((AskDongMiItem) baseFlowItem).getReadCount();
        } else if (baseFlowItem instanceof CFHStyleItem) {
            return ((CFHStyleItem) baseFlowItem).getReadCount();
        } else if (baseFlowItem instanceof GubaItem) {
            return ((GubaItem) baseFlowItem).getReadCount();
        } else if (baseFlowItem instanceof NewsStyleItem) {
            return ((NewsStyleItem) baseFlowItem).getReadCount();
        } else if (baseFlowItem instanceof QaItem) {
            return ((QaItem) baseFlowItem).getReadCount();
        }

        return 0;
    }

    /**
     * Uses the same class order as readCountOf, so both counters for an item come from the same
     * type's getters.
     */
    private static int commentCountOf(BaseFlowItem baseFlowItem) {
        if (baseFlowItem instanceof News7x24Item) {
            return ((News7x24Item) baseFlowItem).getCommentCount();
        } else if (baseFlowItem instanceof YanBaoStyleItem) {
            return ((YanBaoStyleItem) baseFlowItem).getCommentCount();
        } else if (baseFlowItem instanceof AskDongMiItem) {
            return ((AskDongMiItem) baseFlowItem).getCommentCount();
        } else if (baseFlowItem instanceof CFHStyleItem) {
            return ((CFHStyleItem) baseFlowItem).getCommentCount();
        } else if (baseFlowItem instanceof GubaItem) {
            return ((GubaItem) baseFlowItem).getCommentCount();
        } else if (baseFlowItem instanceof NewsStyleItem) {
            return ((NewsStyleItem) baseFlowItem).getCommentCount();
        } else if (baseFlowItem instanceof QaItem) {
            return ((QaItem) baseFlowItem).getCommentCount();
        }

        return 0;
    }
}
