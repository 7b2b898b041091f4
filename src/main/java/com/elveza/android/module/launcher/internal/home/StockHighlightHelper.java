/*
 * Keeps a process-wide set of IDs loaded from the news API's read IDs and the home flow's read
 * item IDs. The title, value and percent views get a different color for IDs in that set.
 * loadHighlights fills the set on a background thread and reports back through a Handler callback.
 * The apply methods only read the set, so text styled before loading finishes gets the normal
 * colors.
 */
package com.elveza.android.module.launcher.internal.home;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.threadpool.EMThreadFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 按已加载的ID集合为文本设置颜色
 */
public class StockHighlightHelper {
    /**
     * Static, and this class only ever adds to it, so IDs accumulate across loads.
     */
    private static Set<String> hightlightedCodes = new HashSet<>();

    /**
     * The callable builds the union of both sources, skipping either one when it is null. The
     * Handler.Callback then merges the result into the set and calls callback if one was given.
     */
    public static void loadHighlights(final LoadCallback callback) {
        EMThreadFactory.newThread().start(
                new Callable<Set<String>>() {
                    @Override
                    public Set<String> call() throws Exception {
                        Set<String> codes = new HashSet<>();
                        // 资讯API的接口
                        HashSet<String> newsHighlights = NewsApiImpl.getInstance().getReadIds();
                        if (newsHighlights != null) {
                            codes.addAll(newsHighlights);
                        }

                        Set<String> homeHighlights = HomeFlowRequester.getInstance().getReadItemIds();
                        if (homeHighlights != null) {
                            codes.addAll(homeHighlights);
                        }
                        return codes;
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The cast expects msg.obj to carry the callable's Set; a null result
                        // skips both the merge and the callback.
                        Set<String> codes = (Set<String>) msg.obj;
                        if (codes != null) {
                            hightlightedCodes.addAll(codes);

                            if (callback != null) {
                                callback.onHighlightsLoaded();
                            }
                        }
                        return true;
                    }
                });
    }

    public static boolean isHighlighted(String code) {
        // Null or blank codes are never highlighted.
        return StringUtil.isNotBlank(code) && hightlightedCodes != null && hightlightedCodes.contains(code);
    }

    /**
     * Only records the ID with the home flow requester; the local set changes at the next
     * loadHighlights.
     */
    public static void markHighlight(String id) {
        HomeFlowRequester.getInstance().markItemRead(id);
    }

    /**
     * Each apply method picks one of two skin colors. Title and percent share the highlighted
     * color but differ in the normal one.
     */
    public static void applyTitleColor(TextView titleView, String code) {
        if (isHighlighted(code)) {
            titleView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        } else {
            titleView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        }
    }

    public static void applyValueColor(TextView valueView, String code) {
        if (isHighlighted(code)) {
            valueView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17_2));
        } else {
            valueView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16));
        }
    }

    public static void applyPercentColor(TextView percentView, String code) {
        if (isHighlighted(code)) {
            percentView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        } else {
            percentView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_56));
        }
    }

    public interface LoadCallback {
        void onHighlightsLoaded();
    }
}
