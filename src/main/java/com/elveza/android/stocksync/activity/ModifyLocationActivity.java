/*
 * Lets the user edit their province and city. onCreate reads the current province and city from
 * the launching intent. setupSpinners then loads all areas from an XML raw resource, builds name
 * lists and adapters for two spinners, and preselects the incoming values. The spinner listeners
 * keep provinceIndex and cityIndex current and refill the city list when the province changes.
 * saveLocation sends the chosen names with the stored pi value, and httpCompleted either stores
 * the returned pi and hands the names back to the caller, or maps a numeric error reply to a
 * message.
 */
package com.elveza.android.stocksync.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.LogManager.Logger;
import com.elveza.android.util.area.Area;
import com.elveza.android.util.area.ProvinceHandler;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;

public class ModifyLocationActivity extends HttpListenerActivity {
    private Button saveButton;
    private TitleBar titleBar;
    /**
     * These start as the values passed in by the caller; saveLocation overwrites them with the
     * current selections, and httpCompleted returns them as the result.
     */
    private String provinceName;
    private String cityName;
    private ArrayAdapter<String> provinceAdapter;

    /** The adapter for city spinner. */
    ArrayAdapter<String> cityAdapter;

    /** The data of the city spinner. */
    HashMap<Integer, ArrayList<Area>> cityMap;

    /** The data of the province spinner. */
    ArrayList<Area> provinces;

    /** The data of the province spinner. */
    private ArrayList<String> provinceNames;

    /** The data of the city spinner. */
    ArrayList<String> cityNames;

    /** The index of province spinner. */
    int provinceIndex;

    /** The index of city spinner. */
    int cityIndex;

    /** The city spinner. */
    Spinner citySpinner;
    private Spinner provinceSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, which looks up the title bar, spinners and
        // button by id.
        setContentView(R.layout.modify_location);

        // loadIntent has to run before initViews, because setupSpinners matches the spinner items
        // against provinceName and cityName.
        loadIntent();

