package com.elveza.android.stocktable.ui.fragment.market;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

/**
 * [嵌套fragment]
 * 沪伦通溢价的Tab FRAGMENT: 第0页GDR-A股, 第1页CDR-英股; 参数SELECT_ITEM为打开时显示的页.
 */
public class HltPremiumTabFragment extends EmBaseFragment {

    private static final String[] TITLES = {"GDR-A股", "CDR-英股"};

    private final Fragment[] pages = {new HltGdrAPremiumFragment(), new HltCdrUkPremiumFragment()};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new TabLayout(inflater.getContext());
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(inflater.getContext());
        viewPager.setId(R.id.viewpager);
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tab text uses color 16_1, the selected text and the indicator color 3.
        tabLayout.setTabTextColors(SkinColors.getSkinColor(R.color.em_skin_color_16_1), SkinColors.getSkinColor(R.color.em_skin_color_3));
        tabLayout.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        int select = getArguments() == null ? 0 : getArguments().getInt("SELECT_ITEM", 0);
        if (select > 0 && select < pages.length) {
            viewPager.setCurrentItem(select, false);
        }
    }
}
