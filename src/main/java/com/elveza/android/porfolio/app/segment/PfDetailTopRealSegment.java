/*
 * Real portfolio header that adds nothing to PfDetailTopBaseSegment; its constructor only passes
 * its arguments through.
 */
package com.elveza.android.porfolio.app.segment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 真实组合头部View封装类
 */
public class PfDetailTopRealSegment extends PfDetailTopBaseSegment {

    public PfDetailTopRealSegment(Fragment fragment, @NonNull View segmentRoot) {
        super(fragment, segmentRoot);
    }

}
