/*
 * Validates and applies the three moving-average periods from the settings dialog. Empty or
 * out-of-range input keeps the dialog open by clearing its private mShowing flag through
 * reflection and shows a toast. Valid input is saved through MaSettingsStore, the averages are
 * recomputed and redrawn, and in the zoomed-in state a larger data request may be sent.
 * MaDialogCancelListener undoes the flag clear on cancel.
 */
package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.global.GlobalState;
import com.elveza.android.stock.setting.MaSettingsStore;

import java.lang.reflect.Field;

class MaSettingsConfirmListener implements DialogInterface.OnClickListener
{
	final KLineFragment owner;
	
	MaSettingsConfirmListener(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Blank fields are checked after trimming; clearing mShowing makes the dialog treat itself
		// as not shown, so the button's automatic dismiss leaves it open.
		if("".equals(owner.maNo1.getText().toString().trim())||"".equals(owner.maNo2.getText().toString().trim())||"".equals(owner.maNo3.getText().toString().trim())){
		    try{
			    //通过反射机制，修改‘关闭属性，‘保持对话框不关闭’
			    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			    field.setAccessible(true);
			    field.set(dialog, false);
		    }catch (Exception e) {
		        e.printStackTrace();
		    }
            Toast.makeText(owner.mContext, "请设置参数1-250", Toast.LENGTH_SHORT).show();
        }
		else if(Integer.parseInt(owner.maNo1.getText().toString()) > 250 
				|| Integer.parseInt(owner.maNo1.getText().toString()) < 1 
				|| Integer.parseInt(owner.maNo2.getText().toString()) > 250 
				|| Integer.parseInt(owner.maNo2.getText().toString()) < 1 
				|| Integer.parseInt(owner.maNo3.getText().toString()) > 250 
				|| Integer.parseInt(owner.maNo3.getText().toString()) < 1){
		   // Out-of-range fields are clamped in place but nothing is saved; the user must confirm
		   // again. For example, inputs 300, 5, 0 become 250, 5, 1.
		   if(Integer.parseInt(owner.maNo1.getText().toString()) > 250)
		   {
		       owner.maNo1.setText("250");
		   }
		   else if(Integer.parseInt(owner.maNo1.getText().toString()) < 1)
                     {
		       owner.maNo1.setText("1");                         
                     }
		   if(Integer.parseInt(owner.maNo2.getText().toString()) > 250)
		   {
		       owner.maNo2.setText("250");
		   }
		   else if(Integer.parseInt(owner.maNo2.getText().toString()) < 1)
                     {
		       owner.maNo2.setText("1");                         
                     }
		   if(Integer.parseInt(owner.maNo3.getText().toString()) > 250)
		   {
		       owner.maNo3.setText("250");
		   }
		   else if(Integer.parseInt(owner.maNo3.getText().toString()) < 1)
                     {
		       owner.maNo3.setText("1");                         
                     }
		    try{
		        //通过反射机制，修改‘关闭属性，‘保持对话框不关闭’
		        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
		        field.setAccessible(true);
		        field.set(dialog, false);
		    }catch (Exception e) {
		        e.printStackTrace();
		    }
		    Toast.makeText(owner.mContext, "请设置参数1-250", Toast.LENGTH_SHORT).show();
		 }else{
		  // Days and switch states are copied into settingData before save, so the stored settings
		  // and the in-memory settings match.
		  owner.settingData.setMaDays1(Integer.parseInt(owner.maNo1.getText().toString()));
		  owner.settingData.setMaDays2(Integer.parseInt(owner.maNo2.getText().toString()));
		  owner.settingData.setMaDays3(Integer.parseInt(owner.maNo3.getText().toString()));
		  
		  owner.settingData.setMaSwitch1(owner.maSwitch1.getSwitchState());
		  owner.settingData.setMaSwitch2(owner.maSwitch2.getSwitchState());
		  owner.settingData.setMaSwitch3(owner.maSwitch3.getSwitchState());
		  
		  MaSettingsStore.save(owner.settingData);
		  try{
			    //通过反射机制，修改‘关闭属性，‘关闭对话框
			    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			    field.setAccessible(true);
			    field.set(dialog, true);
		  }catch (Exception e) {
			    e.printStackTrace();
		  }
		  
		  // setMaSettings and computeData run before the signal to mHandler, so the redraw uses
		  // the new periods.
		  owner.setMaSettings(owner.mCycleType);
		  owner.computeData();
		  owner.mHandler.sendEmptyMessage(0);
		  
		  Toast.makeText(owner.mContext, "设置成功！", Toast.LENGTH_SHORT).show();
		  
		  if(KLineFragment.mKlineWidth <= 4){//如果当前K线图为放到状态，则要把需要发送的请求size改一下
				int cycleLength = KLineController.computeCycleLength(owner.mCycleType);
				int requestSize;
				// A negative cycle length skips the time-based count and uses the plain size for
				// the current width.
				if(cycleLength < 0){
					requestSize = owner.getSize(KLineFragment.mKlineWidth);
				}else{
					requestSize = GlobalState.computeRequestCount(0, KLineController.computeTime(owner.mCycleType, GlobalState.getCurrentTime()), cycleLength, owner.getSize(KLineFragment.mKlineWidth))+1;
				}
				// When more candles are needed than are held, 30 extra are requested and every
				// cached series is dropped so the next send replaces them all.
				if(owner.isRequestMore(requestSize)){
					owner.requestSize = requestSize+30;
					owner.todayKLine = owner.hisKLine = null;
					owner.todayDDXData = owner.hisDDXData = owner.DDXData = null;
					owner.todayDDYData = owner.hisDDYData = owner.DDYData = null;
					owner.todayDDZData = owner.hisDDZData = owner.DDZData = null;
					owner.todayMoneyData = owner.hisMoneyData = owner.MoneyData = null;
					((HttpListenerActivity) owner.mContext)
					.startProgress();
					owner.setSend(
							(HttpListenerActivity) owner.mContext,
							true);
				}
						
			}
	     }
	}
}
