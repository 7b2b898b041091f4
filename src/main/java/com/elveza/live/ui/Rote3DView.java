package com.elveza.live.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of faces turned like the sides of a cube: a horizontal swipe turns to the next face. Swipes
 * are taken only while setIsInterceptScroll(true) is on; otherwise they go on to the parent.
 */
public class Rote3DView extends FrameLayout {

    public interface OnRotePageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final float FACE_ANGLE = 90f;

    private final RotePager pager;
    private final List<View> faces = new ArrayList<>();
    private OnRotePageChangeListener onRotePageChangeListener;
    private boolean interceptScroll;

    public Rote3DView(Context context) {
        super(context);
        pager = new RotePager(context);
        pager.setAdapter(new FaceAdapter());
        pager.setPageTransformer(false, new CubeTransformer());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onFaceSelected(position);
                if (onRotePageChangeListener != null) {
                    onRotePageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onRotePageChangeListener != null) {
                    onRotePageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRotePageChangeListener(OnRotePageChangeListener listener) {
        onRotePageChangeListener = listener;
    }

    public void setIsInterceptScroll(boolean isIntercept) {
        interceptScroll = isIntercept;
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    /**
     * Puts the faces in. selectFirst turns to the first face and tells the listener that it is
     * selected; otherwise the face shown stays where it is.
     */
    protected void setFaces(List<View> newFaces, boolean selectFirst) {
        faces.clear();
        faces.addAll(newFaces);
        boolean turned = selectFirst && !faces.isEmpty() && pager.getCurrentItem() != 0;
        pager.getAdapter().notifyDataSetChanged();
        if (selectFirst) {
            pager.setCurrentItem(0, false);
        }
        if (!faces.isEmpty() && !turned) {
            onFaceSelected(pager.getCurrentItem());
        }
        if (selectFirst && !turned && onRotePageChangeListener != null) {
            onRotePageChangeListener.onPageSelected(0);
        }
    }

    protected View getFace(int position) {
        return faces.get(position);
    }

    /**
     * The face at position came to the front; a subclass puts what only the front face shows on it.
     */
    protected void onFaceSelected(int position) {
    }

    private class FaceAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View face = faces.get(position);
            if (face.getParent() instanceof ViewGroup) {
                ((ViewGroup) face.getParent()).removeView(face);
            }
            container.addView(face);
            return face;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = faces.indexOf(object);
            return position >= 0 ? position : POSITION_NONE;
        }
    }

    /**
     * Turns each face about its edge next to the front face, as the sides of a cube turn.
     */
    private static class CubeTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position <= -1f || position >= 1f) {
                page.setRotationY(0f);
                return;
            }
            page.setPivotX(position < 0f ? page.getWidth() : 0f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(FACE_ANGLE * position);
        }
    }

    private class RotePager extends ViewPager {

        RotePager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return interceptScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return interceptScroll && super.onTouchEvent(ev);
        }
    }
}
