/*
 * Header view that inflates a topic layout holding an image and a guide text and hands both out
 * through getters for callers to fill. The one- and two-argument constructors inflate the layout
 * and look up the children; the three-argument constructor only stores the context.
 */
package com.elveza.android.news.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;

public class NewsTopicHeadView extends LinearLayout {

    private Context context;
    private ImageView topicImage;
    private TextView guideText;

    public NewsTopicHeadView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    public NewsTopicHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @SuppressLint("NewApi")
    public NewsTopicHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initViews() {
        // Attaching the layout to this view lets the findViewById calls below find its children.
        View.inflate(context, R.layout.layout_topic_top, this);
        topicImage = (ImageView) findViewById(R.id.topicImg);
        guideText = (TextView) findViewById(R.id.topicGuide);
    }

    public ImageView getTopicImg() {
        return topicImage;
    }

    public TextView getTopicGuide() {
        return guideText;
    }
}
