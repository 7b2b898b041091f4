/*
 * A paged picker for face images. Bitmaps and their names are split into pages, each page is a
 * GridView, and the pages are shown in a WrapViewPager linked to a CirclePageIndicator. NORMAL
 * shows 28 per page in 7 columns; any other type shows 10 per page in 5 columns, with a caption
 * under each image. The pages are built once in init from the lists given to the constructor, and
 * names are read at the same index as bitmaps. Tapping a cell sends its bitmap, name and type to
 * the listener, which is read at click time.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class FaceView extends LinearLayout {
    private static final String TAG = "FaceView";
    private Context mContext;
    LayoutInflater mInflater;
    private ArrayList<View> mViewList;
    private OnItemFaceClickListener faceClickListener;
    private List<Bitmap> mFaceList;
    private List<String> mFaceNames;
    private WrapViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private FaceType mType;
    /**
     * Stays 0 until setContentHeight runs; getView reads it each time it binds a cell, to set the
     * cell's minimum height.
     */
    private int mViewPagerHeight;
    private View mDividerView;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public FaceView(Context context, List<String> listName, List<Bitmap> list,
                    FaceType type) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFaceNames = listName;
        mFaceList = list;
        mType = type;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.gubainfo_ui_face_view, this);

        mViewPager = (WrapViewPager) findViewById(R.id.expressionViewPager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.viewpagerIndicator);
        mDividerView = findViewById(R.id.view_divider);

        initViewPager();
        initIndicator();
    }

    /**
     * The indicator is measured with no constraints to get its natural height. The pager then gets
     * whatever height is left. Example: height 600 px on a density-2 screen with a 20 px indicator
     * gives 600 - 16 - 20 - 1 = 563 px.
     */
    public void setContentHeight(int height) {
        mIndicator.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int indicatorHeight = mIndicator.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = height - ScreenUtils.dpToPx(8f) - indicatorHeight - 1;
        mViewPager.setLayoutParams(layoutParams);
        mViewPagerHeight = layoutParams.height;
    }

    private void initIndicator() {
        mIndicator.setViewPager(mViewPager);
    }

    private void initViewPager() {
        if (mViewList != null) {
            mViewList.clear();
        } else {
            mViewList = new ArrayList<>();
        }

        int pageSize;

        // A null or BIG type falls to the else branch and uses 10 items per page.
        if (FaceType.NORMAL.equals(mType)) {
            pageSize = 28;
        } else {
            pageSize = 10;
        }
        int sumSize = mFaceList.size();

        // This is ceiling division: 30 faces at 28 per page give 2 pages, and 0 faces give 0
        // pages, leaving the pager empty.
        int pageNumber = sumSize % pageSize == 0 ? sumSize / pageSize
                : sumSize / pageSize + 1;

        int tempPageSize = pageSize;
        int number = 0;

        for (int i = 0; i < pageNumber; i++) {
            List<Bitmap> listImage = new ArrayList<>();
            List<String> listNames = new ArrayList<>();
            // Only the last page can be short; for 30 faces its size becomes 30 - 28 = 2. Because
            // of that, tempPageSize never has to be reset.
            if (sumSize - number < pageSize) {
                tempPageSize = sumSize - number;
            }
            // number advances across pages, so each page takes the next slice of both lists at the
            // same indices.
            for (int j = 0; j < tempPageSize; j++) {
                listImage.add(mFaceList.get(number));
                listNames.add(mFaceNames.get(number));
                number++;
            }

            GridView gridView = new GridView(mContext);

            gridView.setNumColumns(FaceType.NORMAL.equals(mType) ? 7 : 5);

            // Each page gets its own adapter over its own slice, so positions inside getView are
            // relative to that page.
            GridViewAdapter gridAdapter = new GridViewAdapter(listImage, listNames);

            gridView.setAdapter(gridAdapter);

            mViewList.add(gridView);
        }

        MyPagerAdapter adapter = new MyPagerAdapter(mViewList);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
    }

    private class GridViewAdapter extends BaseAdapter {

        private List<Bitmap> listItems;
        private List<String> listNames;

        public GridViewAdapter(List<Bitmap> listItems, List<String> listNames) {
            this.listItems = listItems;
            this.listNames = listNames;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells reuse the holder stored in the tag. The caption view is looked up
            // only for the big layout, so a NORMAL holder's textView stays null and is never read.
            if (convertView == null) {
                holder = new ViewHolder();
                if (FaceType.NORMAL.equals(mType)) {
                    convertView = mInflater.inflate(
                            R.layout.gubainfo_ui_item_face_view, parent, false);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.gubainfo_ui_item_face_view_big, parent, false);
                    holder.textView = (TextView) convertView
                            .findViewById(R.id.text_face);
                }
                holder.imageView = (ImageView) convertView.findViewById(R.id.imgFace);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Logger2.log(TAG, "getView: " + mViewPagerHeight);
            if (FaceType.NORMAL.equals(mType)) {
                // Values of 50 or less, including the 0 before setContentHeight, leave the cell
                // height alone. A 7-column NORMAL page holds 28 / 7 = 4 rows, so each cell gets a
                // quarter of the pager height.
                if (mViewPagerHeight > 50) {
                    convertView.setMinimumHeight(mViewPagerHeight / 4);
                }
            } else {
                // A 5-column page of 10 holds 2 rows, so each cell gets half the pager height.
                if (mViewPagerHeight > 50) {
                    convertView.setMinimumHeight(mViewPagerHeight / 2);
                }

                String content = listNames.get(position);

                if (StringUtil.isNotBlank(content)) {
                    // Names longer than two characters lose their first and last character, so
                    // "[ab]" becomes "ab". Shorter or blank names leave the caption untouched by
                    // this call.
                    if (content.length() > 2) {
                        content = content.substring(1, content.length() - 1);
                        holder.textView.setText(content);
                    }
                }
            }

            // The bitmap is captured for the click handler; when it is null, the click is ignored.
            final Bitmap bitmap = listItems.get(position);
            holder.imageView.setImageBitmap(bitmap);

            // A new listener is attached on every bind so that it captures this cell's position
            // and bitmap, even when the view is recycled.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (faceClickListener != null && bitmap != null) {
                        faceClickListener.onItemClick(v, bitmap, listNames.get(position),
                                mType);
                    }
                }
            });
            return convertView;
        }

    }

    private class ViewHolder {

        public ImageView imageView;
        public TextView textView;

    }

    /**
     * Holds every page view in memory. instantiateItem adds the stored view to the pager and
     * destroyItem removes it, so pages are reused, never rebuilt.
     */
    private class MyPagerAdapter extends PagerAdapter {
        public List<View> listViews;

        public MyPagerAdapter(List<View> listViews) {
            this.listViews = listViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(listViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return listViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(listViews.get(position), 0);
            return listViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so after recreation it starts again from its default state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    public void setOnItemFaceClickListener(OnItemFaceClickListener listener) {
        faceClickListener = listener;
    }

    /**
     * The color goes to the pager's parent, not to this view, and the divider is hidden at the
     * same time.
     */
    public void setBgColor(@ColorInt int bgColor) {
        ((ViewGroup) mViewPager.getParent()).setBackgroundColor(bgColor);
        mDividerView.setVisibility(GONE);
    }

    public enum FaceType {NORMAL, BIG}
}
