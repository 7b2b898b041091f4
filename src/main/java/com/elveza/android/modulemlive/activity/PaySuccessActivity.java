/*
 * Headless activity that copies the diamond count from its intent into the stored user's coin
 * balance, saves the user, then finishes.
 */
package com.elveza.android.modulemlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.emlive.sdk.user.UserManager;

public class PaySuccessActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // -1 marks an absent extra, so a missing count leaves the balance untouched; a real count
        // of -1 would also be ignored.
        if(null!=intent && intent.getIntExtra("DiamondNum", -1)!=-1){
            UserManager.getUser().setCoin(intent.getIntExtra("DiamondNum", -1));
            UserManager.saveUser();
        }
        finish();
    }
}
