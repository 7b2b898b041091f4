package com.elveza.emlive.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.Country;
import com.elveza.emlive.sdk.account.model.GetCountriesResponse;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The country picker of the phone sign-up: the server's country list, searched by name, the pick handed back. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectActivityTest {

    private static List<String> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.country_name);
            if (name != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                rows.add(name.getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void showsTheRepliedCountriesFiltersByNameAndHandsBackThePick() {
        CountrySelectActivity screen = Robolectric.buildActivity(CountrySelectActivity.class).setup().get();
        AccountEvent reply = new AccountEvent();
        reply.type = 27;
        reply.success = true;
        // the reply to "account/countries", parsed as the app's client parses it
        reply.data = new Gson().fromJson("{\"code\":0,\"data\":{\"countryList\":["
                + "{\"group\":\"热门\",\"countries\":[{\"chineseName\":\"中国\",\"callCode\":\"86\"}]},"
                + "{\"group\":\"R\",\"countries\":[{\"chineseName\":\"日本\",\"callCode\":\"81\"}]},"
                + "{\"group\":\"Z\",\"countries\":[{\"chineseName\":\"中非\",\"callCode\":\"236\"}]}]}}",
                GetCountriesResponse.class);
        EventBus.getDefault().post(reply);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView_countries);
        assertEquals(Arrays.asList("中国", "日本", "中非"), rows(list));

        SearchView search = (SearchView) screen.findViewById(R.id.country_search_view);
        ((TextView) search.findViewById(R.id.search_src_text)).setText("中");
        assertEquals(Arrays.asList("中国", "中非"), rows(list));

        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Country picked = (Country) shadowOf(screen).getResultIntent().getSerializableExtra("extra_country");
        assertEquals("236", picked.getCallCode());
    }
}
