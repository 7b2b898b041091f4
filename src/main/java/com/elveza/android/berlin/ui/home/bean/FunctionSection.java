/*
 * A section-list entry that is either a header built from a title string or a row wrapping one
 * HomePageData. It has two extra settable fields: a first-section flag and an optional header
 * image URL.
 */
package com.elveza.android.berlin.ui.home.bean;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.elveza.home.bean.HomePageData;

public class FunctionSection extends SectionEntity<HomePageData> {
    /**
     * Stays false unless setFirstSection is called, so only sections explicitly marked report
     * themselves as first.
     */
    private  boolean firstSection;
    @Nullable
    private String headerImageUrl;

    public FunctionSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public FunctionSection(HomePageData homePageData) {
        super(homePageData);
    }
    public void setFirstSection(boolean firstSection) {
        this.firstSection = firstSection;
    }

    public boolean isFirstSection() {
        return firstSection;
    }
    @Nullable
    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(@Nullable String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }
}
