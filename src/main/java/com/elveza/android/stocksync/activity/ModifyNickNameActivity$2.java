package com.elveza.android.stocksync.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.util.NetworkUtil;

import com.elveza.android.util.AppUtil2;

/**
 * Save button handler. A nickname needs a network connection and must pass AppUtil2.isValidNickname, and an
 * unchanged one just goes back. An intro only has to be non-empty; sendModify does its network
 * check.
 */
class ModifyNickNameActivity$2 implements View.OnClickListener {
	final ModifyNickNameActivity activity;

	ModifyNickNameActivity$2(ModifyNickNameActivity paramModifyNickNameActivity) {
		activity = paramModifyNickNameActivity;
	}

	@Override
	public void onClick(View paramView) {
		if (this.activity.modifyType == 1) {
			// Trimmed before validation and comparison, so added spaces alone are not a change.
			String str1 = this.activity.nicknameInput.getText().toString().trim();
			if (!NetworkUtil.isNetworkAvailable()) {
				this.activity.showError("修改失败，请检查网络是否正常");
				return;
			}

			if (AppUtil2.isValidNickname(str1)) {
				if (str1.equals(this.activity.originalNickname)) {
					ActivityNavigator.goBack(this.activity);
					this.activity.runOnUiThread(new ModifyNickNameActivity$2$1(this));
				} else {
					this.activity.sendModify(str1);
				}
			} else
				Toast.makeText(this.activity, R.string.nickname_rule, Toast.LENGTH_SHORT).show();
		} else {
			String str2 = this.activity.introInput.getText().toString().trim();
			if (!TextUtils.isEmpty(str2))
				this.activity.sendModify(str2);
			else
				Toast.makeText(this.activity, R.string.intro_rule, Toast.LENGTH_SHORT).show();
		}
	}
}
