package com.elveza.emlive.svod;

import java.util.List;
import android.content.Context;
import android.view.View;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.imagepipeline.common.ResizeOptions;

public class SmallVideoPlayRote3DView {
    private Object onRotePageChangeListener;

    private List roteView;

    private boolean parent;
    private View videoPlayLayout;
    private ResizeOptions resizeOptions;
    private RecordEntity fisrtRoteView;
    private boolean isInterceptScroll;

    public boolean getParent() {
        return parent;
    }

    public SmallVideoPlayRote3DView(Context arg0) {
    }

    public void setVideoPlayLayout(View videoPlayLayout) {
        this.videoPlayLayout = videoPlayLayout;
    }

    public void setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }

    public RecordEntity getRecordEntity(int arg0) {
        return null;
    }

    public void setOnRotePageChangeListener(Object onRotePageChangeListener) {
        this.onRotePageChangeListener = onRotePageChangeListener;
    }

    public void setFisrtRoteView(RecordEntity fisrtRoteView) {
        this.fisrtRoteView = fisrtRoteView;
    }

    public void setIsInterceptScroll(boolean isInterceptScroll) {
        this.isInterceptScroll = isInterceptScroll;
    }

    public void setRoteView(List roteView) {
        this.roteView = roteView;
    }
}
