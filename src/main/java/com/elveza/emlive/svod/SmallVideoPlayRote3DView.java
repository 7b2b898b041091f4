package com.elveza.emlive.svod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.emlive.common.util.SmallVideoUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.Rote3DView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The small videos of one post as the faces of a cube: each face shows its video's cover, and the
 * front face carries the play layout over it.
 */
public class SmallVideoPlayRote3DView extends Rote3DView {

    private final List<RecordEntity> records = new ArrayList<>();
    private View videoPlayLayout;
    private ResizeOptions resizeOptions;

    public SmallVideoPlayRote3DView(Context context) {
        super(context);
    }

    public void setVideoPlayLayout(View playLayout) {
        videoPlayLayout = playLayout;
    }

    public void setResizeOptions(ResizeOptions options) {
        resizeOptions = options;
    }

    public RecordEntity getRecordEntity(int position) {
        return records.get(position);
    }

    /** The post alone, turned to the front: its face is selected and starts playing. */
    public void setFisrtRoteView(RecordEntity entity) {
        List<RecordEntity> first = new ArrayList<>();
        first.add(entity);
        setRecords(first, true);
    }

    /** All the post's videos; the face shown stays in front. */
    public void setRoteView(List<RecordEntity> entities) {
        setRecords(entities, false);
    }

    private void setRecords(List<RecordEntity> entities, boolean selectFirst) {
        records.clear();
        records.addAll(entities);
        List<View> faces = new ArrayList<>();
        for (RecordEntity record : records) {
            FrameLayout face = new FrameLayout(getContext());
            SimpleDraweeView cover = new SimpleDraweeView(getContext());
            SmallVideoUtil.loadCover(cover, record, resizeOptions);
            face.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            faces.add(face);
        }
        setFaces(faces, selectFirst);
    }

    @Override
    protected void onFaceSelected(int position) {
        if (videoPlayLayout == null) {
            return;
        }
        if (videoPlayLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoPlayLayout.getParent()).removeView(videoPlayLayout);
        }
        ((ViewGroup) getFace(position)).addView(videoPlayLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
