/*
 * Listens for province spinner selections and rebuilds the owning activity's city list to match.
 * It records the new province index, looks up that province's cities by id in the activity's city
 * map, refills the shared city name list and tells the city adapter to redraw.
 */
package com.elveza.android.stocksync.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.util.area.Area;

import java.util.ArrayList;

class ModifyLocationActivity$2 implements AdapterView.OnItemSelectedListener {

    final ModifyLocationActivity activity;

    ModifyLocationActivity$2(ModifyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.provinceIndex = position;
        ArrayList cities = (ArrayList) this.activity.cityMap.get(this.activity.provinces.get(position).getId());
        // The list is cleared and refilled in place because cityAdapter was built over this same
        // cityNames list, so the notifyDataSetChanged call at the end shows the new cities.
        this.activity.cityNames.clear();
        this.activity.cityIndex = 0;
        // City selection goes back to the first entry, so switching province always starts at that
        // province's first city.
        this.activity.citySpinner.setSelection(this.activity.cityIndex);

        for (int i = 0; i < cities.size(); ++i) {
            this.activity.cityNames.add(((Area) cities.get(i)).getName());
        }

        this.activity.cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
