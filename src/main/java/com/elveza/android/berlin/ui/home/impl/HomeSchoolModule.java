/*
 * Lists school articles from the module content in a RecyclerView, with a "more" link whose text
 * and URL receive defaults when missing. The defaults are written into moduleData before the base
 * class's onModuleCreated runs, and then the adapter and skin decoration are wired through
 * HomeModuleHelper. Tapping an item opens the school module's article entry with the article's
 * three menu-level ids and its title, then logs the tap. An empty content list hides the module,
 * and reSkin refreshes the decoration once it exists.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeItemClickListener;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.SimpleHomeModuleSkinListener;
import com.elveza.android.berlin.ui.home.adapter.SchoolAdapter;
import com.elveza.android.berlin.ui.home.listener.HomeModuleSkinListener;
import com.elveza.android.constants.ModuleConstants;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.CollectionUtil;
import com.elveza.home.bean.HomeModuleContent;
import com.elveza.home.bean.HomeModuleData;

import java.util.List;

import skin.lib.SkinTheme;

public class HomeSchoolModule extends AbsHomeModule<HomeModuleData> {

    private List<HomeModuleContent.HomeSchoolData> schoolItems;
    private SchoolAdapter schoolAdapter;
    private HomeModuleSkinListener skinDecoration;

    public HomeSchoolModule(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void reSkin(SkinTheme skinPackage) {
        super.reSkin(skinPackage);
        // The decoration and recycler view are assigned only in onModuleCreated, so a theme change
        // before then only reaches the base class.
        if (skinDecoration != null && recyclerView != null) {
            skinDecoration.onThemeChanged(skinPackage);
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void onModuleCreated() {
        // Without more-text, the text default is set. The URL default applies whenever the URL
        // is empty.
        if (TextUtils.isEmpty(moduleData.getMoretxt())) {
            moduleData.setMoretxt("更多投资技巧");
        }
        if (TextUtils.isEmpty(moduleData.getMoreurl())) {
            moduleData.setMoreurl(CustomURL.XueXiao.getUrlPattern());
        }
        // The defaults are filled in before this call so that moduleData already holds them when
        // the base class runs.
        super.onModuleCreated();
        schoolItems = moduleData.getContent();
        schoolAdapter = new SchoolAdapter(getContext(), schoolItems);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        skinDecoration = new SimpleHomeModuleSkinListener<>(getContext(), schoolAdapter);
        HomeModuleHelper.setup(recyclerView, skinDecoration);
        schoolAdapter.setOnItemClickListener(new HomeItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The adapter shares this list, so the click position indexes it directly.
                HomeModuleContent.HomeSchoolData schoolData = schoolItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("mainMenuId", schoolData.getLv1id());
                bundle.putInt("subMenuId", schoolData.getLv2id());
                bundle.putInt("articleId", schoolData.getLv3id());
                bundle.putString("title", schoolData.getTitle());
                ModuleLoader.start(getContext(), ModuleConstants.MODULE_SCHOOL, "articleContentEntry", bundle);
                // Event ids count from one, so position 0 logs "jgg.gmxx.wz1", and the article's
                // level-3 id is passed along with the fixed "15".
                EMLogEvent.w(view, "jgg.gmxx.wz" + (position + 1), "15", "" + schoolData.getLv3id());
                if (!TextUtils.isEmpty(schoolData.getLabel())) {
                    EMLogEvent.w(view, schoolData.getLabel());
                }
            }
        });
        // The views are still wired when the content is empty; the module is only hidden.
        if (CollectionUtil.isEmpty(schoolItems)) {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean optimizeLayout() {
        return true;
    }
}
