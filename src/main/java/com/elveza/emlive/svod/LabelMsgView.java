/*
 * Shows a small centered tag for a label name, a stock name or a keyword, in 11dp dark text with a
 * clickable background, and applies ViewClickThrottle to the view. setLabelId must be called
 * before setLabelEntity or setChannelStock, because both compare against it at the time they are
 * called when deciding whether to set a click listener. Only setKeyWords sets a listener that
 * opens another screen.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.emlive.sdk.stock.model.ChannelStock;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

/**
 * 显示标签、关键词或股票名称的小标签
 */
public class LabelMsgView extends AppCompatTextView {

    private LabelEntity labelEntity;
    private ChannelStock channelStock;
    private String labelId;

    public LabelMsgView(Context context) {
        this(context, null);
    }

    public LabelMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LabelMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initStyle();
    }

    private void initStyle() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setTextColor(Color.parseColor("#333333"));
        // setBackground needs API 16; below that, no background is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_label_click));
        }

        setGravity(Gravity.CENTER);
        // Adds 4dp of padding on the left and right and none on the top and bottom.
        setPadding(DensityUtil.dp2px(4f), 0, DensityUtil.dp2px(4f), 0);

        ViewClickThrottle.apply(this);
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    /**
     * Sets the text to the entity's name, so the entity must not be null. A listener is set only
     * when labelId is empty or differs from the entity id as a string. Example: labelId "12" with
     * entity id 12 gives "12" equals "12", so no listener is set and any earlier one stays.
     */
    public void setLabelEntity(LabelEntity entity) {
        this.labelEntity = entity;
        setText(this.labelEntity.getName());
        if (TextUtils.isEmpty(labelId) || !labelId.equals(String.valueOf(entity.getId()))) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * Clicking opens the label screen with id 0 and the captured keyword.
     */
    public void setKeyWords(final String keyWords){
        setText(keyWords);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openLabel(getContext(),0,keyWords,null);
            }
        });
    }

    public void setChannelStock(ChannelStock channelStock) {
        this.channelStock = channelStock;
        setText(this.channelStock.getChineseName());
        // Unlike setLabelEntity, this compares labelId with the stock code directly.
        if (TextUtils.isEmpty(labelId) || !labelId.equals(channelStock.getStockCode())){
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

}
