/*
 * Shows the hot blog article list without requiring login and with no load-more URL. It keeps its
 * pull-to-refresh background on a skin colour and logs item clicks before the shared click
 * handling runs.
 */
package com.elveza.android.gubainfo.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.activity.MasterOpinionActivity;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 吧主观点-热门博客
 */
public class HotBlogFragment extends PostBaseListFragment {

    @Override
    public String getOnRefreshUrl(int pageNumber, int flag) {
        // Uses the same page URL as GubaSocialPostFragment but without a sort type argument.
        return UrlBaseList.createPageUrl(URLUtil.HOT_BLOG_ARTICLE_LIST_URL + "", pageNumber, flag);
    }

    @Override
    public String getOnGetDownUrl(int pageNumber, int flag, String lastPageMsgtime) {
        return null;
    }

    @Override
    protected boolean mustLogin() {
        return false;
    }

    @Override
    public void initListView() {
        super.initListView();
        mPtrLayout.setBackgroundColor(SkinManager.getTheme().getColor(R.color.em_skin_color_6));
    }

    /**
     * Inside MasterOpinionActivity every click is logged as a list click. Elsewhere, only rows
     * tagged with a PostArticle log a view event carrying the post id. Every path ends in exactly
     * one call to the parent handler, whose result is returned.
     */
    @Override
    protected boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() instanceof MasterOpinionActivity) {
            EMLogEvent.viewClick(view, "rbdj.rembklb");
        } else {
            PostArticle temp = null;
            Object tag = view.getTag(R.layout.item_gubainfo_listview);
            if (tag instanceof PostArticle) {
                temp = (PostArticle) tag;
            }

            if (temp == null) {
                return super.onItemClick(parent, view, position, id);
            } else {
                EMLogEvent.w(view, "view.tz", "21", temp.getPost_id());
            }

        }
        return super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHasLoadedOnce = false;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Reapplies the background after the parent reskins, so a theme change keeps the same
        // colour slot that initListView set.
        super.reSkin(theme);
        mPtrLayout.setBackgroundColor(SkinManager.getTheme().getColor(R.color.em_skin_color_6));
    }
}
