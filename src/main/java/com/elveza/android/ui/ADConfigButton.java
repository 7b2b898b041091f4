/*
 * Shows an ad item as either an image or a text title inside one clickable frame. setADData hides
 * the whole view for a null item. Otherwise it prefers the image when the item has an image URL
 * and falls back to the title. It then makes the view visible and sets a click listener that opens
 * the item's jump URL.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.base.R;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;

/**
 * 可以配置为文案或图片的按钮
 */
public class ADConfigButton extends FrameLayout {

    private View adTextWrapper;
    private TextView titleText;
    private ImageView adImage;

    public ADConfigButton(@NonNull Context context) {
        this(context, null);
    }

    public ADConfigButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADConfigButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    private void initViews(Context context){
        // Inflates into this frame, so the three child views below exist before any setADData
        // call.
        inflate(context, R.layout.layout_ad_config_button, this);
        adTextWrapper = findViewById(R.id.ad_text_wrapper);
        titleText = (TextView) findViewById(R.id.tv_ad_text);
        adImage = (ImageView) findViewById(R.id.iv_ad_img);
    }

    @UiThread
    public void setADData(@Nullable final ADItem adItem){
        // A null item returns early, leaving any earlier click listener in place.
        if(adItem == null){
            this.setVisibility(GONE);
            return;
        }else{
            String imgUrl = adItem.getImageUrlOfSkin();
            String text = adItem.title;

            // When both image URL and title are empty, neither child's visibility is changed, yet
            // the view is still shown.
            if(!TextUtils.isEmpty(imgUrl)){
                adTextWrapper.setVisibility(GONE);
                adImage.setVisibility(VISIBLE);

                ImageUtil.loadBitmap(imgUrl, new ImageUtil.LoadCallback() {
                    @Override
                    public void onResourceReady(String url, Bitmap resource) {
                        // Height is the image view's measured height but at least 20 dp, and width
                        // keeps the bitmap's aspect ratio. For example, a 200x40 bitmap with a 60
                        // px height gives scale 1.5 and width 300.
                        int adHeight = Math.max(adImage.getMeasuredHeight(), ScreenUtils.dpToPx(20f));
                        float scale = (adHeight * 1.0f) / resource.getHeight();

                        int adWidth = (int) (resource.getWidth() * scale);

                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, adWidth, adHeight, false);
                        adImage.setImageBitmap(scaledBitmap);
                    }

                    @Override
                    public void onLoadError(String url) {

                    }
                });
            }else if(!TextUtils.isEmpty(text)){
                adTextWrapper.setVisibility(VISIBLE);
                adImage.setVisibility(GONE);

                titleText.setText(text);
            }
        }

        this.setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpurl is read at click time; empty means the click does nothing.
                if(TextUtils.isEmpty(adItem.jumpurl)){
                    return;
                }

                ActivityLauncher.openUrl(getContext(), adItem.jumpurl);
            }
        });
    }
}
