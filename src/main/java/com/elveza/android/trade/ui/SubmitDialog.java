/*
 * A centred dialog built on ui_submit_dialog_view, with an HTML message, an OK button and a Cancel
 * button. The layout is inflated in the constructor, so setMessage, setOkButton and
 * setCancelButton work on it before the dialog is shown. onCreate attaches the layout and sets the
 * window width to the screen width minus horizontalMarginDp on each side.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;

public class SubmitDialog extends Dialog {
	
	private Activity activity;
	private LinearLayout contentLayout;
	/**
	 * Read in onCreate, so a change must happen before the dialog is first shown to affect the
	 * width.
	 */
	public int horizontalMarginDp = 10;
	
	public SubmitDialog(Activity context, View contentView){
		super(context, R.style.PopDialogStyle);
		activity = context;
		LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated eagerly so the setters can find and fill its child views before onCreate
		// attaches it.
		contentLayout= (LinearLayout) inflater.inflate(R.layout.ui_submit_dialog_view, null);  
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window width below is set after setContentView, once the content is in place.
		setContentView(contentLayout);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Converts the margin to pixels for both sides. Example: at density 2 with a 10dp margin
		// this is 2*2*10 = 40px, so a 1080px-wide screen gives a 1040px dialog.
		float minScreenWidth = activity.getResources().getDisplayMetrics().density * 2 * horizontalMarginDp;
		lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels - minScreenWidth);
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}
	

	public void setMessage(String sContent,int gravity) {
		TextView txtContent = (TextView) contentLayout.findViewById(R.id.CustomDlgContentText);
		txtContent.setGravity(gravity);
		// The message is parsed as HTML, so markup tags style it, and 10px of extra space is added
		// between lines.
		txtContent.setText(Html.fromHtml(sContent));
		txtContent.setLineSpacing(10, 1);
	}
	
	/*******************************************
	 *	设置OK区域按钮的文字以及其事件侦听接口
	 *******************************************/
	public void setOkButton(String sText ,int color, View.OnClickListener oListener)
	{
		Button btnOk = (Button) contentLayout.findViewById(R.id.CustomDlgButtonOK);
		btnOk.setText(sText);
		// -1 keeps the layout's own text colour; opaque white, whose int value is -1, therefore
		// also leaves it unchanged.
		if(color!=-1){
			btnOk.setTextColor(color);
		}
		btnOk.setOnClickListener(oListener);
		btnOk.setVisibility(View.VISIBLE);
	}
	
	public void setOkButtonSimple(String sText ,  View.OnClickListener oListener)
	{
		setOkButton(sText,-1,oListener);
	}
	
	/*******************************************
	 *	设置Cancel区域按钮的文字以及其事件侦听接口
	 *******************************************/
	public void setCancelButton(String sText ,  View.OnClickListener oListener)
	{
		// The listener is attached as given, so closing the dialog on Cancel is left to the
		// caller's listener.
		Button btnOk = (Button) contentLayout.findViewById(R.id.CustomDlgButtonCancel);
		btnOk.setText(sText);
		btnOk.setOnClickListener(oListener);
		btnOk.setVisibility(View.VISIBLE);
	}
}
