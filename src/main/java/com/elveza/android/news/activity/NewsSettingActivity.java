/*
 * Settings screen for two news options: a Wi-Fi download switch persisted through
 * WifiDownloadSetting, and a font size persisted through FontSizeUtil. The font row opens a
 * NewsFontSetView inside a Mask anchored to scrollView; when the mask is dismissed, the selected
 * index is saved and the row label refreshed. Font sizes are stored 1 to 4, while the picker and
 * updateFontText use indices 0 to 3.
 */
package com.elveza.android.news.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.ui.NewsFontSetView;
import com.elveza.android.news.util.WifiDownloadSetting;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.Mask;
import com.elveza.android.util.StringResUtil;

/** 
 * @title NewsSettingActivity
 * @description 资讯相关设置界面
 */

public class NewsSettingActivity extends BaseActivity implements View.OnClickListener {
    private SettingItemSingleLineView wifiDownloadItem;
    
    private SettingItemSingleLineView fontItem;
	
    /**
     * 遮罩层，显示资讯字体设置界面
     */
    private Mask mask;
    
    /**
     * 字体设置UI
     */
    private NewsFontSetView fontSetView;
    
    /**
     * Mask弹出的定位控件，一般以父容器布局
     */
    private View scrollView;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_setting);

        initViews();

    }
    
    private void initViews(){
        scrollView = findViewById(R.id.more_list_scrollView);
        
        final EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText(StringResUtil.getString3(R.string.news_setting));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                
                finish();
            }
        });
        
        wifiDownloadItem = (SettingItemSingleLineView) findViewById(R.id.setting_wifi_download);
        fontItem = (SettingItemSingleLineView) findViewById(R.id.setting_key_font);        
        
        // The switch starts from the stored value, and the delegate writes each toggle straight
        // back to WifiDownloadSetting.
        boolean state = WifiDownloadSetting.getInstance().isWifiDownloadEnabled();
        wifiDownloadItem.setUiSwitchState(state);
        wifiDownloadItem.setUiSwitchDelegate(new UISwitch.SwitchDelegate(){

            @Override
            public void onUISwitchDelegate(boolean state) {
                Tracking.newEvent("more.zixun.picture", (View) null).send();
                WifiDownloadSetting.getInstance().setWifiDownloadEnabled(state);
            }           
            
        });
        wifiDownloadItem.setOnClickListener(this);        
        
        int fontSize = FontSizeUtil.getFontSize();
        // Stored size 1 to 4 becomes its S, M, L or XL label; other values show M.
        String currentFontText = getFontLabel(fontSize);
        fontItem.setRightText(currentFontText);
        fontItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the font row reacts; clicks from other views fall through without action.
        if(id == R.id.setting_key_font){
            Tracking.newEvent("more.zixun.ziti", (View) null).send();
            showFontSetView();
            return;
        }
        
    }
    
    /**
     * Picker view and mask are created on first use and reused on later calls.
     */
    public void showFontSetView(){
        //字体大小设置view
        if(fontSetView == null){
            fontSetView = new NewsFontSetView(this){

                @Override
                public void onCloseClick(int current) {
                    // The close button only dismisses the mask; saving happens in the dismiss
                    // listener.
                    if(mask !=null){
                        mask.dismiss();
                    }
                }
                
            };
        }
        //已经put到不是当前布局的地方去了，需要重新添加到当前布局        
        ViewGroup parentView = (ViewGroup) fontSetView.getParent();
        if (parentView != null) {
            parentView.removeView(fontSetView);
        }
        
        //初始化mask
        if(mask == null){
            mask = Mask.create(this).setContentView(fontSetView).setPosition(scrollView,137,0,0)
            .setDismissListener(new Mask.DismissListener() {
                @Override
                public void onDismiss() {
                    if(fontSetView !=null){
                        // Picker index 0 to 3 maps to stored size 1 to 4, e.g. index 2 saves size
                        // 3, which getFontLabel shows as L.
                        int position = fontSetView.getSelectedIndex()+1;
                        updateFontText(fontSetView.getSelectedIndex()); 
                        FontSizeUtil.setFontSize(position);
                    }
                    
                }
            }).setDismissOnClick(true);
        }
        
        //显示字体设置遮罩
        mask.show();
    
    }

    /**
     * Takes the 0-based picker index; values outside 0 to 3 leave the label unchanged.
     */
    private void updateFontText(int position){
        switch (position) {
            case 0:
                fontItem.setRightText(StringResUtil.getString3(R.string.S_font));
                break;
            case 1:
                fontItem.setRightText(StringResUtil.getString3(R.string.M_font));
                break;
            case 2:
                fontItem.setRightText(StringResUtil.getString3(R.string.L_font));
                break;
            case 3:
                fontItem.setRightText(StringResUtil.getString3(R.string.XL_font));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // While finishing, every key is consumed without further handling.
       if ( isFinishing() ){
           return true;
       }

       // 连续点击返回键取消重复操作
       if ( (keyCode == KeyEvent.KEYCODE_BACK)
               && (event.getRepeatCount() == 0 )){

               finish();

               return true;
       }

       // Search is consumed without reaching the base class; other keys go to super.onKeyDown.
       return (keyCode == KeyEvent.KEYCODE_SEARCH
               || super.onKeyDown(keyCode, event));
   }
    
    private String getFontLabel(int fontSize){
        switch (fontSize) {
            case 1:
                return StringResUtil.getString3(R.string.S_font);
            case 2:
                return StringResUtil.getString3(R.string.M_font);
            case 3:
                return StringResUtil.getString3(R.string.L_font);
            case 4:
                return StringResUtil.getString3(R.string.XL_font);
            default:
                return StringResUtil.getString3(R.string.M_font);
        }
    }
}
