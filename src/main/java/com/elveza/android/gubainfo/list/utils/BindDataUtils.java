/*
 * Binds post images and text into list item views: a multi-image grid whose taps open a
 * full-screen viewer with every image address and the tapped index, a single image whose
 * placeholder is picked from the theme string and then the current skin, and text views that are
 * hidden when their text is empty. The image binders capture the caller's Context, image list and
 * PostArticle inside their click listeners, so those objects stay referenced for as long as the
 * listeners are attached.
 */
package com.elveza.android.gubainfo.list.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.ui.GbSingleImage;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class BindDataUtils {

    /**
     * These strings are compared with equals in bindSingleImg; ReplyAdBindHelper passes
     * THEME_BLACK to the grid.
     */
    public static final String THEME_NORMAL = "theme_normal";
    public static final String THEME_BLACK = "theme_black";

    /**
     * 多图片的统一绑定方法
     */
    public static void bindNineGridView(final Context context, final NineGridLayout nineGridLayout, final ArrayList<String> picUrlList, final String theme, final PostArticle postArticle) {
        // A null or empty list hides the grid and sets no new click listener.
        if (picUrlList != null && picUrlList.size() > 0) {
            // The size is captured once for the listener, which builds its address array with this
            // length.
            final int len = picUrlList.size();

            nineGridLayout.setImages(picUrlList.toArray(new String[len]), theme);
            //设置图片点击
            nineGridLayout.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The viewer array is rebuilt on each click from the list itself, not from the
                    // array that was handed to setImages.
                    String[] imgUrlArr = new String[len];
                    for (int i = 0; i < len; i++) {
                        String picUrlTemp = picUrlList.get(i);
                        if (picUrlTemp != null) {
                            // Removes every path segment of the form /sizeN/, e.g.
                            // "a/size200/b.jpg" becomes "a/b.jpg"; null entries stay null in the
                            // array.
                            picUrlTemp = picUrlTemp.replaceAll("/size[0-9]+/", "/");
                        }
                        imgUrlArr[i] = picUrlTemp;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", imgUrlArr);
                    intent.putExtra("pos", position);

                    // 短帖的大图浏览，额外传递帖子信息
                    if (postArticle != null && PostArticleUtils.isShortPost(postArticle)) {
                        intent.putExtra("type", 1);
                        intent.putExtra("postArticle", postArticle);
                    }

                    // The viewer is named by a string, so startActivity throws if no activity with
                    // that name is registered.
                    intent.setClassName(context, "com.elveza.android.news.activity.NewsImageViewerActivity");
                    context.startActivity(intent);
                }
            });
            nineGridLayout.setVisibility(View.VISIBLE);
        } else {
            nineGridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定单图
     */
    public static void bindSingleImg(final Context context, final GbSingleImage singleImg, final String imgUrl, final String theme, final PostArticle postArticle) {
        // The placeholder is chosen in two passes: the theme string first, then the global skin
        // overrides it when it is WHITE or BLACK. For example, "theme_normal" with the BLACK skin
        // ends on the blackmode drawable, while an unknown theme with some other skin keeps this
        // starting value.
        int defaultRes = R.drawable.gb_nine_grid_item_default_bg;
        //判断是当前是股吧的主题色
        if (StringUtil.isNotBlank(theme) && theme.equals(THEME_NORMAL)) {
            defaultRes = R.drawable.gb_nine_grid_item_default_bg_whitemode;
        } else if (StringUtil.isNotBlank(theme) && theme.equals(THEME_BLACK)) {
            defaultRes = R.drawable.gb_nine_grid_item_default_bg;
        }

        //判断是当前皮肤
        if (SkinManager.getTheme() == SkinTheme.WHITE) {
            defaultRes = R.drawable.gb_nine_grid_item_default_bg_whitemode;
        } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
            defaultRes = R.drawable.gb_nine_grid_item_default_bg_blackmode;
        }
        singleImg.setSingleImg(imgUrl, defaultRes);

        singleImg.setOnImgClickListener(new GbSingleImage.OnImgClickListener() {
            @Override
            public void onImgClicked(View view) {
                // The detail view gets the plain default drawable rather than the defaultRes
                // chosen above.
                StartActivityUtils.startSingleImgDetail(context, imgUrl, R.drawable.gb_nine_grid_item_default_bg, postArticle);
            }
        });
    }


    //-----------------以下代码是工具方法

    /**
     * 设置文字并控制显示隐藏
     */
    public static void setTextWithShowHide(TextView view, CharSequence text) {
        // TextUtils.isEmpty treats both null and "" as empty, while whitespace-only text is still
        // shown.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /***
     *
     * 设置文字并控制显示隐藏，且控制缩进
     */
    public static void setTextWithShowHide(TextView view, CharSequence text, int listLeadingMargin) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            // The Standard span indents only the first line of each paragraph by listLeadingMargin
            // pixels and leaves later lines at 0; it covers the whole text.
            LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(listLeadingMargin, 0);
            SpannableString spString = new SpannableString(text);
            spString.setSpan(span, 0, spString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            view.setText(spString);
            view.setVisibility(View.VISIBLE);
        }
    }

}
