/*
 * Shows a news settings screen with two rows: a Wi-Fi download switch and a body font size picker.
 * The switch is stored as a boolean in a named private preferences file, while the font size is
 * stored as one of four keys in the default shared preferences. Each row shows its stored value
 * when the screen opens. Picking a size in the dialog saves the key and refreshes the row's label
 * at once.
 */
package com.elveza.android.berlin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.UISwitch.SwitchDelegate;
import com.elveza.android.ui.TitleBar;

/**
 * 资讯设置：WiFi下载/正文字号 设定
 */
public class NewsSettingActivity extends HttpListenerActivity implements
        View.OnClickListener, GoBackListener {
    private TitleBar titleBar;
    private String titleText = "资讯设置";
    
    /**
     * Each position here matches the same index in itemViews, which initViews fills in this order.
     */
    private int [] itemIds =
        {
    		R.id.more_wifdownload, R.id.more_keyfont
        };

    MoreListItemView[] itemViews = new MoreListItemView[itemIds.length];
    
    
    /**
     * Index of the font row in itemViews. The dialog callback uses it to update the label, so the
     * callback relies on initViews having run.
     */
    int selectedFontIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_setting);
        initViews();
    }

    private void initViews() {

        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleName(titleText);
        
        titleBar.setActivity(this);
		titleBar.showBackButton();
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();                
            }
        });
        
        for (int i = 0; i < itemIds.length; i++) {
        	 itemViews[i] = (MoreListItemView) findViewById(itemIds[i]);
        	 itemViews[i].setOnClickListener(this);
        	 itemViews[i].setTextColor(Color.BLACK);
        	 
        	 if(itemIds[i] == R.id.more_wifdownload) {
        		 // The switch starts from the stored value, which defaults to false. Each toggle
        		 // logs an event and commits the new state right away.
        		 SharedPreferences sp = getSharedPreferences("eastmoney", MODE_PRIVATE);
        		 Boolean setting = sp.getBoolean("wif_download", false);
        		 itemViews[i].showUiSwitch(setting);
        		 itemViews[i].setUiSwitchsetOnUISwitchDelegate(new SwitchDelegate() {

                     @Override
                     public void onUISwitchDelegate(boolean isOpen) {
                    	 EventLogger.log(NewsSettingActivity.this, "more.zixun.picture");
                         SharedPreferences sp = getSharedPreferences("eastmoney",MODE_PRIVATE);
                         sp.edit().putBoolean("wif_download", isOpen).commit();
                     }
                 });
        	 } else if (itemIds[i] == R.id.more_keyfont){
        		 // When nothing is saved, "middle" is used, so the row first reads 中等字体.
        		 String fontType = PreferenceManager.getDefaultSharedPreferences(this).
                         getString("info_content_font_size", "middle");
        		 String fontTypeName = getFontSizeLabel(fontType);
        		 itemViews[i].setRightText(fontTypeName);
        		 selectedFontIndex = i;
        	 }
        }
    }
    
    /**
     * Maps a stored key to its label, for example "larger" to 特大字体. An unknown key keeps the
     * initial value, the same label as "large".
     */
    private String getFontSizeLabel(String key) {
    	String result = "大字体";
    	if(key.equals("large")) {
    		result = "大字体";
    	} else if(key.equals("larger")) {
    		result = "特大字体";
    	}else if(key.equals("middle")) {
    		result = "中等字体";
    	}else if(key.equals("little")) {
    		result = "小字体";
    	}
    	return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // While finishing, every key returns true without being handled. Otherwise the first back
        // press closes the screen, repeated back events go to super, and search is consumed.
        if (!isFinishing()) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    finish();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    @Override
    public void httpCompleted(HttpResponse3 response) {
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_keyfont:
			EventLogger.log(NewsSettingActivity.this, "more.zixun.ziti");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);    
            builder.setTitle("正文字号");
            // The list order matches the switch cases below: choosing item 0 stores "larger" and
            // item 3 stores "little". Any other index keeps "middle".
            String[] strFont = 
            	{
            		"特大字体", "大字体", "中等字体", "小字体"
            	}
            ;
            builder.setItems(strFont, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                    String pref = "middle";
                    switch (which) {
                    case 0:
                        pref = "larger"; //"特大字体"
                        break;
                    case 1:
                        pref = "large";//"大字体"
                        break;
                    case 2:
                        pref = "middle"; //"中等字体"
                        break;
                    case 3:
                        pref = "little"; //"小字体"
                        break;
                    }
                    
                    // commit writes synchronously, so the label refresh that follows reflects what
                    // was saved.
                    PreferenceManager.getDefaultSharedPreferences(NewsSettingActivity.this).edit().putString("info_content_font_size", pref).commit();
                    itemViews[selectedFontIndex].setRightText(getFontSizeLabel(pref));
                    
                }
            });
            
            
            builder.create().show();
			break;
		}
	}
}
