/*
 * Shows a single medal's image, name and description. setMedalInfo only stores its arguments, so
 * it must run before onCreate; onCreate then finds the views and fills them. When the
 * MedalConfig.testInTime flag is on, tapping the view also shows a toast with the medal id and its
 * time fields.
 */
package com.elveza.android.gubainfo.slice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.config.MedalConfig;
import com.elveza.service.guba.bean.MedalInfo;

public class MedalDetailSSView extends SegmentSliceView {
    private ImageView imgMedal;
    private TextView tvMedalName;
    private TextView tvMedalDesc;

    private MedalInfo medalInfo;
    /**
     * True selects getMIImgurl and false selects getMIImgurlB1 as the image.
     */
    private boolean isBlack;

    public MedalDetailSSView(Context context) {
        super(context);
    }

    public MedalDetailSSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_ssv_medal_detail;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        imgMedal = (ImageView) getView(R.id.img_medal);
        tvMedalName = (TextView) getView(R.id.tv_medal_name);
        tvMedalDesc = (TextView) getView(R.id.tv_medal_desc);

        // Without setMedalInfo before onCreate, the views stay as the layout defines them.
        if (medalInfo == null) {
            return;
        }
        String imgUrl = isBlack ? medalInfo.getMIImgurl() : medalInfo.getMIImgurlB1();
        ImageUtil.loadImage(imgUrl, imgMedal);

        tvMedalName.setText(medalInfo.getMIName());
        tvMedalDesc.setText(medalInfo.getMIIntro());

        if (MedalConfig.testInTime.get()) {
            getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMToast.show("勋章id："+medalInfo.getMIId()+"\n有效时间："+medalInfo.getMIEffectiveTime()+"\n活动时间："+medalInfo.getMIGrantTime());
                }
            });
        }
    }

    /**
     * Nothing is redrawn here, so a call after onCreate does not change what is shown.
     */
    public void setMedalInfo(MedalInfo medalInfo, boolean isBlack) {
        this.medalInfo = medalInfo;
        this.isBlack = isBlack;
    }


}
