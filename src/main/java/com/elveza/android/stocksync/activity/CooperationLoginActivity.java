/*
 * Lets a user confirm or edit a nickname before finishing a third-party login, building on the
 * sync activity it extends. onCreate fills the nickname, the avatar and the login fields inherited
 * from the parent class using extras from the launching intent. The login button validates the
 * trimmed nickname and passes it, with those fields, to the inherited requestThirdPartyLogin.
 * Image results replace the avatar shown, and doImageUpdate runs an ImageUpdateTask for this
 * activity.
 */
package com.elveza.android.stocksync.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.LogManager.Logger;
import com.elveza.android.util.image.ImageLoader;

import common.util.CommonUtils;

public class CooperationLoginActivity extends SynSelfStockActivity {
    private ImageView avatarView;
    private EditText nicknameEdit;
    private TitleBar titleBar;
    public String storageDir = "/sdcard";
    public Bitmap avatarBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooperation_login);
        
        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("修改昵称");
        titleBar.showBackButton();
        
        
        avatarView = (ImageView)findViewById(R.id.user_image);
        nicknameEdit = (EditText)findViewById(R.id.nickname);
        
        Intent intent = getIntent();
        // openId, loginType, funcType and loggedIn are inherited fields. funcType defaults to 0
        // when the extra is absent, and only 21 marks the user as already logged in.
        if(intent!=null){
            nicknameEdit.setText(intent.getStringExtra("nick_name"));
            openId = intent.getStringExtra("uuid");
            loginType = intent.getStringExtra("type");
            funcType = intent.getIntExtra("functype", 0);
            if(funcType==21){
                loggedIn = true;
            }
            byte[] image = intent.getByteArrayExtra("image_byte");
            if(image!=null){
                // A passed image is decoded and given rounded corners with a radius argument of 5;
                // without the extra, the layout's default avatar stays.
                avatarBitmap = CommonUtils.toRoundCorner(BitmapFactory.decodeByteArray(image, 0,
                        image.length), 5);
                avatarView.setImageBitmap(avatarBitmap);
            }
        }
        // Places the cursor after the prefilled nickname.
        nicknameEdit.setSelection(nicknameEdit.length());
    }
    
    // 点击登录时校验昵称并发起登录
    public void btnClick(View v){
        switch(v.getId()){
        case R.id.bnLogin:
            String nickname = nicknameEdit.getText().toString().trim();
            
            // On invalid input only the rule toast is shown and no flags change. The flags are set
            // before the request, so the inherited login code sees an edited nickname, a sync in
            // progress and login mode 0.
            boolean nicknameValid = CommonUtils.isValidNickname(nickname);
            if(nicknameValid){
                nickNameEdited = true;
                showLoggingInMessage();
                isSyncing = true;
                loginMode = 0;
                requestThirdPartyLogin(loginType, openId, "", nickname);
            }else{
                Toast.makeText(this, R.string.nickname_rule, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Cancelled or failed results are ignored. Code 1 loads the image from temp.jpg in
        // external storage; code 2 takes a bitmap from the data extra.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1:
                requestBindPhone(Environment.getExternalStorageDirectory() + "/temp.jpg");
                break;
            case 2:
                // A null intent, or an extra that is not a bitmap, throws inside the try and is
                // only logged, leaving the avatar as it was.
                try {
                    avatarBitmap = (Bitmap) result.getParcelableExtra("data");
                    avatarView.setBackgroundDrawable(null);
                    avatarView.setImageBitmap(avatarBitmap);
                    avatarView.setScaleType(ScaleType.CENTER_INSIDE);
                    avatarView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    

    /**
     * 从文件加载头像并显示
     */
    public void requestBindPhone(String filePath) {
        // The image is loaded with 600 by 600 size arguments; CENTER_CROP fills the view, unlike
        // the CENTER_INSIDE used for code 2.
        avatarBitmap = ImageLoader.loadScaledBitmap(filePath, 600, 600);
        avatarView.setBackgroundDrawable(null);
        avatarView.setImageBitmap(avatarBitmap);
        avatarView.setScaleType(ScaleType.CENTER_CROP);
        avatarView.setVisibility(View.VISIBLE);
    }
    
    // 执行头像更新任务
    @Override
    public void doImageUpdate() {
        Logger.debug("doImageUpdate...");
        new ImageUpdateTask(this).execute("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back notifies the navigator and still falls through to the default handling, so the key
        // is not consumed here.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            ActivityNavigator.goBack(this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
