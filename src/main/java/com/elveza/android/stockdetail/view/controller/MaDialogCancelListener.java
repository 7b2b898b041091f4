/*
 * Cancel-button listener for the moving-average settings dialog. It sets the private mShowing flag
 * back to true by reflection, undoing the clear that MaSettingsConfirmListener makes to keep the
 * dialog open after invalid input, so that dismissing the dialog takes effect.
 */
package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class MaDialogCancelListener implements DialogInterface.OnClickListener
{
	final KLineFragment owner;
	
	MaDialogCancelListener(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try{
		    //通过反射机制，修改‘关闭属性，‘关闭对话框
		    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
		    field.setAccessible(true);
		    field.set(dialog, true);
		}catch (Exception e) {
		    e.printStackTrace();
		}
		if (owner.jxAlert != null)
		{
		    owner.jxAlert.dismiss();
		}
	}
}
