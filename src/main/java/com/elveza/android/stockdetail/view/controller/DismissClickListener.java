/*
 * Dialog click listener that closes whichever dialog it is attached to and ignores which button or
 * item was pressed.
 */
package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{	
		dialog.dismiss();
	}
}
