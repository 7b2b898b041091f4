/*
 * Pages a fixed set of ad ImageViews in a ViewPager, pairing each view with the HomePageData at
 * the same index. Each page reuses its given ImageView instead of inflating one. A tap sends a
 * tracking event and then opens the data's app link through CustomURL, or otherwise its web link
 * through the Router.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.home.bean.HomePageData;

import java.util.List;

public class StockItemAdAdapter extends PagerAdapter {

    /**
     * The page count is fixed from imageViews at construction; pageDataList needs at least that
     * many entries, or instantiateItem fails at the first missing index.
     */
    private int count;
    private List<ImageView> imageViews;
    private List<HomePageData> pageDataList;
    private Context context;

    public StockItemAdAdapter(Context context, List<ImageView> imageViews, List<HomePageData> pageDataList) {
        this.context = context;
        this.imageViews = imageViews;
        this.pageDataList = pageDataList;
        this.count = imageViews.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The click listener is set again each time the page is instantiated, so it always uses
        // the data at this position.
        View view = imageViews.get(position);
        final HomePageData data = pageDataList.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent(data.getLogeventStr(), v).send();
                // An app link that CustomURL can handle takes precedence; the web link is used
                // only otherwise, and nothing happens when the app link cannot be handled and the
                // web link is empty.
                if (CustomURL.canHandle(data.getJumpAppUrl())) {
                    CustomURL.handle(data.getJumpAppUrl(), new CustomURL.UrlInterceptor() {
                        @Override
                        public boolean onHandle(CustomURL url, String host, CustomURL.HandleContext context) {
                            // The interceptor puts the Context given to the adapter into the
                            // handle context under the activity key.
                            context.put("CONTEXT_KEY_ACTIVITY_INSTANCE", StockItemAdAdapter.this.context);
                            return false;
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(data.getJumpWebUrl())) {
                        Router.newBuilder("", "")
                                .with("url", data.getJumpWebUrl())
                                .with("supportZoom", true)
                                .navigate(AppContextHolder.getContext());
                    }
                }
            }
        });
        // A view whose page is still attached already has a parent and is not added again, which
        // would throw; a newly added page goes in at index 0.
        if (view.getParent() == null) {
            container.addView(view, 0);
        }
        return view;
    }
}
