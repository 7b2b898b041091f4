/*
 * Reports the native title bar height to a hybrid page, converting the pixel size of the
 * titlebar_height dimension into dp before returning it.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.content.Context;

import com.elveza.android.hybrid.internal.api.app.contract.module.TitleBarHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.Callback2;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.DensityUtil;

public class TitleBarModuleImpl extends TitleBarHybridModule {
    private final HybridContextWrapper hybrid;

    public TitleBarModuleImpl(HybridContextWrapper hybrid) {
        this.hybrid = hybrid;
    }

    @Override
    public void getHeight(Callback2<GetHeightResponse> callback) {
        GetHeightResponse result = new GetHeightResponse();
        // getDimensionPixelSize rounds the dimension to whole pixels; for example, 48dp at density
        // 2.75 gives 132 px. The cast below requires the wrapper to be a Context.
        int titleBarHeightInPx = hybrid.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        result.height = DensityUtil.pxToDp((Context) hybrid, (float) titleBarHeightInPx);
        callback.onSuccess(result);
    }
}
