package com.elveza.android.config;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.elveza.android.ui.AlertUtil;

import java.util.ArrayList;

/**
 * The contacts button of SMSToFriends: reads the phone book, lets the user tick contacts and
 * recommends the app to the ticked numbers.
 */
class BtnClickListener implements View.OnClickListener {

	private final SMSToFriends activity;

	BtnClickListener(SMSToFriends activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<ContactEntry> entries = activity.loadContacts();
		if (entries.isEmpty()) {
			AlertUtil.showAlert(activity, "温馨提示", "通讯录中没有可推荐的手机号码");
			return;
		}
		int size = entries.size();
		activity.names = new String[size];
		activity.numbers = new String[size];
		activity.contacts = new String[size];
		activity.checked = new boolean[size];
		for (int i = 0; i < size; i++) {
			ContactEntry entry = entries.get(i);
			activity.names[i] = entry.getName();
			activity.numbers[i] = entry.getNumber();
			activity.contacts[i] = entry.toString();
		}
		activity.alertDialog = new AlertDialog.Builder(activity)
				.setTitle("选择好友")
				.setMultiChoiceItems(activity.contacts, activity.checked,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								activity.checked[which] = isChecked;
							}
						})
				.setPositiveButton("推荐", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<String> selected = new ArrayList<String>();
						for (int i = 0; i < activity.checked.length; i++) {
							if (activity.checked[i]) {
								selected.add(activity.numbers[i]);
							}
						}
						if (selected.isEmpty()) {
							AlertUtil.showAlert(activity, "温馨提示", "请选择要推荐的好友");
						} else {
							activity.recommendToNumbers(selected.toArray(new String[selected.size()]));
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
		activity.alertDialog.show();
	}
}
