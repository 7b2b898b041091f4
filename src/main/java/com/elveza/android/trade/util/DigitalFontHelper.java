/*
 * Applies a digital-style typeface to the TextViews in a view tree, loading it once from the app's
 * assets and caching it in a static field. applyDigitalFont is the entry point. For a ViewGroup it
 * hands off to applyToChildren, which sets the font on direct TextView children and calls back
 * into applyDigitalFont for nested groups, so the recursion alternates between the two methods.
 */
package com.elveza.android.trade.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;

/**
 * 数字字体应用工具类
 */
public class DigitalFontHelper {
    /**
     * Loaded lazily on the first call and reused afterwards; it stays null if loading throws.
     */
    private static Typeface digitalTypeface;
    
    /**
     * 为视图中的TextView应用自定义数字字体
     * @param view 根视图
     */
    public static void applyDigitalFont(View view) {
        if (view == null) return;
        
        // Any failure, including a missing font asset, ends the call silently with no font
        // applied.
        try {
            if (digitalTypeface == null) {
                digitalTypeface = Typeface.createFromAsset(
                    AppContextHolder.getContext().getAssets(), 
                    "fonts/digital.ttf"
                );
            }
            
            // 递归应用到所有子视图
            if (view instanceof ViewGroup) {
                // Runs for every ViewGroup, so the root group gets no typeface of its own, only
                // its descendants do.
                applyToChildren(view);
            } else {
                applyToTextView(view);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 应用字体到TextView
     */
    private static void applyToTextView(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(digitalTypeface);
        }
    }
    
    /**
     * 递归应用到子视图
     */
    private static void applyToChildren(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // Children that are neither a TextView nor a ViewGroup are skipped.
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(digitalTypeface);
                } else if (child instanceof ViewGroup) {
                    // 递归处理子ViewGroup
                    applyDigitalFont(child);
                }
            }
        }
    }
}
