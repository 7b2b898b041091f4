/*
 * Lists a fixed set of test web pages and opens the tapped one through Navigator.openUrl, and also
 * opens any URL typed into a text field when its button is pressed.
 */
package com.elveza.emlive.home.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;

public class TestWebActivity extends Activity {

    private ListView listView;
    private LinearLayout textLayout;
    private EditText urlEditText;
    private Button setUrlButton;

    public int testIndex = 0;
    /**
     * Each row holds a URL at index 0 and a display label at index 1; the list shows only the
     * labels, so rows with an empty label appear blank, and the final row has an empty URL.
     */
    public final String[][] testUrls =
            {
                    {"http://account.company.example/mobile/mobi/nbindmobile?pt=live", ""},
                    {"http://account.company.example/d/Demo/goback.html", ""},
                    {"http://203.0.113.10:18000/test/main.html", ""},
                    {"http://account.company.example/mobile/Demo/SetTitle.html", ""},
                    {"http://203.0.113.20:7005/source/test/GetLocation.html", ""},
                    {"http://passport.company.example/apptest/pages/AppAllTest.aspx", ""},
                    {"http://passport.company.example/apptest/pages/AppUpdateTitle.aspx", "动态修改标题"},
                    {"http://account.company.example/AddV/Home/TestUploadPage", ""},
                    {"", ""}
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webtestlist);
        listView = (ListView) findViewById(R.id.lv_testweb);
        textLayout = (LinearLayout) findViewById(R.id.textLayout);
        setUrlButton = (Button) findViewById(R.id.btn_seturl);
        setUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // urlEditText is assigned a few lines below, but the click cannot fire until
                // onCreate returns, so the field is set by then.
                Navigator.openUrl(TestWebActivity.this, urlEditText.getText().toString(), "");
            }
        });
        urlEditText = (EditText) findViewById(R.id.et_seturl);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1);
        // Labels are added in array order, so a list position is also the row index into testUrls.
        for (int i = 0; i < testUrls.length; i++) {
            adapter.add(testUrls[i][1]);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position selects the URL column of the matching row, for example
                // position 1 opens the second URL.
                Navigator.openUrl(TestWebActivity.this, testUrls[position][0], "");
            }
        });
    }


}
