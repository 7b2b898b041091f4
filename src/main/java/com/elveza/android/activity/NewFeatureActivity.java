/*
 * Shows a first-run guide as swipeable full-screen images with a row of dots, and leaves for the
 * main screen when the user finishes. onCreate builds one ImageView per entry in featureImages
 * plus a trailing blank page and hands them to FeaturePagerAdapter. The dot row is sized to the
 * image count only, so the blank page has no dot. onPageSelected keeps the dots in step with the
 * page and treats arrival on the blank page as the exit. The start image and the back key take the
 * same exit through goToMain.
 */
package com.elveza.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.elveza.android.constant.ActivityNames;
import com.elveza.android.base.R;
import com.elveza.android.ui.PointTips;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手指导页
 */
public class NewFeatureActivity extends Activity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private int[] featureImages = new int[]{
            R.drawable.new_feature_01,
            R.drawable.new_feature_03,
            R.drawable.new_feature_04
    };

    private PointTips pointTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_future);

        List<View> pageList = new ArrayList<View>();
        for (int featureImage : featureImages) {
            ImageView v = new ImageView(NewFeatureActivity.this);
            v.setImageResource(featureImage);
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageList.add(v);
        }
        // Blank page after the images: swiping onto it selects index featureImages.length (3 with
        // the three images here), which onPageSelected turns into goToMain.
        View lastView = new View(this);
        lastView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageList.add(lastView);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        ImageView startImage = (ImageView) findViewById(R.id.start);

        startImage.setOnClickListener(this);
        pointTips = (PointTips) findViewById(R.id.pointTip);
        pointTips.setResPointNormal(R.drawable.point_normal);
        pointTips.setResPointSelected(R.drawable.point_selected);
        pointTips.setPointSize(featureImages.length);
        viewPager.setAdapter(new FeaturePagerAdapter(pageList));
        viewPager.setOnPageChangeListener(this);
        // The page listener is not called for the page shown at start, so the first dot is set by
        // hand here.
        pointTips.setCurrent(0);
    }

    @Override
    public void onClick(View v) {
        goToMain();
        return;
    }

    private void goToMain() {
        Intent intent = new Intent();
        // The main screen is started by its class name string, and finish removes this guide from
        // the back stack.
        intent.setClassName(this, ActivityNames.mainActivityName);
        startActivity(intent);
        finish();
    }

    //滑动
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        if (arg0 == featureImages.length) {
            goToMain();
        } else {
            // 设置设置小圆点
            pointTips.setCurrent(arg0);
        }
    }

    //滑动状态变化
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    class FeaturePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public FeaturePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Pages are built once and reused. The view itself is the key returned here, which is why
         * isViewFromObject compares by identity and destroyItem only detaches the view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }

    @Override
    public void onBackPressed() {
        goToMain();
    }
}
