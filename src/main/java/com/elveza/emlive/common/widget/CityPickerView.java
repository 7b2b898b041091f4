/*
 * Shows a dialog anchored to the bottom of the screen with two linked wheels: provinces, and the
 * cities of the selected province, built from the list given at construction. initCity, if called
 * before show, turns code strings into starting indices. show inflates the layout, fills both
 * wheels and positions them at those indices. When the province wheel stops scrolling, the city
 * adapter is rebuilt for the new province. The finish button dismisses the dialog and hands the
 * two wheel indices, not codes, to the listener.
 */
package com.elveza.emlive.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.live.ui.picker.lib.ScrollingListener;
import com.elveza.live.ui.picker.lib.WheelView;
import com.elveza.live.ui.picker.lib.adapter.ArrayWheelAdapter;
import com.elveza.live.ui.picker.lib.util.DisplayUtil;

import java.util.List;

/**
 * 省份选择器
 */
public class CityPickerView {

    public interface CityPickerListener {
        /**
         * Receives zero-based indices into the province list and into that province's data list.
         */
        void onSelect(int pro, int city);
    }

    private Context mContext;
    private Dialog dialog;

    private WheelView province, city;

    private int mCurrentProvince, mCurrentCity;

    private CityPickerListener mListener;

    private List<GetProvinceResponse.Data.Province> mProvinces;

    private final String TAG = getClass().getSimpleName();

    public CityPickerView(Context mContext, List<GetProvinceResponse.Data.Province> mProvinces,
                          CityPickerListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mProvinces = mProvinces;
    }

    /**
     * Matches codes by equals. If no province matches, or the matched province has no matching
     * city, the index stays 0, so unknown codes select the first entry. The search stops at the
     * first matching province.
     */
    public void initCity(String currentProCode, String currentCityCode) {
        int pro = 0;
        int city = 0;
        if (mProvinces != null) {
            for (int i = 0; i < mProvinces.size(); i++) {
                if (currentProCode.equals(mProvinces.get(i).getCode())) {
                    pro = i;
                    for (int j = 0; j < mProvinces.get(i).getData().size(); j++) {
                        if (currentCityCode.equals(mProvinces.get(i).getData().get(j).getCode())) {
                            city = j;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        mCurrentProvince = pro;
        mCurrentCity = city;
        LogUtil.i(TAG, "@Jiao pro city is " + mCurrentProvince + "\n" + mCurrentCity);
    }

    /**重置城市列表显示*/
    public void resetCityAdapter(int selectIndex, int cityIndex, boolean animated) {
        // Requires the city wheel to be already bound by getCityPick and selectIndex to be a valid
        // index into mProvinces. The city wheel's contents are replaced with that province's data
        // array.
        mCurrentProvince = selectIndex;
        mCurrentCity = cityIndex;
        ArrayWheelAdapter<Object> cityAdapter = new ArrayWheelAdapter<>(
                mContext, mProvinces.get(mCurrentProvince).getData().toArray());
        cityAdapter.setGravity(Gravity.CENTER);
        city.setViewAdapter(cityAdapter);
        // When animated is false the wheel position is not set here; getCityPick positions the
        // wheel itself right afterwards.
        if (animated) city.setCurrentItem(mCurrentCity);
    }


    public void show() {
        dialog = new Dialog(mContext, R.style.CityPicker);
        // getCityPick builds the wheels from mCurrentProvince and mCurrentCity, so initCity must
        // run before show for any preselection to apply.
        dialog.setContentView(getCityPick());

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;//设置dialog在屏幕底部
        // Uses the full screen width so the picker spans the bottom edge.
        lp.width = DisplayUtil.getScreenWidth(mContext);
        window.setAttributes(lp);
        dialog.show();
    }

    private View getCityPick() {
        View view = View.inflate(mContext, R.layout.wheel_city_picker, null);
        view.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int provinceVal = province.getCurrentItem();
                int cityVal = city.getCurrentItem();
                mListener.onSelect(provinceVal, cityVal);
            }
        });

        province = (WheelView) view.findViewById(R.id.province);
        ArrayWheelAdapter<Object> provinceAdapter = new ArrayWheelAdapter<>(
                mContext, mProvinces.toArray());
        provinceAdapter.setGravity(Gravity.CENTER);
        province.setViewAdapter(provinceAdapter);
        province.addScrollingListener(scrollListener);

        city = (WheelView) view.findViewById(R.id.city);
        // Fills the city wheel for the preselected province without moving it; the setCurrentItem
        // calls below then position both wheels.
        resetCityAdapter(mCurrentProvince, mCurrentCity, false);
        city.addScrollingListener(cityScrollListener);

        province.setVisibleItems ( 5);
        city.setVisibleItems(5);
        province.setDrawShadows ( false);
        city.setDrawShadows(false);
        LogUtil.i(TAG, "@Jiao pro is" + mCurrentProvince + " city is" + mCurrentCity);
        province.setCurrentItem(mCurrentProvince);
        city.setCurrentItem(mCurrentCity);

        return view;
    }

    private ScrollingListener scrollListener = new ScrollingListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int selectIndex = province.getCurrentItem() ;
            // A province change resets the city to index 0, because the previous city index may
            // not exist in the new province's list.
            resetCityAdapter( selectIndex, 0, true );
        }
    };

    private ScrollingListener cityScrollListener = new ScrollingListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int selectIndex = province.getCurrentItem() ;
            // After the city wheel settles, the adapter is rebuilt for the current province and
            // mCurrentCity is set to 0, without calling setCurrentItem.
            resetCityAdapter( selectIndex, 0, false );
        }
    };
}
