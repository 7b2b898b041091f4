package com.elveza.android.gubainfo.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the warning dialog of {@link AlterPersonalInfoActivityNew}: closes the dialog
 * and clears nothing.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	final AlterPersonalInfoActivityNew activity;

	NegativeClickListener(AlterPersonalInfoActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
