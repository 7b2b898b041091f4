package com.elveza.android.gubainfo.activity;

import android.content.DialogInterface;

/**
 * Avatar source dialog of {@link AlterPersonalInfoActivityNew}: item 0 picks from the album, item 1
 * takes a photo with the camera.
 */
class PhotoSourceListener implements DialogInterface.OnClickListener {
	final AlterPersonalInfoActivityNew activity;

	PhotoSourceListener(AlterPersonalInfoActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.getFromPhotos();
		} else if (which == 1) {
			activity.getFromCamera();
		}
	}
}
