/*
 * Presents hints during recording on the same primary and secondary TextViews as the preview
 * controller, keeping condition flags in the inherited helper. Callbacks update those flags and
 * the secondary tip. showHint derives the primary hint from the flags alone, so the hintResId
 * values the callbacks set are replaced whenever it runs. Low volume shows its hint at once; blur
 * and no-face events are ignored.
 */
package com.elveza.lkvideo.widget;

import android.content.Context;
import android.widget.TextView;

import com.elveza.lkvideo.R;

public class RecordTipsController extends BaseHintView {

    public RecordTipsController(TextView primaryView, TextView secondaryView, Context context) {
        super(primaryView, secondaryView, context);
    }

    @Override
    public void onMoreFaces(int arg) {
        // Several faces clear both the pending hint and the incomplete flag.
        hintResId = 0;
        helper.setIncomplete(false);
    }

    @Override
    public void onNoFaces() {
    }

    @Override
    public void onTooFar(float ratio) {
        setSecondaryText(true, context.getResources().getString(R.string.tips_too_far));
        // helper.setIncomplete is not called here, so showHint picks the incomplete hint only if
        // that flag is already true.
        hintResId = R.string.preview_tips_record_incomplete;
    }

    @Override
    public void onTooClose(float ratio) {
        setSecondaryText(true, context.getResources().getString(R.string.tips_too_close));
        hintResId = R.string.preview_tips_record_incomplete;
    }

    @Override
    public void onTooCloseEnd(float ratio) {
        setSecondaryText(false, context.getResources().getString(R.string.tips_too_close));
        helper.setIncomplete(false);
        hintResId = 0;
    }

    @Override
    public void onTips(String str) {
        hintResId = 0;
        // A tip marks the tip as shown and clears the incomplete state.
        helper.setTipShown(true);
        helper.setIncomplete(false);
    }

    @Override
    public void onSmallFace(float ratio) {
        setSecondaryText(true, context.getResources().getString(R.string.tips_too_far));
        hintResId = R.string.preview_tips_record_incomplete;
    }

    @Override
    public void onLargeFace(float ratio) {
        setSecondaryText(true, context.getResources().getString(R.string.tips_too_far));
        hintResId = R.string.preview_tips_record_incomplete;
    }

    @Override
    public void onWeakLight(float brightness, boolean status) {
        if (status) {
            setSecondaryText(true, context.getResources().getString(R.string.tips_record_weak_light));
            hintResId = R.string.preview_tips_record_weak_light;
        } else {
            setSecondaryText(false, context.getResources().getString(R.string.tips_record_weak_light));
            hintResId = 0;
            // Only the clearing side touches the helper; a true status leaves the weak-light flag
            // as it was.
            helper.setWeakLight(false);
        }
    }

    @Override
    public void onVolumeTip(boolean status) {
        showVolumeTip(status);
    }

    @Override
    public void onLowVolume() {
        hintResId = R.string.preview_tips_record_low_volume;
        // The flag must be set before showHint, which chooses the hint from the flags; low volume
        // outranks the others.
        helper.setLowVolume(true);
        showHint();
    }

    @Override
    public void onBlur(float blur_value) {
    }

    @Override
    public void showHint() {
        // With no helper nothing is shown, not even the base display.
        if (helper != null) {
            // Low volume takes precedence over weak light, which takes precedence over incomplete
            if (helper.isLowVolume()) {
                hintResId = R.string.preview_tips_record_low_volume;
            } else if (helper.isWeakLight()) {
                hintResId = R.string.preview_tips_record_weak_light;
            } else if (helper.isIncomplete()) {
                hintResId = R.string.preview_tips_record_incomplete;
            } else {
                hintResId = 0;
            }

            // applyTextStyle runs only when a hint was chosen; with all flags false, hintResId is
            // 0 when the base showHint runs.
            if (hintResId != 0) {
                applyTextStyle();
            }


            super.showHint();
        }
    }

    /**
     * Reuses the preview controller's views and context, so both controllers write to the same two
     * TextViews.
     */
    public static BaseHintView createRecordTips(BaseHintView previewTip) {
        return new RecordTipsController(previewTip.getPrimaryView(),
                previewTip.getSecondaryView(),
                previewTip.getContext());
    }
}
