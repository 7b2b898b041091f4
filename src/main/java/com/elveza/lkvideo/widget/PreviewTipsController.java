/*
 * Maps face-detection and light events from the preview stage onto the two hint TextViews it
 * inherits from BaseHintView. Most callbacks only record the pending primary hint in hintResId and
 * toggle the secondary tip, leaving display to a later showHint call. onBlur and onIncomplete show
 * their hint at once. showHint sizes the pending primary text to the view's width before handing
 * over to the base class. Volume events are ignored at this stage.
 */
package com.elveza.lkvideo.widget;

import android.content.Context;
import android.widget.TextView;

import com.elveza.lkvideo.R;
import com.elveza.lkvideo.util.LkVideoUtils;

public class PreviewTipsController extends BaseHintView {

    public PreviewTipsController(TextView tvPrimaryTips, TextView tvSecondaryTips, Context context) {
        super(tvPrimaryTips, tvSecondaryTips, context);
    }

    @Override
    public void onMoreFaces(int arg) {
        // Only the primary hint changes; the secondary tip is not touched, so whatever an earlier
        // event set there stays.
        hintResId = R.string.preview_tips_more_faces;
    }

    @Override
    public void onNoFaces() {
        setSecondaryText(true, context.getResources().getString(R.string.tips_no_faces));
        // Zero means no primary hint; showHint below skips text fitting for it.
        hintResId = 0;
    }

    @Override
    public void onTooFar(float ratio) {
        setSecondaryText(true, context.getResources().getString(R.string.tips_too_far));
        hintResId = R.string.preview_tips_incomplete;
    }

    @Override
    public void onTooClose(float ratio) {
        setSecondaryText(true, context.getResources().getString(R.string.tips_too_close));
        hintResId = R.string.preview_tips_incomplete;
    }

    @Override
    public void onTooCloseEnd(float ratio) {
        setSecondaryText(false, context.getResources().getString(R.string.tips_too_close));
        hintResId = 0;
    }

    @Override
    public void onTips(String str) {
        // The tip text passed in is not used; a tip event only clears the pending hint.
        hintResId = 0;
    }

    @Override
    public void onSmallFace(float ratio) {
        setSecondaryText(true, context.getResources().getString(R.string.tips_too_far));
        hintResId = R.string.preview_tips_incomplete;
    }

    @Override
    public void onLargeFace(float ratio) {
        setSecondaryText(true, context.getResources().getString(R.string.tips_too_far));
        hintResId = R.string.preview_tips_incomplete;
    }

    @Override
    public void onWeakLight(float brightness, boolean status) {
        // A true status shows the weak-light tip and queues its hint; false hides that tip and
        // clears the hint.
        if (status) {
            setSecondaryText(true, context.getResources().getString(R.string.tips_weak_light));
            hintResId = R.string.preview_tips_weak_light;
        } else {
            setSecondaryText(false, context.getResources().getString(R.string.tips_weak_light));
            hintResId = 0;
        }
    }

    @Override
    public void onVolumeTip(boolean status) {
    }

    @Override
    public void onLowVolume() {
    }

    @Override
    public void onBlur(float blur_value) {
        hintResId = R.string.preview_tips_photo_blur;
        showHint();
    }

    @Override
    public void onIncomplete() {
        hintResId = R.string.preview_tips_incomplete;
        showHint();
    }

    @Override
    public void showHint() {
        // Fitting needs a real resource id, so with no pending hint only the base display runs.
        // primaryView.getWidth() is 0 until the view has been laid out.
        if (hintResId != 0) {
            LkVideoUtils.fitTextSize(primaryView, primaryView.getWidth(), context.getResources().getString(hintResId), 1);
        }
        super.showHint();
    }
    /**
     * Static factory typed as BaseHintView; RecordTipsController.createRecordTips can later build
     * a record-stage controller over the same views.
     */
    public static BaseHintView createController(TextView tvPrimaryTips,TextView tvSecondaryTips,Context context){
        return new PreviewTipsController(tvPrimaryTips,tvSecondaryTips,context);
    }
}
