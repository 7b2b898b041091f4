/*
 * Shows nearby content only when a location is cached. onCreate reads the "location_cache"
 * preference, and if it splits on ";" into exactly two non-empty parts, a NearFragment is added
 * into the root layout. Otherwise an empty-state view with a no-location image and text is
 * inflated into that same layout. The activity itself loads no data and sets no listeners.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.user.view.fragment.NearFragment;

/**
 * 附近页
 */

public class NearActivity extends BaseActivity {

    /**
     * Container for either the fragment or the empty view. It is looked up in findViews.
     */
    private View rootView;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_near);

        // Examples: "a;b" passes. "a;" fails because split drops trailing empty strings and yields
        // only one part. ";b" fails because its first part is empty. A missing value fails the
        // null check.
        if (PrefUtil.getString("location_cache", null) != null && PrefUtil.getString(
                "location_cache", null).split(";").length == 2 && !TextUtils.isEmpty
                (PrefUtil.getString("location_cache", null).split(";")[0]) && !TextUtils
                .isEmpty(PrefUtil.getString("location_cache", null).split(";")[1])) {
            showNearFragment();
        } else {
            showEmptyLocationView();
        }

    }

    private void showNearFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        NearFragment NearFragment = new NearFragment();
        // Tagged "Near" so it can be looked up by tag. It is not added to the back stack, so
        // pressing back leaves the activity.
        transaction.add(R.id.near_root_layout, NearFragment, "Near");
        transaction.commit();
    }

    private void showEmptyLocationView() {
        // With attachToRoot set to true, the empty layout is added into rootView and the call
        // returns rootView itself, so the lookups below search inside it.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_base, (ViewGroup)
                rootView, true);
        SwipeRefreshLayout sl = (SwipeRefreshLayout) emptyView.findViewById(R.id.emptyview);
        // Pull-to-refresh is turned off because nothing here reloads.
        sl.setEnabled(false);
        emptyImage = (ImageView) emptyView.findViewById(R.id.img_empty);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        emptyImage.setImageResource(R.drawable.img_location_default);
        emptyText.setText(getString(R.string.no_location));
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.near);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void findViews() {
        rootView = findViewById(R.id.near_root_layout);
    }

    @Override
    public void setListeners() {

    }

}
