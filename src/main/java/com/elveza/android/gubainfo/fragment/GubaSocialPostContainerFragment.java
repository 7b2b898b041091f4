/*
 * Shows a two-tab header and swaps the post list below it between two GubaSocialPostFragment
 * children that differ only in the sort type they receive. onCreateView inflates the layout and
 * wires the header clicks. onActivityCreated then hands the child fragment manager and the
 * R.id.fragContent container to the ChangeFragmentManager and opens position 0. Each header click
 * restyles both header texts first, then asks the same manager to switch to its position.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubalib.R;

public class GubaSocialPostContainerFragment extends ParentFragment {
    private View mRoot;

    /**
     * Tab keys passed to ChangeFragmentManager.init; there are two entries, matching the two
     * positions getFragment can build.
     */
    private String[] tabStr = new String[]{"tab1", "tab2"};
    private TextView mHeadTxtTime, mHeadTxtHot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRoot = inflater.inflate(R.layout.fragment_social_post_container, container, false);
        initView();
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because the child fragment manager and the
        // inflated R.id.fragContent container are both available by now. Position 0 is then shown
        // as the starting tab.
        changeFragmentManager.init(getChildFragmentManager(), tabStr, R.id.fragContent);
        changeFragmentManager.changeFragment(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new child each time a position is requested. Position 0 gets SORT_TYPE 0 and
     * position 1 gets SORT_TYPE 2; any other position falls through the switch and yields null.
     */
    ChangeFragmentManager changeFragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new GubaSocialPostFragment();
                    Bundle bundle0 = new Bundle();
                    bundle0.putInt(GubaSocialPostFragment.SORT_TYPE, 0);
                    fragment.setArguments(bundle0);
                    break;
                case 1:
                    fragment = new GubaSocialPostFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(GubaSocialPostFragment.SORT_TYPE, 2);
                    fragment.setArguments(bundle);
                    break;
            }
            return fragment;
        }
    };

    private void initView() {
        mHeadTxtTime = (TextView) mRoot.findViewById(R.id.txt_time);
        mHeadTxtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTxtHotUnSelected();
                changeFragmentManager.changeFragment(0);
            }
        });
        mHeadTxtHot = (TextView) mRoot.findViewById(R.id.txt_hot);
        mHeadTxtHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTxtHotSelected();
                changeFragmentManager.changeFragment(1);
            }
        });
    }

    /**
     * Styles the header for position 1 by swapping backgrounds and text colours between the two
     * texts; setTxtHotUnSelected applies the reverse pairing for position 0. The null checks let
     * it run before initView, but mActivity must be set for the colour lookups.
     */
    private void setTxtHotSelected() {
        if (mHeadTxtHot != null) {
            mHeadTxtHot.setBackgroundResource(R.drawable.right_pressed);
            mHeadTxtHot.setTextColor(mActivity.getResources().getColor(R.color.gubainfo_tabbarline_bg));
        }
        if (mHeadTxtTime != null) {
            mHeadTxtTime.setBackgroundResource(R.drawable.left_press);
            mHeadTxtTime.setTextColor(mActivity.getResources().getColor(R.color.gubainfo_follow_btn_red));
        }
    }

    private void setTxtHotUnSelected() {
        if (mHeadTxtHot != null) {
            mHeadTxtHot.setBackgroundResource(R.drawable.right_press);
            mHeadTxtHot.setTextColor(mActivity.getResources().getColor(R.color.gubainfo_follow_btn_red));
        }
        if (mHeadTxtTime != null) {
            mHeadTxtTime.setBackgroundResource(R.drawable.left_pressed);
            mHeadTxtTime.setTextColor(mActivity.getResources().getColor(R.color.gubainfo_tabbarline_bg));
        }
    }
}