        initViews();
    }

    /**
     * Method for loading intent.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        provinceName = intent.getStringExtra("province");
        cityName = intent.getStringExtra("city");
    }

    /**
     * Method for init views.
     */
    private void initViews() {

        initTitleBar();

        citySpinner = (Spinner) findViewById(R.id.sp_city);
        provinceSpinner = (Spinner) findViewById(R.id.sp_province);

        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new ModifyLocationActivity$1(this));

        setupSpinners(provinceName, cityName);

    }

    /**
     * Method for init title bar.
     */
    private void initTitleBar() {

        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.showBackButton();
        titleBar.setTitleName("修改居住地");
    }

    /**
     * Method for saving location to the server.
     */
    final void saveLocation() {
        // Reads the stored pi value from the private preferences file, using an empty string when
        // none has been saved.
        SharedPreferences pref = getSharedPreferences("eastmoney", MODE_PRIVATE);
        String pi = pref.getString("pi", "");
        // The names come from the current spinner indexes, which the item selected listeners keep
        // in step with the user's choice.
        provinceName = provinceNames.get(provinceIndex);
        cityName = cityNames.get(cityIndex);

        try {
            // Province and city are URL encoded as UTF-8 so non-ASCII names stay intact in the
            // query string; pi is appended as stored.
            NetworkRequest request = new NetworkRequest("http://passport.stockapp.example/MobileApp/mobile.aspx?op=setuserinfo&pi="
                    + pi + "&province=" + URLEncoder.encode(provinceName, "UTF-8") + "&city="
                    + URLEncoder.encode(cityName, "UTF-8"));
            // The reply is handled in httpCompleted, and a network failure in exception.
            this.addRequest(request);
        } catch (Exception ex) {
        }
    }

    /**
     * Method for loading city data from xml in R.raw.
     */
    private void loadProvinceData() {
        try {
            // The XML is parsed with SAX and ProvinceHandler collects the results: cityMap maps
            // each province id to its list of cities, and provinces holds the province list.
            InputStream inputStream = getResources().openRawResource(R.raw.province);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            ProvinceHandler pxh = new ProvinceHandler();
            sp.parse(new InputSource(new BufferedInputStream(inputStream)), pxh);
            cityMap = pxh.getCityMap();
            provinces = pxh.getProvinces();
            // On any exception the method returns quietly, and cityMap and provinces keep whatever
            // values they had before.
            inputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Method for creating city spinner and province spinner.
     */
    private void setupSpinners(String province, String city) {
        // The area data must be loaded first because both loops below read provinces and cityMap.
        loadProvinceData();

        provinceNames = new ArrayList<String>();
        cityNames = new ArrayList<String>();

        // Create province list and city list
        provinceIndex = 0;
        // Every name is added. provinceIndex ends at the last entry matching the incoming province
        // name, or stays 0 when none matches, so an unknown name preselects the first province.
        for (int i = 0; i < provinces.size(); i++) {
            if (province.equals(provinces.get(i).getName())) {
                provinceIndex = i;
            }
            provinceNames.add(provinces.get(i).getName());
        }

        cityIndex = 0;
        // The city list comes from the preselected province, so the city spinner opens showing
        // that province's cities.
        ArrayList<Area> cities = cityMap.get(provinces.get(provinceIndex).getId());
        for (int i = 0; i < cities.size(); i++) {
            if (city.equals(cities.get(i).getName())) {
                cityIndex = i;
            }
            cityNames.add(cities.get(i).getName());
        }

        // Set spinner adapters
        provinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_area_item, provinceNames);
        provinceAdapter.setDropDownViewResource(R.layout.spinner_area_item_list);

        cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_area_item, cityNames);
        cityAdapter.setDropDownViewResource(R.layout.spinner_area_item_list);
        provinceSpinner.setAdapter(provinceAdapter);
        citySpinner.setAdapter(cityAdapter);

        // Select corresponding item
        provinceSpinner.setSelection(provinceIndex, true);
        citySpinner.setSelection(cityIndex, true);

        // Set item selected listener
        provinceSpinner.setOnItemSelectedListener(new ModifyLocationActivity$2(this));

        citySpinner.setOnItemSelectedListener(new ModifyLocationActivity$3(this));
    }

    @Override
    public void httpCompleted(HttpResponse3 response) {
        // Only string replies are handled; any other response type is ignored.
        if (response instanceof StringResponse) {
            final StringResponse rp = (StringResponse) response;
            Logger.debug("content:" + rp.content);
            try {
                // A reply that parses as JSON counts as success. Its pi field replaces the stored
                // one, which saveLocation reads on the next save.
                JSONObject json = new JSONObject(rp.content);
                SharedPreferences pref = getSharedPreferences("eastmoney", MODE_PRIVATE);
                Editor editor = pref.edit();
                editor.putString("pi", json.getString("pi"));
                editor.commit();
                // The caller receives the saved province and city names with RESULT_OK before the
                // screen is left.
                setResult(RESULT_OK, (new Intent()).putExtra("province", provinceName).putExtra("city", cityName));
                ActivityNavigator.goBack(this);
                closeProgress();
                runOnUiThread(new ModifyLocationActivity$4(this));
            } catch (JSONException e) {
                Logger.error("error code:" + rp.content);
                String errorString = "";
                if (rp.content.equals("-19")) {
                    errorString = "没有检测到有效的pi参数";
                } else if (rp.content.equals("-20")) {
                    errorString = "系统反馈信息:pi验证失败";
                } else if (rp.content.equals("-21")) {
                    errorString = "解密出的uid为空或不正确.";
                } else if (rp.content.equals("-22")) {
                    errorString = "获取用户信息失败，UID不合法";
                } else if (rp.content.equals("-27")) {
                    errorString = "系统反馈信息:修改成功，但是生成加密字符串出错?";
                } else if (rp.content.equals("-28")) {
                    errorString = "修改失败";
                } else if (rp.content.equals("-60")) {
                    errorString = "省份和城市不匹配";
                }

                runOnUiThread(new ModifyLocationActivity$5(this, errorString));
            } finally {
                // This runs for both outcomes, so the progress indicator is closed even when a
                // runtime exception escapes the parsing.
                closeProgress();
            }
        }
    }

    @Override
    public void exception(Exception e, NetworkError error) {
        // Every network failure shows the same fixed message, whatever the error kind.
        showToast("修改失败，请检查网络是否正常");
    }

    /**
     * Method for show a toast.
     * 
     * @param str
     *            The toast string.
     * @param time
     *            The toast time.
     */
    private void showToast(final String str, final int time) {
        // The toast is posted through runOnUiThread so callers do not need to be on the UI thread.
        runOnUiThread(new ModifyLocationActivity$6(this, str, time));
    }

    /**
     * Method for show a toast.
     * 
     * @param str
     *            The toast string.
     */
    private void showToast(String str) {
        // The duration argument is fixed at 1.
        showToast(str, 1);
    }
}
